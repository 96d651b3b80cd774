package com.oblario.mpos.DevicesSDK;

import android.app.Activity;
import android.content.Context;

import com.dspread.xpos.QPOSService.CommunicationMode;
import com.oblario.mpos.bean.LoginResponseData;

/**
 * Binds a QPOS audio-jack reader (S1).
 */
public class BindDHAudioDevices extends BindDHDevices {

    public BindDHAudioDevices(Context context) {
        super(context);
    }

    public void open(LoginResponseData userInfo, Activity activity) {
        createPos(CommunicationMode.AUDIO);
        pos.openAudio();
    }

    public void setPosNull() {
        if (pos != null) {
            pos.closeAudio();
            pos.onDestroy();
            pos = null;
        }
    }
}
