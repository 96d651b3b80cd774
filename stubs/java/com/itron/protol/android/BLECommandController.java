package com.itron.protol.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;

import standin.Card;
import standin.Settings;

/**
 * Stand-in for the itron Bluetooth reader SDK (AiChuangBTService, BindACBTDevices): one reader, found
 * when Settings "reader.bt." + the address names its id. A read returns the simulated card of
 * stubs/standin.properties (card.*) at once, its track 2 in clear ASCII. getKSN() is the one member
 * the app's code does not show: BindACBTDevices reads the reader id through it, coded as on the audio
 * reader (hex of the id's ASCII). Progress callbacks are posted on the main looper.
 */
public class BLECommandController {

    private final CommunicationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The connected reader's id, "" while none is connected. */
    private String readerId = "";

    private BLECommandController(CommunicationListener listener) {
        this.listener = listener;
    }

    public static BLECommandController GetInstance(Context context, CommunicationListener listener) {
        return new BLECommandController(listener);
    }

    /** Connects; 0 = connected. */
    public int openDevice(String btAddr) {
        readerId = Settings.get("reader.bt." + btAddr);
        return readerId.isEmpty() ? -1 : 0;
    }

    public String getKSN() {
        return HexFormat.of().withUpperCase().formatHex(readerId.getBytes(StandardCharsets.US_ASCII));
    }

    public void closeDevice() {
        readerId = "";
    }

    public void release() {
        readerId = "";
    }

    /** Reads the card: swiped (mode mag) or inserted with its chip data (mode ic). */
    public CommandReturn statEmvSwiperI21(byte mode, byte[] flags, byte[] random, String amount, byte[] extra,
                                          int timeoutSec, TransactionInfo info) {
        boolean chip = "ic".equals(Settings.get("card.mode"));
        if (chip) {
            handler.post(() -> listener.onICWaitingOper());
        } else {
            handler.post(() -> listener.onWaitingOper());
        }
        String pan = Settings.get("card.pan");
        String expiry = Settings.get("card.expiry");
        String track2 = Card.track2();
        CommandReturn ret = new CommandReturn();
        ret.Return_Result = 0;
        ret.CardType = chip ? 1 : 0;
        ret.encTrack = track2.getBytes(StandardCharsets.US_ASCII);
        ret.trackLengths = new int[]{0, ret.encTrack.length * 2, 0};
        ret.cardexpiryDate = expiry.getBytes(StandardCharsets.US_ASCII);
        ret.Return_PSAMRandom = new byte[8];
        new SecureRandom().nextBytes(ret.Return_PSAMRandom);
        ret.Return_CardNo = pan.getBytes(StandardCharsets.US_ASCII);
        if (chip) {
            String seq = Settings.get("card.seq");
            ret.CardSerial = HexFormat.of().parseHex(seq.length() % 2 == 0 ? seq : "0" + seq);
            ret.emvDataInfo = HexFormat.of().parseHex(Settings.get("card.icdata"));
        }
        return ret;
    }

    /** Gives the card the issuer's answer; the card accepts (resultIC 0) only an approval "00". */
    public CommandReturn secondIssuanceRe(String arc, byte[] issuerData) {
        CommandReturn ret = new CommandReturn();
        ret.resultIC = "00".equals(arc) ? 0 : 1;
        return ret;
    }
}
