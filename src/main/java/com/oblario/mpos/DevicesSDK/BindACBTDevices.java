package com.oblario.mpos.DevicesSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.LoginResponseData;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommunicationListener;

/**
 * Binds an itron Bluetooth reader (A3) by its address: its id comes from the KSN, read as for the
 * itron audio reader.
 */
public class BindACBTDevices extends BindDevices implements CommunicationListener {
    private BLECommandController cSwiperController;
    private boolean closed;

    public BindACBTDevices(Context context) {
        super(context);
    }

    public void setMessenger(Messenger mes) {
        messenger = mes;
    }

    public void open(final String address, LoginResponseData userInfo, Activity activity) {
        synchronized (this) {
            closed = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BLECommandController controller = BLECommandController.GetInstance(mContext, BindACBTDevices.this);
                int result = controller.openDevice(address);
                synchronized (BindACBTDevices.this) {
                    if (closed) {
                        controller.closeDevice();
                        controller.release();
                        return;
                    }
                    cSwiperController = controller;
                }
                if (result == 0) {
                    sendPosId(posIdFromKsn(controller.getKSN()));
                } else {
                    sendError(status_internal_error, mContext.getString(R.string.link_mpos_fail));
                }
            }
        }).start();
    }

    public synchronized void close() {
        closed = true;
        if (cSwiperController != null) {
            cSwiperController.closeDevice();
            cSwiperController.release();
            cSwiperController = null;
        }
    }

    @Override public void onTimeout() {}
    @Override public void onError(int code, String msg) {}
    @Override public void onWaitingcard() {}
    @Override public void onWaitingPin() {}
    @Override public void onWaitingOper() {}
    @Override public void onShowMessage(String msg) {}
    @Override public void onICWaitingOper() {}
}
