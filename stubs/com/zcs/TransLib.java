/*
 * Stand-in for the terminal's contactless (qPBOC) kernel, a native library that cannot be had
 * here. It reads no card: the host fills card with the tags that a card read would give, and it
 * signs a challenge with its SHA-256 digest.
 */
package com.zcs;

import com.symevan.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TransLib {

	/** The tags of the card last read: tag number (0x9F02) to value hex. */
	public static final Map<Integer, String> card = new HashMap<Integer, String>();

	private static byte[] challenge;

	public static int TransLibGetUnpreditableNumber(byte[] out) {
		new SecureRandom().nextBytes(out);
		challenge = out.clone();
		return 0;
	}

	public static int TransLibVerify(byte[] signature) {
		return challenge != null && Arrays.equals(signature, sign(challenge)) ? 0 : -1;
	}

	public static byte[] sign(byte[] challenge) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(challenge);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes tag, one length byte and value for each asked tag that card holds; returns the count. */
	public static int TransLibGetDE55(int[] tags, byte[] out) {
		int len = 0;
		for (int tag : tags) {
			String value = card.get(tag);
			if (value != null) {
				byte[] tlv = StringUtils.convertHexToBytes(
						Integer.toHexString(tag) + String.format("%02x", value.length() / 2) + value);
				System.arraycopy(tlv, 0, out, len, tlv.length);
				len += tlv.length;
			}
		}
		return len;
	}

	public static int TransLibGetTrack2(StringBuffer track2) {
		String value = card.get(0x57);
		if (value == null) {
			return -1;
		}
		track2.append(value.toUpperCase());
		return 0;
	}
}
