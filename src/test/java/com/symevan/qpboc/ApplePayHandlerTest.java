/*
 * Checks ApplePayHandler against TransLib.card contents that are set before each test. It covers
 * the signature round trip through CardReader and the DE55 bytes and tag map built from the card's
 * tags. It also covers how getCapdu splits a command APDU or rejects a malformed one.
 */
package com.symevan.qpboc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.symevan.Apdu_Send;
import com.symevan.Settings;
import com.symevan.mpos.MposHandler;
import com.symevan.utils.StringUtils;
import com.zcs.TransLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import reader.CardReader;

@RunWith(RobolectricTestRunner.class)
public class ApplePayHandlerTest {

	private static final String TRACK2 = "6228480010000000018D49121200000000000F";

	@Before
	public void fillCard() {
		// TransLib.card is static and shared by every test, so each test starts from the same
		// three tags.
		TransLib.card.clear();
		// Stored lower-case, yet getTLVData is expected to return it as TRACK2 in upper case.
		TransLib.card.put(0x57, TRACK2.toLowerCase());
		TransLib.card.put(0x5F2A, "0156");
		TransLib.card.put(0x9F02, "000000000100");
	}

	@Test
	public void verifySignatureThroughTheReader() {
		MposHandler handler = new MposHandler(new CardReader());
		handler.start();
		ApplePayHandler.init(new Settings(), handler);
		try {
			assertEquals(0, ApplePayHandler.verifySignature());
		} finally {
			handler.stop();
		}
	}

	@Test
	public void de55InTagListOrderWithPan() {
		// The card tags come in the order 9F02, 5F2A, 57. Tag 5A then holds the 19 track 2 digits
		// before D, padded with F to 10 bytes.
		assertEquals("9F0206000000000100" + "5F2A020156" + "5713" + TRACK2 + "5A0a" + "6228480010000000018F",
				ApplePayHandler.getDE55());
		TransLib.card.clear();
		assertNull(ApplePayHandler.getDE55());
	}

	@Test
	public void tlvDataHoldsOnlyTheCurrentTags() {
		Map<String, String> tags = ApplePayHandler.getTLVData();
		// Keys follow the same tag order, and a tag the card lacks is left out.
		assertEquals(Arrays.asList("9F02", "5F2A", "57"), new ArrayList<String>(tags.keySet()));
		assertEquals(TRACK2, tags.get("57"));
		TransLib.card.remove(0x5F2A);
		assertEquals(Arrays.asList("9F02", "57"), new ArrayList<String>(ApplePayHandler.getTLVData().keySet()));
	}

	@Test
	public void capduOfSelect() {
		String data = "325041592E5359532E4444463031";
		Apdu_Send apdu = ApplePayHandler.getCapdu(StringUtils.convertHexToBytes("00A404000E" + data + "00"));
		assertArrayEquals(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}, apdu.getCommand());
		assertEquals(14, apdu.getLC());
		assertArrayEquals(StringUtils.convertHexToBytes(data), apdu.getDataIn());
		assertEquals(0, apdu.getLE());
	}

	@Test
	public void capduTooShortOrLcPastTheEnd() {
		// Four bytes are a header only, and Lc 05 promises five data bytes where only two follow.
		assertThrows(IllegalArgumentException.class, () -> ApplePayHandler.getCapdu(new byte[4]));
		assertThrows(IllegalArgumentException.class,
				() -> ApplePayHandler.getCapdu(StringUtils.convertHexToBytes("00A40400050102")));
	}
}
