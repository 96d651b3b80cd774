package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Settings;

import standin.backend.Backend.Refusal;

/**
 * Part of the backend stand-in (see Backend): the card-issuing bank behind the card services (posp/consume, posp/balanceinquiry): it knows the
 * one simulated card of stubs/standin.properties (card.pan, card.pin, card.balance in cents), reads
 * the PAN from the track, checks expiry and the ISO-0 PIN block (3DES-ECB, 2-key) and keeps the
 * card's balance, lowered by each sale here and by each purchase at the ISO 8583 host (standin.host8583).
 */
public final class Bank {

    private static long balance = -1;

    /**
     * Checks the card of a reader request: known PAN, not expired, right PIN. The PIN key is the
     * reader's own (EQUIPID + 17 F) for models whose app code encrypts the PIN (S2, A3), else the
     * key the readers share with the backend (Settings "reader.pin_key").
     */
    static String check(Map<String, String> p, String model) throws Refusal {
        String pan = pan(String.valueOf(p.get("track")));
        if (pan == null || !pan.equals(Settings.get("card.pan"))) {
            throw new Refusal("14", "无效卡号，请联系发卡行");
        }
        String expdt = String.valueOf(p.get("expdt"));
        if (expdt.matches("\\d{4}") && expdt.compareTo(Store.now("yyMM")) < 0) {
            throw new Refusal("54", "该卡已过期");
        }
        String key = model.equals("S2") || model.equals("A3") ? p.get("trmno") + "FFFFFFFFFFFFFFFFF"
                : Settings.get("reader.pin_key");
        if (!Settings.get("card.pin").equals(pin(String.valueOf(p.get("pindata")), key, pan))) {
            throw new Refusal("55", "密码错误");
        }
        return pan;
    }

    /** The card's balance in cents. */
    public static synchronized long balance() {
        if (balance < 0) {
            balance = Long.parseLong(Settings.get("card.balance", "0"));
        }
        return balance;
    }

    public static synchronized void charge(long cents) throws Refusal {
        if (cents > balance()) {
            throw new Refusal("51", "可用余额不足");
        }
        balance -= cents;
    }

    /** The issuer's answer for a chip card (tag 91: ARPC and response code "00"), "" for a stripe. */
    static String issuerData(Map<String, String> p, Store store) {
        return "051".equals(p.get("inmod")) ? "910A" + Store.hex(store.random(8)) + "3030" : "";
    }

    /** The PAN: the digits before the first 'D' or '=' of track 2, read as text or as hex of its text. */
    static String pan(String track) {
        String pan = panOf(track);
        if (pan == null && track.matches("([0-9A-Fa-f]{2})+")) {
            byte[] b = new byte[track.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(track.substring(2 * i, 2 * i + 2), 16);
            }
            pan = panOf(new String(b, StandardCharsets.US_ASCII));
        }
        return pan;
    }

    private static String panOf(String track) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^;?(\\d{12,19})[D=]").matcher(track);
        return m.find() ? m.group(1) : null;
    }

    /** The clear PIN of an ISO-0 block encrypted under a 2-key 3DES key (null if malformed). */
    static String pin(String block, String keyHex, String pan) {
        if (!block.matches("[0-9A-Fa-f]{16}") || !keyHex.matches("[0-9A-Fa-f]{32}")) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(unhex(keyHex), 24);
            System.arraycopy(key, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            byte[] clear = cipher.doFinal(unhex(block));
            byte[] panField = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            for (int i = 0; i < 8; i++) {
                clear[i] ^= panField[i];
            }
            String field = Store.hex(clear);
            int n = Integer.parseInt(field.substring(0, 2), 16);
            if (n < 4 || n > 12 || !field.substring(2, 2 + n).matches("\\d+")
                    || !field.substring(2 + n).matches("F*")) {
                return null;
            }
            return field.substring(2, 2 + n);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] unhex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
