/*
 * Runs one card payment or balance inquiry on a card reader. Once the user confirms the opening
 * prompt, it binds the reader service that matches the logged-in user's equipment model, then
 * reacts to the status messages that service posts back. Each service gets a Messenger wrapping
 * UIHandler, so progress, PIN requests, signature requests and results arrive as Message codes
 * that drive switchStatus, the PIN popup and the screen orientation. Landscape shows the signature
 * pad, and returning to portrait sends the signature through the same service. mTradeData carries
 * the trade between the intent, the services and the next screen, and onDestroy detaches, unbinds
 * and stops whatever was started.
 */
package com.oblario.mpos.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.service.AiChuangAudioService;
import com.oblario.mpos.service.AiChuangBTService;
import com.oblario.mpos.service.DHAudioPosService;
import com.oblario.mpos.service.DHBlueToothMposPosService;
import com.oblario.mpos.service.DHBlueToothPWPosService;
import com.oblario.mpos.service.DLBlueToothPosService;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.view.BankPwdPopupWindow;
import com.oblario.mpos.view.InquiryPopupWindow;
import com.oblario.mpos.view.LinkDeviceDialog;
import com.oblario.mpos.view.PaintView;
import com.oblario.mpos.view.PromptDialog;
import com.m8583.message.QPOSUtil;
import com.smoothframe.util.ScreenUtils;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.Timer;
import java.util.TimerTask;

public class ReceivableActivity extends BaseActivity {
    /**
     * Latches the first failure: once true, later progress updates (status 2) and further failures
     * (3 or 5) are ignored, so the close timer is started at most once.
     */
    private boolean mFailed = false;
    /**
     * Created in initData from UIHandler and passed to whichever service connects; onDestroy sets
     * each service's messenger back to null.
     */
    private Messenger messenger;
    /**
     * Read from the launching intent and passed to every bound service; when it equals "authtion",
     * handler code 60 returns the card data to the caller instead of continuing the trade.
     */
    private String action = null;
    private Context mContext;
    private DHBlueToothMposPosService mposService;
    private DHBlueToothPWPosService pwService;
    private DHAudioPosService dhAudioService;
    /**
     * Static, so its value is shared by all instances of this activity and outlives any one of
     * them.
     */
    private static AiChuangAudioService acAudioService;
    private AiChuangBTService acBtService;
    private DLBlueToothPosService dlService;
    /**
     * The single progress/failure dialog; null means none is showing, and killDialog resets it so
     * the next showDialog builds a fresh one.
     */
    private LinkDeviceDialog dialog;
    private PromptDialog.Builder promptDialog;
    private InquiryPopupWindow pop;
    private BankPwdPopupWindow pwdPop;
    private Handler UIHandler;
    /**
     * Starts as the intent's trade and is later replaced by objects the services send back
     * (handler code 60 and status 4).
     */
    private TradeData mTradeData;
    private Button clearSign;
    private Button mBtnSign;
    private PaintView mPaintView;
    private View mHintView;
    private ImageView title_back;
    private TextView title_status, title_title;
    private LinearLayout mSignView;
    private LoginResponseData userInfo;
    public LocationClient mLocationClient = null;
    /**
     * Stay "0" unless a location fix exists when the prompt is confirmed.
     */
    private String latitude = "0", longitude = "0";
    /**
     * Latest fix from the location client; null until the first callback arrives.
     */
    private BDLocation BDLocation;// 定位结果

