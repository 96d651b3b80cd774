package com.itron.protol.android;

/**
 * Stand-in for the itron Bluetooth reader SDK's listener: the callbacks AiChuangBTService implements.
 */
public interface CommunicationListener {
    void onTimeout();
    void onError(int code, String msg);
    void onWaitingcard();
    void onWaitingPin();
    void onWaitingOper();
    void onShowMessage(String msg);
    void onICWaitingOper();
}
