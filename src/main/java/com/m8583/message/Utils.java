package com.m8583.message;

/**
 * Packed BCD and hex helpers of the fields. Numbers are right-aligned and zero-padded; digit
 * strings are left-aligned, an odd count padded with a trailing 0 nibble.
 */
public class Utils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two decimal digits in one byte: 60 gives 0x60.
     */
    public static byte int2d2Bcd(int value) {
        return (byte) (((value / 10 % 10) << 4) | (value % 10));
    }

    public static void int2Bcd(int value, byte[] dst, int offset, int nbytes) {
        long2Bcd(value, dst, offset, nbytes);
    }

    /**
     * Fills dst[offset .. offset+nbytes) with value, two digits a byte, the last digit in the low
     * nibble of the last byte; higher digits that do not fit are dropped.
     */
    public static void long2Bcd(long value, byte[] dst, int offset, int nbytes) {
        for (int i = offset + nbytes - 1; i >= offset; i--) {
            dst[i] = int2d2Bcd((int) (value % 100));
            value /= 100;
        }
    }

    public static int bcd2Int(byte b) {
        return ((b >> 4) & 0xF) * 10 + (b & 0xF);
    }

    public static int bcd2Int(byte high, byte low) {
        return bcd2Int(high) * 100 + bcd2Int(low);
    }

    public static int bcd2Int(byte[] src, int offset, int nbytes) {
        return (int) bcd2Long(src, offset, nbytes);
    }

    public static long bcd2Long(byte[] src, int offset, int nbytes) {
        long value = 0;
        for (int i = offset; i < offset + nbytes; i++) {
            value = value * 100 + bcd2Int(src[i]);
        }
        return value;
    }

    /**
     * Packs ASCII digits into nbytes bytes at dst[offset]. Returns the digits packed, or -1 for a
     * non-digit or too many digits.
     */
    public static int numstr2Bcd(byte[] digits, byte[] dst, int offset, int nbytes) {
        if (digits.length > nbytes * 2) {
            return -1;
        }
        for (int i = 0; i < nbytes * 2; i++) {
            int d = 0;
            if (i < digits.length) {
                d = digits[i] - '0';
                if (d < 0 || d > 9) {
                    return -1;
                }
            }
            int p = offset + (i >> 1);
            dst[p] = (i & 1) == 0 ? (byte) (d << 4) : (byte) (dst[p] | d);
        }
        return digits.length;
    }

    /**
     * Unpacks the first ndigits nibbles of src[offset .. offset+nbytes) into ASCII digits.
     * Returns the digits written.
     */
    public static int bcd2Numstr(byte[] src, int offset, int nbytes, byte[] dst, int ndigits) {
        int n = Math.min(ndigits, Math.min(nbytes * 2, dst.length));
        for (int i = 0; i < n; i++) {
            byte b = src[offset + (i >> 1)];
            dst[i] = (byte) ('0' + ((i & 1) == 0 ? (b >> 4) & 0xF : b & 0xF));
        }
        return n;
    }

    /**
     * Upper-case hex; null gives "null".
     */
    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Sets the high nibble of b to value.
     */
    public static byte int1d2leftbyte(byte b, int value) {
        return (byte) ((b & 0x0F) | ((value & 0xF) << 4));
    }

    /**
     * Sets the low nibble of b to value.
     */
    public static byte int1d2rightbyte(byte b, int value) {
        return (byte) ((b & 0xF0) | (value & 0xF));
    }

    public static int byteright2int(byte b) {
        return b & 0xF;
    }
}
