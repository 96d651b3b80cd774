/*
 * Defines int identifiers grouped by comment into network results, UI switches, reader calls and
 * callbacks, and server replies. The groups interleave: POS_ON_DO_TRADE_RESULT 21,
 * POS_ON_POS_INFO_RESULT 22 and POS_ON_POS_ID_RESULT 26 fill gaps in the 20-36 callback run, and
 * POS_SET_PIN 145 fills the gap in the 140-146 trade run. Apart from GET_CHANGE_PW_SUCCESS and
 * GET_FORGET_PW_SUCCESS, which both equal 202, every value is distinct. Before adding a constant,
 * check the whole class and not only its own group.
 */
package com.oblario.mpos.util;

/**
 * 所有handler消息的what值
 *
 *
 */
public class ConstantWhat {
	
	/**连接网络**/
	public final static int GET_FAIL = -1;
	/**
	 * These are the only negative values, so they cannot clash with any positive identifier below.
	 */
	public final static int GET_ERROR = -2;
	public final static int GET_VERFYCODE_SUCCESS = 200;
	public final static int GET_REGISTER_SUCCESS = 201;
	public final static int GET_CHANGE_PW_SUCCESS = 202;
	/**
	 * Equal to GET_CHANGE_PW_SUCCESS, so the two cannot both be case labels in one switch, and a
	 * receiver cannot tell them apart by value.
	 */
	public final static int GET_FORGET_PW_SUCCESS = 202;
	/**
	 * The login, timeout and work-key values use 11-13, well apart from the 200s used by the
	 * results above.
	 */
	public final static int GET_LOGIN_SUCCESS = 11;
	public final static int LOGIN_OUT_TIME = 12;//登录超时
	public final static int UPDATE_WORK_KEY= 13;//更新工作密钥
	public final static int GET_MY_DEVICE_SUCCESS = 216;//返回终端信息
	public final static int SET_LOCATION_SUCCESS = 217;
	
	/**底部按钮修改UI**/
	public final static int SWITCH_UI_STATUS = 210;//更新交易状态
	public final static int SWITCH_UI_TO_LAND = 211;//人工干预界面切换
	public final static int SWITCH_UI_DISMISS_DIALOG = 212;//dismiss人工干预
	public final static int SWITCH_UI_TRY_BLUETOOTH = 213;//重连蓝牙
	public final static int SWITCH_UI_SHOW_INPUT_PW = 214;//显示输入加密PIN
	public final static int SWITCH_UI_SHOW_INPUT_PW_dhm = 215;//显示输入加密PIN

	/**消息传递**/	
	public final static int POS_ON_DO_TRADE_RESULT = 21;
	/**
	 * 44 fills the gap between POS_ON_RETURN_SETSLEEP_TIME_RESULT 43 and
	 * POS_ON_REQUEST_SIGNATURE_RESULT 46.
	 */
	public final static int POS_ON_GET_CARD_NO_RESULT = 44;
	public final static int POS_ON_POS_INFO_RESULT = 22;
	public final static int POS_ON_POS_ID_RESULT = 26;
	public final static int POS_SET_PIN = 145;
	/**
	 * 120 and 121 come directly after the server replies, which end at 119.
	 */
	public final static int POS_UPDATE_MASTERKEY_SUCCESS = 120;
	public final static int POS_UPDATE_MASTERKEY_FAIL = 121;
	/**
	 * 60 comes right after POS_ON_RETURN_DOWNLOAD_RSA_PUBLICKEY 59, the highest callback value.
	 */
	public final static int POS_RETURN_CARDNUM_CARDDATE = 60;
	
	/**交易函数**/
	public final static int POS_DO_TRADE = 140;
	public final static int POS_DO_CALMAC_MCR = 141;
	public final static int POS_DO_CALMAC_ICC = 142;
	public final static int POS_DO_GET_POS_ID = 143;
	public final static int POS_DO_DIS_BLUETOOTH = 144;
	public final static int POS_DO_GET_POS_INFO = 146;
	
	public static final int CLEAN_WORK_KEY = 300;
	
	/**连接蓝牙
	**/
	public static final int CONNECT_TO_POS_DEVICE = 130;
	
