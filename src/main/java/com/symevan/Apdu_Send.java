/*
 * Holds one parsed command APDU: the header bytes, Lc, the data field and Le, each set and read
 * through plain accessors with no checks between them.
 */
package com.symevan;

/** A command APDU, as ApplePayHandler.getCapdu parses it. */
public class Apdu_Send {

	private byte[] command;

	private short lc;

	private byte[] dataIn;

	private short le;

	public byte[] getCommand() {
		return command;
	}

	public void setCommand(byte[] command) {
		this.command = command;
	}

	public short getLC() {
		return lc;
	}

	public void setLC(short lc) {
		this.lc = lc;
	}

	public byte[] getDataIn() {
		return dataIn;
	}

	public void setDataIn(byte[] dataIn) {
		this.dataIn = dataIn;
	}

	public short getLE() {
		return le;
	}

	public void setLE(short le) {
		this.le = le;
	}
}
