/*
 * Stand-in for the card reader at the far end of the serial line, a device that cannot be had
 * here. To a frame whose payload is 0901 and 8 challenge bytes it answers status 00 and the kernel
 * stand-in's signature of the challenge; to any other frame, status 01.
 */
package reader;

import android.hardware.SerialPort;

import com.zcs.TransLib;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CardReader extends SerialPort {

	private byte[] pending;

	public CardReader() {
		super("CardReader");
	}

	@Override
	public synchronized void write(ByteBuffer buffer, int length) {
		// 02, two length bytes, payload, 03
		byte[] payload = Arrays.copyOfRange(buffer.array(), 3, length - 1);
		byte[] answer = {1};
		if (payload.length == 10 && payload[0] == 0x09 && payload[1] == 0x01) {
			byte[] signature = TransLib.sign(Arrays.copyOfRange(payload, 2, 10));
			answer = new byte[1 + signature.length];
			System.arraycopy(signature, 0, answer, 1, signature.length);
		}
		pending = ByteBuffer.allocate(answer.length + 4).put((byte) 2).putShort((short) answer.length)
				.put(answer).put((byte) 3).array();
	}

	@Override
	public synchronized int read(ByteBuffer buffer) {
		if (pending == null) {
			return 0;
		}
		int n = pending.length;
		System.arraycopy(pending, 0, buffer.array(), 0, n);
		pending = null;
		return n;
	}
}