	/**底层反馈读卡器*/
	public static final int POS_ON_REQUESTION_WAITING_USER = 20;
	public static final int POS_ON_REQUEST_BATCH_DATA = 24;
	public static final int POS_ON_REQUEST_TRANS_LOG = 25;
	public static final int POS_ON_REQUEST_SELECT_EMV_APP = 27;
	public static final int POS_ON_REQUEST_SET_AMMOUNT = 28;
	public static final int POS_ON_REQUEST_IS_SERVER_CONNECTED = 29;
	public static final int POS_ON_REQUEST_ON_LINE_PROCESS = 30;
	public static final int POS_ON_REQUEST_TIME = 31;
	public static final int POS_ON_REQUEST_DISPLAY = 32;
	public static final int POS_ON_REQUEST_FINAL_CONFIRM = 33;
	public static final int POS_ON_REQUEST_NO_POS_DETECTED = 34;
	public static final int POS_ON_REQUEST_POS_CONNECTEED = 35;
	public static final int POS_ON_REQUEST_POS_DISCONNECTEED = 36;
	/**
	 * 37 is not assigned anywhere in this class, and neither are 23 and 45.
	 */
	public static final int POS_ON_RETURN_REVER_SAL_DATA = 38;
	public static final int POS_ON_RETURN_GET_PIN_RESULT = 39;
	public static final int POS_ON_RETURN_APDU_RESULT = 40;
	public static final int POS_ON_RETURN_POWEROFF_ICC_RESULT = 41;
	public static final int POS_ON_RETURN_POWERON_ICC_RESULT = 42;
	public static final int POS_ON_RETURN_SETSLEEP_TIME_RESULT = 43;
	public static final int POS_ON_REQUEST_SIGNATURE_RESULT = 46;
	public static final int POS_ON_REQUEST_UPDATE_WORKKEY_RESULT = 47;
	public static final int POS_ON_RETURN_CUSTOMER_CONFIG_RESULT = 48;
	public static final int POS_ON_REQUEST_SET_PIN = 49;
	public static final int POS_ON_RETURN_SET_MASTERKEY_RESULT = 50;
	public static final int POS_ON_RETURN_BATCH_SEND_APDU_RESULT = 51;
	public static final int POS_ON_BLUETOOTH_BOND_FAILED = 52;
	public static final int POS_ON_BLUETOOTH_BOND_TIMEOUT = 53;
	public static final int POS_ON_BLUETOOTH_BONDED = 54;
	public static final int POS_ON_BLUETOOTH_BONDING = 55;
	public static final int POS_ON_LCD_SHOW_CUSTOMER_DISPLAY = 57;
	public static final int POS_ON_RETURN_ICC_CASH_BACK = 56;
	public static final int POS_ON_UPDATE_POS_FIRMWARE_RESULT = 58;
	public static final int POS_ON_RETURN_DOWNLOAD_RSA_PUBLICKEY = 59;
	
	/**服务器返回消息**/
	/*下载参数*/
	public static final int SERVER_RETURN_UPDATE_MASTERKEY_1 = 100;
	public static final int SERVER_RETURN_UPDATE_MASTERKEY_2 = 101;
	public static final int SERVER_RETURN_UPDATE_MASTERKEY_3 = 102;
	public static final int SERVER_RETURN_UPDATE_WORKKEY = 103;//更换工作密钥
	public static final int SERVER_RETURN_MATCHED_DEVICE = 104;//匹配设备
	/**
	 * 106 and 107 are not assigned; the transaction replies resume at 108.
	 */
	public static final int SERVER_RETURN_MISMATCH_DEVICE= 105;//设备不匹配
	/*交易*/
	public static final int SERVER_RETURN_CHARGE_MCR = 108;//银行卡充值刷卡
	/**
	 * Each transaction type takes an adjacent pair, with the MCR value even and the ICC value one
	 * higher, from 108-109 up to 116-117.
	 */
	public static final int SERVER_RETURN_CHARGE_ICC= 109;//银行卡充值插卡
	public static final int SERVER_RETURN_SALE_MCR = 110;//银行卡支付刷卡
	public static final int SERVER_RETURN_SALE_ICC = 111;//银行卡支付插卡
	public static final int SERVER_RETURN_INQUIRY_MCR= 112;//银行卡查询刷卡
	public static final int SERVER_RETURN_INQUIRY_ICC = 113;//银行卡查询插卡
	public static final int SERVER_RETURN_REMIT_MCR = 114;//银行卡汇款刷卡
	public static final int SERVER_RETURN_REMIT_ICC = 115;//银行卡汇款插卡
	public static final int SERVER_RETURN_REPAY_MCR = 116;//银行卡还款刷卡
	public static final int SERVER_RETURN_REPAY_ICC = 117;//银行卡还款插卡
	/*电子签名*/
	public static final int SERVER_RETURN_E_SIGNATURE= 119;
}
