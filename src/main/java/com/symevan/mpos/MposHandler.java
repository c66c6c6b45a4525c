package com.symevan.mpos;

import android.hardware.SerialPort;

import com.symevan.SwipeHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The card reader on a serial line: frames commands out and hands the answers back. */
public class MposHandler extends SwipeHandler {

	private SerialReader reader;

	private SerialWriter writer;

	private boolean showLog = false;

	private BlockingQueue<String> answers = new LinkedBlockingQueue<String>();

	public MposHandler(SerialPort port) {
		reader = new SerialReader(this, port);
		writer = new SerialWriter(this, port);
	}

	public void start() {
		reader.start();
		writer.start();
	}

	public void stop() {
		reader.stop();
		writer.stop();
	}

	public boolean isShowLog() {
		return showLog;
	}

	public void setShowLog(boolean showLog) {
		this.showLog = showLog;
	}

	/** Called by SerialReader with each whole payload. */
	public void onParseData(String payload) {
		answers.offer(payload);
	}

	/** Sends 02, the command's byte count as two bytes, the command and 03; waits up to 5 s. */
	@Override
	public String getDataWithCipherCode(String command) {
		answers.clear();
		writer.send(String.format("02%04x", command.length() / 2) + command + "03");
		try {
			return answers.poll(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}
}
