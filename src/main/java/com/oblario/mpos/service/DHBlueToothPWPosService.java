/*
 * Runs an Android bound service that drives a Bluetooth card reader through the QPOSService
 * library and reports progress to the UI as Messenger messages. startConnectBlue fills the request
 * parameters and connects. The reader's callbacks arrive in MyPosListener, which posts codes to
 * the Handler built in initHandler; that handler starts doTrade either with a goods amount or as
 * an inquiry. Card data from a swipe or a chip read goes into the shared params map and
 * mTradeData, a PIN is added, and Sale or Inquiry sends params through Volley; for chip cards the
 * server reply is then written back to the reader. The UI must register a Messenger with
 * setMessager before any event can reach it, and it answers the service through sendPinIC,
 * countPinMCR or sendDataToServer.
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
import com.oblario.mpos.app.MposApplication;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * mpos蓝牙读头服务
 */
@SuppressLint("HandlerLeak")
public class DHBlueToothPWPosService extends Service {
	/**
	 * 处理中
	 */
	public static final int status_progress = 2;
	/**
	 * 内部错误
	 */
	public static final int status_internal_error = 3;
	/**
	 * status_sucess and status_fail travel as the "status" int in the Bundle built by
	 * serverSendMessage, next to status_progress and status_internal_error; the UI reads this
	 * value together with Message.what.
	 */
	public static final int status_sucess = 4;
	public static final int status_fail = 5;
	/**
	 * Used only as the log tag.
	 */
	private static final String THIS_FILE = "TAG";

	/**
	 * 绑定服务时传入的动作
	 */
	private String action;
	/**
	 * Set by setMessager; while it is null, serverSendMessage drops every message, so events
	 * raised before registration are lost.
	 */
	private Messenger messenger;
	private Activity activity;
	/**
	 * onBind returns this binder, so a client in the same process can reach this instance through
	 * ServiceBinder.getService and call its public methods directly.
	 */
	private final IBinder mBinder = new ServiceBinder();
	/**
	 * Records which transport is open. close and disConnectDevice use it to choose between
	 * disconnectBT and closeUart, and tryToBlueTooth uses it to decide whether open must run.
	 */
	private POS_TYPE posType = POS_TYPE.NONE;
	private Context mContext;
	private MyPosListener listener;
	/**
	 * Created lazily by open and kept until onDestroy; most methods dereference it, so open
	 * (through tryToBlueTooth) must have run first.
	 */
	private QPOSService pos = null;
	private Handler mHandler;
	/**
	 * Trade passed in by startConnectBlue. Trade type 0 takes the sale path and 1 the inquiry
	 * path, and the card number, balance or order number are written into it before it is sent
	 * back to the UI.
	 */
	private TradeData mTradeData;
	private Sale mSale;
	private InquiryBalance mInquiry;
	private MposApplication mApp;
	private LoginResponseData userInfo;

	/**
	 * True after a magnetic swipe and false once onRequestOnlineProcess handles a chip card; the
	 * network callbacks check it so that only chip trades get a result written back through
	 * sendOnlineProcessResult.
	 */
	Boolean isMCRSale = true;
	/**
	 * 标记当前所要做的操作类型...
	 */
	private int mCurrentDo = 0;
	long timestamp = 0L;
	private String mPosId;
	private String amount = "";
	private String mCalMacData = "";
	/**
	 * Reader address taken from the login info; startConnectBlue connects to it.
	 */
	private String mBluetoothAdd = "";
	/**
	 * Chooses which message onRequestNoQposDetected sends when no reader is found.
	 */
	private boolean mAddresFromMatched = false;
	/**
	 * Counts NOT_ICC retries in onDoTradeResult; tryToBlueTooth resets it to zero, so each new
	 * connection gets three retries.
	 */
	private int mICCardErrorTime = 0;
	String cardnumber;
	private String forSignTags;
	/**
	 * When longer than one character, this text replaces the mapped reason in
	 * onRequestTransactionResult; sendOnlineProcessResult clears it.
	 */
	private String ICTransactionFailMessage = "";
	/**
	 * A null value makes onRequestSetAmount request an inquiry; any other value is passed to the
	 * reader as the goods amount.
	 */
	private String mAmount;
	private String curDate;

	// 请求参数
	private LinkedHashMap<String, String> params;

