package com.oblario.mpos.util;

/**
 * Hex helpers of the reader code (PIN blocks, the trade result written to the card); the
 * conversions are those of the 8583 library.
 */
public class QPOSUtil {

    public static byte[] HexStringToByteArray(String hex) {
        return com.m8583.message.QPOSUtil.HexStringToByteArray(hex);
    }

    public static String byteArray2Hex(byte[] data) {
        return com.m8583.message.QPOSUtil.byteArray2Hex(data);
    }

    /** The hex of a text's ASCII bytes: "00" gives "3030". */
    public static String getHexString(String text) {
        return byteArray2Hex(text.getBytes());
    }
}
