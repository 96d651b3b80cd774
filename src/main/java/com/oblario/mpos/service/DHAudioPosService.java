/*
 * Bound Android service that drives an audio-jack card reader through QPOSService to run a card
 * sale or balance inquiry, and posts the card data to a payment server. A caller binds, passes a
 * Messenger with setMessager and starts with tryToAudio. The reader's callbacks arrive in
 * MyPosListener, which fills the shared params map and mTradeData and reports progress as Messages
 * with what codes 210, 211, 212, 214, 215 or 60. Swiped cards need countPinMCR to encrypt the PIN;
 * inserted chip cards need sendPinIC followed by an online step. A sale is posted only when
 * sendDataToServer supplies signature bytes, while an inquiry is posted as soon as the PIN is in.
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
import com.dspread.xpos.QPOSService;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * 这里放清算中所用的笛华服务
 */

public class DHAudioPosService extends Service{
	/**
	 * Log tag for the lifecycle and connection logs; most other logs use the literal "TAG".
	 */
	private static final String THIS_FILE = "TAG";
	/**
	 * Returned from every onBind so clients reach this instance through ServiceBinder.getService.
	 */
	private final IBinder mBinder = new ServiceBinder();
	/**
	 * Reader handle; created once by open and kept across close, so later opens only switch its
	 * communication mode.
	 */
	private QPOSService pos = null;

	private Context mContext;
	/**
	 * Value of the "action" extra from the binding intent; when it equals "authtion", the
	 * connection, PIN and card-read steps take a separate path.
	 */
	private String action;
	/**
	 * Sale and Inquiry cast this to ReceivableActivity to reach its httpHelper, so it must be that
	 * type.
	 */
	private Activity activity;

	private MyPosListener listener;

	private enum POS_TYPE {AUDIO,UART,NONE};
	
	/**
	 * NONE after close, AUDIO after tryToAudio's worker thread opens the reader.
	 */
	private POS_TYPE posType = POS_TYPE.NONE;
	/**
	 * True after a swiped-card read, false once a chip card reaches onRequestOnlineProcess;
	 * decides whether server replies are relayed back to the reader.
	 */
	Boolean isMCRSale=true;
	//IC卡读卡错误次数，达到3次时提示用户重刷
	private int mICCardErrorTime = 0;
	//IC卡交易失败提示
	private String ICTransactionFailMessage = "";

	// 设备ID
	private String mPosId;
	//主设备的messenger
	private Messenger messenger;

	/**
	 * Form fields for the sale and inquiry requests. open creates the map with session and
	 * location fields, the listener callbacks add card, PIN and amount fields, and
	 * sendDataToServer adds signdata.
	 */
	private LinkedHashMap<String, String> params;
	/**
	 * 交易金额信息
	 */
	private String mAmount;
	/**
	 * 客户端交易信息的存储类
	 */
	private TradeData mTradeData;
    /**
     * 存储返回的账号和有效期
     */
	private String forSignTags;
	/**
	 * 登陆成功后保留的用户信息
	 */
	private LoginResponseData userInfo;

	/**
	 * @see android.app.Service#onBind(Intent)
	 */
	public IBinder onBind(Intent intent) {
		// The action is captured here, before the binder is returned.
		action=intent.getStringExtra("action");
		return mBinder;
	}

	/**
	 * Lets a client in the same process get this service instance directly.
	 */
	public class ServiceBinder extends Binder {
		public DHAudioPosService getService() {
			return DHAudioPosService.this;
		}
	}

	/**
	 * The Handler is built here so it runs on the main thread's looper; pos stays null until open.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(THIS_FILE, "onCreate pos Service");
		mContext = this;
		pos = null;
		initHandler();
	}

	/**
	 * close releases the audio channel before pos.onDestroy tears down the reader.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(THIS_FILE, "Destroying pos Service");
		action = "";
		close();
		if (pos != null) {
			pos.onDestroy();
		}
	}

	/**
	 * Reads userInfo, mPosId and mTradeData, which tryToAudio sets beforehand. Rebuilds params on
	 * every call, then creates the reader and its listener on the first call or only changes the
	 * mode on later calls.
	 */
	public void open(QPOSService.CommunicationMode commContext) {

		params = new LinkedHashMap<>();
		params.put("phonenum",userInfo.getPHONENUM());//手机号
		params.put("brand", Brand.brand);//手机设备型号
		params.put("token",userInfo.getTOKEN());
		params.put("trmno",mPosId);
		params.put("longitude",mTradeData.getLongitude());//经度
		params.put("latitude",mTradeData.getLatitude());//纬度


		if (pos == null) {
			//得到实例
			pos = QPOSService.getInstance(commContext);

			Context context = this.getApplicationContext();
			if (context == null) {
				Log.d(THIS_FILE, "open.getApplicationContext() is null ********");
			}
			// 设置用作通讯的上下文
			pos.setConext(context);
			//定义监听器，用于接收设备的回调
			listener = new MyPosListener();
			//初始化监听器
			pos.initListener(listener);
		} else {
			pos.setPosMode(commContext);
		}
}


