package com.symevan.ssc;

/** One TLV entry: tag and value as hex, length in bytes. */
public class Tlv {

	private String tag;

	private int length;

	private String value;

	public Tlv(String tag, int length, String value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}
}
