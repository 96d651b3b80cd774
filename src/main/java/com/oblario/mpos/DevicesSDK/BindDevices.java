package com.oblario.mpos.DevicesSDK;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.oblario.mpos.util.DUKPK2009_CBC;

/**
 * Base of the Bind* classes, which connect a reader to read its id for binding. The result goes to
 * MyDeviceActivity's Messenger: what 0 with the id, or what -1 with the message text and arg1 the
 * status as in the reader services (3 could not connect, which also resets the device list).
 */
abstract class BindDevices {
    public static final int status_internal_error = 3;

    protected Context mContext;
    protected Messenger messenger;

    BindDevices(Context context) {
        mContext = context;
    }

    protected void sendPosId(String posId) {
        send(0, 0, posId);
    }

    protected void sendError(int status, String text) {
        send(-1, status, text);
    }

    private void send(int what, int arg1, Object obj) {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id in an itron reader's KSN, derived as AiChuangAudioService does.
     */
    protected static String posIdFromKsn(String ksn) {
        if (ksn.length() > 30) {
            return ksn.substring(ksn.length() - 16, ksn.length() - 1);
        }
        return DUKPK2009_CBC.hexStr2Str(ksn);
    }
}