	public void close() {
		if (pos != null) {
			// Only the audio channel is released and closed here; posType goes back to NONE for
			// any mode, so the next tryToAudio reopens.
			if (posType == POS_TYPE.AUDIO) {
				pos.release();
				// 关闭通道
				pos.closeAudio();
			}
			posType = POS_TYPE.NONE;
			Log.d(THIS_FILE, "close() end");
		}
	}

	//发送密码
	public void sendPinIC(String pw) {
		// Answers the reader's PIN request raised through onRequestSetPin for the chip-card flow.
		pos.sendPin(pw);
	}
	//计算密码
	public void countPinMCR(String pw){
		// Swiped-card PIN entry; the encrypted block comes back in onPinKey_TDES_Result.
		countPin(pw);
	}

	/**
	 * 连接音频设备
	 */
	public void tryToAudio(final TradeData m_data, final LoginResponseData mInfo, final Activity mActivity){
		// Progress is sent before the session is stored, so a Messenger set earlier through
		// setMessager already receives it.
		serverSendMessage(210,status_progress,"连接设备中...", null);
       this.mTradeData=m_data;
	   this.mPosId = mInfo.getEQUIPID();
		this.userInfo = mInfo;
		this.activity = mActivity;

		// The chip retry counter starts again for each new connection attempt.
		mICCardErrorTime = 0;
		// The reader is opened off the caller's thread; any exception is reported as comm_error
		// with code 210.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (posType != POS_TYPE.AUDIO && posType != POS_TYPE.NONE) {
						close(); 
					}
					
