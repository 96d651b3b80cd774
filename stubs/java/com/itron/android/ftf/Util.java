package com.itron.android.ftf;

import java.util.HexFormat;

/**
 * Stand-in for the itron SDKs' byte helpers, as the AC services call them (hex in upper case).
 */
public class Util {

    /** "10101000" -> 0xA8. */
    public static int binaryStr2Byte(String bits) {
        return Integer.parseInt(bits, 2);
    }

    public static byte[] hexStringToByteArray(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    public static String BinToHex(byte[] data, int offset, int length) {
        return HexFormat.of().withUpperCase().formatHex(data, offset, offset + length);
    }

    public static byte[] HexToBin(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    public static String toHex(byte b) {
        return HexFormat.of().withUpperCase().toHexDigits(b);
    }
}
