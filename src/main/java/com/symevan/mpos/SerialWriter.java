/*
 * Writes hex-string commands to a serial port on the caller's thread after converting them to raw
 * bytes; the running flag is only stored and read back, and send does not check it.
 */
package com.symevan.mpos;

import android.hardware.SerialPort;
import android.util.Log;

import com.symevan.utils.StringUtils;

import java.nio.ByteBuffer;

public class SerialWriter {
	private SerialPort mSerialPort;

	private boolean running = false;

	private MposHandler handler;

	public SerialWriter(MposHandler handler, SerialPort out) {
		this.handler = handler;
		mSerialPort = out;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * A null command writes nothing, and any exception from conversion or writing is printed and
	 * swallowed, so callers get no error.
	 */
	public void send(String command) {
		if (handler.isShowLog()) {
			Log.d("TTL SerialWriter", "Command ==>" + command);
		}

		try {
			if (command != null) {
				byte[] commands = StringUtils.convertHexToBytes(command);
				ByteBuffer buffer = ByteBuffer.allocate(commands.length);
				buffer.clear();
				buffer.put(commands);
				mSerialPort.write(buffer, commands.length);
			}
		} catch (Exception e) {
			System.out.println("Write data fail! " + e.getMessage());
		}
	}
}