					// open runs whenever the reader is not already in audio mode, which also
					// rebuilds params; an audio session that is already open keeps its existing
					// params.
					if(posType != POS_TYPE.AUDIO || posType == POS_TYPE.NONE){
					    
					    open(QPOSService.CommunicationMode.AUDIO);

						posType = POS_TYPE.AUDIO;
						
					}
					// openAudio is called on every attempt, even when audio mode was already set.
					pos.openAudio();
					serverSendMessage(210,status_progress,"已经打开音频设备", null);
				} catch (Exception e) {
					System.out.println("Exception: " + e.getMessage());
					serverSendMessage(210, status_fail, mContext.getString(R.string.comm_error), null);
				}
			}
		}).start();
	}
	

	/**
	 * Final step of a sale: the signature bytes are kept in mTradeData and hex-encoded into params
	 * as signdata before Sale posts the request.
	 */
	public void sendDataToServer(final byte[] data) {
        //储存数字签名
		mTradeData.setSign(data);
		//发送到服务器
		params.put("signdata", QPOSUtil.byteArray2Hex(data));
		Sale();
	}

	/**
	 * Without a Messenger, serverSendMessage drops every status update silently.
	 */
	public void setMessager(Messenger mes) {
		messenger = mes;
		Log.d("TAG","进入了audioPosService类中公共方法 setMessager(Messenger mes)"+this.messenger);
	}

	// ---------------------------下面是设备方法
	
	private void workUpdate(String mPosId) {
		// Trade type 0 starts a purchase with the stored amount, and type 1 an inquiry with
		// mAmount null; other types start nothing. onRequestSetAmount later reads mAmount to
		// choose the transaction type.
		mTradeData.setTerminalID(mPosId);
		if (mTradeData.getTradeType() == 0) {
			mAmount = mTradeData.getAmount_l();
			Message msg = new Message();
			msg.what = ID_DO_TRADE;
			mHandler.sendMessage(msg);
		} else if (mTradeData.getTradeType() == 1) {
			Log.d("TAG","进入这里。。。。。");
			mAmount = null;
			Message msg = new Message();
			msg.what = ID_DO_TRADE;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Status values placed under "status" in each Bundle sent to the caller.
	 */
	public static final int status_progress = 0x02;

	public static final int status_internal_error = 0x03;

	public static final int status_sucess = 0x04;

	public static final int status_fail = 0x05;

	/**
	 * Handler message codes for device commands.
	 */
	private static final int ID_DO_TRADE = 140;

	private static final int ID_GET_POSID = 143;

	private static final int ID_STOP = 144;

	private static final int ID_DO_SETPIN = 145;

	private static final int ID_CONNECTION_TO_DEVICE = 146;

	/**
	 * Device commands are posted here so they run on the main thread, whichever callback or worker
	 * thread raised them.
	 */
	private Handler mHandler;
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.d("TAG", "TAG bundle:" + msg.getData() + ",what:" + msg.what);
				switch (msg.what) {
					case ID_DO_TRADE:// 进入doTrade
						// Waits one second, then starts the card read, passing 30 to doTrade.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								pos.doTrade(30);
							}
						}, 1000);
						break;
					case ID_DO_SETPIN:// 进入dosetpin
						// For "authtion", the PIN request is answered at once with an empty PIN.
						// Otherwise the caller receives 212 and then 215 carrying the amount
						// string.
						if (action.equals("authtion")) {
							sendPinIC("");
						} else {
							serverSendMessage(212, 0, null, null);
							serverSendMessage(215, status_progress, null, mTradeData.getAmount_s());// 刷卡成功，发送预交易请求
						}
						break;
					case ID_CONNECTION_TO_DEVICE:
						// Under "authtion", a connection always starts an amountless inquiry-style
						// trade whatever the trade type; otherwise workUpdate chooses by trade
						// type.
						if (action.equals("authtion")) {
							Log.d("TAG","进入这里。。。。。");
							mAmount = null;
							Message msg2 = new Message();
							msg2.what = ID_DO_TRADE;
							mHandler.sendMessage(msg2);
						} else {
							// 设备连接成功，开始交易
							workUpdate(mPosId);

						}
						break;
					case ID_STOP:
						pos.disconnectBT();
						break;
					case ID_GET_POSID:
						pos.getQposId();
						break;
					default:
						break;
				}
			}
		};
	}

	// 向设备回传联机处理结果
	public void sendOnlineProcessResult(final String recvDataIC, final boolean isSuccess) {
		// 清空错误提示
		ICTransactionFailMessage = "";

		// Any earlier IC failure text was cleared just above, so onRequestTransactionResult falls
		// back to its own reason. Success sends the fixed prefix, followed by the server's field
		// 55 data when present; failure sends a different fixed value with no data.
		if (isSuccess) {
			if (recvDataIC == null) {
				pos.sendOnlineProcessResult("8A023030");
			} else {
				// 8A023030+返回的55域数据
				pos.sendOnlineProcessResult("8A023030" + recvDataIC);
			}
		} else {
			// 交易失败
			pos.sendOnlineProcessResult("8A023035");
		}
	}

	/**
	 * Every update carries the keys status, reason and status_data.
	 */
	private void serverSendMessage(int what,int status, String reason, Object obj) {
		android.os.Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("reason", reason);
		// obj must be null or Serializable; callers pass mTradeData or an amount string.
		bundle.putSerializable("status_data", (Serializable) obj);
		// A RemoteException from a caller that has gone away is only logged.
		if(messenger!=null){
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

	/**
	 * Card number from the last read, taken from track 2 before the first 'D'; used for the PIN
	 * block and the same-card check.
	 */
	String cardnumber;
	//磁卡交易加密密码
	private void countPin(String passWord){
		// A null or empty PIN is rejected before any card data is touched.
		if(passWord==null||passWord.equals("")){
			serverSendMessage(210, status_internal_error, "密码输入有误", null);
			return;
		}
		// PIN field is "06", the digits, then F padding; for a six-digit PIN such as 123456 it is
		// "06123456FFFFFFFF", which is 16 hex characters or 8 bytes.
		String ss = "06"+passWord+"FFFFFFFF";
		// 取卡号去掉校验位后的右12位
		String pan="0000"+cardnumber.substring(cardnumber.length()-13, cardnumber.length()-1);
		Log.d("TAG","pan------------->");
		// The account field takes the 12 digits before the card number's last digit and pads them
		// with four zeros. For 6222021234567890123 (19 digits), substring(6, 18) gives
		// 123456789012 and the field is 0000123456789012. The card number needs at least 13
		// digits.
		byte byte1[] = com.oblario.mpos.util.QPOSUtil.HexStringToByteArray(pan);
		byte byte2[] = com.oblario.mpos.util.QPOSUtil.HexStringToByteArray(ss);
		// XOR runs over the 8 account-field bytes, so the PIN field must be at least that long,
		// which holds for PINs of six or more digits. In the example, 00 00 12 34 against 06 12 34
		// 56 gives 06 12 26 62.
		byte byte3[] = new byte[byte1.length];
		for (int i = 0; i < byte3.length; i++) {
			byte3[i] = (byte) (((byte1[i] ^ byte2[i])));

		}
		// The plain block is encrypted by the reader, and the result returns in
		// onPinKey_TDES_Result.
		String pinBlock = com.oblario.mpos.util.QPOSUtil.byteArray2Hex(byte3);
		Log.d("TAG","pinBlock----------------->");
		//在这里发送
		pos.pinKey_TDES(0, pinBlock, 10);
		
	}



	/**
	 * 账号相同
	 * */
	private boolean checkInOutCardNumberSame(){
		boolean f=false;
		// Checks only trade types 2 and 3. It compares the card stored in mTradeData with the one
		// just read; on a match it reports cards_same and returns true so the caller stops.
		if ((mTradeData.getTradeType()==2 || mTradeData.getTradeType()==3) && mTradeData.getCard_num().equals(cardnumber)) {
			serverSendMessage(210, status_internal_error, mContext.getString(R.string.cards_same), null);
			// A chip transaction must also get a failure result sent back to the reader.
			if (!isMCRSale) {
				// 第二次交易发送空数据包
				sendOnlineProcessResult(null, false);
			}
			f=true;
		}
		return f;
	}

    /**
     *
     * 消费交易网络请求
     */
	private void Sale() {
		// params must already hold the session, card, PIN, amount and signdata fields, because the
		// map is posted as is.
		Log.d("TAG","消费params-------------------》"+params.keySet());
		SignatureRequest<SaleResponseData> request = new SignatureRequest<>(
				"http://203.0.113.52:8280/mpos/posp/consume", params,
				SaleResponseData.class, new Response.Listener<SaleResponseData>() {
			@Override
			public void onResponse(SaleResponseData responseData) {
				Log.d("TAG","--------------------->"+responseData.getCODE());
				String str55 = responseData.getRSPICDATA();// 55域
				// Code "00" means success: the reader gets field 55, and the order number and
				// merchant code are stored in mTradeData before it is sent as status_data.
				if(responseData.getCODE().equals("00")){
					if (!isMCRSale) {
						// 回传55域给设备
						sendOnlineProcessResult(str55, true);
					}
					mTradeData.setOrder_num(responseData.getORDNO());
					mTradeData.setMerchantid(responseData.getMERCCD());
					//返回成功代码00，通知界面
					serverSendMessage(210, status_sucess, null, mTradeData);
				}else {
					// On failure, field 55 goes to the reader only when present and non-empty, and
					// the server's MESSAGE becomes the reason.
					if (!isMCRSale && !("").equals(str55) && str55!= null) {
						// 回传55域给设备
						sendOnlineProcessResult(str55,false);
					}
					serverSendMessage(210, status_fail, responseData.getMESSAGE(), null);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("TAG","onErrorResponse" + VolleyErrorHelper.getMessage(volleyError));
				// On a network error, a chip reader always gets a failure result with no field 55.
				if (!isMCRSale) {
					// 第二次交易发送空数据包
					sendOnlineProcessResult(null,false);
				}
				String text = VolleyErrorHelper.getMessage(volleyError);
				serverSendMessage(210, status_fail, text, null);
			}
		},DHAudioPosService.this);

		((ReceivableActivity)activity).httpHelper.special(request);
	}
    /*
    * 余额查询交易网络请求
    * */
	private void Inquiry() {
		Log.d("TAG","------------->"+params.keySet());

		// Same reply and error handling as Sale, except that success stores the balance in
		// mTradeData instead of order details.
		SignatureRequest<InquiryResponseData> request = new SignatureRequest<>(
				"http://203.0.113.52:8280/mpos/posp/balanceinquiry", params,
				InquiryResponseData.class, new Response.Listener<InquiryResponseData>() {
			@Override
			public void onResponse(InquiryResponseData responseData) {
				Log.d("TAG","--------------------->"+responseData.getCODE());
				String str55 = responseData.getRSPICDATA();// 55域
				if(responseData.getCODE().equals("00")){
					if (!isMCRSale) {
						// 回传55域给设备
						sendOnlineProcessResult(str55, true);
					}
					mTradeData.setBalance(responseData.getBALAMT());
					serverSendMessage(210, status_sucess, null, mTradeData);

				}else {
					if (!isMCRSale && !("").equals(str55) && str55!= null) {
						// 回传55域给设备
						sendOnlineProcessResult(str55,false);
					}
					serverSendMessage(210, status_fail, responseData.getMESSAGE(), null);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("TAG","onErrorResponse" + VolleyErrorHelper.getMessage(volleyError));
				if (!isMCRSale) {
					// 第二次交易发送空数据包
					sendOnlineProcessResult(null,false);
				}
				String text = VolleyErrorHelper.getMessage(volleyError);
				serverSendMessage(210, status_fail, text, null);
			}
		}, DHAudioPosService.this);


		((ReceivableActivity)activity).httpHelper.special(request);
	}

	/**
	 * Receives every reader callback and drives the card read, PIN and online steps; callbacks the
	 * flow does not use are left empty.
	 */
	@SuppressLint("SimpleDateFormat")
	class MyPosListener implements QPOSService.QPOSServiceListener {

		public void onRequestWaitingUser() {
			serverSendMessage(210, status_progress, "请刷卡或插卡...", null);
		}

        //刷卡结果回调方法
		public void onDoTradeResult(QPOSService.DoTradeResult result, Hashtable<String, String> decodeData) {
			Log.d("TAG", "刷卡完成,进入此方法进行0.0.0.0.0.判断");
			// Each DoTradeResult has its own branch; results not listed send nothing.
			if (result == QPOSService.DoTradeResult.NONE) {

				serverSendMessage(210, status_internal_error, mContext.getString(R.string.no_card_detected) , null);
			} else if (result == QPOSService.DoTradeResult.ICC) {
				//IC卡插入，开始EMV流程
				Log.d("TAG","第一步开始iccStart");
				pos.doEmvApp(QPOSService.EmvOption.START);


			} else if (result == QPOSService.DoTradeResult.NOT_ICC) {
                //没检测到芯片插入，延时后重新刷卡，次数过多则提示重刷
				if (mICCardErrorTime >= 3) {
					// After three retries the reader is not asked again, and the caller is told to
					// swipe again.
					serverSendMessage(210, status_fail, mContext.getString(R.string.reswipe) , null);
				}else {
					serverSendMessage(210, status_progress, mContext.getString(R.string.card_inserted) , null);

					// Each retry runs on a worker thread: wait 3 s, call doTrade again, then count
					// it. With the counter at 3, the next NOT_ICC result takes the fail branch.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1000*3);
							}catch (Exception e) {
								Log.e(THIS_FILE,"sleep 3000 errer" );
							}
							pos.doTrade(30);
							mICCardErrorTime++;
						}
					}).start();
				}

			} else if (result == QPOSService.DoTradeResult.BAD_SWIPE) {
           //坏卡回调
				serverSendMessage(210, status_progress, mContext.getString(R.string.bad_swipe) , null);

			}else if(result == QPOSService.DoTradeResult.MCR){
                //磁卡回调
				String s = decodeData.get("serviceCode");
				// The first digit of the service code decides whether a swipe is accepted.
				String abc = s.substring(0, 1);
				if (abc.equals("2")||abc.equals("6")) {// 如果为ic卡，不允许刷磁条，否则会被后台拒绝
					pos.setCardTradeMode(QPOSService.CardTradeMode.ONLY_INSERT_CARD);
					pos.doTrade(30);
				}else {
					// The card number is the part of encTrack2 before 'D'; for example,
					// "6222021234567890123D2512..." gives "6222021234567890123".
					isMCRSale = true;
					String track2 = decodeData.get("encTrack2");
					//得到你的卡号
					cardnumber = track2.substring(0, track2.indexOf("D"));

					// Swipe-specific fields; the chip-only fields sepnum and icdat, and random,
					// are sent empty.
					params.put("track",track2);//磁道
					params.put("inmod","021");//服务点代码 021 磁条刷卡
					params.put("expdt", decodeData.get("expiryDate"));//有效期
					params.put("random", "");//密钥钥校验码
					params.put("pindata",decodeData.get("pinBlock"));//pin数据
					params.put("sepnum", "");
					params.put("icdat", "");
					mTradeData.setStr2(cardnumber);
					mTradeData.setIsMCR(true);
					

					if (mTradeData.getTradeType() == 0) {// 进入消费逻辑
						if(!checkInOutCardNumberSame()) {
							params.put("merctyp",mTradeData.getPayway_int() + "");//商户类型
							// The amount loses its ¥ sign, so "¥12.50" becomes "12.50". The caller
							// then gets 212 and 214, and countPinMCR continues this path.
							params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));//交易金额
							serverSendMessage(212, 0, null, null);
							serverSendMessage(214, 1, "", mTradeData.getAmount_s());
						}
					} else if (mTradeData.getTradeType() == 1) {
						// 查询操作,直接输密
						String track21 = decodeData.get("encTrack2");
						// Under "authtion", the card number and the four characters after 'D' are
						// stored as card and credit date ("...D2512..." gives "2512"), and code 60
						// is sent with mTradeData.
						if (action.equals("authtion")) {
							mTradeData.setCard_num(track21.substring(0, track21.indexOf("D")));
							mTradeData.setCreditdate(track21.substring(track21.indexOf("D") + 1,
									track21.indexOf("D") + 5));
							serverSendMessage(60, status_internal_error,"不支持" , mTradeData);
						} else {
							serverSendMessage(212, 0, null, null);
							serverSendMessage(214, 1, "", null);
						}

					} else{
						// 不知道的操作
						serverSendMessage(210, status_internal_error, "不支持", null);
					}
				}
			} else if (result == QPOSService.DoTradeResult.NO_RESPONSE) {
				serverSendMessage(210, status_internal_error, mContext.getString(R.string.card_no_response) , null);

			}

		}
        /*
        * 接触交易完成回调
        * */
		public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
			// APPROVED only logs; success is reported to the caller by the server reply path.
			System.out.println("onRequestTransactionResult:" + transactionResult);
			String reson = null;
			if (transactionResult == QPOSService.TransactionResult.APPROVED) {
				System.out.println("----------------交易成功====");
			} else {
				if (transactionResult == QPOSService.TransactionResult.TERMINATED) {
					reson = mContext.getString(R.string.transaction_terminated);
				} else if (transactionResult == QPOSService.TransactionResult.DECLINED) {
					reson = mContext.getString(R.string.transaction_declined);
				} else if (transactionResult == QPOSService.TransactionResult.CANCEL) {
					reson = mContext.getString(R.string.transaction_cancel);
				} else if (transactionResult == QPOSService.TransactionResult.CAPK_FAIL) {
					reson = mContext.getString(R.string.transaction_capk_fail);
				} else if (transactionResult == QPOSService.TransactionResult.NOT_ICC) {
					reson = mContext.getString(R.string.transaction_not_ic);
				} else if (transactionResult == QPOSService.TransactionResult.SELECT_APP_FAIL) {
					reson = mContext.getString(R.string.transaction_app_fail);
				} else if (transactionResult == QPOSService.TransactionResult.DEVICE_ERROR) {
					reson = mContext.getString(R.string.transaction_device_error);
				}else if(transactionResult==QPOSService.TransactionResult.CARD_NOT_SUPPORTED){
					reson = mContext.getString(R.string.card_not_supported);
				}else if(transactionResult==QPOSService.TransactionResult.MISSING_MANDATORY_DATA){
					reson = mContext.getString(R.string.missing_mandatory_data);
				}else if(transactionResult==QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS){
					reson = mContext.getString(R.string.card_blocked_or_no_evm_apps);
				}else if(transactionResult==QPOSService.TransactionResult.INVALID_ICC_DATA){
					reson = mContext.getString(R.string.invalid_ic_data);
				}

				// A stored IC failure text longer than one character takes priority and is cleared
				// after use. Otherwise the mapped reason is sent; results with no mapping send
				// nothing.
				if (ICTransactionFailMessage != null && ICTransactionFailMessage.length() > 1) {
					serverSendMessage(210, status_fail, ICTransactionFailMessage , null);
					ICTransactionFailMessage = "";
				} else {
					if (reson!=null) {
						serverSendMessage(210, status_internal_error, reson , null);
					}
				}
			}
		}

		/**
		 * Empty implementations required by QPOSServiceListener; these events are ignored.
		 */
		public void onQposIdResult(Hashtable<String, String> posIdTable) {

		}


		public void onQposInfoResult(Hashtable<String, String> posInfoData) {
		}
		/**
		 * CLEAR_DISPLAY_MSG and unlisted requests send an empty reason; REMOVE_CARD sends nothing.
		 */
		public void onRequestDisplay(QPOSService.Display displayMsg) {
			String sss = "";
			if (displayMsg == QPOSService.Display.CLEAR_DISPLAY_MSG) {
				sss = "";
			} else if (displayMsg == QPOSService.Display.PLEASE_WAIT) {
				sss = mContext.getString(R.string.wait);
			} else if (displayMsg == QPOSService.Display.REMOVE_CARD) {
				mContext.getString(R.string.remove_card);  
				return;
			} else if (displayMsg == QPOSService.Display.TRY_ANOTHER_INTERFACE) {
				sss = mContext.getString(R.string.try_another_interface);
			} else if (displayMsg == QPOSService.Display.PROCESSING) {
				sss = mContext.getString(R.string.processing);
			}else if(displayMsg == QPOSService.Display.INPUT_PIN_ING){
				sss = "请输入密码";
			}else if(displayMsg == QPOSService.Display.MAG_TO_ICC_TRADE){
				sss = "请插卡";
			}
			serverSendMessage(210, status_progress, sss , null);
		}

		public void onRequestSelectEmvApp(ArrayList<String> appList) {
			// 有多个EMV应用时，选取第一个
			pos.selectEmvApp(0);
		}



		/**
		 * Chip-card online step: decodes the reader's TLV into track 2, PIN block, ICC data and
		 * expiry, fills params as the swipe path does, then continues by trade type.
		 */
		public void onRequestOnlineProcess(String tlv) {//请求联机进程
			serverSendMessage(210, status_progress, mContext.getString(R.string.link_server) , null);
			Log.d("TAG","进行了在线请求的方法");
			// Set before any server reply, so Sale and Inquiry relay their results to the reader.
			isMCRSale = false;
			Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);
			Log.d("TAG","onRequestOnlineProcess--------->");
			String encTrack2 = decodeData.get("encTrack2");
			String pinBlock = decodeData.get("pinBlock");
			String iccdata = decodeData.get("iccdata");
			
			cardnumber = encTrack2.substring(0, encTrack2.indexOf("D"));
			
			forSignTags = decodeData.get("iccCardAppexpiryDate");
			String cardSquNo = decodeData.get("cardSquNo");
			
			params.put("track",encTrack2);
			params.put("inmod","051");
			params.put("sepnum",cardSquNo);
			// expdt takes characters 6 to 9 of iccCardAppexpiryDate.
			params.put("expdt", forSignTags.substring(6, 10));
			params.put("icdat", iccdata);
			params.put("random", "");
			params.put("pindata",pinBlock);
			mTradeData.setStr2(cardnumber);
			mTradeData.setIsMCR(false);

			if (mTradeData.getTradeType() == 0) {// 进入消费逻辑
				if(!checkInOutCardNumberSame()) {

					params.put("merctyp",mTradeData.getPayway_int() + "");
					params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));
					// A purchase waits here at code 211 for sendDataToServer, while an inquiry is
					// posted at once with no signature.
					serverSendMessage(211, 0, null, null);
				}
			} else if (mTradeData.getTradeType() == 1) {
				// 查询操作,直接输密
				if (action.equals("authtion")) {
					mTradeData.setCard_num(encTrack2.substring(0, encTrack2.indexOf("D")));
					mTradeData.setCreditdate(encTrack2.substring(encTrack2.indexOf("D") + 1,
							encTrack2.indexOf("D") + 5));
					serverSendMessage(60, status_internal_error,"不支持" , mTradeData);
				} else {
					Inquiry();
				}

			}else {
				serverSendMessage(210, status_internal_error, "不支持", null);
			}
			
		}
        //向设备发送终端时间
		public void onRequestTime() {
			Log.d("main", "进入onRequestTime,主要执行pos.sendTime()");
			// Sends 14 digits of local time, from year down to seconds.
			String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
			pos.sendTime(terminalTime);
		}

		public void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult result) {
		}


		public void onRequestFinalConfirm() {}

		public void onRequestIsServerConnected() {
			// Always reports the server as connected without checking.
			boolean connected = true;

			pos.isServerConnected(connected);

		}


		public void onRequestCalculateMac(String calMac) {

		}

		/**
		 * DEVICE_RESET and DEVICE_BUSY leave reason null and stay silent. Every other error
		 * reaches the caller as status_fail, and unlisted ones as unknown_error.
		 */
		public void onError(QPOSService.Error errorState) { //设备错误处理

			String reason = null;
			if (errorState == QPOSService.Error.CMD_NOT_AVAILABLE) {//指令不支持
				reason = mContext.getString(R.string.command_not_available);
			} else if (errorState == QPOSService.Error.TIMEOUT) {//超时错误
				// The timeout text depends on whether the audio channel is the active mode.
				if (posType.equals(POS_TYPE.AUDIO)) {
					reason = mContext.getString(R.string.device_audio_no_response);
				} else {
					reason = mContext.getString(R.string.device_no_response);
				}
			} else if (errorState == QPOSService.Error.DEVICE_RESET) {//设备重置，不提示
			} else if (errorState == QPOSService.Error.UNKNOWN) {//显然 是未知错误
				reason = mContext.getString(R.string.unknown_error);
				System.out.println(" errorState Error.UNKNOWN ");
			} else if (errorState == QPOSService.Error.DEVICE_BUSY) {//设备忙，不提示
			} else if (errorState == QPOSService.Error.INPUT_OUT_OF_RANGE) {//输入金额超限设置后有用
				reason = mContext.getString(R.string.out_of_range);
			} else if (errorState == QPOSService.Error.INPUT_INVALID_FORMAT) {//输入无效格式
				reason = mContext.getString(R.string.invalid_format);
			} else if (errorState == QPOSService.Error.INPUT_ZERO_VALUES) {//输入零值
				reason = mContext.getString(R.string.zero_values);
			} else if (errorState == QPOSService.Error.INPUT_INVALID) {//输入无效
				reason = mContext.getString(R.string.input_invalid);
			} else if (errorState == QPOSService.Error.CASHBACK_NOT_SUPPORTED) {//现金返还不支持此方法
				reason = mContext.getString(R.string.cashback_not_supported);
			} else if (errorState == QPOSService.Error.CRC_ERROR) {//CRC校验错误
				reason = mContext.getString(R.string.crc_error);
			} else if (errorState == QPOSService.Error.COMM_ERROR) {//通讯错误
				reason = mContext.getString(R.string.comm_error);
			}else if(errorState == QPOSService.Error.MAC_ERROR){//MAC(数字指纹)校验错误
				reason = mContext.getString(R.string.mac_error);
			}else if(errorState==QPOSService.Error.CMD_TIMEOUT){
				reason=mContext.getString(R.string.cmd_timeout);
			}else{
				System.out.println(" errorState no define ****");
				reason = mContext.getString(R.string.unknown_error);
				
			}
			if (reason != null) {
				serverSendMessage(210, status_fail, reason , null);
			}
		}

		public void onReturnGetPinResult(Hashtable<String, String> result) {
		}

		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		}

		public void onReturnPowerOffIccResult(boolean arg0) {
		}

		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		public void onReturnSetSleepTimeResult(boolean isSuccess) {
		}

		public void onGetCardNoResult(String cardNo) {
		}

	

		public void onRequestNoQposDetected() {
			serverSendMessage(210, status_internal_error,"没有检测到设备" , null);
		}

		/**
		 * The trade is started through the Handler's ID_CONNECTION_TO_DEVICE case, not directly
		 * from this callback.
		 */
		public void onRequestQposConnected() {
			serverSendMessage(210, status_progress,"设备已连接" , null);
		
			Message msg = new Message();
			msg.what = ID_CONNECTION_TO_DEVICE;
			mHandler.sendMessage(msg);
		}

		public void onRequestQposDisconnected() {
			Log.d(THIS_FILE, "onRequestQposDisconnected() ");
			// Disconnects are reported only in audio mode, so after close no failure is sent.
			if (posType == POS_TYPE.AUDIO) {
				serverSendMessage(210, status_fail, "设备连接被断开,请连接设备后再试一次!" , null);
			}

		}


		public void onRequestSetAmount() {
			// A null mAmount (inquiry or "authtion") sends an INQUIRY with an empty amount;
			// otherwise a GOODS transaction for mAmount is sent.
			if (mAmount == null) {
				pos.setAmount("", "", "156", QPOSService.TransactionType.INQUIRY);
			} else {
				pos.setAmount(mAmount, "", "156", QPOSService.TransactionType.GOODS);
			}
		}

        /*
        * 密码回调
        * */
		public void onRequestSetPin() {
			Log.d("TAG","----onRequestSetPin");
		    // Forwarded to the Handler so the ID_DO_SETPIN branch runs on the main thread.
		    Message msg = new Message();
			msg.what = ID_DO_SETPIN;
			mHandler.sendMessage(msg);
		}

		public void onRequestTransactionLog(String arg0) {

		}

		public void onRequestBatchData(String arg0) {
		}

		public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0) {
		}

		public void onReturnCustomConfigResult(boolean isSuccess, String result) {


		}

		public void onBluetoothBondFailed() {
		}

		public void onBluetoothBonded() {
			
		}

		public void onBluetoothBonding() {
		}

		public void onBluetoothBondTimeout() {
		}

		public void onReturnSetMasterKeyResult(boolean arg0) {

		}

		public void onReturniccCashBack(Hashtable<String, String> arg0) {

		}

		public void onLcdShowCustomDisplay(boolean arg0) {
		}

		public void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult result) {
		}

		public void onGetPosComm(int mod, String amount, String posid) {
			
		}

		public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {
		}
        /*
        * 加密密码回调
        * @param data
        * */
		public void onPinKey_TDES_Result(String data) {
			Log.d("TAG","onPinKey_TDES_Result-------------------------->");
			// The encrypted block replaces the pinBlock value stored from the swipe.
			params.put("pindata",data);//pin数据
			if (mTradeData.getTradeType() == 0) {// 进入消费逻辑
				// A purchase stops at 211 to wait for signature data, an inquiry is posted at
				// once, and other trade types do nothing.
				if(!checkInOutCardNumberSame()){
					serverSendMessage(211, 0, null, null);
				}
			} else if (mTradeData.getTradeType() == 1) {
				Inquiry();
			}
			
		}

		public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		public void onEmvICCExceptionData(String arg0) {
			
		}

		public void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {

		}

		public void onGetInputAmountResult(boolean arg0, String arg1) {
		}


		public void onReadBusinessCardResult(boolean arg0, String arg1) {
		}

		public void onWriteBusinessCardResult(boolean arg0) {
		}

		public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {
		}

		public void onReturnPowerOffNFCResult(boolean arg0) {
		}

		public void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		public void onReturnReversalData(String arg0) {
		}

		public void onCbcMacResult(String result) {
		}

		public void onConfirmAmountResult(boolean arg0) {
		}


		public void onRequestSignatureResult(byte[] arg0) {
		}


	}
	

	
}
