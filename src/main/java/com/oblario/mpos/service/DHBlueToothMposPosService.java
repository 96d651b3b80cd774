/*
 * Runs a Bluetooth card reader through QPOSService for a sale or a balance inquiry, posts the card
 * data to a server with Volley, and reports each step to the UI through a Messenger. A client
 * binds with an "action" extra, calls setMessager, then startConnectBlue; a background thread
 * builds the base request in tryToBlueTooth, opens the reader and connects. Reader callbacks in
 * MyPosListener post to mHandler, which sets the amount and starts doTrade. A magnetic swipe lands
 * in onDoTradeResult and a chip in onRequestOnlineProcess. Both fill the shared params map and
 * mTradeData, then either ask the UI for a signature (which leads to sendDataToServer and Sale) or
 * run Inquiry; for chip cards the server outcome is passed back to the reader.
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
import com.dspread.xpos.QPOSService.CardTradeMode;
import com.dspread.xpos.QPOSService.CommunicationMode;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.EmvOption;
import com.dspread.xpos.QPOSService.Error;
import com.dspread.xpos.QPOSService.QPOSServiceListener;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.TransactionType;
import com.dspread.xpos.QPOSService.UpdateInformationResult;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.bean.InquiryResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.SaleResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.protocol.InquiryBalance;
import com.oblario.mpos.protocol.Sale;
import com.oblario.mpos.util.Brand;
import com.m8583.message.QPOSUtil;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Holds a single trade session in fields; a new startConnectBlue call replaces the trade, user and
 * request map of any earlier one.
 */
@SuppressLint("HandlerLeak")
public class DHBlueToothMposPosService extends Service {

	private static final String THIS_FILE = "BlueToothMpos";
	/**
	 * Status values go into the "status" bundle entry of serverSendMessage; messages 211 and 212
	 * send 0 instead.
	 */
	public static final int status_sucess = 4;
	public static final int status_progress = 2;
	public static final int status_internal_error = 3;
	public static final int status_fail = 5;
	/**
	 * Returned by onBind so that in-process clients can call the public methods directly through
	 * getService.
	 */
	private final IBinder mBinder = new ServiceBinder();
	/**
	 * Created lazily by open, so methods that call into the reader assume tryToBlueTooth has
	 * already run.
	 */
	private QPOSService pos = null;
	/**
	 * Records whether the reader was opened in Bluetooth mode; close and disConnectDevice set it
	 * back to NONE, so the next tryToBlueTooth opens the reader again.
	 */
	private POS_TYPE posType = POS_TYPE.NONE;
	private MyPosListener listener;
	/**
	 * Set through setMessager; until it is set, serverSendMessage drops every UI message.
	 */
	private Messenger messenger;

	/**
	 * 参数属性
	 */
	private String action;
	/**
	 * Taken from the user's EQUIPID; it is sent as "trmno" and stored as the trade's terminal ID.
	 */
	private String mPosId;
	private Context mContext;
	private Activity activity;
	/**
	 * A null value makes onRequestSetAmount start an INQUIRY with an empty amount; otherwise a
	 * GOODS trade uses this amount.
	 */
	private String mAmount;
	/**
	 * Form fields for the server: tryToBlueTooth fills the user fields, the card callbacks add the
	 * card fields and sendDataToServer adds "signdata". Sale and Inquiry both send this same map.
	 */
	private LinkedHashMap<String, String> params;
	private InquiryBalance mInquiry;
	private Sale mSale;
	private LoginResponseData userInfo;
	/**
	 * Holds the chip's "iccCardAppexpiryDate"; characters 6 to 9 of it become "expdt".
	 */
	private String forSignTags;
	private TradeData mTradeData;
	/**
	 * The part of encTrack2 before its first 'D'; checkInOutCardNumberSame compares it with the
	 * stored card number.
	 */
	String cardnumber;
	/**
	 * Starts true and becomes false once onRequestOnlineProcess runs; when false, every server
	 * outcome is also sent to the reader through sendOnlineProcessResult.
	 */
	Boolean isMCRSale = true;
	private String mBluetoothAdd = "";
	/**
	 * Counts the restarts after a NOT_ICC result and is reset by tryToBlueTooth. With 0, 1 and 2
	 * the trade restarts; the next NOT_ICC result finds 3 and reports failure.
	 */
	private int mICCardErrorTime = 0;
	/**
	 * A message longer than one character takes precedence over the mapped reason in
	 * onRequestTransactionResult; sendOnlineProcessResult clears it.
	 */
	private String ICTransactionFailMessage = "";

