/*
 * Runs a bound Android service that drives a Bluetooth card reader through one sale or
 * balance-inquiry trade. A caller binds, gets the service from ServiceBinder, registers a
 * Messenger with setMessager, then calls startConnectBlue, which builds the shared params map,
 * opens the reader controller and connects. The reader's callbacks in MyControllerListener post
 * handler messages that start the swipe, copy card data into params and report progress through
 * serverSendMessage. The caller then supplies the PIN through sendPin and, for a sale, the
 * signature through sendDataToServer; both end in a Volley post of params. For chip cards the
 * server reply is written back to the reader with sendOnlineProcessResult, and success is reported
 * from onWriteTradeResult.
 */
package com.oblario.mpos.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.bean.InquiryResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.SaleResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.m8583.message.QPOSUtil;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 *
 * 蓝牙刷卡工作服务
 */
@SuppressLint("HandlerLeak")
public class DLBlueToothPosService extends Service {

    private static final String THIS_FILE = "POS_SRV";
    private String TAG = "TAG";
    private Context mContext;
    private final IBinder mBinder = new ServiceBinder();
    /**
     * Stays null until open() runs, so sendPin, sendOnlineProcessResult and the handler's swipe
     * start all depend on startConnectBlue having been called first.
     */
    private CDCSwiperController m_dcswiperController = null;
    private MyControllerListener listener;
    //数据
    private TradeData mTradeData;
    private LoginResponseData userInfo;
    /**
     * Defaults to true and is set again for each card in onReturnCardInfo; it decides whether
     * server outcomes must also end the chip session on the reader.
     */
    Boolean isMCRSale=true;//是否磁条交易
    private String amount = "";
    /**
     * Created fresh in tryToBlueTooth, then filled by onReturnCardInfo, sendPin and
     * sendDataToServer before Sale or Inquiry posts it.
     */
    private LinkedHashMap<String, String> params;
    private String mBluetoothAdd="";
    /**
     * Taken from the binding intent; the value "authtion" makes a card read report only card
     * number and expiry (message 60) instead of preparing a trade.
     */
    private String action = "";//判断是什么功能
    private String cardnumber;//读取到的卡号

    @Override
    public IBinder onBind(Intent intent) {
        // Read on every bind, and reset to an empty string in onDestroy.
        action = intent.getStringExtra("action");
        return mBinder;
    }