	@Override
	public IBinder onBind(Intent intent) {
		// Stores the "action" extra given at bind time. The value "authtion" switches the PIN,
		// connect and online-process steps to a separate branch, so it must be set before the
		// reader calls back.
		action = intent.getStringExtra("action");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// pos starts as null so that open creates a fresh reader instance; the handler is created
		// here on the main thread, so its messages run there.
		pos = null;
		initHandler();
		mApp = (MposApplication) getApplication();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// close runs before pos.onDestroy so the Bluetooth or UART link is shut while the reader
		// object still exists.
		close();
		action = "";
		if (pos != null) {
			pos.onDestroy();
		}
	}

	public class ServiceBinder extends Binder {
		public DHBlueToothPWPosService getService() {
			return DHBlueToothPWPosService.this;
		}
	}

	/**
	 * 打开Pos设备
	 * 
	 * @param mMode
	 *            模式
	 */
	public void open(CommunicationMode mMode) {
		// The first call gets the reader instance for the mode, gives it the application context
		// and registers a new MyPosListener; later calls only change the mode and keep the
		// existing listener.
		if (pos == null) {
			pos = QPOSService.getInstance(mMode);
			Context mContext = getApplicationContext();
			if (mContext == null) {
				Log.d(THIS_FILE, "open.getApplicationContext() is null ********");
			}
			pos.setConext(mContext);
			listener = new MyPosListener();
			pos.initListener(listener);
		} else {
			pos.setPosMode(mMode);
		}
	}

	/**
	 * 关闭Pos设备
	 */
	public void close() {
		// Does nothing without a reader; posType is reset to NONE afterwards, so the next
		// tryToBlueTooth call opens the reader again.
		if (pos != null) {
			if (posType == POS_TYPE.BLUETOOTH) {
				pos.disconnectBT();
			} else if (posType == POS_TYPE.UART) {
				pos.closeUart();
			}
			posType = POS_TYPE.NONE;
			Log.i(THIS_FILE, "close() end");
		}
	}

	/**
	 * 非磁条卡交易时,通知读头在线处理结束
	 */
	public void notifyPos() {
		// Only chip trades are told that online processing ended, with a null result; after a
		// swipe isMCRSale is true and nothing is sent.
		if (!isMCRSale) {
			pos.sendOnlineProcessResult(null);
		}

	}

	// 给IC卡发送密码后处理
	public void sendPinIC(String pw) {
		// Passes the PIN straight to the reader during a chip trade. Case 145 of the handler calls
		// it with an empty string for the authtion action; otherwise the UI is prompted with
		// message 215.
		pos.sendPin(pw);
	}

	// 给磁条卡的密码进行处理
	public void countPinMCR(String pw) {
		// Swipe path: countPin turns the plain PIN into a block before the reader sees it.
		countPin(pw);
	}

	@SuppressLint("SimpleDateFormat")
	class MyPosListener implements QPOSServiceListener {

		@Override
		public void onRequestWaitingUser() {
			serverSendMessage(210, status_progress, "请刷卡或插卡...", null);
		}