	@Override
	public IBinder onBind(Intent intent) {
		// The handler and the callbacks compare this value with "authtion" to choose the
		// authentication flow over the sale or inquiry flow.
		action = intent.getStringExtra("action");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("TAG", "onCreate pos Service");
		// The service itself is used as the context that case 140 passes to mSale and mInquiry.
		this.mContext = this;
		pos = null;
		// Creates mHandler on the thread that runs onCreate, so later reader callbacks can post to
		// it.
		initHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(THIS_FILE, "Destroying pos Service");
		// Clearing action and disconnecting come before pos.onDestroy, which releases the reader.
		action = "";
		close();
		if (pos != null)
			pos.onDestroy();
	}

	// 进行蓝牙连接身份识别，mpos，pos
	public void open(CommunicationMode mode) {
		// The first call creates the reader with the application context and attaches a new
		// listener; later calls only switch the mode and keep the existing listener.
		if (pos == null) {
			pos = QPOSService.getInstance(mode);
			Context mContext = getApplicationContext();
			if (mContext == null)
				Log.e(THIS_FILE, "open.getApplicationContext() is null ********");
			pos.setConext(mContext);
			listener = new MyPosListener();
			pos.initListener(listener);
			Log.i(THIS_FILE, "pos.initListener() ok");
		} else
			pos.setPosMode(mode);
	}

	// 断开连接
	public void close() {
		// Disconnects only when Bluetooth was opened, but always resets posType, so that
		// tryToBlueTooth opens the reader again.
		if (pos != null) {
			if (posType == POS_TYPE.BLUETOOTH)
				pos.disconnectBT();

			posType = POS_TYPE.NONE;
			Log.i(THIS_FILE, "close() end");
		}
	}

	/**
	 * IC卡交易时通知设备联机处理结果
	 */
	public void notifyPos() {
		// Only chip trades are waiting for an online result, so swipe trades send nothing to the
		// reader.
		if (!isMCRSale) {
			pos.sendOnlineProcessResult(null);
		}
	}

	private enum POS_TYPE {
		BLUETOOTH, NONE;
	}

