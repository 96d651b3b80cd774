/*
 * Runs a card-reader session over the CSwiper audio reader library as a bound Android service, and
 * reports each step back to a client through a Messenger. A client binds with an "action" extra,
 * calls setMessager, and then calls tryToAudio. That call opens the reader on a background thread,
 * checks the terminal ID taken from the reader's KSN against the logged-in equipment ID, and
 * starts the card read through handler messages 143 and 140. The CSwiperListener callbacks build
 * the request parameter map from the decoded card. sendPin then adds the PIN block and, for trade
 * type 1, posts a balance inquiry, while sendDataToServer adds the signature and posts a sale. For
 * chip cards, the server's reply is passed back to the card through secondIssuance.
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
import com.dspread.xpos.QPOSService;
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
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.CommandReturn;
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
import java.util.Timer;
import java.util.TimerTask;

public class AiChuangAudioService extends Service {

    /**
     * Values put under "status" in the bundle built by serverSendMessage; the client reads them
     * together with the message code, such as 210.
     */
    public static final int status_dismiss_dialog = 6;
    public static final int status_fail = 5;
    public static final int status_internal_error = 3;
    public static final int status_progress = 2;
    public static final int status_sucess = 4;

    private InquiryBalance mInquiry;

    private Handler mHandler;
    private Sale mSale;
    private Context mContext;
    private MposApplication mApp;
    private TradeData mTradeData;
    private String mPosId;
    private LoginResponseData userInfo;
    private Activity activity;
    /**
     * Taken from the binding intent; "authtion" makes a connection call doTrade directly and makes
     * a decoded card come back as code 60 without building request parameters.
     */
    private String action = "";
    boolean intest = false;
    /**
     * Only read in onDecodeError, where true suppresses the check-error failure message for a CRC
     * decode error.
     */
    boolean inKsntest = false;
    public CSwiper cSwiperController;
    CSwiperListener cSwiperListener;
    /**
     * The same binder is returned to every client; getService gives the client this instance so it
     * can call the public methods directly.
     */
    private final IBinder mBinder = new ServiceBinder();
    private String mAmount;

    /**
     * pos类型
     */
    private enum POS_TYPE {
        AUDIO,
        UART,
        NONE
    }

    /**
     * Records which reader kind is open; tryToAudio reopens the reader unless this is AUDIO, and
     * disConnectDevice, onDeviceUnplugged and onError set it back to NONE after deleting the
     * reader.
     */
    private POS_TYPE posType = POS_TYPE.NONE;
    /**
     * True for a swiped magnetic-stripe card and set false once chip data arrives; while false,
     * every server outcome is also passed back to the card through posSendOnlineProcessResult.
     */
    Boolean isMCRSale = true; // 是刷卡(磁条)交易还是插卡交易

    @Override
    public IBinder onBind(Intent intent) {
        action = null;
        // Null when the intent carries no "action" extra.
        action = intent.getStringExtra("action");
        Log.d("main", "开始绑定service" + action);
        return mBinder;
    }

    public class ServiceBinder extends Binder {
        public AiChuangAudioService getService() {
            return AiChuangAudioService.this;
        }
    }

    Logger log = Logger.getInstance(AiChuangBTService.class);

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Stays null until open runs from tryToAudio, which is why close and disConnectDevice test
        // for null.
        cSwiperController = null;
        initHandler();
        mApp = (MposApplication) AiChuangAudioService.this.getApplication();
        log.setDebug(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared timer, so pending delayed result messages are dropped; later schedule
        // calls on it would throw IllegalStateException.
        t.cancel();
        this.close();

    }

    public void open(QPOSService.CommunicationMode cm) {
        cSwiperListener = new CSwiperListener();
        // Each call creates a new listener and fetches the reader instance tied to it, so
        // callbacks always go to the latest CSwiperListener.
        cSwiperController = CSwiper.GetInstance(this, cSwiperListener);
    }


    /**
     * Unlike disConnectDevice, this leaves posType unchanged.
     */
    public void close() {
        if (cSwiperController != null) {
            cSwiperController.deleteCSwiper();
        }
    }

    /**
     * Only for chip transactions: closes the card's online step with the no-data result, the same
     * call made for a failed server reply.
     */
    public void notifyPos() {
        if (!isMCRSale) {
            posSendOnlineProcessResult(null);
        }
    }

    public void sendPin(String pw) {
        posSendPin(pw);
    }

    /**
     * Builds the PIN block by XORing a PIN field with a PAN field, then passes it to DUKPK2009_CBC
     * together with mPosId and stores the result as "pindata". cardnumber and params must already
     * have been set by onDecodeCompleted. The XOR loop walks panByte's length, so pinField must
     * decode to at least that many bytes; a six-digit pw gives "06" plus 6 digits plus 8 F's,
     * which is 16 hex characters or 8 bytes.
     */
    private void posSendPin(String pw) {
        if (pw != null && !pw.equals("")) {
            String pinField = "06" + pw + "FFFFFFFF";
            // For a 16-character card number, end is 15 and start is 3, so substring(3, 15) takes
            // the 12 characters before the last one, and "0000" plus those gives 16 hex
            // characters, 8 bytes.
            int end = cardnumber.length() - 1;
            int start = end - 12;
            String pan = "0000" + cardnumber.substring(start, end);
            byte[] panByte = QPOSUtil.HexStringToByteArray(pan);
            byte[] pwByte = QPOSUtil.HexStringToByteArray(pinField);

            int len = panByte.length;
            byte[] pinBlockByte = new byte[len];
            for (int i = 0; i < len; i++) {
                pinBlockByte[i] = (byte) (panByte[i] ^ pwByte[i]);
            }
            String pinBlock = QPOSUtil.byteArray2Hex(pinBlockByte);// 密码块
            String pinPw = DUKPK2009_CBC.myDeResultStr(mPosId + "FFFFFFFFFFFFFFFFF", pinBlock);

            params.put("pindata", pinPw);// 写入密文
            Log.d("TAG", "params-------------------->" + params.keySet());

            // For trade type 0 (sale), no request is sent here; the sale goes out later from
            // sendDataToServer once a signature exists. Trade type 1 posts the balance inquiry at
            // once.
            if (mTradeData.getTradeType() == 0) {
                // 检测俩次卡号是否一致
                if (!checkInOutCardNumberSame()) {
                    // checkInOutCardNumberSame returns true only for trade types 2 and 3, so
                    // inside this type-0 branch it is false and code 211 is sent.
                    serverSendMessage(211, 0, null, null);
                }
            }
            if (mTradeData.getTradeType() == 1) {

                // Posts the shared params map to the balance-inquiry endpoint and parses the reply
                // into InquiryResponseData; the service itself is passed as the final context
                // argument.
                SignatureRequest<InquiryResponseData> request = new SignatureRequest<>("http://203.0.113.10:8280/mpos/posp/balanceinquiry", params,
                        InquiryResponseData.class, new Response.Listener<InquiryResponseData>() {

                    @Override
                    public void onResponse(final InquiryResponseData response) {
                        Log.d("TAG", "--------------------->" + response.getCODE());
                        // A CODE of "00" is the success path; chip cards first get RSPICDATA
                        // written back through second issuance, and the balance is then stored on
                        // mTradeData.
                        if (response.getCODE().equals("00")) {
                            if (!isMCRSale) {
                                Log.d("TAG", "-----------reic---------->" + response.getRSPICDATA());
                                sendOnlineProcessResult(response.getRSPICDATA(), true);
                            }

                            mTradeData.setBalance(response.getBALAMT());
                            // Success is reported after 2000 ms on the shared timer thread, while
                            // failures below use 1500 ms, so the final 210 message arrives off the
                            // main thread.
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_sucess, null, mTradeData);
                                }
                            }, 2000);
                        } else {
                            if (!isMCRSale) {
                                sendOnlineProcessResult(null, false);
                            }
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_fail, response.getMESSAGE(), null);
                                }
                            }, 1500);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                        if (!isMCRSale) {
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
                }, AiChuangAudioService.this);
                ((ReceivableActivity) activity).httpHelper.special(request);

            }
        } else {
            // A null or empty pw reports failure without building a PIN block or changing params.
            serverSendMessage(210, status_fail, "密码错误", null);
        }
    }

    /**
     * 开启音频流模式
     */
    public void tryToAudio(TradeData tradeType, LoginResponseData userInfo, Activity activity) {

        // Stores the user, activity and trade data, and creates fresh InquiryBalance and Sale
        // objects that handler message 140 later initialises; the reader work runs on a new
        // thread.
        Log.d("TAG", "acAudio posId:" + userInfo.getEQUIPID());
        this.userInfo = userInfo;
        this.activity = activity;

        // Status 2 is the same value as status_progress.
        serverSendMessage(210, 2, "连接设备中...", null);

        mTradeData = tradeType;
        mPosId = userInfo.getEQUIPID();
        mInquiry = new InquiryBalance();
        mSale = new Sale();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any other open reader type is closed first; a new reader is opened only when
                    // posType is not already AUDIO, so repeated calls reuse the open reader.
                    if (posType != POS_TYPE.AUDIO && posType != POS_TYPE.NONE) {
                        AiChuangAudioService.this.close();
                    }
                    if (posType != POS_TYPE.AUDIO || posType == POS_TYPE.NONE) {
                        AiChuangAudioService.this.open(QPOSService.CommunicationMode.AUDIO);
                        posType = POS_TYPE.AUDIO;
                    }
                    Thread.sleep(2000);

                    int type = cSwiperController.getTerminalType().deviceType;
                    Log.d("TAG", "type:===========================" + type);

                    String ksn = cSwiperController.getKSN();

                    String id;
                    // Only device type 5 goes on to the ID check; any other type reports "terminal
                    // type not supported" through onRequestNoQposDetected, since posType is AUDIO
                    // by this point.
                    if (type == 5) {
                        Log.d("TAG", "KSN========================" + ksn);
                        // A KSN longer than 30 characters gives the 15 characters that end just
                        // before its last one; for example, a 32-character KSN gives substring(16,
                        // 31). A shorter KSN is instead converted with hexStr2Str.
                        if (ksn.length() > 30) {
                            id = ksn.substring(ksn.length() - 16, ksn.length() - 1);
                        } else {
                            id = DUKPK2009_CBC.hexStr2Str(ksn);
                        }
                        Log.d("TAG", "POSID========================" + id);

                        // The ID must equal the logged-in equipment ID; otherwise a failure
                        // reports that the inserted device does not match the opened device.
                        if (mPosId.equals(id)) {
                            onRequestQposConnected();
                        } else {

                            serverSendMessage(210, status_fail, "插入设备与开启设备不一致", null);
                        }
                    } else if (type != 5) {
                        onRequestNoQposDetected();

                    }
                    // This progress message follows either branch, including after a mismatch
                    // failure or an unsupported type.
                    serverSendMessage(210, 2, "已经打开音频设备", null);
                } catch (Exception e) {
                    // Any exception from the reader calls or the ID checks becomes a "connection
                    // failed" status.
                    Log.e("TAG", "tryToAudio failed", e);
                    serverSendMessage(210, status_fail, "连接设备失败", null);
                }
            }
        }).start();
    }

    /**
     * Single timer shared by every delayed result message; its tasks run on one background thread
     * and it is cancelled in onDestroy.
     */
    Timer t = new Timer();

    /**
     * Expects params to already hold the card data from onDecodeCompleted and the pindata from
     * sendPin. The signature is stored on mTradeData and sent hex-encoded as "signdata". On a "00"
     * reply, the order number and merchant code are copied into mTradeData before success is
     * reported.
     */
    public void sendDataToServer(byte[] sign) {
        mTradeData.setSign(sign);

        params.put("signdata", com.m8583.message.QPOSUtil.byteArray2Hex(sign));//写入签名

        Log.d("TAG", "消费params-------------------》" + params.keySet());

        SignatureRequest<SaleResponseData> request = new SignatureRequest<>(
                "http://203.0.113.10:8280/mpos/posp/consume", params, SaleResponseData.class,
                new Response.Listener<SaleResponseData>() {

                    @Override
                    public void onResponse(final SaleResponseData response) {
                        Log.d("TAG", "--------------------->" + response.getCODE());
                        if (response.getCODE().equals("00")) {
                            if (!isMCRSale) {
                                Log.d("TAG", "-------------------------->" + response.getRSPICDATA());
                                sendOnlineProcessResult(response.getRSPICDATA(), true);
                            }
                            mTradeData.setOrder_num(response.getORDNO());
                            mTradeData.setMerchantid(response.getMERCCD());
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_sucess, null, mTradeData);
                                }
                            }, 2000);
                        } else {
                            if (!isMCRSale) {
                                sendOnlineProcessResult(null, false);
                            }
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    serverSendMessage(210, status_fail, response.getMESSAGE(), null);
                                }
                            }, 1500);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
                if (!isMCRSale) {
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
     * Also resets posType to NONE, so the next tryToAudio opens a new reader.
     */
    public void disConnectDevice() {
        if (cSwiperController != null) {
            cSwiperController.deleteCSwiper();
            posType = POS_TYPE.NONE;
        }
    }

    /**
     * Reply channel to the client; until setMessager is called, serverSendMessage silently drops
     * every message.
     */
    private Messenger messenger = null;

    public void setMessager(Messenger mes) {
        messenger = mes;
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Created in onCreate, so the no-argument Handler uses the main thread's looper. Message
        // 143 runs onQposIdResult; 140 initialises the Sale and Inquiry objects and calls doTrade
        // after 1000 ms; 145 sends codes 212 and 214 with the amount string; 300 clears the
        // application's work key.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 140:
                        // mSale and mInquiry are created in tryToAudio, so message 140 must only
                        // arrive after it has run.
                        mSale.setInit(mContext, mHandler);
                        mInquiry.setInit(mContext, mHandler);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doTrade();
                            }
                        }, 1000);
                        break;
                    case 143:
                        onQposIdResult(mPosId);
                        break;
                    case 145:
                        serverSendMessage(212, 0, null, null);
                        serverSendMessage(214, status_progress, null, mTradeData.getAmount_s());
                        break;
                    case 300:
                        mApp.cleanWorkKey();
                        break;
                }
            }
        };
    }

    /**
     * Passes ret55 through only when result is true; every other case passes null, which selects
     * the no-data second issuance.
     */
    public void sendOnlineProcessResult(String ret55, boolean result) {
        if (result) {
            if (ret55 == null) {
                posSendOnlineProcessResult(null);
            } else {
                posSendOnlineProcessResult(ret55);
            }
        } else {
            posSendOnlineProcessResult(null);
        }
    }

    /**
     * obj must be Serializable or null, or the cast throws; a RemoteException is only printed, so
     * that message is lost.
     */
    private void serverSendMessage(int what, int status, String reason, Object obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("reason", reason);
        bundle.putSerializable("status_data", (Serializable) obj);
        if (messenger != null) {
            Message uimsg = Message.obtain();
            uimsg.what = what;
            uimsg.setData(bundle);
            try {
                Log.d("TAG", "进入了PosService中公共方法serverSendMessage(int what, int status, String reason, Object obj)输出测试:what=" + what + "****status=" + status + "****reason=" + reason + "****准备执行messenger.send(uimsg);");
                messenger.send(uimsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for trade types 2 or 3 when the stored card number equals the newly read
     * one. In that case it reports internal_error with the "cards same" text and, for chip cards,
     * ends the card's online step.
     */
    private boolean checkInOutCardNumberSame() {
        boolean z = false;
        if ((mTradeData.getTradeType() == 2 || mTradeData.getTradeType() == 3)
                && mTradeData.getCard_num().equals(cardnumber)) {
            serverSendMessage(210, status_internal_error, getString(R.string.cards_same), null);
            if (!isMCRSale) {
                sendOnlineProcessResult(null, false);
            }
            z = true;
        }
        return z;
    }

    /**
     * Reports only while posType is AUDIO; other states send nothing.
     */
    public void onRequestNoQposDetected() {
        if (posType == POS_TYPE.AUDIO) {
            String result = "不支持终端类型";
            serverSendMessage(210, status_fail, result, null);
        }
    }

    public void onRequestQposConnected() {
        serverSendMessage(210, status_progress, "设备已连接", null);

        Log.d("main", "开始进行判断:" + action);
        // The "authtion" path calls doTrade without going through onQposIdResult, so mAmount keeps
        // whatever value it had, and it stays null on a first run.
        if(action.equals("authtion")){
            Log.d("main", "执行刷卡回掉");
            doTrade();
        }else {
            Message msg = new Message();
            msg.what = 143;
            mHandler.sendMessage(msg);
        }
    }

    public void onQposIdResult(String posId) {
        // A null posId becomes "", which is stored in the application and in the trade data. Trade
        // type 0 takes the long amount, type 1 sets mAmount to null, and any other type sends no
        // message, so no trade starts.
        mPosId = posId == null ? "" : posId;
        Log.d("TAG", "acAudioService posId:=======================>" + mPosId);
        mApp.setPosID(mPosId);
        mTradeData.setTerminalID(mPosId);

        if (mTradeData.getTradeType() == 0) {
            mAmount = mTradeData.getAmount_l();
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);
        } else if (mTradeData.getTradeType() == 1) {
            mAmount = null;
            Message msg = new Message();
            msg.what = 140;
            mHandler.sendMessage(msg);

        }

    }

    /**
     * Builds a TransactionInfo from the current date as yyyyMMdd and time as HHmmss (for example
     * "140509"), plus a fixed currency code and sequence number. The type is "00" when mAmount is
     * set and "31" otherwise, and the amount defaults to "0". The result of the read arrives later
     * through the CSwiperListener callbacks.
     */
    private void doTrade() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                TransactionInfo transactionInfo = new TransactionInfo();

                Date dateNow = new Date();
                SimpleDateFormat datafomate = new SimpleDateFormat("yyyyMMdd");

                String data_yyMMdd = datafomate.format(dateNow);

                Log.i("message55", "年月日" + data_yyMMdd);

                Date timeNow = new Date();
                SimpleDateFormat timefomate = new SimpleDateFormat("HHmmss");

                String data_HHmmss = timefomate.format(timeNow);

                Log.i("message55", "时分秒" + data_HHmmss);

                TransactionDateTime dateTime = new TransactionDateTime();
                dateTime.setDateTime(data_yyMMdd);

                TransationTime time = new TransationTime();

                time.setTime(data_HHmmss);

                TransationCurrencyCode currencyCode = new TransationCurrencyCode();
                currencyCode.setCode("0156");

                TransationNum num = new TransationNum();
                num.setNum("00000001");

                TransationType type = new TransationType();

                if (mAmount != null) {
                    type.setType("00");
                } else {
                    type.setType("31");
                }

                transactionInfo.setDateTime(dateTime);
                transactionInfo.setCurrencyCode(currencyCode);
                transactionInfo.setNum(num);
                transactionInfo.setTime(time);
                transactionInfo.setType(type);

                String flagBinary = "10101000";

                String money = mAmount;
                if (money == null) {
                    money = "0";
                }
                Log.i("message55", "消费金额是" + mAmount);
                // Parses the bit string to its byte value, 168 for "10101000", which becomes the
                // first byte of the flag array.
                int flag0 = Util.binaryStr2Byte(flagBinary);
                cSwiperController.statEmvSwiper((byte) 0, new byte[]{(byte) flag0, 3, 0, 0}, "123".getBytes(), money, null, 50, transactionInfo);
            }
        }).start();

    }

    /**
     * Reached when the decoded card carries chip data: marks the trade as a chip sale and moves to
     * the PIN step through handler message 145.
     */
    private void posDoEmvApp() {

        isMCRSale = false;
        mTradeData.setIsMCR(isMCRSale);
        AiChuangAudioService.this.onRequestSetPin();

    }

    public void onRequestSetPin() {

        Message msg = new Message();
        msg.what = 145;
        mHandler.sendMessage(msg);

    }

    /**
     * Runs the reader's secondIssuance on a new thread: with a reply, ret55 is hex-decoded and
     * sent with "00"; without one, "21" is sent with no data. The returned resultIC is only
     * logged.
     */
    private void posSendOnlineProcessResult(final String ret55) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (ret55 != null) {
                    byte[] byte55 = Util.hexStringToByteArray(ret55);
                    CommandReturn cr = cSwiperController.secondIssuance("00", byte55);
                    Log.e("TAG", "posSendOnlineProcessResult------------resultIC--------------》" + cr.resultIC);

                } else {
                    CommandReturn cr = cSwiperController.secondIssuance("21", null);
                    Log.e("TAG", "posSendOnlineProcessResult------------null--------------》" + cr.resultIC);
                }

            }
        }).start();

    }

    /**
     * Rebuilt in onDecodeCompleted for each card outside the "authtion" action; sendPin and
     * sendDataToServer add to it, so they must follow a decode.
     */
    private LinkedHashMap<String, String> params;
    String cardnumber;

    /**
     * Receives the reader library's callbacks; most of them only forward a progress or failure
     * status to the client under code 210.
     */
    class CSwiperListener implements CSwiperStateChangedListener {

        @Override
        public void onCardSwipeDetected() {
            Log.d("TAG", "onCardSwipeDetected");
            serverSendMessage(210, status_progress, "用户已刷卡", null);
        }

        @Override
        public void onInterrupted() {
            Log.d("TAG", "onInterrupted");
            serverSendMessage(210, status_fail, "操作中断", null);
        }

        @Override
        public void onNoDeviceDetected() {
            Log.d("TAG", "onNoDeviceDetected");
            serverSendMessage(210, status_fail, "未检测到刷卡设备", null);
        }

        @Override
        public void onTimeout() {
            Log.d("TAG", "onTimeout");
            serverSendMessage(210, status_fail, "操作超时", null);
        }

        @Override
        public void onDecodingStart() {
            Log.d("TAG", "onDecodingStart");
            serverSendMessage(210, status_progress, "开始解码...", null);
        }

        @Override
        public void onWaitingForCardSwipe() {
            serverSendMessage(210, status_progress, "请刷卡或插卡...", null);
        }

        @Override
        public void onWaitingForDevice() {
            serverSendMessage(210, status_progress, "查找设备中...", null);
        }

        @Override
        public void onDevicePlugged() {
            serverSendMessage(210, status_progress, "设备已插入", null);
        }

        @Override
        public void onDeviceUnplugged() {
            // Deletes the reader and resets posType, so the next tryToAudio opens a new reader.
            if (cSwiperController != null) {
                cSwiperController.deleteCSwiper();
                posType = POS_TYPE.NONE;
            }
            serverSendMessage(210, status_fail, "设备拔出", null);
        }

        @Override
        public void onDecodeCompleted(String formatID, String ksn,
                                      String encTracks, int track1Length, int track2Length,
                                      int track3Length, String randomNumber, String maskedPAN,
                                      String pan, String expiryDate, String cardHolderName,
                                      String mac, int cardType, byte[] cardSeriNo,
                                      byte[] ic55Data) {
            Log.d("main", "执行完成刷卡回掉方法：" + action);
            // For the "authtion" action, only the masked PAN and expiry date are stored, and they
            // are returned under code 60 with status_internal_error; no parameters are built.
            if(action.equals("authtion")){
                Log.d("main", "进入返回界面" + action);
                mTradeData.setCard_num(maskedPAN);
                mTradeData.setCreditdate(expiryDate);
                serverSendMessage(60, status_internal_error, "不支持", mTradeData);
            }else {

            String cardSeriNoStr = "";

            String ic55DataStr = "";

            if (cardSeriNo != null) {
                cardSeriNoStr = Util.BinToHex(cardSeriNo, 0, cardSeriNo.length);
            }

            params = new LinkedHashMap<String, String>();
            params.put("phonenum", userInfo.getPHONENUM());//手机号
            params.put("brand", Brand.brand);//品牌
            params.put("token", userInfo.getTOKEN());//用户标识
            params.put("trmno", mPosId);//终端号
            params.put("longitude", mTradeData.getLongitude());//经度
            params.put("latitude", mTradeData.getLatitude());//纬度
            params.put("track", encTracks);// 二磁道信息
            params.put("expdt", expiryDate);// 有效期
            params.put("random", randomNumber);
            params.put("inmod","021");
            // ic55DataStr is still empty here; the chip branch below replaces "icdat" and switches
            // "inmod" from "021" to "051".
            params.put("icdat", ic55DataStr);
            params.put("sepnum", cardSeriNoStr);

            if (mTradeData.getTradeType() == 0) {
                params.put("merctyp", mTradeData.getPayway_int() + "");
                // Only sales carry an amount, with the "¥" sign stripped, so "¥12.50" is sent as
                // "12.50".
                params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));//金额
            }
            isMCRSale = true;
            // The masked PAN is kept for the PIN block that sendPin builds later.
            cardnumber = maskedPAN;
            Log.d("TAG", "encTrack:" + encTracks + ",encTracks.length:" + encTracks.length());
            mTradeData.setStr2(cardnumber);
            mTradeData.setIsMCR(isMCRSale);

            // Chip data leads to posDoEmvApp, which sets isMCRSale to false. A swipe instead sends
            // codes 212 and 214 with status 1 and the first track2Length characters of encTracks;
            // sales include the amount string and inquiries pass null.
            if (ic55Data != null) {
                ic55DataStr = Util.BinToHex(ic55Data, 0, ic55Data.length);
                Log.d("TAG", "55域信息是*****************" + ic55DataStr);
                params.put("icdat", ic55DataStr);
                params.put("inmod","051");
                posDoEmvApp();
            }else{
                if (mTradeData.getTradeType() == 0) {
                    if (posType == POS_TYPE.AUDIO) {
                        serverSendMessage(212, 0, null, null);
                        serverSendMessage(214, 1, encTracks.substring(0, track2Length), mTradeData.getAmount_s());
                    } else {
                        serverSendMessage(210, status_internal_error, "不支持设备类型", null);
                    }
                } else if (mTradeData.getTradeType() == 1) {
                    if (posType == POS_TYPE.AUDIO) {
                        serverSendMessage(212, 0, null, null);
                        serverSendMessage(214, 1, encTracks.substring(0, track2Length), null);
                    } else {
                        serverSendMessage(210, status_internal_error, "不支持设备类型", null);
                    }
                }
            }
        }

        }

        @Override
        public void onError(int errcode, String str) {
            Log.d("TAG", "onError----------------" + errcode + "," + str);
            if (cSwiperController != null) {
                cSwiperController.deleteCSwiper();
                posType = POS_TYPE.NONE;
            }
            if (!"".equals(str) && str != null) {
                serverSendMessage(210, status_fail, str, null);
            }
        }

        @Override
        public void onDecodeError(DecodeResult decodeResult) {
            // A failed swipe leaves the reader running and asks for another swipe, while every
            // other decode error stops the reader. CRC errors are reported as failures unless
            // inKsntest is set, and unknown and communication errors are sent only as progress
            // messages.
            if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {
                cSwiperController.stopCSwiper();
            }
            intest = false;
            if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
                serverSendMessage(210, status_progress, "请重新刷卡", null);
            }
            if (decodeResult == DecodeResult.DECODE_CRC_ERROR && !inKsntest) {
                serverSendMessage(210, status_fail, "校验错误", null);
            }
            if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
                serverSendMessage(210, status_progress, "未知错误", null);
            }
            if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
                serverSendMessage(210, status_progress, "通讯错误", null);
            }
        }

        @Override
        public void onICResponse(int result, byte[] resuiltScript, byte[] data) {
            Log.d("TAG", "onICResponse-----------------");
            if (resuiltScript != null) {
                String resultScriptStr = Util.BinToHex(resuiltScript, 0, resuiltScript.length);
                Log.d("TAG", "ic卡回写返回************************************resultScriptStr=" + resultScriptStr);
            }
            if (data != null) {
                String dataStr = Util.BinToHex(data, 0, data.length);
                Log.d("TAG", "ic卡回写返回************************************dataStr=" + dataStr);
            }

        }

        @Override
        public void EmvOperationWaitiing() {
            String result = "IC卡插入,请勿拔出";
            serverSendMessage(210, status_progress, result, null);
        }

    }
}
