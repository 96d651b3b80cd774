package com.dspread.xpos;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import standin.Card;
import standin.Settings;

/**
 * Stand-in for the QPOS card-reader SDK (Bluetooth or audio jack), as the DH services and the
 * DH Bind classes call it: one connected reader that reads the simulated card of
 * stubs/standin.properties (card.*). Its id is Settings "reader.bt." + the address over Bluetooth and
 * "reader.audio.qpos" over audio (only while AudioManager reports a wired headset). Readers whose
 * address is listed in "reader.keypad" (comma separated) take the PIN card.pin on their own
 * keypad. A PIN block is ISO-0 under 3DES (2-key, ECB) with Settings "reader.pin_key".
 * Callbacks are posted on the main looper, never run inside the calling method.
 */
public class QPOSService {

    public enum CommunicationMode { AUDIO, BLUETOOTH_2Mode }

    public enum CardTradeMode { ONLY_INSERT_CARD, UNALLOWED_LOW_TRADE }

    public enum DoTradeResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE }

    public enum EmvOption { START }

    public enum TransactionType { GOODS, INQUIRY }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA
    }

    public enum Display {
        CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING, MAG_TO_ICC_TRADE
    }

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, MAC_ERROR, CMD_TIMEOUT
    }

    /** Only a parameter type of callbacks this stand-in never makes. */
    public enum UpdateInformationResult { }

    public interface QPOSServiceListener {
        void onRequestWaitingUser();
        void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData);
        void onRequestTransactionResult(TransactionResult result);
        void onRequestBatchData(String tlv);
        void onRequestTransactionLog(String tlv);
        void onQposIdResult(Hashtable<String, String> posIdTable);
        void onQposInfoResult(Hashtable<String, String> posInfoData);
        void onRequestSelectEmvApp(ArrayList<String> appList);
        void onRequestSetAmount();
        void onRequestIsServerConnected();
        void onRequestOnlineProcess(String tlv);
        void onRequestTime();
        void onRequestDisplay(Display displayMsg);
        void onRequestFinalConfirm();
        void onRequestNoQposDetected();
        void onRequestQposConnected();
        void onRequestQposDisconnected();
        void onError(Error errorState);
        void onReturnReversalData(String tlv);
        void onReturnGetPinResult(Hashtable<String, String> result);
        void onReturnApduResult(boolean success, String apdu, int length);
        void onReturnPowerOffIccResult(boolean success);
        void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength);
        void onReturnSetSleepTimeResult(boolean success);
        void onGetCardNoResult(String cardNo);
        void onRequestCalculateMac(String calMac);
        void onRequestSignatureResult(byte[] signature);
        void onRequestUpdateWorkKeyResult(UpdateInformationResult result);
        void onReturnCustomConfigResult(boolean success, String result);
        void onRequestSetPin();
        void onReturnSetMasterKeyResult(boolean success);
        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> batchAPDUResult);
        void onBluetoothBondFailed();
        void onBluetoothBondTimeout();
        void onBluetoothBonded();
        void onBluetoothBonding();
        void onReturniccCashBack(Hashtable<String, String> result);
        void onLcdShowCustomDisplay(boolean success);
        void onUpdatePosFirmwareResult(UpdateInformationResult result);
        void onReturnDownloadRsaPublicKey(HashMap<String, String> map);
        void onGetPosComm(int mode, String amount, String posId);
        void onPinKey_TDES_Result(String pinBlock);
        void onUpdateMasterKeyResult(boolean success, Hashtable<String, String> result);
        void onEmvICCExceptionData(String tlv);
        void onSetParamsResult(boolean success, Hashtable<String, Object> result);
        void onGetInputAmountResult(boolean success, String amount);
        void onReturnNFCApduResult(boolean success, String apdu, int length);
        void onReturnPowerOffNFCResult(boolean success);
        void onReturnPowerOnNFCResult(boolean success, String ksn, String atr, int atrLength);
        void onCbcMacResult(String result);
        void onReadBusinessCardResult(boolean success, String data);
        void onWriteBusinessCardResult(boolean success);
        void onConfirmAmountResult(boolean confirmed);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private QPOSServiceListener listener;
    private CardTradeMode tradeMode = CardTradeMode.UNALLOWED_LOW_TRADE;
    /** The connected reader's id, "" while none is connected. */
    private String readerId = "";
    private boolean keypad;
    /** The PIN block of the chip transaction in progress. */
    private String iccPinBlock;

    /** One simulated reader serves every communication mode. */
    public static QPOSService getInstance(CommunicationMode mode) {
        return new QPOSService();
    }

    public void setConext(Context context) {
        this.context = context;
    }

    public void initListener(QPOSServiceListener listener) {
        this.listener = listener;
    }

    public void setPosMode(CommunicationMode mode) {
    }

    public void connectBluetoothDevice(boolean auto, int timeoutSec, String btAddr) {
        readerId = Settings.get("reader.bt." + btAddr);
        keypad = Arrays.asList(Settings.get("reader.keypad").split(",")).contains(btAddr);
        reportConnection();
    }

    public void openAudio() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        readerId = audio.isWiredHeadsetOn() ? Settings.get("reader.audio.qpos") : "";
        keypad = false;
        reportConnection();
    }

    private void reportConnection() {
        if (readerId.isEmpty()) {
            handler.post(() -> listener.onRequestNoQposDetected());
        } else {
            handler.post(() -> listener.onRequestQposConnected());
        }
    }

    public void closeAudio() {
        readerId = "";
    }

    public void closeUart() {
        readerId = "";
    }

    public void disconnectBT() {
        readerId = "";
    }

    public void release() {
        readerId = "";
    }

    public void onDestroy() {
        readerId = "";
    }

    public void getQposId() {
        final Hashtable<String, String> table = new Hashtable<String, String>();
        table.put("posId", readerId);
        handler.post(() -> listener.onQposIdResult(table));
    }

    public void setCardTradeMode(CardTradeMode tradeMode) {
        this.tradeMode = tradeMode;
    }

    /** Asks for the amount first; setAmount then waits for the card. */
    public void doTrade(int timeoutSec) {
        handler.post(() -> listener.onRequestSetAmount());
    }

    public void setAmount(String amount, String cashback, String currency, TransactionType type) {
        handler.post(() -> listener.onRequestWaitingUser());
        String service = Settings.get("card.service");
        boolean chip = "ic".equals(Settings.get("card.mode"));
        final DoTradeResult result;
        final Hashtable<String, String> data = new Hashtable<String, String>();
        if (tradeMode == CardTradeMode.ONLY_INSERT_CARD) {
            // a card whose service code names a chip is inserted instead of swiped
            chip = chip || service.startsWith("2") || service.startsWith("6");
            result = chip ? DoTradeResult.ICC : DoTradeResult.NOT_ICC;
        } else if (chip) {
            result = DoTradeResult.ICC;
        } else {
            result = DoTradeResult.MCR;
            data.put("encTrack2", Card.track2());
            data.put("expiryDate", Settings.get("card.expiry"));
            data.put("serviceCode", service);
            if (keypad) {
                data.put("pinBlock", Card.pinBlock(Settings.get("card.pin")));
            }
        }
        handler.post(() -> listener.onDoTradeResult(result, data));
    }

    /** Starts the chip transaction: the reader asks for the PIN, a keypad reader takes it itself. */
    public void doEmvApp(EmvOption option) {
        handler.post(() -> listener.onRequestSetPin());
        if (keypad) {
            sendPin(Settings.get("card.pin"));
        }
    }

    public void selectEmvApp(int index) {
        // the simulated card has one application and never asks for a choice
    }

    public void sendTime(String terminalTime) {
        // the stand-in never asks for the time
    }

    public void isServerConnected(boolean connected) {
        // the stand-in never asks whether the server is reachable
    }

    /** The PIN of the chip transaction ("" for none); the reader then asks to go online. */
    public void sendPin(String pin) {
        iccPinBlock = pin.isEmpty() ? "" : Card.pinBlock(pin);
        final String icData = Settings.get("card.icdata");
        handler.post(() -> listener.onRequestOnlineProcess(icData));
    }

    /** The chip data of the transaction: iccdata is the given TLV, the rest comes from the card. */
    public Hashtable<String, String> anlysEmvIccData(String tlv) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("iccdata", tlv);
        data.put("encTrack2", Card.track2());
        data.put("pinBlock", iccPinBlock);
        data.put("cardSquNo", Settings.get("card.seq"));
        data.put("iccCardAppexpiryDate", "5F2403" + Settings.get("card.expiry") + "31");
        return data;
    }

    /** The issuer's answer "8A02" + response code [+ TLV]; code "00" (3030) approves. */
    public void sendOnlineProcessResult(String result) {
        final TransactionResult transactionResult = result != null && result.startsWith("8A023030")
                ? TransactionResult.APPROVED : TransactionResult.DECLINED;
        handler.post(() -> listener.onRequestTransactionResult(transactionResult));
    }

    /** Encrypts a clear PIN block given in hex. */
    public void pinKey_TDES(int keyIndex, String clearPinBlock, int timeoutSec) {
        final String cipher = Card.encrypt(clearPinBlock);
        handler.post(() -> listener.onPinKey_TDES_Result(cipher));
    }
}
