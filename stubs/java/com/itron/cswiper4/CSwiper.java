package com.itron.cswiper4;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.TransactionInfo;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;

import standin.Card;
import standin.Settings;

/**
 * Stand-in for the itron audio-jack reader (AiChuangAudioService, BindACAudioDevices): one reader,
 * present while AudioManager reports a wired headset. Its KSN is the hex of the ASCII of Settings
 * "reader.audio.cswiper" (the id the app derives from it). A trade reads the simulated card of
 * stubs/standin.properties (card.*), track 2 in clear, the full PAN also as maskedPAN (the app
 * builds the PIN block from it). Callbacks are posted on the main looper.
 */
public class CSwiper {

    private final Context context;
    private final CSwiperStateChangedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean deleted;

    private CSwiper(Context context, CSwiperStateChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
        return new CSwiper(context, listener);
    }

    private boolean plugged() {
        return !deleted && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }

    public TerminalType getTerminalType() {
        TerminalType type = new TerminalType();
        type.deviceType = plugged() ? 5 : 0;
        return type;
    }

    public String getKSN() {
        return plugged() ? HexFormat.of().withUpperCase().formatHex(
                Settings.get("reader.audio.cswiper").getBytes(StandardCharsets.US_ASCII)) : null;
    }

    /** Waits for the card and reports it: swiped (mode mag) or inserted with its chip data (mode ic). */
    public void statEmvSwiper(byte mode, byte[] flags, byte[] random, String amount, byte[] extra, int timeoutSec,
                              TransactionInfo info) {
        final boolean chip = "ic".equals(Settings.get("card.mode"));
        final String pan = Settings.get("card.pan");
        final String expiry = Settings.get("card.expiry");
        final String track2 = Card.track2();
        byte[] readerRandom = new byte[8];
        new SecureRandom().nextBytes(readerRandom);
        final String randomHex = HexFormat.of().withUpperCase().formatHex(readerRandom);
        final String ksn = getKSN();
        String seq = Settings.get("card.seq");
        final byte[] cardSeriNo = chip ? HexFormat.of().parseHex(seq.length() % 2 == 0 ? seq : "0" + seq) : null;
        final byte[] ic55Data = chip ? HexFormat.of().parseHex(Settings.get("card.icdata")) : null;
        handler.post(() -> listener.onWaitingForCardSwipe());
        if (chip) {
            handler.post(() -> listener.EmvOperationWaitiing());
        } else {
            handler.post(() -> listener.onCardSwipeDetected());
        }
        handler.post(() -> listener.onDecodingStart());
        handler.post(() -> listener.onDecodeCompleted("", ksn, track2, 0, track2.length(), 0, randomHex, pan, pan,
                expiry, Settings.get("card.holder"), null, chip ? 1 : 0, cardSeriNo, ic55Data));
    }

    /** Gives the card the issuer's answer; the card accepts (resultIC 0) only an approval "00". */
    public CommandReturn secondIssuance(String arc, byte[] issuerData) {
        CommandReturn ret = new CommandReturn();
        ret.resultIC = "00".equals(arc) ? 0 : 1;
        return ret;
    }

    public void stopCSwiper() {
        // nothing is left waiting between calls
    }

    public void deleteCSwiper() {
        deleted = true;
    }
}
