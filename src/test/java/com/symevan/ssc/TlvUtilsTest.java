/*
 * Feeds builderTlvList the two-byte tag 9F02, tag 70 with long-form length 81 02, and 5A claiming
 * 16 bytes but holding two, which is dropped.
 */
package com.symevan.ssc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class TlvUtilsTest {

	@Test
	public void longTagLongLengthAndCutOffEntry() {
		List<Tlv> tlvs = TlvUtils.builderTlvList("9F0206000000000100" + "7081020A0B" + "5A101234");
		assertEquals(2, tlvs.size());
		assertEquals("9F02", tlvs.get(0).getTag());
		assertEquals("000000000100", tlvs.get(0).getValue());
		assertEquals("70", tlvs.get(1).getTag());
		assertEquals(2, tlvs.get(1).getLength());
		assertEquals("0A0B", tlvs.get(1).getValue());
	}
}
