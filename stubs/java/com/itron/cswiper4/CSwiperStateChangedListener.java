/*
 * Reader callbacks; stub CSwiper fires only waiting, swipe, decoding-start and decode-completed,
 * never errors, timeouts or plugging.
 */
package com.itron.cswiper4;

/**
 * Stand-in for the itron audio reader SDK's listener: the callbacks AiChuangAudioService implements.
 */
public interface CSwiperStateChangedListener {
    void onCardSwipeDetected();
    void onInterrupted();
    void onNoDeviceDetected();
    void onTimeout();
    void onDecodingStart();
    void onWaitingForCardSwipe();
    void onWaitingForDevice();
    void onDevicePlugged();
    void onDeviceUnplugged();
    void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
                           int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
                           String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data);
    void onError(int errorCode, String message);
    void onDecodeError(DecodeResult decodeResult);
    void onICResponse(int result, byte[] resultScript, byte[] data);
    void EmvOperationWaitiing();
}
