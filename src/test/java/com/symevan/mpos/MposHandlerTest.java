/*
 * Drives MposHandler over a scripted serial port that splits each answer frame across reads. It
 * checks that the reader joins the pieces into whole payloads and that frames go out with a
 * two-byte length. It also checks that a handler whose reader never starts makes
 * ApplePayHandler.verifySignature fail.
 */
package com.symevan.mpos;

import static org.junit.Assert.assertEquals;

import android.hardware.SerialPort;

import com.symevan.Settings;
import com.symevan.qpboc.ApplePayHandler;
import com.symevan.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MposHandlerTest {

	/** Answers each frame after a noise byte: 01 in two reads, the second holding the start of 02. */
	static class SplitPort extends SerialPort {
		final List<String> written = new ArrayList<String>();
		final LinkedList<byte[]> reads = new LinkedList<byte[]>();

		SplitPort() {
			super("split");
		}

		@Override
		public synchronized void write(ByteBuffer buffer, int length) {
			written.add(StringUtils.convertBytesToHex(Arrays.copyOf(buffer.array(), length)));
			// The noise byte comes before the first 02, and the test still expects payload 01
			// first, so the reader has to skip bytes outside a frame.
			reads.add(new byte[] {0x7F});
			reads.add(new byte[] {2, 0});
			// Frame 02 0001 01 03 closes here, giving payload 01, and the next frame's 02 00
			// starts in the same read.
			reads.add(new byte[] {1, 1, 3, 2, 0});
			reads.add(new byte[] {1, 2, 3});
		}

		@Override
		public synchronized int read(ByteBuffer buffer) {
			byte[] next = reads.poll();
			if (next == null) {
				return 0;
			}
			System.arraycopy(next, 0, buffer.array(), 0, next.length);
			return next.length;
		}
	}

	@Test
	public void answerInTwoReadsIsOnePayloadAndFailsVerification() {
		SplitPort port = new SplitPort();
		List<String> payloads = new ArrayList<String>();
		MposHandler handler = new MposHandler(port) {
			@Override
			public void onParseData(String payload) {
				payloads.add(payload);
				super.onParseData(payload);
			}
		};
		handler.start();
		ApplePayHandler.init(new Settings(), handler);
		try {
			assertEquals("01", handler.getDataWithCipherCode("0902"));
			// The scripted port only ever answers 01 and 02, never a signature, so the check is
			// expected to fail.
			assertEquals(-1, ApplePayHandler.verifySignature());
		} finally {
			handler.stop();
		}
		assertEquals("02", payloads.get(1));
		// Command 0902 is two bytes, so the frame is 02, length 0002, 0902, 03.
		assertEquals("020002090203", port.written.get(0));
	}

	@Test
	public void noAnswerGivesNullAndNullSendsNothing() {
		SplitPort port = new SplitPort();
		MposHandler handler = new MposHandler(port);
		ApplePayHandler.init(new Settings(), handler);
		// start was never called, so no payload arrives and the check fails once the handler's 5 s
		// wait runs out.
		assertEquals(-1, ApplePayHandler.verifySignature());
		new SerialWriter(handler, port).send(null);
		assertEquals(1, port.written.size());
	}
}
