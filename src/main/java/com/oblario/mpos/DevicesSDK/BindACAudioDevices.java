package com.oblario.mpos.DevicesSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

import com.oblario.mpos.bean.LoginResponseData;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

/**
 * Binds an itron audio-jack reader (S2): its id comes from the KSN, as in AiChuangAudioService.
 */
public class BindACAudioDevices extends BindDevices implements CSwiperStateChangedListener {
    private CSwiper cSwiperController;
    private int closeGeneration;

    public BindACAudioDevices(Context context) {
        super(context);
    }

    public void setMessager(Messenger mes) {
        messenger = mes;
    }

    public void tryToAudio(LoginResponseData userInfo, Activity activity) {
        final int gen;
        synchronized (this) { gen = closeGeneration; }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSwiper swiper = CSwiper.GetInstance(mContext, BindACAudioDevices.this);
                synchronized (BindACAudioDevices.this) {
                    if (gen != closeGeneration) {
                        swiper.deleteCSwiper();
                        return;
                    }
                    cSwiperController = swiper;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                synchronized (BindACAudioDevices.this) {
                    if (cSwiperController != swiper) {
                        return;
                    }
                    if (swiper.getTerminalType().deviceType == 5) {
                        sendPosId(posIdFromKsn(swiper.getKSN()));
                    } else {
                        sendError(status_internal_error, "不支持终端类型");
                    }
                }
            }
        }).start();
    }

    public synchronized void close() {
        closeGeneration++;
        if (cSwiperController != null) {
            cSwiperController.deleteCSwiper();
            cSwiperController = null;
        }
    }

    @Override public void onCardSwipeDetected() {}
    @Override public void onInterrupted() {}
    @Override public void onNoDeviceDetected() {}
    @Override public void onTimeout() {}
    @Override public void onDecodingStart() {}
    @Override public void onWaitingForCardSwipe() {}
    @Override public void onWaitingForDevice() {}
    @Override public void onDevicePlugged() {}
    @Override public void onDeviceUnplugged() {}
    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
                                  int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
                                  String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data) {}
    @Override public void onError(int errcode, String str) {}
    @Override public void onDecodeError(DecodeResult decodeResult) {}
    @Override public void onICResponse(int result, byte[] resuiltScript, byte[] data) {}
    @Override public void EmvOperationWaitiing() {}
}
