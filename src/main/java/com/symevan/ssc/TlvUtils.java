package com.symevan.ssc;

import java.util.ArrayList;
import java.util.List;

public class TlvUtils {

	/** The BER-TLV entries of the hex text, in order. An entry cut short ends the list. */
	public static List<Tlv> builderTlvList(String hex) {
		List<Tlv> tlvs = new ArrayList<Tlv>();
		int pos = 0;
		try {
			while (pos < hex.length()) {
				int start = pos;
				// Low five bits set: more tag bytes follow, up to the first with its top bit clear.
				if ((readByte(hex, pos) & 0x1F) == 0x1F) {
					do {
						pos += 2;
					} while ((readByte(hex, pos) & 0x80) != 0);
				}
				pos += 2;
				String tag = hex.substring(start, pos);
				int length = readByte(hex, pos);
				pos += 2;
				if (length == 0x81 || length == 0x82) {
					int n = (length - 0x80) * 2;
					length = Integer.parseInt(hex.substring(pos, pos + n), 16);
					pos += n;
				}
				String value = hex.substring(pos, pos + length * 2);
				pos += length * 2;
				tlvs.add(new Tlv(tag, length, value));
			}
		} catch (StringIndexOutOfBoundsException e) {
			// the last entry runs past the end of the text
		}
		return tlvs;
	}

	private static int readByte(String hex, int pos) {
		return Integer.parseInt(hex.substring(pos, pos + 2), 16);
	}
}
