package com.oblario.mpos.DevicesSDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dspread.xpos.QPOSService.CommunicationMode;
import com.oblario.mpos.bean.LoginResponseData;

/**
 * Binds a QPOS Bluetooth reader (M1, A1) by its address.
 */
public class BindDHBTDevices extends BindDHDevices {
    private String model;

    public BindDHBTDevices(Context context, String model) {
        super(context);
        this.model = model;
    }

    public void open(String btAddr, LoginResponseData userInfo, Activity activity) {
        Log.d("TAG", "bind " + model + " " + btAddr);
        createPos(CommunicationMode.BLUETOOTH_2Mode);
        pos.connectBluetoothDevice(true, 25, btAddr);
    }

    public void setPosNull() {
        if (pos != null) {
            pos.disconnectBT();
            pos.onDestroy();
            pos = null;
        }
    }
}