		@Override
		public void onError(Error errorState) {
			// Maps each reader error to a string resource. DEVICE_RESET and DEVICE_BUSY leave
			// reason null, so the check below sends nothing for them, and the TIMEOUT text differs
			// between Bluetooth and other transports.
			String reason = null;
			if (errorState == Error.CMD_NOT_AVAILABLE) {
				reason = getString(R.string.command_not_available);
			} else if (errorState == Error.TIMEOUT) {
				if (posType.equals(POS_TYPE.BLUETOOTH))
					reason = getString(R.string.device_mpos_no_response);
				else
					reason = getString(R.string.device_no_response);
			} else if (errorState == Error.DEVICE_RESET) {
				// 不提示
			} else if (errorState == Error.UNKNOWN) {
				reason = getString(R.string.unknown_error);
				System.out.println(" errorState Error.UNKNOWN ");
			} else if (errorState == Error.DEVICE_BUSY) {
				// 不提示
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

			if (reason != null) {
				serverSendMessage(210, status_fail, reason, null);
			}
		}

		@Override
		public void onReturnReversalData(String tlv) {

		}

		@Override
		public void onReturnGetPinResult(Hashtable<String, String> result) {

		}

		@Override
		public void onRequestSignatureResult(byte[] arg0) {

		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1,
				String arg2, int arg3) {

		}

		@Override
		public void onReturnSetSleepTimeResult(boolean arg0) {

		}

		@Override
		public void onGetCardNoResult(String result) {

		}

		@Override
		public void onRequestCalculateMac(String calMac) {

		}

		@Override
		public void onRequestDisplay(Display displayMsg) {
			// REMOVE_CARD returns before sending, so that prompt never reaches the UI;
			// CLEAR_DISPLAY_MSG and any value not listed send an empty progress text.
			String msg = "";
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
		public void onRequestUpdateWorkKeyResult(UpdateInformationResult arg0) {

		}

		@Override
		public void onReturnCustomConfigResult(boolean arg0, String arg1) {

		}

		@Override
		public void onRequestFinalConfirm() {

		}

		@Override
		public void onRequestNoQposDetected() {

			// Acts only on Bluetooth. The saved matched address is cleared, then the UI gets 213
			// if the address came from a match, otherwise the link_mpos_fail error.
			if (posType == POS_TYPE.BLUETOOTH) {
				mApp.setMatchedBlueAdd("");
				if (mAddresFromMatched) {
					serverSendMessage(213, 0, "", null);
				} else {
					serverSendMessage(210, status_internal_error,
							getString(R.string.link_mpos_fail), null);
				}
			}
		}

		@Override
		public void onRequestQposConnected() {
			serverSendMessage(210, status_progress, "设备已连接", null);
			// Posting 146 hands the next step to the handler, which either starts an inquiry
			// directly (authtion) or runs workUpdate.
			Message msg = new Message();
			msg.what = 146;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onRequestQposDisconnected() {
			Log.d(THIS_FILE, "onRequestQposDisconnected() ");
			serverSendMessage(210, status_fail,
					"设备连接被断开,请连接设备后再试一次!", null);
		}

		@Override
		public void onRequestSetPin() {
			Log.d(THIS_FILE, "----onRequestSetPin");
			// The PIN request is not handled on the reader callback; it is posted to the handler
			// as 145.
			Message msg = new Message();
			msg.what = 145;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onRequestSelectEmvApp(ArrayList<String> appList) {
			Log.d(THIS_FILE, "---------onRequestSelectEmvApp");
			// The first application is always chosen; appList is never read.
			pos.selectEmvApp(0);
		}

		@Override
		public void onRequestSetAmount() {

			// Currency "156" is passed in both cases. A null mAmount sends empty amounts with
			// INQUIRY (trade type 1 through workUpdate, or any authtion trade); trade type 0 sends
			// mTradeData.getAmount_l() as GOODS.
			if (mAmount == null) {
				pos.setAmount("", "", "156", TransactionType.INQUIRY);
			} else {
				pos.setAmount(mAmount, "", "156", TransactionType.GOODS);
			}
		}

		@Override
		public void onReturnSetMasterKeyResult(boolean arg0) {
		}

		@Override
		public void onReturnBatchSendAPDUResult(
				LinkedHashMap<Integer, String> batchAPDUResult) {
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
		public void onReturniccCashBack(Hashtable<String, String> result) {
		}

		@Override
		public void onLcdShowCustomDisplay(boolean arg0) {
		}

		@Override
		public void onUpdatePosFirmwareResult(UpdateInformationResult arg0) {
		}

		@Override
		public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {
		}

		@Override
		public void onGetPosComm(int mod, String amount, String posid) {
		}

		/**
		 * Result of countPin's pinKey_TDES call on the swipe path. The returned PIN data
		 * overwrites "pindata" in params. Trade type 0 then sends 211 unless
		 * checkInOutCardNumberSame rejects the card, and trade type 1 starts the balance inquiry
		 * at once.
		 */
		@Override
		public void onPinKey_TDES_Result(String pw) {

			Log.d(THIS_FILE, "onPinKey_TDES_Result-------------------------->");
			params.put("pindata", pw);
			if (mTradeData.getTradeType() == 0) {
				if (!checkInOutCardNumberSame()) {
					serverSendMessage(211, 0, null, null);
				}
			} else if (mTradeData.getTradeType() == 1) {
				Inquiry();
			}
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
		public void onEmvICCExceptionData(String arg0) {

		}

		@Override
		public void onGetInputAmountResult(boolean flag, String amount) {

		}

		@Override
		public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onReturnPowerOffNFCResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnNFCResult(boolean arg0, String arg1,
				String arg2, int arg3) {

		}

		@Override
		public void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {

		}

		@Override
		public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {

		}

		@Override
		public void onQposInfoResult(Hashtable<String, String> posInfoData) {

		}

		@Override
		public void onQposIdResult(Hashtable<String, String> posIdTable) {

		}

		@Override
		public void onRequestIsServerConnected() {
			// Always reports the server as connected, without checking.
			pos.isServerConnected(true);
		}

		@Override
		public void onRequestTransactionResult(TransactionResult transactionResult) {

			System.out.println("onRequestTransactionResult:"
					+ transactionResult);
			// APPROVED only logs. For any other result a stored ICTransactionFailMessage wins: it
			// is sent as status_fail and cleared. Otherwise the mapped reason is sent as
			// status_internal_error, and a result not listed leaves reason null, so nothing is
			// sent.
			String reason = null;
			if (transactionResult == TransactionResult.APPROVED) {
				System.out.println("----------------交易成功====");
			} else {
				if (transactionResult == TransactionResult.TERMINATED) {
					reason = getString(R.string.transaction_terminated);
				} else if (transactionResult == TransactionResult.DECLINED) {
					reason = getString(R.string.transaction_declined);
				} else if (transactionResult == TransactionResult.CANCEL) {
					reason = getString(R.string.transaction_cancel);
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
				if (ICTransactionFailMessage != null
						&& ICTransactionFailMessage.length() > 1) {
					serverSendMessage(210, status_fail,
							ICTransactionFailMessage, null);
					ICTransactionFailMessage = "";
				} else {
					if (reason != null) {
						serverSendMessage(210, status_internal_error, reason,
								null);
					}
				}
			}

		}

		@Override
		public void onRequestBatchData(String tlv) {
			Log.d(THIS_FILE, "ICC交易结束");

		}

		@Override
		public void onRequestTransactionLog(String tlv) {

		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			serverSendMessage(210, status_progress, getString(R.string.link_server), null);
			Log.d(THIS_FILE, "进行了在线请求的方法");
			isMCRSale = false;
			// anlysEmvIccData splits the TLV into named fields. The card number is the part of
			// encTrack2 before the first "D", so "6222021234567890D1234..." gives
			// "6222021234567890". encTrack2 must contain "D", or substring throws.
			Hashtable<String, String> decodeData = pos
					.anlysEmvIccData(tlv);
			Log.d(THIS_FILE, "onRequestOnlineProcess--------->");
			String encTrack2 = decodeData.get("encTrack2");
			String pinBlock = decodeData.get("pinBlock");
			String iccdata = decodeData.get("iccdata");
			cardnumber = encTrack2.substring(0, encTrack2.indexOf("D"));
			forSignTags = decodeData.get("iccCardAppexpiryDate");
			String cardSquNo = decodeData.get("cardSquNo");
			params.put("track", encTrack2);
			// These puts overwrite any values left in params by an earlier swipe, so the Sale or
			// Inquiry request carries the chip values.
			params.put("inmod", "051");
			params.put("sepnum", cardSquNo);
			// expdt is characters 6 to 9 of iccCardAppexpiryDate, so that field must be at least
			// ten characters long.
			params.put("expdt", forSignTags.substring(6, 10));
			params.put("icdat", iccdata);
			params.put("random", "");
			params.put("pindata", pinBlock);
			mTradeData.setStr2(cardnumber);
			mTradeData.setIsMCR(false);
			// For a sale, the merchant type and the amount are added, with the yen sign stripped
			// ("¥10.00" becomes "10.00"), and the UI gets 211; the sale itself is sent when
			// sendDataToServer is called. For an inquiry with authtion, the card number and the
			// four characters after "D" (the credit date) are stored and returned with code 60;
			// any other inquiry is sent at once.
			if (mTradeData.getTradeType() == 0) {
				if (!checkInOutCardNumberSame()) {
					params.put("merctyp", mTradeData.getPayway_int() + "");
					params.put(
							"tranamt",
							mTradeData.getAmount_s().replaceAll(
									"\u00a5", ""));
					serverSendMessage(211, 0, null, null);
				}
			} else if (mTradeData.getTradeType() == 1) {
				if (action.equals("authtion")) {
					mTradeData.setCard_num(encTrack2.substring(0,
							encTrack2.indexOf("D")));
					mTradeData.setCreditdate(encTrack2.substring(
							encTrack2.indexOf("D") + 1,
							encTrack2.indexOf("D") + 5));
					serverSendMessage(60, status_internal_error, "不支持", mTradeData);
				} else {
					Inquiry();
				}
			} else {
				serverSendMessage(210, status_internal_error, "不支持", null);
			}

		}

		@Override
		public void onRequestTime() {
			Log.d(THIS_FILE, "进入onRequestTime,主要执行pos.sendTime()");

			// The reader gets local time as 14 digits in yyyyMMddHHmmss form.
			String terminalTime =new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
			pos.sendTime(terminalTime);
		}

		@Override
		public void onDoTradeResult(DoTradeResult result,
				Hashtable<String, String> decodeData) {

			Log.d(THIS_FILE, "刷卡完成,进入此方法进行判断:" + result);
			/**
			 * 如果是没有检测到卡
			 */
			if (result == DoTradeResult.NONE) {
				// NONE and NO_RESPONSE end the attempt with status_internal_error; BAD_SWIPE only
				// reports progress and makes no new doTrade call.
				String msg = getString(R.string.no_card_detected);
				serverSendMessage(210, status_internal_error, msg, null);
			} else if (result == DoTradeResult.ICC) {
				Log.d(THIS_FILE, "第一步开始iccStart");
				pos.doEmvApp(EmvOption.START);
			} else if (result == DoTradeResult.NOT_ICC) {
				// NOT_ICC retries doTrade on a new thread after 3 seconds. The counter is raised
				// after each retry, so after three retries the UI is told to reswipe with
				// status_fail.
				if (mICCardErrorTime >= 3) {
					serverSendMessage(210, status_fail,
							getString(R.string.reswipe), null);
				} else {
					String msg = getString(R.string.card_inserted);
					serverSendMessage(210, status_progress, msg, null);
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								Log.d(THIS_FILE, "sleep 3000 errer");
							}
							pos.doTrade(30);
							mICCardErrorTime++;
						}
					}).start();
				}
			} else if (result == DoTradeResult.BAD_SWIPE) {

				serverSendMessage(210, status_progress,
						getString(R.string.bad_swipe), null);

			} else if (result == DoTradeResult.MCR) {

				// The first character of serviceCode is read, so it must be non-empty. Insert-only
				// mode followed by a new doTrade sends the card down the chip path instead.
				String serviceCode = decodeData.get("serviceCode");
				String firstDigit = serviceCode.substring(0, 1);
				// 服务码以2或6开头的芯片卡改为只允许插卡
				if (firstDigit.equals("2") || firstDigit.equals("6")) {
					pos.setCardTradeMode(CardTradeMode.ONLY_INSERT_CARD);
					pos.doTrade(30);
					return;
				}
				// Set before params are filled, so later network callbacks skip the chip
				// write-back; sepnum and icdat, which the chip path fills, are cleared here.
				isMCRSale = true;
				// 直接从磁条得到的值
				String encTrack2 = decodeData.get("encTrack2");
				cardnumber = encTrack2.substring(0, encTrack2.indexOf("D"));
				params.put("track", encTrack2);
				params.put("inmod", "021");
				String expiryDate = decodeData.get("expiryDate");
				params.put("expdt", expiryDate);
				params.put("random", "");
				params.put("pindata", decodeData.get("pinBlock"));
				params.put("sepnum", "");
				params.put("icdat", "");
				mTradeData.setStr2(cardnumber);
				mTradeData.setIsMCR(true);
				// 如果是消费功能
				if (mTradeData.getTradeType() == 0) {
					if (posType == POS_TYPE.BLUETOOTH) {
						// 如果是消费,需要判断进出卡是否一致
						if (!checkInOutCardNumberSame()) {
							params.put("merctyp", mTradeData.getPayway_int()
									+ "");
							params.put(
									"tranamt",
									mTradeData
											.getAmount_s()
											.replaceAll("\u00a5",
													""));
							serverSendMessage(212, 0, null, null);
							serverSendMessage(214, 1, "",
									mTradeData.getAmount_s());
						}
					} else {
						serverSendMessage(210, status_internal_error, "不支持",
								null);
					}
				} else if (mTradeData.getTradeType() == 1) {
					if (posType == POS_TYPE.BLUETOOTH) {
						String track2Data = decodeData.get("encTrack2");
						if (action.equals("authtion")) {
							mTradeData.setCard_num(track2Data.substring(0,
									track2Data.indexOf("D")));
							mTradeData.setCreditdate(track2Data.substring(
									track2Data.indexOf("D") + 1,
									track2Data.indexOf("D") + 5));
							serverSendMessage(60, status_internal_error, "不支持",
									mTradeData);
						} else {
							serverSendMessage(212, 0, null, null);
							serverSendMessage(214, 1, "", null);
						}

					} else {
						serverSendMessage(210, status_internal_error, "不支持",
								null);
					}
				} else {
					serverSendMessage(210, status_internal_error, "不支持", null);

				}
			} else if (result == DoTradeResult.NO_RESPONSE) {
				String msg = getString(R.string.card_no_response);
				serverSendMessage(210, status_internal_error, msg, null);
			}
		}

	}

	private void initHandler() {
		// Handler codes: 146 after connection chooses the flow; 140 initialises Sale and
		// InquiryBalance with this handler and starts doTrade; 145 handles the PIN request; 143
		// asks for the reader id; 144 disconnects Bluetooth.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 140:

					mSale.setInit(mContext, mHandler);

					mInquiry.setInit(mContext, mHandler);
					try {
						// Pauses one second after setInit before doTrade is called.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.out.println(" sleep 1000 errer ");
					}
					pos.doTrade(30);
					break;
				case 143:
					pos.getQposId();
					break;
				case 144:
					pos.disconnectBT();
					break;
				case 145:
					/**
					 * 密码输入接口,在onRequestSetPin中接收到消息发出来
					 */
					if (action.equals("authtion")) {
						// With authtion an empty PIN goes straight to the reader; otherwise the UI
						// gets 212 and 215 with the amount and answers through sendPinIC.
						sendPinIC("");
					} else {
						serverSendMessage(212, 0, null, null);
						serverSendMessage(215, status_progress, null,
								mTradeData.getAmount_s());
					}
					break;
				case 146:
					if (action.equals("authtion")) {
						Log.d(THIS_FILE, "进入这里。。。。。");
						// The authtion flow always runs an inquiry-style doTrade, so mAmount is
						// cleared before 140 is posted.
						mAmount = null;
						Message msg1 = new Message();
						msg1.what = 140;
						mHandler.sendMessage(msg1);
					} else {
						workUpdate(mPosId);
					}
				default:
					break;
				}
			}
		};
	}

