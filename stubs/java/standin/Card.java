package standin;

import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The simulated card of stubs/standin.properties (card.*) as every reader stand-in reads it: its
 * track 2 in clear, and its ISO-0 PIN block under 3DES (2-key, ECB) with Settings "reader.pin_key".
 */
public final class Card {

    /** Track 2: the PAN, "D", expiry, service code and discretionary zeros. */
    public static String track2() {
        return Settings.get("card.pan") + "D" + Settings.get("card.expiry") + Settings.get("card.service")
                + "0000000000000";
    }

    /** The ISO-0 PIN block of a PIN for the simulated card, encrypted. */
    public static String pinBlock(String pin) {
        String pan = Settings.get("card.pan");
        String pinField = (String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16);
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] block = HexFormat.of().parseHex(pinField);
        byte[] panBytes = HexFormat.of().parseHex(panField);
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panBytes[i];
        }
        return encrypt(HexFormat.of().formatHex(block));
    }

    /** 3DES-ECB under the 2-key reader.pin_key (K1K2K1), hex upper case. */
    public static String encrypt(String clearHex) {
        byte[] key = HexFormat.of().parseHex(Settings.get("reader.pin_key"));
        byte[] key3 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, key3, 16, 8);
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key3, "DESede"));
            return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(HexFormat.of().parseHex(clearHex)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