    private String mAmount;
    private String mPosId;
    private Messenger messenger;
    /**
     * These four values go into the bundle's "status" key, mostly on message 210.
     */
    public static final int status_progress = 2;
    public static final int status_internal_error = 3;
    public static final int status_sucess = 4;
    public static final int status_fail = 5;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        m_dcswiperController = null;
        //创建不同的操作
        initHandler();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy---------------");
        action = "";
        // Disconnects and resets the reader before the controller reference is dropped below.
        close();
        if (m_dcswiperController != null) {
            m_dcswiperController = null;
        }
    }

    /**
     * 打开蓝牙设备服务
     */
    public void open() {
        Log.d(TAG, "open");
        Context appContext = getApplicationContext();
        listener = new MyControllerListener();
        // Creates a new controller and listener on every call; the previous controller is not
        // closed here.
        m_dcswiperController = new CDCSwiperController(appContext, listener);
    }

    public void close() {
        if (null != m_dcswiperController) {
            m_dcswiperController.disconnectDevice();
            m_dcswiperController.resetSwiperController();
            // Cancels the timer that re-starts the swipe after a chip-insert prompt.
            t.cancel();
            Log.d(THIS_FILE, "close() end");
        }
    }

    /**
     * 输入密码进行 加密
     *
     * @param pw
     */
    public void sendPin(final String pw) {
        // PIN encryption and the follow-up request run off the caller's thread; results come back
        // only through the messenger.
        new Thread( new Runnable() {
            @Override
            public void run() {
                String pinpwd = m_dcswiperController.encryptPin(pw);
                Log.d(TAG, "sendPinIC--------------------->" + (pinpwd != null));
                //把密码塞入参数
                params.put("pindata", pinpwd);
                Log.d(TAG, "params-------------------->"+String.valueOf(params.keySet()));
                // A sale (type 0) is not posted here; it waits for the signature in
                // sendDataToServer. An inquiry (type 1) posts at once, and other types do nothing
                // after storing the PIN.
                if (mTradeData.getTradeType() == 0) {
                    //交易重复验证IC卡嗽口外卡
                    if (!checkInOutCardNumberSame()) {
                        // Message 211 is sent whenever the duplicate-card check returns false.
                        serverSendMessage(211, 0, null, null);
                    }
                } else if (mTradeData.getTradeType() == 1) {
                    Inquiry();
                }
            }
        }).start();
    }

    /**
     * 发起扫描链接蓝牙
     *
     * @param data
     * @param info
     */
    public void startConnectBlue(TradeData data, LoginResponseData info, Activity aty) {
        // Fields are set first because tryToBlueTooth reads userInfo, mPosId and mTradeData, and
        // open() inside it must create the controller before connectDevice is called with 25L.
        userInfo = info;
        this.activity = aty;
        mPosId = info.getEQUIPID();
        mTradeData = data;
        mBluetoothAdd = info.getBLADDRESS();
        tryToBlueTooth();
        Log.d(TAG, "--------"+mBluetoothAdd);
        m_dcswiperController.connectDevice(mBluetoothAdd, 25L);
    }

    /**
     * 初始化请求参数并打开设备
     */
    public void tryToBlueTooth() {
        // A new map per connection keeps fields from a previous trade out of this one.
        params = new LinkedHashMap<String, String>();
        //提交请求  手机号+品牌+令牌+终端号+经纬度+磁道信息
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("token", userInfo.getTOKEN());
        params.put("trmno", mPosId);
        params.put("longitude", mTradeData.getLongitude());
        params.put("latitude", mTradeData.getLatitude());
        open();
    }

    public void sendDataToServer(byte[] sign) {
        mTradeData.setSign(sign);
        // The signature bytes are sent as a hex string under "signdata", then the sale request is
        // posted.
        params.put("signdata", QPOSUtil.byteArray2Hex(sign));
        Sale();
    }

    private Activity activity;

    public void setMessager(Messenger mes) {
        Log.d(TAG, "msg");
        messenger = mes;
    }

    /**
     * Both branches post message 140; the only difference is that an inquiry leaves mAmount null,
     * which the handler uses to choose the swiper type.
     */
    private void startSwiperController(final String posId) {
        mTradeData.setTerminalID(posId);
        if (mTradeData.getTradeType() == 0) {//消费
            mAmount = mTradeData.getAmount_l();
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        } else if (mTradeData.getTradeType() == 1) {//查询
            mAmount = null;
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        }

    }

    private Handler mHandler;

    private void initHandler() {
        // Created in onCreate, so this Handler uses the looper of the thread that created the
        // service.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 140:
                        try {
                            // Waits one second before starting the swipe, blocking this handler's
                            // thread meanwhile.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            System.out.println(" sleep 1000 errer ");
                        }
                        Log.d(TAG, "getAmount_l----------------->" + mTradeData.getAmount_l());
                        // Type 2 is used for a sale and 4 for an inquiry; for a sale the display
                        // amount loses its currency sign, e.g. "¥12.50" becomes "12.50".
                        int type = 2;
                        if (mAmount == null) {
                            //查询功能金额为null
                            type = 4;
                        } else {
                            //消费使用去掉¥的金额
                            mAmount = mTradeData.getAmount_s().replaceAll("¥", "");
                        }
                        Log.d(TAG, "mAmount------------------->" + mAmount);
                        m_dcswiperController.setSwiperParameters(1, new Integer(type));
                        // 30L is passed to startSwiper together with the amount (null for an
                        // inquiry).
                        m_dcswiperController.startSwiper(mAmount, 30L);
                        break;
                    case 145:
                        // Message 145 sends 212, then 215 with status 2 and the display amount.
                        serverSendMessage(212, 0, null, null);
                        serverSendMessage(215, 2, null, mTradeData.getAmount_s());
                        break;
                    case 146:
                        // Posted by onDeviceConnected, so the swipe starts once the reader is
                        // linked.
                        startSwiperController(mPosId);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Shared by close and onNeedInsertICCard; a cancelled Timer cannot schedule again, so the
     * insert prompt replaces it.
     */
    private Timer t = new Timer();

    /**
     * On success writes the hex of "00" plus the server's IC data (null when none); on failure
     * writes the hex of "21" with no IC data. The reader answers through onWriteTradeResult.
     */
    public void sendOnlineProcessResult(String ret55, boolean result) {
        Log.d(TAG, "ret55----------->" + ret55);
        if (result) {
            if (ret55 == null) {
                m_dcswiperController.wirteTradeResult(com.oblario.mpos.util.QPOSUtil.getHexString("00"), null);
            } else {
                m_dcswiperController.wirteTradeResult(com.oblario.mpos.util.QPOSUtil.getHexString("00"), ret55);
            }
        } else {
            m_dcswiperController.wirteTradeResult(com.oblario.mpos.util.QPOSUtil.getHexString("21"), null);
        }
    }

    /**
     * 发起服务 命令
     *
     * @param what
     * @param status
     * @param reason
     * @param obj
     */
    private void serverSendMessage(int what, int status, String reason, Object obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("reason", reason);
        // The object must be Serializable or this cast throws ClassCastException; null passes
        // through.
        bundle.putSerializable("status_data", (Serializable) obj);
        // With no messenger registered, the message is silently dropped.
        if (null != messenger) {
            Message uimsg = Message.obtain();
            uimsg.what = what;
            uimsg.setData(bundle);
            try {
                messenger.send(uimsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public class ServiceBinder extends Binder {
        /**
         * 返回服务对象
         */
        public DLBlueToothPosService getService() {
            // Lets a bound client call the public methods of this service instance directly.
            return DLBlueToothPosService.this;
        }
    }

    /**
     * 交易重复验证IC卡嗽口外卡
     */
    private boolean checkInOutCardNumberSame() {
        // Returns true only for trade types 2 or 3 when the stored card number equals the one just
        // read, after reporting cards_same and, for a chip card, ending the reader session with a
        // failure result.
        if ((mTradeData.getTradeType() == 2 || mTradeData.getTradeType() == 3)) {
            if (mTradeData.getCard_num().equals(cardnumber)) {
                serverSendMessage(210, status_internal_error, getString(R.string.cards_same), null);
                if(!isMCRSale){
                    //IC卡交易要结束会话
                    sendOnlineProcessResult(null, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 发送请求支付   请求参数
     */
    private void Sale() {
        // Posts the sale; a CODE of "00" counts as success. A chip sale reports success only after
        // the reader confirms the write-back, while a magnetic sale reports it at once. The
        // activity must be a ReceivableActivity for the cast below.
        Log.d(TAG, "消费params-------------------》" + params.keySet());
        SignatureRequest<SaleResponseData> baseRequest = new SignatureRequest<>(
                "http://203.0.113.10:8280/oblario/posp/consume", params, SaleResponseData.class,
                new Response.Listener<SaleResponseData>() {

                    @Override
                    public void onResponse(SaleResponseData response) {
                        //返回参数集合
                        Log.d(TAG, "--------------------->" + response.getCODE());
                        // Any other CODE is a failure; a chip session is closed on the reader
                        // before the server's MESSAGE goes to the client.
                        if (!response.getCODE().equals("00")) {
                            if(!isMCRSale){
                                sendOnlineProcessResult(null, false);
                            }
                            serverSendMessage(210, status_fail, response.getMESSAGE(), null);
                        } else {
                            // Order and merchant numbers are stored in mTradeData so the success
                            // message carries them.
                            mTradeData.setOrder_num(response.getORDNO());
                            mTradeData.setMerchantid(response.getMERCCD());
                            if(!isMCRSale){
                                //IC卡回写联机结果
                                sendOnlineProcessResult(response.getRSPICDATA(), true);
                            }else{
                                serverSendMessage(210, status_sucess, null, mTradeData);
                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                        // Network or server errors take the same path as a failure code, ending a
                        // chip session first.
                        if(!isMCRSale){
                            //出现错误   要结束会话
                            sendOnlineProcessResult(null, false);
                        }
                        String message = VolleyErrorHelper.getMessage(error);
                        serverSendMessage(210, status_fail, message, null);
                    }
                }, DLBlueToothPosService.this);
        ((ReceivableActivity) activity).httpHelper.special(baseRequest);
    }

    //查询余额
    private void Inquiry() {
        //提交请求  手机号+品牌+令牌+终端号+经纬度+磁道信息
        Log.d(TAG, "------------->" + params.keySet());
        // Follows the same flow as Sale against the balance endpoint, storing BALAMT in mTradeData
        // on success.
        SignatureRequest<InquiryResponseData> baseRequest = new SignatureRequest<>(
                "http://203.0.113.10:8280/oblario/posp/balanceinquiry", params, InquiryResponseData.class,
                new Response.Listener<InquiryResponseData>() {

                    @Override
                    public void onResponse(InquiryResponseData response) {
                        //返回参数集合
                        Log.d(TAG, "--------------------->" + response.getCODE());
                        Log.d(TAG, "--------------------->" + response.getRSPICDATA());
                        if (!response.getCODE().equals("00")) {
                            if(!isMCRSale){
                                sendOnlineProcessResult(null, false);
                            }
                            serverSendMessage(210, status_fail, response.getMESSAGE(), null);
                        } else {
                            mTradeData.setBalance(response.getBALAMT());
                            if(!isMCRSale){
                                //IC卡回写联机结果
                                sendOnlineProcessResult(response.getRSPICDATA(), true);
                            }else{
                                serverSendMessage(210, status_sucess, null, mTradeData);

                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                if(!isMCRSale){
                    //出现错误   要结束会话
                    sendOnlineProcessResult(null, false);
                }
                String message = VolleyErrorHelper.getMessage(error);
                serverSendMessage(210, status_fail, message, null);
            }
        }, DLBlueToothPosService.this);
        ((ReceivableActivity) activity).httpHelper.special(baseRequest);
    }

    /**
     * Receives the reader library's callbacks and turns each into a handler message or a client
     * message, mostly 210 with a status.
     */
    class MyControllerListener implements DCSwiperControllerListener {

        @Override
        public void onDeviceScanning() {
            Log.d(TAG, "onDeviceScanning....");
        }

        @Override
        public void onDeviceScanStopped() {
            Log.d(TAG, "onDeviceScanStopped....");

        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> list) {
            Log.d(TAG, "onDeviceListRefresh....");

        }

        @Override
        public void onDeviceConnected() {
            Log.d(TAG, "onDeviceConnected....");
            // Reports progress, then posts 146 so the swipe starts from the handler rather than
            // inside the callback.
            serverSendMessage(210, status_progress, "设备已连接", null);
            //开始刷卡
            Message msg = new Message();
            msg.what = 146;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onDeviceConnectedFailed() {
            Log.d(TAG, "onDeviceConnectedFailed....");
            serverSendMessage(210, status_internal_error, DLBlueToothPosService.this.getString(R.string.link_mpos_fail), null);
        }

        @Override
        public void onDeviceDisconnected() {
            Log.d(TAG, "onDeviceDisconnected....");
            serverSendMessage(210, status_internal_error, "设备已断开连接", null);

        }

        @Override
        public void onWaitingForDevice() {
            Log.d(TAG, "onWaitingForDevice....");
        }

        @Override
        public void onDetectedCard() {
            Log.d(TAG, "onDetectedCard....");
            serverSendMessage(210, status_progress, "请稍后...", null);
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            Log.d(TAG, "onReturnDeviceInfo....");
        }

        @Override
        public void onWaitingForCardSwipe() {
            Log.d(TAG, "onWaitingForCardSwipe....");
            serverSendMessage(210, status_progress, "请刷卡或插卡...", null);

        }

        @Override
        public void onTimeout() {
            Log.d(TAG, "onTimeout....");
            serverSendMessage(210, status_internal_error, "操作超时", null);
        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "onError...." + String.valueOf(errorCode));
            // Codes 4098 to 4101 share one card-read error message and 4104 reports card removal;
            // any other code is only logged.
            switch (errorCode) {
                case 4098:
                case 4099:
                case 4100:
                case 4101:
                    serverSendMessage(210, status_internal_error, "读卡号错误", null);
                    break;
                case 4104:
                    serverSendMessage(210, status_internal_error, "IC卡拔出,交易取消", null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(TAG, "onNeedInsertICCard....");
            serverSendMessage(210, status_progress, "芯片卡,请插卡交易", null);
            // Replaces the timer so that, two seconds after the insert prompt, the swipe is
            // restarted for the chip.
            t.cancel();
            t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Uses the same type rule as handler case 140: 4 when mAmount is null
                    // (inquiry), otherwise 2.
                    m_dcswiperController.setSwiperParameters(1, new Integer(mAmount == null ? 4 : 2));
                    m_dcswiperController.startSwiper(mAmount, 30L);
                }
            }, 2000L);

        }

        /**
         * Kept on the listener between callbacks; only onReturnCardInfo writes them.
         */
        String encTrack2, expiryDate, randomNumber;

        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            Log.d(TAG, "onReturnCardInfo...." + map.keySet());
            String isIC, iccdata, cardSquNo;
            isIC = map.get("ICCARDFLAG");
            encTrack2 = map.get("TRACK2");
            cardnumber = map.get("CARDNUMBER");
            expiryDate = map.get("EXPIRED");
            randomNumber = map.get("RANDOM");
            // In "authtion" mode only card number and expiry are copied and message 60 is sent;
            // params are left untouched.
            if (action.equals("authtion")) {
                mTradeData.setCard_num(cardnumber);
                mTradeData.setCreditdate(expiryDate);
                serverSendMessage(60, status_internal_error, "不支持", mTradeData);
            } else {
                params.put("track", encTrack2);
                params.put("random", randomNumber);
                params.put("expdt", expiryDate);
                mTradeData.setStr2(cardnumber);

                // ICCARDFLAG "01" marks a chip card with entry mode "051", sequence number and IC
                // data; any other or missing flag is treated as magnetic with entry mode "021" and
                // empty chip fields.
                if (isIC != null && isIC.equals("01")) {//IC
                    isMCRSale=false;
                    mTradeData.setIsMCR(isMCRSale);
                    iccdata = map.get("ICDATA");
                    cardSquNo = map.get("CRDSQN");
                    params.put("inmod", "051");
                    params.put("sepnum", cardSquNo);
                    params.put("icdat", iccdata);
                } else {
                    isMCRSale=true;
                    mTradeData.setIsMCR(isMCRSale);
                    params.put("inmod", "021");
                    params.put("sepnum", "");
                    params.put("icdat", "");
                }

                // A sale also adds merchant type and amount without the currency sign; sale and
                // inquiry both send 212, then 215 with status 1 and the display amount to prompt
                // for the PIN.
                if (mTradeData.getTradeType() == 0) {
                    params.put("merctyp", mTradeData.getPayway_int() + "");
                    params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));
                    serverSendMessage(212, 0, null, null);
                    serverSendMessage(215, 1, "", mTradeData.getAmount_s());

                } else if (mTradeData.getTradeType() == 1) {
                    serverSendMessage(212, 0, null, null);
                    serverSendMessage(215, 1, "", mTradeData.getAmount_s());

                } else {
                    serverSendMessage(210, status_internal_error, "不支持", null);
                }
            }
        }

        @Override
        public void onWriteTradeResult() {
            Log.d("TAG", "onWriteTradeResult--------------IC卡回写------------>");
            // Whenever the reader confirms a write-back, this sends 210 with status_sucess and
            // mTradeData.
            serverSendMessage(210, status_sucess, null, mTradeData);
        }
    }

}
