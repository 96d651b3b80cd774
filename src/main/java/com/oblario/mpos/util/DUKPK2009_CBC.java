package com.oblario.mpos.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (CBC, zero IV, no padding) with a 16-byte key K1K2 used as K1K2K1, and hex helpers.
 * A single 8-byte block, such as a PIN block, comes out as under ECB.
 */
public class DUKPK2009_CBC {

    public static byte[] parseHexStr2Byte(String hex) {
        return QPOSUtil.HexStringToByteArray(hex);
    }

    public static String parseByte2HexStr(byte[] data) {
        return QPOSUtil.byteArray2Hex(data);
    }

    /** Returns null when the key or data does not fit (printed). */
    public static byte[] TriDesDecryption(byte[] key, byte[] data) {
        return triDes(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Despite the name this encrypts: the PIN block dataHex16 under keyHex32, as hex upper case
     * (the ciphertext the AC services send as pindata).
     */
    public static String myDeResultStr(String keyHex32, String dataHex16) {
        return parseByte2HexStr(triDes(Cipher.ENCRYPT_MODE, parseHexStr2Byte(keyHex32), parseHexStr2Byte(dataHex16)));
    }

    /** Hex of ASCII bytes back to the text: "313233" gives "123". */
    public static String hexStr2Str(String hex) {
        return new String(parseHexStr2Byte(hex));
    }

    private static byte[] triDes(int mode, byte[] key, byte[] data) {
        try {
            byte[] key24 = new byte[24];
            System.arraycopy(key, 0, key24, 0, 16);
            System.arraycopy(key, 0, key24, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key24, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
