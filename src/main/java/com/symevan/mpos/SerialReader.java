/*
 * Reads a serial port on a background thread launched by start(), polling about every 5 ms until
 * stop() clears the running flag. Each read becomes two-digit hex strings appended to a shared
 * list. Frames are cut from that list: a 02 start byte, a two-byte length, that many payload bytes
 * and one more byte. The payload hex is passed to the handler's onParseData.
 */
package com.symevan.mpos;

import android.hardware.SerialPort;
import android.util.Log;

import com.symevan.utils.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SerialReader implements Runnable {

	/**
	 * Volatile because stop() runs on a different thread from the read loop, which must see the
	 * change.
	 */
	private volatile boolean running = false;

	private SerialPort mSerialPort;

	private ByteBuffer mInputBuffer;

	private StringBuffer payload = new StringBuffer();

	private List<String> data = Collections.synchronizedList(new LinkedList<String>());

	private MposHandler handler;

	public SerialReader(MposHandler handler, SerialPort in) {
		this.handler = handler;
		mSerialPort = in;
		mInputBuffer = ByteBuffer.allocate(1024);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
		data.clear();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		while (running) {
			try {
				mInputBuffer.clear();
				int ret = mSerialPort.read(mInputBuffer);
				byte[] buffer;
				if (ret > 0) {
					buffer = new byte[ret];
					mInputBuffer.get(buffer, 0, ret);

					String buf = StringUtils.convertBytesToHex(buffer);
					// Example: "02000A" becomes "02 00 0A ", which splits into three entries; the
					// trailing empty string is dropped.
					String[] ss = buf.replaceAll("..", "$0 ").split(" ");
					for (String str : ss) {
						data.add(str);
					}

					// Only the list head is checked, so a wrong start byte drops everything
					// buffered.
					if (!data.get(0).equals("02")) {// start byte is wrong
						data.clear();
						continue;
					} else {
						if (data.size() < 5) {
							continue;
						}

						int lengthHigh = Integer.parseInt(data.get(1), 16);
						int lengthLow = Integer.parseInt(data.get(2), 16);
						// Example: 02 00 03 AA BB CC 1F gives totalLen 3 and needs 7 entries, and
						// the payload is "AABBCC".
						int totalLen = lengthHigh * 256 + lengthLow;
						if (data.size() < totalLen + 4) {
							continue;
						}
						for (int j = 0; j < totalLen; j++) {
							payload.append(data.get(j + 3));
						}

						if (handler.isShowLog()) {
							Log.d("Mpos Reader:", payload.toString());
						}
						
						handler.onParseData(payload.toString().trim());

						data.subList(0, Math.min(totalLen + 4, data.size())).clear();// keeps the start of the next frame; stop() may have cleared it
						payload.setLength(0);

					}
				}
			} catch (IOException e) {
				System.out.println("Read data fail! " + e.getMessage());
			}

			// every 5 milliseconds read the data
			try {
				Thread.sleep(5);
			} catch (Exception e) {
			}
		}

	}

}
