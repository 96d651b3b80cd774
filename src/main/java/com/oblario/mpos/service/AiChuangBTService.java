/*
 * Drives a Bluetooth card reader through one card sale or balance inquiry and reports each stage
 * to a bound client through a Messenger. A client binds, gets the service from ServiceBinder,
 * registers its Messenger with setMessager, then calls tryToBt. That call opens the reader on a
 * worker thread, and handler messages 143 and 140 lead to doTrade, which reads the card and builds
 * the request parameters. sendPin adds the PIN block and, for an inquiry, posts the request;
 * sendDataToServer adds a signature and posts the sale. The fields mTradeData, params, cardnumber
 * and isMCRSale are shared by the main thread, worker threads, Volley callbacks and Timer tasks,
 * so each step relies on earlier steps having filled them.
 */
package com.oblario.mpos.service;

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
import com.oblario.mpos.R;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.bean.InquiryResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.SaleResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.protocol.InquiryBalance;
import com.oblario.mpos.protocol.Sale;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.DUKPK2009_CBC;
import com.oblario.mpos.util.QPOSUtil;
import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommunicationListener;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationNum;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AiChuangBTService extends Service {

    /**
     * Client channel for every status message. It is set by setMessager, and while it is null
     * serverSendMessage drops messages.
     */
    private Messenger messenger;
    private Context mContext;
    /**
     * Reader controller. open creates it, and close or disConnectDevice release it and set it back
     * to null.
     */
    private BLECommandController cSwiperController;
    /**
     * Card number decoded in doTrade. posSendPin takes the PIN block's account digits from it, and
     * checkInOutCardNumberSame compares against it.
     */
    String cardnumber;
    /**
     * True after a magnetic-stripe read and false once posDoEmvApp takes the chip path. Server
     * replies and failures are passed back to the reader only while it is false.
     */
    Boolean isMCRSale = true;
    private ITCommunicationCallBack cSwiperListener;
    private Handler mHandler;
    private String mBluetoothAdd = "";// 用于保存蓝牙宝的蓝牙地址
    private String mAmount;
    private Sale mSale;
    private InquiryBalance mInquiry;
    private int mICCardErrorTime = 0;
    /**
     * Taken from the bind intent. The value "authtion" switches onQposIdResult and doTrade to
     * their pre-authorization branches. Later checks call equals on it, so the binding intent must
     * supply this extra.
     */
    private String action = "";
    private String mPosId;
    private String url = "http://203.0.113.10:8280/oblario/posp/consume";
    private TradeData mTradeData;
    private LoginResponseData user;
    /**
     * One Timer runs every delayed result message on its own thread. After onDestroy cancels it,
     * java.util.Timer rejects any further schedule call with IllegalStateException.
     */
    Timer t = new Timer();
    private MposApplication mApp;
    /**
     * Request fields created anew by each successful card read in doTrade, then extended by
     * posSendPin and sendDataToServer.
     */
    private LinkedHashMap<String, String> params;
    private Activity activity;

    private final IBinder mBinder = new ServiceBinder();
    Logger logge = Logger.getInstance(AiChuangBTService.class);


    @Override
    public IBinder onBind(Intent intent) {
        action = intent.getStringExtra("action");
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        cSwiperController = null;
        // The Handler is built here, on the service's main thread, so all handler cases run on
        // that thread.
        initHandler();
        mApp = (MposApplication) getApplication();
        logge.setDebug(true);
    }

    /**
     * Registers a fresh callback listener and obtains the controller bound to it. tryToBt calls
     * this before openDevice.
     */
    public void open() {
        cSwiperListener = new ITCommunicationCallBack();
        cSwiperController = BLECommandController.GetInstance(mContext, cSwiperListener);
    }

    public void close() {
        if (cSwiperController != null) {
            cSwiperController.closeDevice();
            cSwiperController.release();
            cSwiperController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        action = "";
        // Stops pending delayed messages before the reader is released.
        t.cancel();
        close();
    }

    /**
     * Applies to chip reads only: it tells the reader the online step did not succeed, through
     * result code "21" with no data.
     */
    public void notifyPos() {
        if (!isMCRSale) {
            // 不需要联网
            posSendOnlineProcessResult(null);
        }
    }

    public void sendPin(String pw) {
        posSendPin(pw);
    }

    private void posSendPin(String pw) {
        if (pw != null && !pw.equals("")) {
            // Builds the clear PIN field as "06", the PIN digits, then F padding. A six-digit PIN
            // gives 16 hex characters, or 8 bytes.
            String s = "06" + pw + "FFFFFFFF";
            // Account field is "0000" plus the 12 card digits before the last one. For a 16-digit
            // number this is substring(3, 15), positions 3 to 14.
            String pan = "0000" + cardnumber.substring((cardnumber.length() - 1) - 12, cardnumber.length() - 1);
            byte[] panByte = QPOSUtil.HexStringToByteArray(pan);
            byte[] pwByte = QPOSUtil.HexStringToByteArray(s);
            // The loop length comes from the 8 account bytes, so the PIN field must give at least
            // 8 bytes for the XOR to finish.
            int len = panByte.length;
            byte[] pinBlockByte = new byte[len];
            for (int i = 0; i < len; i++) {
                pinBlockByte[i] = (byte) (panByte[i] ^ pwByte[i]);
            }

            String pinBlock = QPOSUtil.byteArray2Hex(pinBlockByte);
            // The XORed block is encrypted with a key string made of the terminal id plus F
            // padding. The result is stored as "pindata".
            String pinPw = DUKPK2009_CBC.myDeResultStr(mPosId + "FFFFFFFFFFFFFFFFF", pinBlock);
            params.put("pindata", pinPw);
            Log.d("TAG", "params-------------------->" + params.keySet());
            // Trade type 0 is a sale. checkInOutCardNumberSame acts only on types 2 and 3, so here
            // it returns false and message 211 goes to the client. The sale request itself is
            // posted by sendDataToServer.
            if (mTradeData.getTradeType() == 0) {// 消费
                if (!checkInOutCardNumberSame()) {
                    serverSendMessage(211, 0, null, null);
                }
            } else if (mTradeData.getTradeType() == 1) {//查询
                // Trade type 1 is a balance inquiry, posted with the collected params through the
                // activity's HTTP helper.
                SignatureRequest request = new SignatureRequest<InquiryResponseData>("http://203.0.113.20:8280/oblario/posp/balanceinquiry", params, InquiryResponseData.class, new Response.Listener() {

                    @Override
                    public void onResponse(Object o) {
                        final InquiryResponseData responseData = (InquiryResponseData) o;
                     Log.d("TAG", "--------------------->" + responseData.getCODE());
                      // Any CODE other than "00" is a failure. The reader gets result "21" on chip
                      // reads, and the server MESSAGE becomes the failure reason.
                      if (!responseData.getCODE().equals("00")) {
                            if (!isMCRSale) {
                                // 需要联网
                                sendOnlineProcessResult(null, false);
                            }
                            // The outcome reaches the client 1500 ms later through the shared
                            // Timer, as what 210.
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_fail, responseData.getMESSAGE(), null);
                                }
                            }, 1500);
                        } else {
                            // On success, chip reads pass the response's RSPICDATA back to the
                            // reader before the client is told.
                            if (!isMCRSale) {
                                sendOnlineProcessResult(responseData.getRSPICDATA(), true);
                            }
                            // The balance is stored so the delayed success message carries it
                            // inside mTradeData.
                            mTradeData.setBalance(responseData.getBALAMT());
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_sucess, null, mTradeData);
                                }
                            }, 1500);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                        if (!isMCRSale) {
                            // 需要联网
                            sendOnlineProcessResult(null, false);
                        }
                        final String msg = VolleyErrorHelper.getMessage(error);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                serverSendMessage(210, status_fail, msg, null);
                            }
                        }, 1500);
                    }
                }, this);
                ((ReceivableActivity) activity).httpHelper.special(request);
            }

        } else {
            // A null or empty PIN ends the flow with a failure message and no request.
            serverSendMessage(210, status_fail, "密码错误", null);
        }
    }

    /**
     * Stores the trade, user and activity, then takes the terminal id and Bluetooth address from
     * the user. The protocol objects and error count are reset for this attempt.
     */
    public void tryToBt(TradeData data, LoginResponseData u, Activity activity) {
        serverSendMessage(210, status_progress, "连接设备中...", null);
        mTradeData = data;
        user = u;
        this.activity = activity;
        mPosId = user.getEQUIPID();
        mBluetoothAdd = u.getBLADDRESS();
        mInquiry = new InquiryBalance();
        mSale = new Sale();
        mICCardErrorTime = 0;
        open();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // openDevice runs off the calling thread. A return of 0 continues to
                    // onRequestQposConnected; any other value or any exception reports the link
                    // failure.
                    int ret = cSwiperController.openDevice(mBluetoothAdd);
                    if (ret == 0) {
                        onRequestQposConnected();
                    } else {
                        serverSendMessage(210, status_fail, getString(R.string.link_mpos_fail), null);
                    }
                } catch (Exception e) {
                    serverSendMessage(210, status_fail, getString(R.string.link_mpos_fail), null);
                }
            }
        }).start();
    }


    public void sendDataToServer(byte[] sign) {
        // Stores the signature bytes on the trade and adds them to the request as hex under
        // "signdata".
        mTradeData.setSign(sign);
        params.put("signdata", com.m8583.message.QPOSUtil.byteArray2Hex(sign));
        Log.d("TAG", "消费params-------------------》" + params.keySet());
        SignatureRequest request = new SignatureRequest<SaleResponseData>("http://203.0.113.20:8280/oblario/posp/consume", params, SaleResponseData.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                final SaleResponseData responseData = (SaleResponseData) o;
                Log.d("TAG", "--------------------->" + responseData.getCODE());
                // As in the inquiry, any CODE other than "00" fails. Chip reads also get result
                // "21" at the reader.
                if (!responseData.getCODE().equals("00")) {
                    if (!isMCRSale) {
                        // 需要联网
                        sendOnlineProcessResult(null, false);
                    }
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            serverSendMessage(210, status_fail, responseData.getMESSAGE(), null);
                        }
                    }, 1500);
                } else {
                    if (!isMCRSale) {
                        sendOnlineProcessResult(responseData.getRSPICDATA(), true);
                    }
                    // On success, the order number and merchant code are stored before the trade
                    // data is sent to the client.
                    mTradeData.setOrder_num(responseData.getORDNO());
                    mTradeData.setMerchantid(responseData.getMERCCD());
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            serverSendMessage(210, status_sucess, null, mTradeData);
                        }
                    }, 1500);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                if (!isMCRSale) {
                    // 需要联网
                    sendOnlineProcessResult(null, false);
                }
                final String msg = VolleyErrorHelper.getMessage(error);
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        serverSendMessage(210, status_fail, msg, null);
                    }
                }, 1500);
            }
        }, this);
        ((ReceivableActivity) activity).httpHelper.special(request);
    }

    /**
     * Releases the reader the same way close does. A later trade needs tryToBt to open it again.
     */
    public void disConnectDevice() {
        if (cSwiperController != null) {
            cSwiperController.closeDevice();
            cSwiperController.release();
            cSwiperController = null;
        }
    }


    /**
     * Returned from onBind so that clients in the same process call this service's methods
     * directly.
     */
    public class ServiceBinder extends Binder {
        public AiChuangBTService getService() {
            return AiChuangBTService.this;
        }
    }


    public void setMessager(Messenger mes) {
        Log.d("TAG", "进入了PosService类中公共方法 setMessager(Messenger mes)");
        messenger = mes;
    }


    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 140:
                        // 初始化蓝牙宝
                        mSale.setInit(mContext, mHandler);
                        mInquiry.setInit(mContext, mHandler);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        // 有终端号就可以去请求授权卡信息了
                        doTrade();
                        break;
                    case 143:
                        onQposIdResult(mPosId);
                        break;
                    case 145:
                        // Chip path: message 212 is sent, then 214 carrying the amount string, so
                        // the client can collect the PIN.
                        serverSendMessage(212, 0, null, null);
                        serverSendMessage(214, status_progress, null, mTradeData.getAmount_s());
                        break;
                    case 300:
                        // Clears the work key held by the application object.
                        mApp.cleanWorkKey();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 将联机处理结果发送给设备
     */
    public void sendOnlineProcessResult(String ret55, boolean result) {
        // Only a true result with non-null ret55 forwards data to the reader; every other
        // combination sends code "21" with no data.
        if (result) {// 返回55域
            if (ret55 == null) {
                posSendOnlineProcessResult(null);
            } else {// mpos处理55域
                posSendOnlineProcessResult(ret55);
            }
        } else {// 交易失败发认证失败
            posSendOnlineProcessResult(null);
        }
    }


    /**
     * Values carried under "status". doTrade also sends 1 with message 214, and the
     * pre-authorization inquiry sends 3 with message 60.
     */
    public static final int status_progress = 2; // 进行中
    public static final int status_internal_error = 3; // 内部异常
    public static final int status_sucess = 4; // 成功
    public static final int status_fail = 5; // 失败

    private void serverSendMessage(int what, int status, String reason, Object obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("reason", reason);
        // obj must be Serializable or null, otherwise the cast throws ClassCastException. Callers
        // here pass TradeData or a String.
        bundle.putSerializable("status_data", (Serializable) obj);
        if (messenger != null) {
            Message uimsg = Message.obtain();
            uimsg.what = what;
            uimsg.setData(bundle);
            try {
                Log.d("TAG", "进入了PosService中公共方法serverSendMessage(int what, int status, String reason, Object obj)输出测试:what="+what+"****status="+status+"****reason="+reason+"****准备执行messenger.send();");
                messenger.send(uimsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /*
    **检查转出卡和转入卡是否相同
	 */
    private boolean checkInOutCardNumberSame() {
        /*-----------------------转账,圈存 需要检查转出转入卡号是否一致----------------------*/
        if (mTradeData.getTradeType() == 2 || mTradeData.getTradeType() == 3) {
            // Trade types 2 and 3 are rejected when the stored card number equals the card just
            // read. The reader is told on chip reads, and the client gets status_internal_error
            // after 1500 ms.
            if (mTradeData.getCard_num().equals(cardnumber)) {
                // 转出卡和转入卡一致
                if (!isMCRSale) {
                    // 需要联网
                    sendOnlineProcessResult(null, false);
                }
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        serverSendMessage(210, status_internal_error, getString(R.string.cards_same), null);
                    }
                }, 1500);
                // True tells the caller that the error is already reported and the trade must
                // stop.
                return true;
            }
        }
		/*--------------------------------------------------------------------------------*/
        return false;
    }

    /**
     * 连接qpos成功之后的回调
     */
    public void onRequestQposConnected() {
        // Called on tryToBt's worker thread. Posting 143 moves terminal id handling onto the
        // handler's thread.
        serverSendMessage(210, status_progress, "设备已连接", null);
        Message msg = new Message();
        msg.what = 143;
        mHandler.sendMessage(msg);
    }


    /**
     * 获取到终端号之后的回调
     */
    public void onQposIdResult(String posId) {
        Log.d("TAG", "进入了PosService类中回调方法onQposIdResult(Hashtable<String, String> posIdTable)" + posId);
        // A null id becomes "", so later string use does not meet null.
        mPosId = posId == null ? "" : posId;
        Log.d("TAG", "acAudioService posId:=======================>" + mPosId);
        mTradeData.setTerminalID(mPosId);
        // Chooses the amount for doTrade. Pre-authorization and inquiry use null, which gives type
        // "31" and money "0". A sale uses getAmount_l. Any other trade type posts nothing, and the
        // flow stops here.
        if (action.equals("authtion")) {// 预授权
            mAmount = null;
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        } else if (mTradeData.getTradeType() == 0) {// 消费
            mAmount = mTradeData.getAmount_l();
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        } else if (mTradeData.getTradeType() == 1) {// 查询
            mAmount = null;
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * 刷卡
     */
    private void doTrade() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                TransactionInfo tInfo = new TransactionInfo();
                TransactionDateTime tDateTime = new TransactionDateTime();
                Date now = new Date();
                // Date and time both come from one Date, so they describe the same moment.
                tDateTime.setDateTime(new SimpleDateFormat("yyMMdd", Locale.US).format(now));
                TransationTime tTime = new TransationTime();
                tTime.setTime(new SimpleDateFormat("HHmmss", Locale.US).format(now));
                TransationCurrencyCode tCurrencyCode = new TransationCurrencyCode();
                tCurrencyCode.setCode("0156");
                TransationNum tnum = new TransationNum();
                tnum.setNum("00000001");
                TransationType type = new TransationType();
                // A present amount selects transaction type "00"; otherwise "31" is used.
                if (mAmount != null) {
                    type.setType("00");
                } else {
                    type.setType("31");
                }
                tInfo.setDateTime(tDateTime);
                tInfo.setCurrencyCode(tCurrencyCode);
                tInfo.setNum(tnum);
                tInfo.setTime(tTime);
                tInfo.setType(type);
                String money = mAmount;
                if (money == null) {
                    money = "0";
                }
                Log.d("TAG", "消费金额是" + mAmount + "," + mTradeData.getAmount_s());
                String type1 = "10101000";
                int tp = Util.binaryStr2Byte(type1);
                // Blocking call that waits for the card. This is why the whole read runs on its
                // own thread.
                CommandReturn cmdret = cSwiperController.statEmvSwiperI21((byte) 0, new byte[]{(byte) tp, 0x03, 0x00, 0x00}, "123".getBytes(), money, null, 50, tInfo);
                // CardType 2 prompts the client to insert the chip card, and doTrade then starts
                // again on a new thread. It repeats for as long as the reader reports this type.
                if (cmdret.CardType == 2) {
                    serverSendMessage(210, status_progress, "IC卡,请插卡交易", null);
                    doTrade();
                } else {
                    String ic55DataStr = "";
                    String cardSeriNoStr = "";
                    // Return_Result 0 means the read succeeded. Any other code is reported in hex
                    // as an internal error.
                    if (cmdret != null && cmdret.Return_Result == 0) {
                        String encTracks = Util.BinToHex(cmdret.encTrack, 0, cmdret.encTrack.length);
                        params = new LinkedHashMap<String, String>();
                        params.put("phonenum", user.getPHONENUM());
                        params.put("brand", Brand.brand);
                        params.put("token", user.getTOKEN());
                        params.put("trmno", mPosId);
                        params.put("longitude", mTradeData.getLongitude());
                        params.put("latitude", mTradeData.getLatitude());
                        params.put("track", encTracks);
                        // The expiry digits are parsed as an int, so leading zeros are dropped:
                        // "0912" becomes "912". Non-digit data would throw NumberFormatException
                        // and end this thread.
                        params.put("expdt", "" + Integer.parseInt(new String(cmdret.cardexpiryDate)));
                        params.put("random", Util.BinToHex(cmdret.Return_PSAMRandom, 0, cmdret.Return_PSAMRandom.length));
                        // "021" with empty "icdat" is the default. The chip branch below replaces
                        // them with "051" and the EMV data.
                        params.put("inmod", "021");
                        params.put("icdat", ic55DataStr);
                        if (cmdret.CardSerial != null) {
                            cardSeriNoStr = Util.BinToHex(cmdret.CardSerial, 0, cmdret.CardSerial.length);
                        }
                        params.put("sepnum", cardSeriNoStr);

                        if (cmdret.Return_CardNo != null) {
                            //解析递来的卡号信息
                            byte[] b1 = Util.HexToBin(Util.BinToHex(cmdret.Return_CardNo, 0, cmdret.Return_CardNo.length));
                            cardnumber = new String(b1);

                        }

                            /*----------------------解析交易卡号信息，进入密码输入------------------------------*/
                        isMCRSale = true;
                        mTradeData.setStr2(cardnumber);
                        mTradeData.setIsMCR(isMCRSale);
                        if (mTradeData.getTradeType() == 0) {
                            params.put("merctyp", mTradeData.getPayway_int() + "");
                            // The displayed amount is sent without its currency sign, so "¥12.50"
                            // becomes "12.50".
                            params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));
                        }
							 /*-----------------------判断如果是预授权或者磁条卡交易------------------------*/
                        if (action.equals("authtion") || cmdret.emvDataInfo == null) {
                            if (mTradeData.getTradeType() == 0) {
                                serverSendMessage(212, 0, null, null);
                                serverSendMessage(214, 1, encTracks.substring(0, cmdret.trackLengths[1]), mTradeData.getAmount_s());
                            } else if (mTradeData.getTradeType() == 1) {
                                if (action.equals("authtion")) {
                                    // Pre-authorization inquiry: card number and expiry are stored
                                    // on the trade, and message 60 reports it as unsupported.
                                    mTradeData.setCard_num(new String(Util.HexToBin(Util.BinToHex(cmdret.Return_CardNo, 0, cmdret.Return_CardNo.length))));
                                    mTradeData.setCreditdate("" + Integer.parseInt(new String(cmdret.cardexpiryDate)));
                                    serverSendMessage(60, 3, "不支持", mTradeData);
                                } else {
                                    serverSendMessage(212, 0, null, null);
                                    serverSendMessage(214, 1, encTracks.substring(0, cmdret.trackLengths[1]), null);
                                }
                            }
                        } else {
                            // Chip read: the EMV data is sent in hex as "icdat" with mode "051".
                            // posDoEmvApp then clears isMCRSale.
                            ic55DataStr = Util.BinToHex(cmdret.emvDataInfo, 0, cmdret.emvDataInfo.length);
                            params.put("icdat", ic55DataStr);
                            params.put("inmod", "051");
                            posDoEmvApp();
                        }
                    } else {
                        serverSendMessage(210, status_internal_error, "失败,应答码:" + Util.toHex(cmdret.Return_Result), null);
                    }
                }
            }
        }).start();
    }


    /**
     * 二次EMV认证
     */

    private void posDoEmvApp() {
        isMCRSale = false;
        mTradeData.setIsMCR(isMCRSale);
        onRequestSetPin();
    }


    /**
     * Posts handler message 145, so the PIN prompt messages are sent from the main thread.
     */
    public void onRequestSetPin() {
        Message msg = new Message();
        msg.what = 145;
        mHandler.sendMessage(msg);
    }

    /**
     * 由mpos上送到后台的55域进行处理
     */
    private void posSendOnlineProcessResult(final String ret55) {
        // Runs on its own thread because secondIssuanceRe talks to the reader. Data sends code
        // "00" with the decoded bytes; null sends "21".
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ret55 != null) {
                    byte[] byte55 = Util.hexStringToByteArray(ret55);
                    CommandReturn cr = cSwiperController.secondIssuanceRe("00", byte55);
                    Log.d("TAG", "posSendOnlineProcessResult------------resultIC--------------》" + cr.resultIC);
                } else {
                    CommandReturn cr = cSwiperController.secondIssuanceRe("21", null);
                    Log.d("TAG", "posSendOnlineProcessResult------------null--------------》" + cr.resultIC);
                }
            }
        }).start();
    }


    /**
     * Receives reader events. Timeout and error end the trade with a failure message, waiting and
     * IC prompts become progress messages, and the rest are only logged.
     */
    class ITCommunicationCallBack implements CommunicationListener {

        @Override
        public void onTimeout() {
            Log.d("TAG", "onTimeout");
            serverSendMessage(210, status_fail, "操作超时", null);
        }

        @Override
        public void onError(int code, String msg) {
            Log.d("TAG", "onError code:" + code + "msg:" + msg);
            // The controller's error text is passed to the client unchanged as the failure reason.
            serverSendMessage(210, status_fail, msg, null);
        }

        @Override
        public void onWaitingcard() {
            Log.d("TAG", "onWaitingcard");
        }

        @Override
        public void onWaitingPin() {
            Log.d("TAG", "onWaitingPin");
        }

        @Override
        public void onWaitingOper() {
            Log.d("TAG", "onWaitingOper");
            serverSendMessage(210, status_progress, "请刷卡或插卡...", null);
        }

        @Override
        public void onShowMessage(String msg) {
            Log.d("TAG", "onShowMessage:" + msg);
        }

        @Override
        public void onICWaitingOper() {
            Log.d("TAG", "onICWaitingOper");
            serverSendMessage(210, status_progress, "IC卡插入,请勿拔出", null);

        }

    }
}
