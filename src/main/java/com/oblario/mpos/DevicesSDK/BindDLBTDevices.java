package com.oblario.mpos.DevicesSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.LoginResponseData;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;

import java.util.List;
import java.util.Map;

/**
 * Binds a P27 Bluetooth LE reader (A2) by its address: once connected, its id is read from the
 * device information (key "TERMINALID").
 */
public class BindDLBTDevices extends BindDevices implements DCSwiperControllerListener {
    private CDCSwiperController m_dcswiperController;

    public BindDLBTDevices(Context context) {
        super(context);
    }

    public void setMessenger(Messenger mes) {
        messenger = mes;
    }

    public void open(String address, LoginResponseData userInfo, Activity activity) {
        m_dcswiperController = new CDCSwiperController(mContext, this);
        m_dcswiperController.connectDevice(address, 25L);
    }

    public void close() {
        if (m_dcswiperController != null) {
            m_dcswiperController.disconnectDevice();
            m_dcswiperController.resetSwiperController();
            m_dcswiperController = null;
        }
    }

    @Override
    public void onDeviceConnected() {
        if (m_dcswiperController != null) {
            m_dcswiperController.getDeviceInfo();
        }
    }

    @Override
    public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
        sendPosId(deviceInfo.get("TERMINALID"));
    }

    @Override
    public void onDeviceConnectedFailed() {
        sendError(status_internal_error, mContext.getString(R.string.link_mpos_fail));
    }

    @Override public void onDeviceScanning() {}
    @Override public void onDeviceScanStopped() {}
    @Override public void onDeviceListRefresh(List<DcBleDevice> deviceList) {}
    @Override public void onDeviceDisconnected() {}
    @Override public void onWaitingForDevice() {}
    @Override public void onWaitingForCardSwipe() {}
    @Override public void onDetectedCard() {}
    @Override public void onNeedInsertICCard() {}
    @Override public void onReturnCardInfo(Map<String, String> cardInfo) {}
    @Override public void onWriteTradeResult() {}
    @Override public void onError(int intError) {}
    @Override public void onTimeout() {}
}