    /**
     * Only stores the newest fix; it is read once, when the user confirms the opening prompt.
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            BDLocation = bdLocation;
            Log.d("TAG", "BDLO" + BDLocation + "");
        }
    };

    /**
     * Callback for the M1 reader service: once bound, it shows the connecting dialog, hands over
     * the messenger, then starts the connection, so status messages have somewhere to go before
     * the device answers.
     */
    private ServiceConnection mposServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {

        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            DHBlueToothMposPosService.ServiceBinder b = (DHBlueToothMposPosService.ServiceBinder) service;
            mposService = b.getService();
            if (mposService != null) {
                switchStatus(2, "连接设备中...", null);
                mposService.setMessager(messenger);
                mposService.startConnectBlue(mTradeData, userInfo, ReceivableActivity.this);
            }
        }
    };

    /**
     * Same sequence as the M1 connection, for the A1 reader service.
     */
    private ServiceConnection pwServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {

        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            DHBlueToothPWPosService.ServiceBinder b = (DHBlueToothPWPosService.ServiceBinder) service;
            pwService = b.getService();
            if (pwService != null) {
                switchStatus(2, "连接设备中...", null);
                pwService.setMessager(messenger);
                pwService.startConnectBlue(mTradeData, userInfo, ReceivableActivity.this);

            }

        }
    };

    /**
     * Same sequence for the S1 audio reader, which starts with tryToAudio instead of a connection
     * call.
     */
    private ServiceConnection dhAudioServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {
        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            DHAudioPosService.ServiceBinder b = (DHAudioPosService.ServiceBinder) service;
            dhAudioService = b.getService();
            if (dhAudioService != null) {
                switchStatus(2, "连接设备中...", null);
                dhAudioService.setMessager(messenger);
                dhAudioService.tryToAudio(mTradeData, userInfo, ReceivableActivity.this);
            }

        }
    };

    /**
     * For S2 and S3 audio readers; unlike the other connections it shows no connecting dialog, and
     * it records pos type "1" on the application before starting.
     */
    private ServiceConnection acAudioServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d("main", "彻底断开连接");
        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            AiChuangAudioService.ServiceBinder b = (AiChuangAudioService.ServiceBinder) service;
            Log.d("TAG", " acAudioService:创建前：" + acAudioService);
            acAudioService = b.getService();
            Log.d("TAG", " acAudioService:创建后：" + acAudioService);
            if (acAudioService != null) {
                acAudioService.setMessager(messenger);
                ((MposApplication) getApplication()).setPosType("1");
                acAudioService.tryToAudio(mTradeData, userInfo, ReceivableActivity.this);
            }

        }
    };

    /**
     * For the A3 reader; records pos type "1" and starts through tryToBt.
     */
    private ServiceConnection acBtServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {
        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            AiChuangBTService.ServiceBinder b = (AiChuangBTService.ServiceBinder) service;
            Log.d("TAG", " acBtService:创建前：" + acBtService);
            // Keeps the first service instance it received; a later reconnection reuses the stored
            // one rather than the new binder's.
            if (acBtService == null) {
                acBtService = b.getService();
                Log.d("TAG", " acBtService:创建后：" + acBtService);
            }
            if (acBtService != null) {
                switchStatus(2, "连接设备中...", null);
                acBtService.setMessager(messenger);
                ((MposApplication) getApplication()).setPosType("1");
                acBtService.tryToBt(mTradeData, userInfo, ReceivableActivity.this);
            }

        }
    };

    /**
     * For the A2 reader; same sequence as the M1 connection.
     */
    private ServiceConnection dlBTServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {

        }

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            DLBlueToothPosService.ServiceBinder b = (DLBlueToothPosService.ServiceBinder) service;
            Log.d("TAG", " dlService:创建前：" + dlService);
            dlService = b.getService();
            if (dlService != null) {
                Log.d("TAG", " dlService:创建后：" + dlService);
                switchStatus(2, "连接设备中...", null);
                dlService.setMessager(messenger);
                dlService.startConnectBlue(mTradeData, userInfo, ReceivableActivity.this);
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receivable;
    }

    @Override
    protected void initView() {
        mContext = this;
        // Lets the payment screen appear over the lock screen and wake the display.
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        title_status = (TextView) findViewById(R.id.title_status);
        title_title = (TextView) findViewById(R.id.title_title);
        mBtnSign = (Button) findViewById(R.id.trade_btn_ok);
        clearSign = (Button) findViewById(R.id.trade_btn_cancel);
        mSignView = (LinearLayout) findViewById(R.id.sign);
        mHintView = findViewById(R.id.swipe_hint);
        mPaintView = (PaintView) findViewById(R.id.trade_paintView);
    }

    @Override
    protected void initData() {
        initLocation();
        MposApplication.getInstance().addActivity(this);
        // Every model branch in this class reads getEQUIPMODEL from this object, so the stored
        // login response must exist before the prompt is shown.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        title_back.setOnClickListener(this);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("请刷卡");
        Intent intent = this.getIntent();
        // Throws NullPointerException if the intent carries no "action" extra, because toString is
        // called on the result.
        action = intent.getStringExtra("action").toString();
        mTradeData = (TradeData) intent.getSerializableExtra("trade_data");
        // Only trade type 0, the case that ends at ReceivableFinalOrder, needs a timestamp and a
        // signature pad; type 1 ends in the balance popup.
        if (mTradeData.getTradeType() == 0) {
            long timel = System.currentTimeMillis();
            String time = FormatUtil.timestamp2Str3(timel);
            mTradeData.setTime(timel);
            // Characters 4 to 7 of the formatted timestamp go to Str13 and everything from index 8
            // on goes to Str12, so the formatted string must be at least 8 characters long.
            mTradeData.setStr13(time.substring(4, 8));
            mTradeData.setStr12(time.substring(8, time.length()));
            // Must run after Str13 and Str12 are set, because conditionCode builds its input from
            // them.
            mPaintView.init(conditionCode(mTradeData), mContext);
        }
        initHandler();
        initListener();
        // Created after initHandler so it wraps a non-null handler; services only receive it
        // later, after the prompt is confirmed.
        messenger = new Messenger(UIHandler);
        showPromptDialog();
    }

    /**
     * Turns on GPS, disables simulated GPS and asks for a location description and POI list. The
     * listener is registered before start so the first fix is not missed.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initListener() {
        // Replaces the listener set on title_back in initData, since a view holds one click
        // listener; both paths call finish.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPaintView.clear();
            }
        });
        mBtnSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // No strokes on the pad, so it only asks the user to sign and leaves everything
                // else unchanged.
                if (!mPaintView.hasSign()) {
                    promptDialog = new PromptDialog.Builder(ReceivableActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请先签名。");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    byte[] signdata = mPaintView.getBitmapByte();
                    // A null byte array is treated as an oversized signature: the user is told to
                    // sign again and the pad is cleared.
                    if (signdata == null) {
                        promptDialog = new PromptDialog.Builder(ReceivableActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage("签名数据太长，请重新签名。");
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                        mPaintView.clear();
                    } else {
                        // The signature is stored before the orientation request because the
                        // portrait branch of onConfigurationChanged reads mTradeData.getSign().
                        MposApplication.mSign = mPaintView.getBimatp();
                        mTradeData.setSign(signdata);
                        // Returning to portrait is what sends the signature:
                        // onConfigurationChanged's portrait branch passes it to the bound service.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        switchStatus(2, "连接服务器...", null);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is requested by handler code 211 when the reader asks for a signature; it
        // clears the progress dialog and swaps the swipe hint for the signature pad.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            killDialog();
            title_title.setText("签名确认");
            mHintView.setVisibility(View.GONE);
            mSignView.setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            title_title.setText("请刷卡");
            mHintView.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mPaintView.setIsConfirm(true);
            if ("M1".equals(userInfo.getEQUIPMODEL())) {
                mposService.sendDataToServer(mTradeData.getSign());
            } else if ("A1".equals(userInfo.getEQUIPMODEL())) {
                pwService.sendDataToServer(mTradeData.getSign());
            } else if ("S1".equals(userInfo.getEQUIPMODEL())) {
                dhAudioService.sendDataToServer(mTradeData.getSign());
            } else if ("S2".equals(userInfo.getEQUIPMODEL()) || "S3".equals(userInfo.getEQUIPMODEL())) {
                acAudioService.sendDataToServer(mTradeData.getSign());
            } else if ("A2".equals(userInfo.getEQUIPMODEL())) {
                dlService.sendDataToServer(mTradeData.getSign());
            } else if ("A3".equals(userInfo.getEQUIPMODEL())) {
                acBtService.sendDataToServer(mTradeData.getSign());
            }
        }
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; every other view id falls through without effect.
        switch (view.getId()) {
            case R.id.title_iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void getMessage(Message message) {

    }

    private void connectMposService() {
        Log.d("TAG", "鼎和--mpos connectService");
        Intent intent = new Intent(this, DHBlueToothMposPosService.class);
        intent.putExtra("action", action);
        // bindService returns true when the bind was requested. The flag records that, so
        // onDestroy unbinds only connections that were actually requested; each connect method
        // below follows the same pattern.
        dhMposServiceIsBound = (ReceivableActivity.this.bindService(intent, mposServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void connectPWService() {
        Log.d("TAG", "鼎和--mpos connectService");
        Intent intent = new Intent(this, DHBlueToothPWPosService.class);
        intent.putExtra("action", action);
        dhPwServiceIsBound = (ReceivableActivity.this.bindService(intent, pwServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void connectdhAucioService() {
        Log.d("TAG", "鼎和--mpos connectService");
        Intent intent = new Intent(this, DHAudioPosService.class);
        intent.putExtra("action", action);
        dhAudioServiceIsBound = (ReceivableActivity.this.bindService(intent, dhAudioServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void connectACAudioService() {
        Log.d("TAG", "鼎和--mpos connectService");
        Intent intent = new Intent(this, AiChuangAudioService.class);
        intent.putExtra("action", action);
        acAudioServiceIsBound = (ReceivableActivity.this.bindService(intent, acAudioServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void connectACBtService() {
        Log.d("TAG", "艾创--bt connectACBtService");
        Intent intent = new Intent(this, AiChuangBTService.class);
        intent.putExtra("action", action);
        acBtServiceIsBound = (ReceivableActivity.this.bindService(intent, acBtServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void connectDLService() {
        Log.d("TAG", "鼎和--mpos connectService");
        Intent intent = new Intent(this, DLBlueToothPosService.class);
        intent.putExtra("action", action);
        dlServiceIsBound = (ReceivableActivity.this.bindService(intent, dlBTServiceConnection,
                Context.BIND_AUTO_CREATE));
    }

    private void initHandler() {
        // Receives every status message the bound service sends through messenger; msg.what
        // selects the action and the Bundle carries status, reason and status_data.
        UIHandler = new Handler() {
            public void handleMessage(Message msg) {
                Log.d("TAG", "initHandler bundle:" + msg.getData() + ",what:" + msg.what);
                String reason = null;
                Object obj = null;
                Bundle bundle = msg.getData();
                int status = 0;
                switch (msg.what) {
                    // Card-read result. It is acted on only in "authtion" mode, and the activity
                    // closes only when a card number is present.
                    case 60:
                        bundle = msg.getData();
                        if (action.equals("authtion")) {
                            Log.e("tag", "信用卡信息" + bundle.getSerializable("status_data"));
                            Intent intent = new Intent();
                            mTradeData = (TradeData) bundle.getSerializable("status_data");
                            // A missing status_data leaves mTradeData null; the resulting
                            // exception is caught and printed, and the activity stays open.
                            try {
                                if (null != mTradeData.getCard_num()) {
                                    killDialog();
                                    intent.putExtra("trade", mTradeData);
                                    // -1 is the value of Activity.RESULT_OK, so the caller
                                    // receives the trade containing the card data as a successful
                                    // result.
                                    setResult(-1, intent);
                                    finish();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    // Generic status update, forwarded to switchStatus: 2 progress, 3 or 5
                    // failure, 4 success, 6 close the dialog.
                    case 210:
                        bundle = msg.getData();
                        status = bundle.getInt("status", 0);
                        reason = bundle.getString("reason");
                        obj = bundle.getSerializable("status_data");
                        switchStatus(status, reason, obj);
                        break;
                    // Signature request: the PIN popup is removed, and the switch to landscape
                    // brings up the signature pad through onConfigurationChanged.
                    case 211:
                        if (pwdPop != null) {
                            pwdPop.dismiss();
                        }
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 212:
                        killDialog();

                        break;
                    case 213:
                        killDialog();
                        break;
                    // PIN request: the status field doubles as the PIN type passed to showDialogPW
                    // (1 or 2), which decides which service call receives the PIN.
                    case 214:
                    case 215:
                        status = bundle.getInt("status", 0);
                        reason = bundle.getString("reason");
                        showDialogPW(reason, (String) bundle.getSerializable("status_data"), status);
                        break;
                    default:
                        Log.d("TAG", "ReceivableAcitivty hanlder default");
                        break;

                }
            }
        };
    }

    /**
     * Maps a numeric status from the services or from this class onto UI actions; mFailed gates
     * the progress and failure cases.
     */
    private void switchStatus(final int status, String reason, Object obj) {
        switch (status) {
            case 2:
                if (!mFailed) {
                    showDialog(1, reason);
                }
                break;
            // Failure: shows the dialog in its type-3 state and starts the 3-second timer, whose
            // onFinish closes the activity. For example, status 5 with "请插入音频设备" shows that text
            // for 3 seconds, then the screen closes.
            case 3:
            case 5:
                if (!mFailed) {
                    mFailed = true;
                    showDialog(3, reason);
                    timer.start();
                }
                break;
            // Success: obj must be the completed TradeData; a null obj makes the getTradeType call
            // throw.
            case 4:
                killDialog();
                mTradeData = (TradeData) obj;
                // A type 0 trade moves on to the final order screen, and this activity finishes
                // with RESULT_OK.
                if (mTradeData.getTradeType() == 0) {
                    Intent intent = new Intent(this, ReceivableFinalOrder.class);
                    intent.putExtra("trade_data", mTradeData);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                    // Dismissing the PIN popup and restoring full window alpha still run after
                    // finish, because finish only schedules the close.
                    if (pwdPop != null) {
                        pwdPop.dismiss();
                        backgroundAlpha(1f);
                    }

                } else if (mTradeData.getTradeType() == 1) {
                    if (pwdPop != null) pwdPop.dismiss();
                    String balance = FormatUtil.formatPrice(mTradeData.getBalance());
                    String cardnum = FormatUtil.maskCardNumber(mTradeData.getStr2());
                    // Drops the first character of the formatted price before it is shown after
                    // "余额:".
                    balance = balance.substring(1, balance.length());
                    Log.d("TAG", "balance:" + balance + ",cardnum:" + cardnum);
                    pop = new InquiryPopupWindow(this);
                    pop.setBalance("余额:" + balance + "元");
                    pop.setCardnum("卡号:" + cardnum);
                    pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    int height = ScreenUtils.getScreenHeight(this);
                    // The popup fills the screen height minus one fifth; for a 1920-pixel screen
                    // that is 1920 - 384 = 1536 pixels.
                    height -= height / 5;
                    pop.setHeight(height);
                    pop.setClick(new View.OnClickListener() {
                        public void onClick(View v) {
                            pop.dismiss();
                            if (pwdPop != null) pwdPop.dismiss();
                            backgroundAlpha(1f);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    // Dims the whole window behind the popup; the popup's button sets alpha back
                    // to 1.
                    backgroundAlpha(0.5f);// 0.0-1.0
                    pop.create();
                    pop.showAtLocation((View) findViewById(R.id.receivable_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                break;

            // Status 6 only closes the progress dialog, leaving mFailed and any popups as they
            // are.
            case 6:
                killDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to switch on the reader named by the stored equipment ID; the dialog cannot be
     * dismissed by touching outside or pressing back, so a button must be chosen.
     */
    private void showPromptDialog() {
        promptDialog = new PromptDialog.Builder(ReceivableActivity.this);
        // 设置对话框的标题
        promptDialog.setTitle("请打开以下刷卡器");
        promptDialog.setMessage(userInfo.getEQUIPID());

        // 为setPositiveButton指定按钮文本,并为之设置监听器
        promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            // 点击确定按钮事件处理
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("TAG", "定位服务是否成功:" + BDLocation);
                // Copies the latest location fix into the trade, or "0" for both coordinates when
                // no fix has arrived yet.
                if (BDLocation != null) {
                    latitude = BDLocation.getLatitude() + "";
                    longitude = BDLocation.getLongitude() + "";
                    mTradeData.setLatitude(latitude);
                    mTradeData.setLongitude(longitude);
                    Log.d("TAG", "经度:" + longitude + ",纬度:" + latitude);
                } else {
                    mTradeData.setLatitude("0");
                    mTradeData.setLongitude("0");
                }
                // Picks the reader service by equipment model; exactly one service is bound per
                // session, and the same model checks later decide which service field is used.
                if ("M1".equals(userInfo.getEQUIPMODEL())) {
                    connectMposService();
                } else if ("A1".equals(userInfo.getEQUIPMODEL())) {
                    connectPWService();
                } else if ("S1".equals(userInfo.getEQUIPMODEL())) {

                    // S3 is handled by the S2/S3 branch below.
                    AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    // Audio readers need a plugged-in wired headset jack; without one the session
                    // fails with status 5 and closes after 3 seconds.
                    boolean isHead = localAudioManager.isWiredHeadsetOn();
                    if (isHead) {
                        connectdhAucioService();
                    } else {
                        switchStatus(5, "请插入音频设备", null);
                    }

                } else if ("S2".equals(userInfo.getEQUIPMODEL())
                        || "S3".equals(userInfo.getEQUIPMODEL())) {
                    AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    boolean isHead = localAudioManager.isWiredHeadsetOn();
                    if (isHead) {
                        connectACAudioService();
                    } else {
                        switchStatus(5, "请插入音频设备", null);
                    }

                } else if ("A2".equals(userInfo.getEQUIPMODEL())) {
                    connectDLService();
                } else if ("A3".equals(userInfo.getEQUIPMODEL())) {
                    connectACBtService();
                } else {
                    Log.d("TAG", "刷卡开始连接服务出错了。。获取绑定厂商错误:" + userInfo.getEQUIPMODEL());
                }
                dialog.dismiss();
            }
        });

        // Cancelling closes the activity before any service is bound.
        promptDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        PromptDialog normalDialog = promptDialog.create();
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(false);
        normalDialog.show();
    }

    /**
     * Reuses the dialog that is already showing by updating its type and text, so repeated
     * progress messages never stack dialogs.
     */
    private void showDialog(int type, String content) {
        if (dialog == null) {
            dialog = new LinkDeviceDialog(ReceivableActivity.this, R.style.custom_dialog,
                    R.layout.common_dialog, type, content);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.setStatus(type, content);
        }
    }

    // type 1: magnetic stripe card PIN, type 2: IC card PIN
    private void showDialogPW(String track2, String string, final int type) {
        // The popup's close button cancels the payment: it restores window alpha and finishes the
        // activity.
        pwdPop = new BankPwdPopupWindow(ReceivableActivity.this);
        pwdPop.setTitle("请输入银行卡密码");
        pwdPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int height = ScreenUtils.getScreenHeight(this);
        height -= height / 5;
        pwdPop.setHeight(height);
        pwdPop.setClick(new View.OnClickListener() {
            public void onClick(View v) {
                pwdPop.dismiss();
                backgroundAlpha(1f);
                finish();
            }
        });
        pwdPop.setListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onChanged(String psw) {
            }

            // Runs when the PIN grid is full. It shows the processing state, then passes the PIN
            // to the service for the user's model; M1 only logs it and sends nothing.
            public void onMaxLength(String psw) {
                switchStatus(2, "处理中...", null);
                if (mTradeData.getTradeType() == 1) {
                    pwdPop.getTv_pay().setText("查询中......");
                } else {
                    pwdPop.getTv_pay().setText("支付中......");
                }
                if (type == 1) {
                    if ("M1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "M1");
                    } else if ("A1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "A1");
                        pwService.countPinMCR(psw);
                    } else if ("S1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "S1");
                        dhAudioService.countPinMCR(psw);
                    } else if ("S2".equals(userInfo.getEQUIPMODEL())
                            || "S3".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "S2");
                        acAudioService.sendPin(psw);
                    } else if ("A3".equals(userInfo.getEQUIPMODEL())) {
                        acBtService.sendPin(psw);
                    } else if ("A2".equals(userInfo.getEQUIPMODEL())) {
                        dlService.sendPin(psw);
                    } else {
                        Log.d("TAG", "刷卡开始连接服务出错了。。获取绑定厂商错误:" + userInfo.getEQUIPMODEL());
                    }
                } else if (type == 2) {
                    if ("M1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "M1");
                    } else if ("A1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "A1");
                        pwService.sendPinIC(psw);
                    } else if ("S1".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "S1");
                        dhAudioService.sendPinIC(psw);
                    } else if ("S2".equals(userInfo.getEQUIPMODEL())
                            || "S3".equals(userInfo.getEQUIPMODEL())) {
                        Log.d("TAG", "S2");
                        acAudioService.sendPin(psw);
                    } else if ("A3".equals(userInfo.getEQUIPMODEL())) {
                        acBtService.sendPin(psw);
                    } else if ("A2".equals(userInfo.getEQUIPMODEL())) {
                        dlService.sendPin(psw);
                    } else {
                        Log.d("TAG", "刷卡开始连接服务出错了。。获取绑定厂商错误:" + userInfo.getEQUIPMODEL());
                    }
                }
            }
        });
        // Dims the window while the PIN popup is shown; its close button sets alpha back to 1.
        backgroundAlpha(0.5f);// 0.0-1.0
        pwdPop.create();
        pwdPop.showAtLocation((View) findViewById(R.id.receivable_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // About 500 ms after the popup appears, a toggle of the soft keyboard is requested so the
        // PIN can be typed.
        t.schedule(new TimerTask() {
            public void run() {
                {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 500);
    }

    /**
     * Background timer used only for the delayed keyboard toggle; onDestroy cancels it.
     */
    private Timer t = new Timer();

    /**
     * Sets the alpha of the whole activity window; 0.5 dims it behind popups and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Clears the field as well as dismissing, so showDialog will create a new dialog next time.
     */
    public void killDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected long DAILOG_TIMEOUT = 3000;
    /**
     * Fires once, 3000 ms after a failure is shown; the 1-second ticks do nothing. onFinish closes
     * the dialog and PIN popup and ends the activity.
     */
    protected CountDownTimer timer = new CountDownTimer(DAILOG_TIMEOUT, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            killDialog();
            if (pwdPop != null)
                pwdPop.dismiss();
            finish();
        }
    };

    protected long SIGN_TIMEOUT = 50000;
    /**
     * A 50-second countdown; when it finishes it notifies the M1 service (if bound) and reports a
     * signature-timeout failure through switchStatus status 5.
     */
    protected CountDownTimer signTimeout = new CountDownTimer(SIGN_TIMEOUT, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            if (mposService != null) {
                mposService.notifyPos();
            }
            switchStatus(5, "签名超时！", null);
        }
    };

    @Override
    protected void onDestroy() {
        Log.d("TAG", "ReceivableActivity onDestroy");
        // Each service is detached from the messenger and disconnected. It is unbound only if its
        // bindService call returned true, and the flag is reset so it is never unbound twice,
        // which would throw IllegalArgumentException. A service whose connection never arrived is
        // unbound as well.
        super.onDestroy();
        // Popups are dismissed first so none stays attached to the closing window.
        if (pop != null) pop.dismiss();
        if (pwdPop != null) pwdPop.dismiss();
        if (mposService != null) {
            mposService.setMessager(null);
            mposService.disConnectDevice();
        }
        if (dhMposServiceIsBound) {
            unbindService(mposServiceConnection);
            dhMposServiceIsBound = false;
        }
        if (pwService != null) {
            pwService.setMessager(null);
            pwService.disConnectDevice();
        }
        if (dhPwServiceIsBound) {
            unbindService(pwServiceConnection);
            dhPwServiceIsBound = false;
        }
        if (dhAudioService != null) {
            dhAudioService.setMessager(null);
            dhAudioService.close();
        }
        if (dhAudioServiceIsBound) {
            unbindService(dhAudioServiceConnection);
            dhAudioServiceIsBound = false;
        }
        if (acAudioService != null) {
            acAudioService.setMessager(null);
            acAudioService.disConnectDevice();
            acAudioService.close();
        }
        if (acAudioServiceIsBound) {
            unbindService(acAudioServiceConnection);
            acAudioServiceIsBound = false;
        }
        if (dlService != null) {
            dlService.setMessager(null);
        }
        if (dlServiceIsBound) {
            unbindService(dlBTServiceConnection);
            dlServiceIsBound = false;
        }
        if (acBtService != null) {
            acBtService.setMessager(null);
            acBtService.disConnectDevice();
            acBtService.close();
        }
        if (acBtServiceIsBound) {
            unbindService(acBtServiceConnection);
            acBtServiceIsBound = false;
        }
        // Cancelling the timers stops them from calling finish or switchStatus after the activity
        // is gone.
        timer.cancel();
        signTimeout.cancel();
        t.cancel();
        // The listener is unregistered and the location client stopped so no further fixes are
        // delivered to this activity.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        killDialog();
    }

    /**
     * Each flag is set from the bindService result in its connect method and cleared after
     * unbinding in onDestroy.
     */
    private boolean acAudioServiceIsBound = false;
    private boolean acBtServiceIsBound = false;
    private boolean dhMposServiceIsBound = false;
    private boolean dhPwServiceIsBound = false;
    private boolean dhAudioServiceIsBound = false;
    private boolean dlServiceIsBound=false;

    // XOR-folds pay way, amount and date/time into a 4-byte hex code for the signature view
    private String conditionCode(TradeData data) {
        int tradeType = data.getPayway_int();
        // The pay way is padded to 4 digits, e.g. 1 becomes "0001"; the amount is left-padded to
        // 12 digits, and its first 2 digits are dropped, leaving 10.
        String typeS = String.format("%04d", tradeType);
        String zeros = "000000000000";
        String amount = data.getAmount_l();
        // An amount string longer than 12 characters gives a negative substring end and throws
        // StringIndexOutOfBoundsException.
        String amountS = zeros.substring(0, 12 - amount.length()) + amount;
        // Example: pay way 1, amount "100", Str13 "1231", Str12 "235959" give "0001" +
        // "0000000100" + "1231" + "235959" = "000100000001001231235959", 24 hex digits.
        String all = typeS + amountS.substring(2, 12) + data.getStr13() + data.getStr12();
        byte[] src = new byte[12];
        // Only the first 12 bytes are used; if the hex string decodes to fewer than 12 bytes,
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(QPOSUtil.HexStringToByteArray(all), 0, src, 0, 12);
        byte[] dst = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Each output byte XORs bytes i, i+4 and i+8. For the example bytes 00 01 00 00 | 00
            // 01 00 12 | 31 23 59 59, this gives 31, 23, 59 and 00^12^59 = 4B.
            dst[i] = (byte) (src[i] ^ src[i + 4] ^ src[i + 8]);
        }
        return QPOSUtil.byteArray2Hex(dst);
    }

}
