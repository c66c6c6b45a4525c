/*
 * Static helpers over TransLib for a contactless transaction. verifySignature sends a random
 * challenge through the handler and checks the signed reply. getDE55 builds DE55 hex from a fixed
 * tag list plus a PAN entry taken from track 2, and getTLVData parses that into a tag-to-value map
 * through the shared static datas list. init must run before verifySignature, since the handler is
 * used there. getCapdu separately splits a raw command APDU into an Apdu_Send.
 */
package com.symevan.qpboc;

import android.util.Log;

import com.symevan.Apdu_Send;
import com.symevan.Settings;
import com.symevan.SwipeHandler;
import com.symevan.ssc.Tlv;
import com.symevan.ssc.TlvUtils;
import com.symevan.utils.StringUtils;
import com.zcs.TransLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ApplePayHandler extends TransLib{
	
    static Settings settings;

    static SwipeHandler handler;

    private static List<Tlv> datas = new ArrayList<Tlv>();

    public static void init(Settings setting, SwipeHandler handler) {
        settings = setting;
        ApplePayHandler.handler = handler;
    }

    /**
     * Sends "0901" plus 16 hex characters of randomness. It accepts only a reply starting with the
     * "00" status that is longer than 16 characters, strips that status and returns
     * TransLibVerify's code. It returns -1 for a null or short reply.
     */
    public static int verifySignature() {

        byte[] randoms = new byte[8];
        int nRet = TransLib.TransLibGetUnpreditableNumber(randoms);   // get 8 byte random
        if (nRet != 0)
            return nRet;

        String resp = handler.getDataWithCipherCode("0901" + StringUtils.convertBytesToHex(randoms));
        if (resp == null || !resp.startsWith("00") || resp.length() <= 16) {
            return -1;
        } else {
            // 验证后台回应的签名
            resp = resp.substring(2);
            nRet = TransLib.TransLibVerify(StringUtils.convertHexToBytes(resp));
            return nRet;
        }
    }

    public static String getDE55(int[] tags) {
        byte[] de55 = new byte[512];
        // len is a byte count. The 1024-character hex of the buffer is cut to len*2 characters,
        // and a length of zero gives null.
        int len = TransLib.TransLibGetDE55(tags, de55);
        if (len != 0) {
            String hex = StringUtils.convertBytesToHex(de55);
            return hex.substring(0, len * 2).toUpperCase();
        }
        return null;
    }

    public static String getDE55() {
       
        int[] tagList = {0x9F02, 0x9F03, 0x81, 0x9F04, 0x9F66, 0x95, 0x9B, 0x9F09, 0x9F1A, 0x9C, 0x5F2A, 0x9F33, 0x9A, 0x9F21, 0x9F37, 0x9F38, 0x9F27, 0x82, 0x9F36, 0x57, 0x9F10, 0x9F26, 0x9F63, 0x5F34, 0x9F6C, 0x9F5D, 0x9F35, 0x84};
        String res = getDE55(tagList);
        if (res != null) {
            StringBuffer track2 = new StringBuffer();
            int ret = TransLib.TransLibGetTrack2(track2);
            if (ret == 0) {
                // The PAN is the track 2 text before the "D" separator, padded with "F" to whole
                // bytes. It is appended as a "5A" entry.
                String PAN = track2.substring(0, track2.indexOf("D"));
                if (PAN.length() % 2 != 0)
                    PAN += "F";
                // Example: 20 PAN characters give 10 bytes, written as "0a" by getHexString.
                res += ("5A" + getHexString(PAN.length() / 2) + PAN);
                return res;

            }
        }
        return null;
    }


    /**
     * Returns an insertion-ordered map, so tags follow their DE55 order. Zero-length entries are
     * skipped, and a repeated tag keeps its first position with its last value.
     */
    public static HashMap<String, String> getTLVData() {
    	
        HashMap<String, String> tlvDataMap = new LinkedHashMap<String, String>();
        String de55Res = getDE55();
        setTLVData(de55Res);
        for (Tlv tlv : datas) {
            if (tlv.getLength() != 0) {
                tlvDataMap.put(tlv.getTag(), tlv.getValue().toUpperCase());
            }
        }
        return tlvDataMap;
    }

    /**
     * Clearing first keeps results from an earlier call out. Any failure leaves datas empty.
     */
    private static void setTLVData(String de55Res) {
        datas.clear();
        try {
            String tmp = de55Res.substring(0, de55Res.length() - 4);  // drop the last two bytes
            List<Tlv> list = TlvUtils.builderTlvList(tmp);
            for (Tlv obj : list) {
                datas.add(obj);
            }
        } catch (Exception e) {
        		Log.d("ApplePayHandler", e.getMessage());
        }
    }

    /**
     * 将原始指令字节解析为 Apdu_Send
     * @param c_apdu 指令 APDU：4 字节头，Lc，数据，Le
     * @return 解析后的 Apdu_Send
     */
    public static Apdu_Send getCapdu(byte[] c_apdu) {
        int offset = 0;
        byte[] cmd = new byte[4];
        byte[] datain = null;
        short lc = 0;
        short le = 0;

        if (c_apdu.length < 5)
            throw new IllegalArgumentException("APDU too short");
        System.arraycopy(c_apdu, 0, cmd, 0, 4);     // header
        offset += 4;
        // The masks keep Lc and Le in 0..255. An Lc larger than the bytes left is rejected.
        lc = (short) (c_apdu[offset] & 0xFF);        // Lc
        offset++;
        // With Lc zero, neither data nor Le is read, so a five-byte APDU's fifth byte is always
        // taken as Lc. Example: 00 A4 04 00 07, then 7 data bytes, then 00 gives lc 7 and le 0.
        if (lc != 0) {		
            if (lc > c_apdu.length - offset)
                throw new IllegalArgumentException("Lc exceeds APDU length");
            datain = new byte[lc];
            System.arraycopy(c_apdu, offset, datain, 0, lc);
            offset += lc;
            if (offset < c_apdu.length)
                le = (short) (c_apdu[offset] & 0xFF);
        }

        Apdu_Send C_APDU = new Apdu_Send();
        C_APDU.setCommand(cmd);
        C_APDU.setLC(lc);
        if (datain != null)
            C_APDU.setDataIn(datain);
        C_APDU.setLE(le);
        return C_APDU;
    }

    /**
     * Pads a single digit to two lowercase characters, e.g. 10 gives "0a". Values of 256 or more
     * give three or more characters.
     */
    private static String getHexString(int i) {
        String tmp = Integer.toHexString(i);
        if (tmp.length() == 1) {
            return "0" + tmp;
        } else
            return tmp;
    }
}
