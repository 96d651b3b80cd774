package com.zaldalia.p27.lib.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import standin.Card;
import standin.Settings;

/**
 * Stand-in for the P27 Bluetooth LE reader SDK (DLBlueToothPosService, BindDLBTDevices): one reader,
 * found when Settings "reader.bt." + the address names its id; getDeviceInfo() reports that id as
 * "TERMINALID". A swipe reads the simulated card of stubs/standin.properties (card.*), track 2 in
 * clear. encryptPin gives the ISO-0 PIN block under 3DES (2-key, ECB) with Settings "reader.pin_key".
 * Callbacks are posted on the main looper.
 */
public class CDCSwiperController {

    private final DCSwiperControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The connected reader's id, "" while none is connected. */
    private String readerId = "";

    public CDCSwiperController(Context context, DCSwiperControllerListener listener) {
        this.listener = listener;
    }

    public void connectDevice(String address, long timeoutSec) {
        readerId = Settings.get("reader.bt." + address);
        if (readerId.isEmpty()) {
            handler.post(() -> listener.onDeviceConnectedFailed());
        } else {
            handler.post(() -> listener.onDeviceConnected());
        }
    }

    public void getDeviceInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("TERMINALID", readerId);
        handler.post(() -> listener.onReturnDeviceInfo(info));
    }

    public void disconnectDevice() {
        readerId = "";
    }

    public void resetSwiperController() {
        // nothing is left waiting between calls
    }

    /** Parameter 1 is the trade type (2 sale, 4 inquiry); the card is read the same way for both. */
    public void setSwiperParameters(int parameter, Object value) {
    }

    /** Waits for the card and reports it: swiped (mode mag) or inserted with its chip data (mode ic). */
    public void startSwiper(String amount, long timeoutSec) {
        boolean chip = "ic".equals(Settings.get("card.mode"));
        String pan = Settings.get("card.pan");
        String expiry = Settings.get("card.expiry");
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        final Map<String, String> card = new HashMap<String, String>();
        card.put("ICCARDFLAG", chip ? "01" : "00");
        card.put("TRACK2", Card.track2());
        card.put("CARDNUMBER", pan);
        card.put("EXPIRED", expiry);
        card.put("RANDOM", HexFormat.of().withUpperCase().formatHex(random));
        if (chip) {
            card.put("ICDATA", Settings.get("card.icdata"));
            card.put("CRDSQN", Settings.get("card.seq"));
        }
        handler.post(() -> listener.onWaitingForCardSwipe());
        handler.post(() -> listener.onDetectedCard());
        handler.post(() -> listener.onReturnCardInfo(card));
    }

    /** The PIN block of the card just read, encrypted, hex upper case. */
    public String encryptPin(String pin) {
        return Card.pinBlock(pin);
    }

    /** Writes the issuer's answer (response code as hex of its text, TLV) to the chip card; reports only an approval ("00"). */
    public void wirteTradeResult(String arcHex, String issuerData) {
        if ("3030".equals(arcHex)) {
            handler.post(() -> listener.onWriteTradeResult());
        }
    }
}