	/**
	 * 打开设备控件后,并初始化相关信息
	 * 
	 * @param tradeData
	 *            交易数据
	 * @param info
	 *            登录用户信息
	 * @param act
	 *            发起交易的Activity
	 */
	public void startConnectBlue(TradeData tradeData, LoginResponseData info,
			Activity act) {
		// The activity is later cast to ReceivableActivity by Sale and Inquiry, so it must be one.
		// The connection runs on a new thread: a 2 s wait, tryToBlueTooth to build params and open
		// the reader, a 1 s wait, then a connect to the stored address; exceptions are only
		// logged.
		userInfo = info;
		activity = act;
		mPosId = userInfo.getEQUIPID();
		mTradeData = tradeData;
		mBluetoothAdd = userInfo.getBLADDRESS();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					tryToBlueTooth();
					Thread.sleep(1000);
					pos.connectBluetoothDevice(true, 25, mBluetoothAdd);
				} catch (Exception e) {
					Log.e(THIS_FILE, "Exception: "+e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 尝试用蓝牙连接
	 */
	public void tryToBlueTooth() {
		// params is rebuilt on every connection attempt with the login fields, dropping keys from
		// the previous trade; later callbacks add card, PIN and amount keys to this same map.
		params = new LinkedHashMap<String, String>();
		params.put("phonenum", userInfo.getPHONENUM());
		params.put("brand", Brand.brand);
		params.put("token",userInfo.getTOKEN());
		params.put("trmno",mPosId);
		params.put("longitude",mTradeData.getLongitude());
		params.put("latitude",mTradeData.getLatitude());

		mInquiry = new InquiryBalance();
		mSale = new Sale();
		mICCardErrorTime = 0;
		Log.d(THIS_FILE, "PosType" + posType);
		// A UART link is closed first. The reader is then opened in Bluetooth mode unless posType
		// is already BLUETOOTH, so repeated calls reuse the open link.
		if (posType != POS_TYPE.BLUETOOTH && posType != POS_TYPE.NONE) {
			Log.d(THIS_FILE, "tryToBlueTooth close()");
			close();
		}
		if (posType != POS_TYPE.BLUETOOTH || posType == POS_TYPE.NONE) {

			open(CommunicationMode.BLUETOOTH_2Mode);
			posType = POS_TYPE.BLUETOOTH;
		}
	}

	public void sendDataToServer(byte[] signData) {
		// Last step of a sale: the signature bytes are stored in mTradeData and added as hex under
		// "signdata" before Sale sends params.
		mTradeData.setSign(signData);
		params.put("signdata", QPOSUtil.byteArray2Hex(signData));
		Sale();
	}

	public void disConnectDevice() {
		// Same steps as close: disconnect according to the transport and reset posType to NONE.
		if (pos != null) {
			if (posType == POS_TYPE.BLUETOOTH) {
				pos.disconnectBT();
			} else if (posType == POS_TYPE.UART) {
				pos.closeUart();
			}
			posType = POS_TYPE.NONE;
			Log.i(THIS_FILE, "disConnectDevice() end");
		}
	}

	/*
	 * 读头的连接方式
	 */
	private enum POS_TYPE {
		BLUETOOTH, UART, NONE;
	}

	public void setMessager(Messenger mes) {
		Log.d(THIS_FILE, "msg");
		// Must be called before the trade starts, because serverSendMessage sends nothing while
		// messenger is null.
		messenger = mes;
	}

	public void workUpdate(String trmno) {
		// A sale (type 0) starts doTrade with the long amount and an inquiry (type 1) with a null
		// amount; any other trade type posts nothing, so doTrade never starts.
		mTradeData.setTerminalID(trmno);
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

	public void sendOnlineProcessResult(String str, boolean success) {
		// Clearing this stops a stale failure text from replacing the reason in a later
		// onRequestTransactionResult. On success the server's IC data, when present, is appended
		// to the fixed prefix; on failure a different fixed value is sent with no data.
		ICTransactionFailMessage = "";
		Log.d(THIS_FILE, "IC卡回写------------------>" + str);
		if (success == true) {
			if (str == null) {
				pos.sendOnlineProcessResult("8A023030");
			} else {
				pos.sendOnlineProcessResult("8A023030" + str);

			}
		} else {
			pos.sendOnlineProcessResult("8A023035");
		}
	}

	/**
	 * Service与Activity交互时消息机制
	 */
	private void serverSendMessage(int what, int status, String reason,
			Object data) {
		// Every message carries status, reason and status_data in its Bundle. data must be
		// Serializable or null; callers pass TradeData, a String amount or null. Send failures are
		// only printed.
		Bundle data1 = new Bundle();
		data1.putInt("status", status);
		data1.putString("reason", reason);
		data1.putSerializable("status_data", (Serializable) data);

		Message uimsg;
		if (messenger != null) {
			uimsg = Message.obtain();
			uimsg.what = what;
			uimsg.setData(data1);
			try {
				messenger.send(uimsg);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 明文转密文
	 * 
	 * @param pwPlaintext
	 *            明文
	 */
	private void countPin(String pwPlaintext) {

		// 密码为空判断
		if (pwPlaintext == null || pwPlaintext.equals("")) {
			// A null or empty PIN reports an error and returns before the reader is called.
			String arg = "密码输入有误";
			serverSendMessage(210, status_internal_error, arg, null);
			return;
		}
		// 计算pinBlock
		// 明文密码
		String binaryPw = "06" + pwPlaintext + "FFFFFFFF";
		// PAN处理
		int start;
		// "06" + PIN + "FFFFFFFF" gives 16 hex digits for a six-digit PIN. The PAN part is "0000"
		// plus the 12 digits before the last one: card "6222021234567890" gives start 3, end 15
		// and pan "0000202123456789". cardnumber needs at least 13 characters, and the loop reads
		// pwByte up to panByte's length of 8.
		start = cardnumber.length() - 13;
		int end;
		end = cardnumber.length() - 1;
		String pan = "0000" + cardnumber.substring(start, end);
		Log.d(THIS_FILE, "pan------------->");
		// string转hex;
		byte[] panByte = com.oblario.mpos.util.QPOSUtil.HexStringToByteArray(pan);
		byte[] pwByte = com.oblario.mpos.util.QPOSUtil.HexStringToByteArray(binaryPw);

		// 异或运算
		byte[] pinByteResult = new byte[panByte.length];
		// XORs the two blocks byte by byte; for example a first PIN byte 0x06 and PAN byte 0x00
		// give 0x06.
		for (int i = 0; i < pinByteResult.length; i++) {
			pinByteResult[i] = (byte) (panByte[i] ^ pwByte[i]);
		}

		String pinBlock = com.oblario.mpos.util.QPOSUtil.byteArray2Hex(pinByteResult);
		Log.d(THIS_FILE, "pinBlock----------------->computed");

		// The block goes to the reader, and the result comes back in onPinKey_TDES_Result.
		pos.pinKey_TDES(0, pinBlock, 5);
	}

	/**
	 * 检测进出卡卡号是否一致
	 * 
	 * @return 是否一致
	 */
	private boolean checkInOutCardNumberSame() {
		boolean linkSame = false;
		// Only trade types 2 and 3 compare the stored card_num with the card just read. On a match
		// it reports cards_same, rejects a chip trade on the reader and returns true, so callers
		// skip the next step; every other case returns false.
		if (mTradeData.getTradeType() == 2 || mTradeData.getTradeType() == 3) {
			if (mTradeData.getCard_num().equals(cardnumber)) {
				serverSendMessage(
						210,
						status_internal_error,
						getString(R.string.cards_same), null);
				if (!isMCRSale) {
					sendOnlineProcessResult(null, false);
				}
				linkSame = true;
			}
		}
		return linkSame;
	}

	private void Sale() {
		Log.d(THIS_FILE, "消费params-------------------》");
		// Posts params through the activity's httpHelper. CODE "00" counts as success: chip trades
		// get the server's IC data written back, and the order number and merchant code go into
		// mTradeData, which is sent with status_sucess. Any other code, or a network error,
		// rejects a chip trade on the reader and sends status_fail with the message.
		SignatureRequest<SaleResponseData> request = new SignatureRequest<SaleResponseData>(
				"http://203.0.113.10:8280/oblario/posp/consume", params, SaleResponseData.class, new Response.Listener<SaleResponseData>() {
					@Override
					public void onResponse(SaleResponseData response) {
						Log.d(THIS_FILE, "--------------------->" + response.getCODE());
						if (!response.getCODE().equals("00")) {
							if (!isMCRSale) {
								sendOnlineProcessResult(null, false);
							}
							serverSendMessage(210, status_fail, response.getMESSAGE(), null);
						} else {
							if (!isMCRSale) {
								sendOnlineProcessResult(response.getRSPICDATA(), true);
							}
							mTradeData.setOrder_num(response.getORDNO());
							mTradeData.setMerchantid(response.getMERCCD());
							serverSendMessage(210, status_sucess, null,
									mTradeData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(THIS_FILE, "onErrorResponse" + VolleyErrorHelper.getMessage(error));
						if (!isMCRSale) {
							sendOnlineProcessResult(null, false);
						}
						String arg = VolleyErrorHelper.getMessage(error);
						serverSendMessage(210, status_fail, arg, null);
					}

				}, DHBlueToothPWPosService.this);
		((ReceivableActivity) activity).httpHelper.special(request);
	}

	private void Inquiry() {
		Log.d(THIS_FILE, "------------->");
		// Same flow as Sale against the balance endpoint; on "00" the balance is stored in
		// mTradeData before the success message is sent.
		SignatureRequest<InquiryResponseData> request = new SignatureRequest<InquiryResponseData>(
				"http://203.0.113.10:8280/oblario/posp/balanceinquiry", params, InquiryResponseData.class, new Response.Listener<InquiryResponseData>() {
					@Override
					public void onResponse(InquiryResponseData response) {
						Log.d(THIS_FILE, "--------------------->" + response.getCODE());
						if (!response.getCODE().equals("00")) {
							if (!isMCRSale) {
								sendOnlineProcessResult(null, false);
							}
							serverSendMessage(210, status_fail, response.getMESSAGE(), null);
						} else {
							if (!isMCRSale) {
								sendOnlineProcessResult(response.getRSPICDATA(), true);
							}
							mTradeData.setBalance(response.getBALAMT());
							serverSendMessage(210, status_sucess, null, mTradeData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(THIS_FILE, "onErrorResponse" + VolleyErrorHelper.getMessage(error));
						if (!isMCRSale) {
							sendOnlineProcessResult(null, false);
						}
						String arg = VolleyErrorHelper.getMessage(error);
						serverSendMessage(210, status_fail, arg, null);
					}
				}, DHBlueToothPWPosService.this);
		((ReceivableActivity) activity).httpHelper.special(request);
	}

}