	/**
	 * Receives the reader's callbacks, turns them into UI messages through serverSendMessage, and
	 * makes the next reader call where the flow needs one; many callbacks are left empty.
	 */
	class MyPosListener implements QPOSServiceListener {
		@Override
		public void onRequestWaitingUser() {
			serverSendMessage(210, status_progress, "请刷卡或插卡...", null);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData) {
			Log.d("TAG", "刷卡完成,进入此方法进行判断 result:" + result);
			// NONE, BAD_SWIPE and NO_RESPONSE only report to the UI; ICC starts the EMV flow,
			// which continues through onRequestSetAmount, onRequestTime and
			// onRequestOnlineProcess.
			if (result == DoTradeResult.NONE) {
				serverSendMessage(210, status_internal_error, getString(R.string.no_card_detected), null);
			} else if (result == DoTradeResult.ICC) {
				Log.d("main", "第一步开始iccStart");
				pos.doEmvApp(EmvOption.START);
			} else if (result == DoTradeResult.NOT_ICC) {
				// NOT_ICC restarts the trade on a separate thread after 3 seconds; the counter is
				// raised after doTrade is called.
				if (mICCardErrorTime >= 3) {
					serverSendMessage(210, status_fail, getString(R.string.reswipe), null);
				} else {
					serverSendMessage(210, status_progress, getString(R.string.card_inserted), null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								Log.e(THIS_FILE, "sleep 3000 errer");
							}
							pos.doTrade(30);
							mICCardErrorTime++;
						}
					}).start();
				}
			} else if (result == DoTradeResult.BAD_SWIPE) {
				serverSendMessage(210, status_progress, getString(R.string.bad_swipe), null);
			} else if (result == DoTradeResult.MCR) {
				Log.d("TAG", "decodeData------------>" + decodeData.keySet());
				isMCRSale = true;
				String encTrack2 = decodeData.get("encTrack2");
				// Example: an encTrack2 of "1234D5678" gives the card number "1234".
				cardnumber = encTrack2.substring(0, encTrack2.indexOf("D"));
				params.put("track", encTrack2);
				params.put("inmod", "021");
				String expiryDate = decodeData.get("expiryDate");
				params.put("expdt", expiryDate);
				// The chip-only fields are set empty so that the request carries the same keys on
				// both paths.
				params.put("random", "");
				params.put("pindata", decodeData.get("pinBlock"));
				params.put("sepnum", "");
				params.put("icdat", "");

				mTradeData.setStr2(cardnumber);

				mTradeData.setIsMCR(true);
				// Trade type 0 is a sale. Once the card check passes, the amount loses its "¥"
				// sign ("¥12.50" becomes "12.50"), and message 211 asks the UI for a signature,
				// which comes back through sendDataToServer.
				if (mTradeData.getTradeType() == 0) {
					// 消费
					if (posType == POS_TYPE.BLUETOOTH) {
						if (!checkInOutCardNumberSame()) {
							params.put("merctyp", "" + mTradeData.getPayway_int());
							params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));
							serverSendMessage(211, 0, null, null);
						}
					} else {
						// pos机
						serverSendMessage(210, status_internal_error, "不支持", null);
					}
				} else if (mTradeData.getTradeType() == 1) {
					// Trade type 1 is an inquiry. In the "authtion" flow the card number and the
					// four characters after the first 'D' are stored. For "1234D2512999" that is
					// "1234" and "2512", and message 60 carries mTradeData to the UI.
					if (posType == POS_TYPE.BLUETOOTH) {
						expiryDate = decodeData.get("encTrack2");
						if (action.equals("authtion")) {
							mTradeData.setCard_num(expiryDate.substring(0, expiryDate.indexOf("D")));
							mTradeData.setCreditdate(expiryDate.substring(expiryDate.indexOf("D") + 1, expiryDate.indexOf("D") + 5));
							serverSendMessage(60, status_internal_error, "不支持", mTradeData);
						} else {
							// 查询余额
							Inquiry();
						}
					} else {
						// pos机
						serverSendMessage(210, status_internal_error, "不支持", null);
					}
				} else {
					// 未做出来的
					serverSendMessage(210, status_internal_error, "不支持", null);
					Log.e("tag", "二磁道信息" + expiryDate + "磁条卡余额查询>>>>>>");
				}

			} else if (result == DoTradeResult.NO_RESPONSE) {
				serverSendMessage(210, status_internal_error, getString(R.string.card_no_response), null);
			}
		}

		@Override
		public void onRequestTransactionResult(TransactionResult transactionResult) {
			Log.d("TAG","----------------交易成功===="+transactionResult);
			String reason = null;
			System.out.println("onRequestTransactionResult:" + transactionResult);
			if (transactionResult == TransactionResult.APPROVED) {
				System.out.println("----------------交易成功====");
			} else {
				if (transactionResult == TransactionResult.TERMINATED) {
					reason = getString(R.string.transaction_terminated);
				} else if (transactionResult == TransactionResult.DECLINED) {
					reason = getString(R.string.transaction_declined);
				} else if (transactionResult == TransactionResult.CANCEL) {
					if (action.equals("authtion")) {
						reason = getString(R.string.authention_cancel);
					} else {
						reason = getString(R.string.transaction_cancel);
					}
				} else if (transactionResult == TransactionResult.CAPK_FAIL) {
					reason = getString(R.string.transaction_capk_fail);
				} else if (transactionResult == TransactionResult.NOT_ICC) {
					reason = getString(R.string.transaction_not_ic);
				} else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
					reason = getString(R.string.transaction_app_fail);
				} else if (transactionResult == TransactionResult.DEVICE_ERROR) {
					reason = getString(R.string.transaction_device_error);
				} else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
					reason = getString(R.string.card_not_supported);
				} else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
					reason = getString(R.string.missing_mandatory_data);
				} else if (transactionResult == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
					reason = getString(R.string.card_blocked_or_no_evm_apps);
				} else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
					reason = getString(R.string.invalid_ic_data);
				}
				// A stored failure message wins over the mapped reason and is sent with
				// status_fail; it is cleared after use so that it is sent only once.
				if (ICTransactionFailMessage != null && ICTransactionFailMessage.length() > 1) {
					serverSendMessage(210, status_fail, ICTransactionFailMessage, null);
					ICTransactionFailMessage = "";
				} else if (reason != null) {
					serverSendMessage(210, status_internal_error, reason, null);
				}
			}
		}

		@Override
		public void onRequestBatchData(String tlv) {

			Log.d("TAG", "ICC交易结束");
		}

		@Override
		public void onRequestTransactionLog(String tlv) {
		}

		@Override
		public void onQposIdResult(Hashtable<String, String> posIdTable) {
		}

		@Override
		public void onRequestSelectEmvApp(ArrayList<String> appList) {
			// Always picks the first application in the list, index 0, without asking the user.
			pos.selectEmvApp(0);

		}

		@Override
		public void onRequestSetAmount() {
			// mAmount is set in workUpdate or in handler case 146 before doTrade runs, and it
			// decides between an inquiry and a goods trade.
			if (mAmount == null) {
				pos.setAmount("", "", "156", TransactionType.INQUIRY);
			} else {
				pos.setAmount(mAmount, "", "156", TransactionType.GOODS);
			}
		}

		@Override
		public void onRequestIsServerConnected() {
			// Reports the server as reachable without checking it.
			pos.isServerConnected(true);
		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			serverSendMessage(210, status_progress, getString(R.string.link_server), null);
			Log.d("TAG", "进行了在线请求的方法");
			isMCRSale = false;
			Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);
			Log.d("TAG", "onRequestOnlineProcess--------->" + decodeData.keySet());
			String encTrack2 = decodeData.get("encTrack2");
			String pinBlock = decodeData.get("pinBlock");
			String iccdata = decodeData.get("iccdata");
			cardnumber = encTrack2.substring(0, encTrack2.indexOf("D"));
			forSignTags = decodeData.get("iccCardAppexpiryDate");
			String cardSquNo = decodeData.get("cardSquNo");
			params.put("track", encTrack2);
			// Chip trades send "051" here, where swipes send "021", and they add the card sequence
			// number and the ICC data that swipes leave empty.
			params.put("inmod", "051");
			params.put("sepnum", cardSquNo);
			params.put("expdt", forSignTags.substring(6, 10));
			params.put("icdat", iccdata);
			params.put("random", "");
			params.put("pindata", pinBlock);

			mTradeData.setStr2(cardnumber);

			mTradeData.setIsMCR(false);
			if (mTradeData.getTradeType() == 0) {
				// 消费
				if (!checkInOutCardNumberSame()) {
					params.put("merctyp", "" + mTradeData.getPayway_int());
					params.put("tranamt", mTradeData.getAmount_s().replaceAll("¥", ""));
					serverSendMessage(211, 0, null, null);
				}
			} else if (mTradeData.getTradeType() == 1) {
				// 查询余额
				if (action.equals("authtion")) {
					mTradeData.setCard_num(encTrack2.substring(0, encTrack2.indexOf("D")));
					mTradeData.setCreditdate(encTrack2.substring(encTrack2.indexOf("D") + 1, encTrack2.indexOf("D") + 5));
					serverSendMessage(60, status_internal_error, "不支持", mTradeData);
				} else {
					// 查询余额
					Inquiry();
				}
			} else {
				// 未做出来的
				serverSendMessage(210, status_internal_error, "不支持", null);
			}
		}

		@Override
		public void onRequestTime() {
			Log.d("TAG", "进入onRequestTime,主要执行pos.sendTime()");
			// Sends the phone's local time as 14 digits in the pattern year, month, day, hour,
			// minute, second.
			@SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String terminalTime = df.format(Calendar.getInstance().getTime());

			pos.sendTime(terminalTime);
		}

		@Override
		public void onRequestDisplay(Display displayMsg) {
			String msg = "";
			// CLEAR_DISPLAY_MSG and any value not listed send an empty progress text; REMOVE_CARD
			// returns before sending anything.
			if (displayMsg == Display.CLEAR_DISPLAY_MSG) {
				msg = "";
			} else if (displayMsg == Display.PLEASE_WAIT) {
				msg = getString(R.string.wait);
			} else if (displayMsg == Display.REMOVE_CARD) {
				msg = getString(R.string.remove_card);
				return;
			} else if (displayMsg == Display.TRY_ANOTHER_INTERFACE) {
				msg = getString(R.string.try_another_interface);
			} else if (displayMsg == Display.PROCESSING) {
				msg = getString(R.string.processing);
			} else if (displayMsg == Display.INPUT_PIN_ING) {
				msg = "请输入密码";
			} else if (displayMsg == Display.MAG_TO_ICC_TRADE) {
				msg = "请插卡";
			}
			serverSendMessage(210, status_progress, msg, null);
		}

		@Override
		public void onRequestFinalConfirm() {

		}

		@Override
		public void onRequestNoQposDetected() {
			// Reported only when Bluetooth mode was opened.
			if (posType == POS_TYPE.BLUETOOTH) {
				serverSendMessage(210, status_internal_error, getString(R.string.link_mpos_fail), null);
			}
		}

		@Override
		public void onRequestQposConnected() {
			serverSendMessage(210, status_progress, "设备已连接", null);
			Message msg = new Message();
			msg.what = 146;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onRequestQposDisconnected() {
			Log.d("BlueToothMpos", "onRequestQposDisconnected() ");
			// Sent with status_fail so the UI treats the trade as ended.
			serverSendMessage(210, status_fail, "设备连接被断开,请连接设备后再试一次!", null);
		}

		@Override
		public void onError(Error errorState) {
			String reason = null;
			if (errorState == Error.CMD_NOT_AVAILABLE) {
				reason = getString(R.string.command_not_available);
			} else if (errorState == Error.TIMEOUT) {
				if(posType.equals(POS_TYPE.BLUETOOTH))
					reason = getString(R.string.device_mpos_no_response);
				else
					reason = getString(R.string.device_no_response);
			} else if (errorState == Error.DEVICE_RESET) {
				reason = getString(R.string.device_reset);
			} else if (errorState == Error.UNKNOWN) {
				reason = getString(R.string.unknown_error);
				System.out.println(" errorState Error.UNKNOWN ");
			} else if (errorState == Error.DEVICE_BUSY) {
				// 设备忙时不提示
			} else if (errorState == Error.INPUT_OUT_OF_RANGE) {
				reason = getString(R.string.out_of_range);
			} else if (errorState == Error.INPUT_INVALID_FORMAT) {
				reason = getString(R.string.invalid_format);
			} else if (errorState == Error.INPUT_ZERO_VALUES) {
				reason = getString(R.string.zero_values);
			} else if (errorState == Error.INPUT_INVALID) {
				reason = getString(R.string.input_invalid);
			} else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
				reason = getString(R.string.cashback_not_supported);
			} else if (errorState == Error.CRC_ERROR) {
				reason = getString(R.string.crc_error);
			} else if (errorState == Error.COMM_ERROR) {
				reason = getString(R.string.comm_error);
			} else if (errorState == Error.MAC_ERROR) {
				reason = getString(R.string.mac_error);
			} else if (errorState == Error.CMD_TIMEOUT) {
				reason = getString(R.string.cmd_timeout);
			} else {
				System.out.println(" errorState no define ****");
				reason = getString(R.string.unknown_error);
			}

			if (reason != null)
				serverSendMessage(210, status_fail, reason, null);
		}

		@Override
		public void onReturnReversalData(String tlv) {
		}

		@Override
		public void onReturnGetPinResult(Hashtable<String, String> result) {

		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {

		}

		@Override
		public void onReturnSetSleepTimeResult(boolean arg0) {

		}

		@Override
		public void onGetCardNoResult(String cardNo) {
		}

		@Override
		public void onRequestCalculateMac(String calMac) {

		}

		@Override
		public void onRequestSignatureResult(byte[] arg0) {

		}

		@Override
		public void onRequestUpdateWorkKeyResult(UpdateInformationResult arg0) {
			Log.d("TAG","onRequestUpdateWorkKeyResult-------------->"+arg0);
		}

		@Override
		public void onReturnCustomConfigResult(boolean arg0, String arg1) {
		}

		@Override
		public void onRequestSetPin() {
			// Message 145 makes the handler send message 212, which tells the UI that the reader
			// asks for a PIN.
			Message msg = new Message();
			msg.what = 145;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onReturnSetMasterKeyResult(boolean arg0) {

		}

		@Override
		public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0) {

		}

		@Override
		public void onBluetoothBondFailed() {

		}

		@Override
		public void onBluetoothBondTimeout() {

		}

		@Override
		public void onBluetoothBonded() {

		}

		@Override
		public void onBluetoothBonding() {

		}

		@Override
		public void onReturniccCashBack(Hashtable<String, String> arg0) {

		}

		@Override
		public void onLcdShowCustomDisplay(boolean arg0) {

		}

		@Override
		public void onUpdatePosFirmwareResult(UpdateInformationResult arg0) {

		}

		@Override
		public void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0) {

		}

		@Override
		public void onGetPosComm(int arg0, String arg1, String arg2) {

		}

		@Override
		public void onPinKey_TDES_Result(String arg0) {

		}

		@Override
		public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {

		}

		@Override
		public void onEmvICCExceptionData(String arg0) {

		}

		@Override
		public void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {

		}

		@Override
		public void onGetInputAmountResult(boolean arg0, String arg1) {

		}

		@Override
		public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onReturnPowerOffNFCResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3) {

		}

		@Override
		public void onCbcMacResult(String result) {

		}

		@Override
		public void onReadBusinessCardResult(boolean arg0, String arg1) {

		}

		@Override
		public void onWriteBusinessCardResult(boolean arg0) {

		}

		@Override
		public void onConfirmAmountResult(boolean arg0) {

		}

		@Override
		public void onQposInfoResult(Hashtable<String, String> arg0) {

		}

	}

	/**
	 * 开始连接蓝牙
	 */
	public void startConnectBlue(final TradeData trade, LoginResponseData userIn, Activity active) {
		// 参数----------
		userInfo = userIn;
		// Replaces the session's activity, terminal ID, trade and Bluetooth address; the activity
		// must be a ReceivableActivity, because Sale and Inquiry cast to it.
		activity = active;
		mPosId = userIn.getEQUIPID();
		mTradeData = trade;
		mBluetoothAdd = userIn.getBLADDRESS();

		// Waits 2 seconds, builds the request and opens the reader, waits 1 more second, then
		// connects to the saved address. Any exception is only logged, so the UI gets no message
		// in that case.
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2000);
					tryToBlueTooth();
					Thread.sleep(1000);
					pos.connectBluetoothDevice(true, 25, mBluetoothAdd);
				} catch (Exception e) {
					Log.e(THIS_FILE, "Exception: " + e.getMessage());
				}
			}
		}).start();
	}

	// 初始化请求参数并打开蓝牙通信
	public void tryToBlueTooth() {

		// Building a new map drops the card and signature fields of any earlier trade; new
		// InquiryBalance and Sale objects are also created for each session.
		params = new LinkedHashMap<String, String>();
		params.put("phonenum", userInfo.getPHONENUM());
		params.put("brand", Brand.brand);
		params.put("token", userInfo.getTOKEN());
		params.put("trmno", mPosId);
		params.put("longitude", mTradeData.getLongitude());
		params.put("latitude", mTradeData.getLatitude());

		mInquiry = new InquiryBalance();
		mSale = new Sale();

		mICCardErrorTime = 0;

		if (posType != POS_TYPE.BLUETOOTH && posType != POS_TYPE.NONE) {
			close();
		}
		// With posType NONE the reader is opened in Bluetooth mode and marked as such; when it is
		// already BLUETOOTH, the existing connection is reused.
		if (posType != POS_TYPE.BLUETOOTH || posType == POS_TYPE.NONE) {
			open(CommunicationMode.BLUETOOTH_2Mode);
			posType = POS_TYPE.BLUETOOTH;
		}
	}

	/**
	 * 上送签名数据并发起消费请求
	 */
	public void sendDataToServer(byte[] sign) {
		// 存储电子签名
		mTradeData.setSign(sign);
		// The signature is sent as hex with the card fields that a callback already put in params,
		// so this must follow the 211 message.
		params.put("signdata", QPOSUtil.byteArray2Hex(sign));
		Sale();
	}

	/**
	 * Does the same as close, with a different log line.
	 */
	public void disConnectDevice() {
		if (pos != null) {
			if (posType == POS_TYPE.BLUETOOTH)
				pos.disconnectBT();
			posType = POS_TYPE.NONE;
			Log.i(THIS_FILE, "disConnectDevice() end");
		}
	}

	public class ServiceBinder extends Binder {

		/**
		 * Hands bound clients this service instance so they can call its public methods.
		 */
		public DHBlueToothMposPosService getService() {
			return DHBlueToothMposPosService.this;
		}
	}

	public void setMessager(Messenger mes) {
		messenger = mes;
	}

	// 设置终端号并开始刷卡
	private void workUpdate(String posId) {
		// Trade type 0 uses getAmount_l and type 1 uses a null amount (an inquiry). Both post 140
		// to start the card read; any other trade type posts nothing, so no read starts.
		mTradeData.setTerminalID(posId);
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

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Runs on the looper of the thread that created it in onCreate, so every case runs one at
		// a time on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				Log.d("TAG", "BlueToothMpos bundle:" + bundle + ",what:" + msg.what);
				switch (msg.what) {
				case 144:
					// 断开连接
					pos.disconnectBT();
					break;
				case 143:
					pos.getQposId();
					break;
				case 145:
					/**
					 * 设备请求输入密码，通知界面
					 */
					serverSendMessage(212, 0, null, null);
					break;
				case 146:
					// The "authtion" flow skips workUpdate, so the terminal ID is not set, and it
					// always reads the card in inquiry mode.
					if (action.equals("authtion")) {
						Log.d("TAG","进入这里。。。。。");
						mAmount = null;
						Message msg2 = new Message();
						msg2.what = 140;
						mHandler.sendMessage(msg2);

					} else {

						workUpdate(mPosId);
					}
					break;
				case 140:

					/****************** 第二步 **********************/

					/**
					 * 绑定业务流程，去刷卡
					 */
					mSale.setInit(mContext, mHandler);
					// mSale and mInquiry are bound to the context and handler here, then the
					// handler thread sleeps 1 second before the trade mode is set and a 30 is
					// passed to doTrade.
					mInquiry.setInit(mContext, mHandler);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.out.println(" sleep 1000 errer ");
					}
					pos.setCardTradeMode(CardTradeMode.UNALLOWED_LOW_TRADE);
					pos.doTrade(30);
					break;
				default:
					break;
				}
			}
		};
	}

	private Handler mHandler;

	/**
	 * 返回联机处理结果给设备
	 */
	public void sendOnlineProcessResult(String ret55, boolean result) {
		// Clears any stored failure message before answering the reader. Success sends a fixed
		// prefix, followed by the server's response data when there is any; failure sends a
		// different fixed string.
		ICTransactionFailMessage = "";
		if (result) {
			if (ret55 == null) {
				pos.sendOnlineProcessResult("8A023030");
			} else {
				pos.sendOnlineProcessResult("8A023030" + ret55);
			}
		} else {
			pos.sendOnlineProcessResult("8A023035");
		}
	}

	/**
	 * 通过Messenger向界面发送消息
	 */
	private void serverSendMessage(int what, int status, String reason, Object obj) {
		// The bundle uses the keys "status", "reason" and "status_data". obj must be Serializable
		// or null, or the cast throws; a RemoteException is only printed.
		Message uimsg;
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("reason", reason);
		bundle.putSerializable("status_data", (Serializable) obj);
		if (messenger != null) {
			uimsg = Message.obtain();
			uimsg.what = what;
			uimsg.setData(bundle);
			try {
				messenger.send(uimsg);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 判断查询的卡号与消费的卡号是否一致
	 */
	private boolean checkInOutCardNumberSame() {
		// Returns true only for trade types 2 and 3 when the stored card number equals the one
		// just read. It then tells the UI, fails a pending chip trade, and the caller stops the
		// sale.
		if ((mTradeData.getTradeType() == 2 || mTradeData.getTradeType() == 3) && (mTradeData.getCard_num().equals(cardnumber))) {
			serverSendMessage(210, status_internal_error, getString(R.string.cards_same), null);
			if (!isMCRSale) {
				sendOnlineProcessResult(null, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * 消費請求
	 */
	private void Sale() {
		// A CODE of "00" counts as success: it stores the order number and merchant ID, sends
		// status_sucess with mTradeData, and for chip cards passes RSPICDATA to the reader. Any
		// other code or a network error is reported as status_fail, and a chip trade is told it
		// failed.
		Log.d("TAG", "消费params-------------------》" + params.keySet());

		SignatureRequest request = new SignatureRequest<SaleResponseData>("http://203.0.113.10:8280/oblario/posp/consume", params,
				SaleResponseData.class, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						SaleResponseData myResponse = (SaleResponseData) response;
						Log.d("TAG", "--------------------->" + myResponse.getCODE());
						if (!myResponse.getCODE().equals("00")) {
							if (!isMCRSale) {
								sendOnlineProcessResult(null, false);
							}
							serverSendMessage(210, status_fail, myResponse.getMESSAGE(), null);
						} else {
							if (!isMCRSale) {
								sendOnlineProcessResult(myResponse.getRSPICDATA(), true);
							}
							mTradeData.setOrder_num(myResponse.getORDNO());
							mTradeData.setMerchantid(myResponse.getMERCCD());
							serverSendMessage(210, status_sucess, null, mTradeData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
						if (!isMCRSale) {
							sendOnlineProcessResult(null, false);
						}
						String msg = VolleyErrorHelper.getMessage(error);
						serverSendMessage(210, status_fail, msg, null);
					}
				}, this);

		((ReceivableActivity) activity).httpHelper.special(request);
	}

	/**
	 * 余额查询请求
	 */
	private void Inquiry() {
		// Follows Sale's handling of responses and errors, but on success it stores the balance in
		// place of the order and merchant fields.
		Log.d("TAG", "------------->" + params.keySet());

		SignatureRequest request = new SignatureRequest<InquiryResponseData>("http://203.0.113.10:8280/oblario/posp/balanceinquiry", params,
				InquiryResponseData.class, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						InquiryResponseData myResponse = (InquiryResponseData) response;
						Log.d("TAG", "--------------------->" + myResponse.getCODE());
						if (!myResponse.getCODE().equals("00")) {
							if (!isMCRSale) {
								sendOnlineProcessResult(null, false);
							}
							serverSendMessage(210, status_fail, myResponse.getMESSAGE(), null);
						} else {
							if (!isMCRSale) {
								sendOnlineProcessResult(myResponse.getRSPICDATA(), true);
							}
							mTradeData.setBalance(myResponse.getBALAMT());
							serverSendMessage(210, status_sucess, null, mTradeData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.d("TAG", "onErrorResponse" + VolleyErrorHelper.getMessage(error));
						if (!isMCRSale) {
							sendOnlineProcessResult(null, false);
						}
						String msg = VolleyErrorHelper.getMessage(error);
						serverSendMessage(210, status_fail, msg, null);
					}
				}, this);
		((ReceivableActivity) activity).httpHelper.special(request);
	}

}
