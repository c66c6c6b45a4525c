/*
 * Runs the host path once: starts MposHandler over CardReader, passes it to ApplePayHandler.init,
 * and fills TransLib.card with amount, currency, country and track 2 tags. It then prints the
 * signature check, DE55, the tag map and a parsed select APDU.
 */
package com.symevan;

import com.symevan.mpos.MposHandler;
import com.symevan.qpboc.ApplePayHandler;
import com.symevan.utils.StringUtils;
import com.zcs.TransLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reader.CardReader;

/** The README's example, the host's part only: run it with mvn test -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		MposHandler handler = new MposHandler(new CardReader());
		handler.start();
		ApplePayHandler.init(new Settings(), handler);

		// In place of a card read by the kernel.
		TransLib.card.put(0x9F02, "000000001000");
		TransLib.card.put(0x5F2A, "0156");
		TransLib.card.put(0x9F1A, "0156");
		TransLib.card.put(0x57, "6228480010000000018d49121200000000000f");

		System.out.println("verifySignature: " + ApplePayHandler.verifySignature());
		System.out.println("getDE55: " + ApplePayHandler.getDE55());
		System.out.println("getTLVData: " + ApplePayHandler.getTLVData());
		// The header is 00 A4 04 00 and Lc is 0E for 14 data bytes, followed by a trailing 00 that
		// getCapdu reads as Le 0.
		Apdu_Send apdu = ApplePayHandler.getCapdu(StringUtils.convertHexToBytes("00A404000E325041592E5359532E444446303100"));
		System.out.println("getCapdu: command " + StringUtils.convertBytesToHex(apdu.getCommand()) + ", Lc "
				+ apdu.getLC() + ", data " + StringUtils.convertBytesToHex(apdu.getDataIn()) + ", Le " + apdu.getLE());
		handler.stop();
	}
}
