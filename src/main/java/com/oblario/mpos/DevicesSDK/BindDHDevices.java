package com.oblario.mpos.DevicesSDK;

import android.content.Context;
import android.os.Messenger;

import com.dspread.xpos.QPOSService;
import com.dspread.xpos.QPOSService.CommunicationMode;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.Error;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.UpdateInformationResult;
import com.oblario.mpos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Binding of a QPOS reader: once connected, its id is read with getQposId (key "posId").
 */
abstract class BindDHDevices extends BindDevices implements QPOSService.QPOSServiceListener {
    protected QPOSService pos;

    BindDHDevices(Context context) {
        super(context);
    }

    public void setMessenger(Messenger mes) {
        messenger = mes;
    }

    protected void createPos(CommunicationMode mode) {
        pos = QPOSService.getInstance(mode);
        pos.setConext(mContext);
        pos.initListener(this);
    }

    @Override
    public void onRequestQposConnected() {
        if (pos != null) {
            pos.getQposId();
        }
    }

    @Override
    public void onQposIdResult(Hashtable<String, String> posIdTable) {
        sendPosId(posIdTable.get("posId"));
    }

    @Override
    public void onRequestNoQposDetected() {
        sendError(status_internal_error, mContext.getString(R.string.link_mpos_fail));
    }

    @Override public void onRequestWaitingUser() {}
    @Override public void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData) {}
    @Override public void onRequestTransactionResult(TransactionResult result) {}
    @Override public void onRequestBatchData(String tlv) {}
    @Override public void onRequestTransactionLog(String tlv) {}
    @Override public void onQposInfoResult(Hashtable<String, String> posInfoData) {}
    @Override public void onRequestSelectEmvApp(ArrayList<String> appList) {}
    @Override public void onRequestSetAmount() {}
    @Override public void onRequestIsServerConnected() {}
    @Override public void onRequestOnlineProcess(String tlv) {}
    @Override public void onRequestTime() {}
    @Override public void onRequestDisplay(Display displayMsg) {}
    @Override public void onRequestFinalConfirm() {}
    @Override public void onRequestQposDisconnected() {}
    @Override public void onError(Error errorState) {}
    @Override public void onReturnReversalData(String tlv) {}
    @Override public void onReturnGetPinResult(Hashtable<String, String> result) {}
    @Override public void onReturnApduResult(boolean arg0, String arg1, int arg2) {}
    @Override public void onReturnPowerOffIccResult(boolean arg0) {}
    @Override public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {}
    @Override public void onReturnSetSleepTimeResult(boolean arg0) {}
    @Override public void onGetCardNoResult(String cardNo) {}
    @Override public void onRequestCalculateMac(String calMac) {}
    @Override public void onRequestSignatureResult(byte[] arg0) {}
    @Override public void onRequestUpdateWorkKeyResult(UpdateInformationResult arg0) {}
    @Override public void onReturnCustomConfigResult(boolean arg0, String arg1) {}
    @Override public void onRequestSetPin() {}
    @Override public void onReturnSetMasterKeyResult(boolean arg0) {}
    @Override public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0) {}
    @Override public void onBluetoothBondFailed() {}
    @Override public void onBluetoothBondTimeout() {}
    @Override public void onBluetoothBonded() {}
    @Override public void onBluetoothBonding() {}
    @Override public void onReturniccCashBack(Hashtable<String, String> arg0) {}
    @Override public void onLcdShowCustomDisplay(boolean arg0) {}
    @Override public void onUpdatePosFirmwareResult(UpdateInformationResult arg0) {}
    @Override public void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0) {}
    @Override public void onGetPosComm(int arg0, String arg1, String arg2) {}
    @Override public void onPinKey_TDES_Result(String arg0) {}
    @Override public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {}
    @Override public void onEmvICCExceptionData(String arg0) {}
    @Override public void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {}
    @Override public void onGetInputAmountResult(boolean arg0, String arg1) {}
    @Override public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {}
    @Override public void onReturnPowerOffNFCResult(boolean arg0) {}
    @Override public void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3) {}
    @Override public void onCbcMacResult(String result) {}
    @Override public void onReadBusinessCardResult(boolean arg0, String arg1) {}
    @Override public void onWriteBusinessCardResult(boolean arg0) {}
    @Override public void onConfirmAmountResult(boolean arg0) {}
}
