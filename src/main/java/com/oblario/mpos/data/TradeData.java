/*
 * Holds one transaction's data: trade type, user and terminal identity, merchant, card details,
 * amounts and fees, channel and location. Almost every member is a plain getter or setter that
 * stores or returns the reference given. Two getters derive their result instead. getStr28 builds
 * a string from shouxufei_l and card_bankCode and writes it back into str28, and it needs those
 * fields set first. get57 assembles a fixed 50-byte block from card_num and card_userName.
 */
package com.oblario.mpos.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/***
 * 交易数据类
 */
public class TradeData implements Serializable {

	/**
	 * These are the values for tradeType, and a new instance starts as SALE.
	 */
	public static final int SALE = 0;
	public static final int INQUIRY = 1;
	public static final int REMIT_MONEY = 2;
	public static final int REPAY_CREDIT_CARD = 3;
	public static final int CHARGE_PHONE_FEES = 4;
	/**
	 * A fixed UID keeps serialized instances readable after compatible edits to the fields.
	 */
	private static final long serialVersionUID = -7745772601299243554L;
	
	private int tradeType = SALE;
	private String userid;		//用户ID
	private String userName;	//用户真实姓名
	private String userPhoneNum;//用户手机号
	private String terminalID;	//终端号
	private String order_num;	//商户订单号
	private String amount_s;	//签名金额
	private String amount_l;	//交易金额
	private String merchantid;	//商户号
	private String rate;		//交易费率
	/**
	 * The setter and getter pass the same array reference, so later changes to the caller's array
	 * show through here.
	 */
	private byte[] sign;		//签名域

	/**
	 * payway_int and payway_s are independent; setting one does not update the other.
	 */
	private int payway_int;		//渠道
	private String payway_s;	
	private String merchantName; //商户名
	private String balance;		//余额

	private String card_num;
	private String card_userName;
	private String card_bankCode;
	private String card_bankName;
	private boolean isMCR;
	private String mac;
	private String str12,str13,str28,str35,str36;
	private String str52,str55,str57;
	/**
	 * These longs read 0 until they are set.
	 */
	private long L4,L14,L23;
	private String str2;

	private String shouxufei_s;
	private String totalamount_s;
	private String shouxufei_l;
	private String totalamount_l;
	
	private String creditdate; //还款信用卡
	
	private String note; //银行转账备注
	private String receiveAccount; //收款账号
	
	private long time;	  //交易号的时间信息
	
	private String latitude;	//纬度
	private String longitude;	//经度

	public String getCreditdate() {
		return creditdate;
	}

	public void setCreditdate(String creditdate) {
		this.creditdate = creditdate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReceiveAccount() {
		return receiveAccount;
	}

	public void setReceiveAccount(String receiveAccount) {
		this.receiveAccount = receiveAccount;
	}

	public long getL4() {
		return L4;
	}

	public void setL4(long l4) {
		L4 = l4;
	}

	public String getStr2() {
		return str2;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public long getL14() {
		return L14;
	}

	public void setL14(long l14) {
		L14 = l14;
	}

	public long getL23() {
		return L23;
	}

	public void setL23(long l23) {
		L23 = l23;
	}

	public String getStr28() {
		// shouxufei_l must be non-null, since length() is called on it.
		String st = shouxufei_l;
		if(st.length()<8){
			// Left-pads with zeros to 8 characters; longer values are kept whole, not cut.
			while(st.length()<8){
				st = "0"+st;
			}
		}
		// Overwrites str28, so a value stored by setStr28 lasts only until the next call. Example:
		// fee 150 and bank code 01 give D0000015001, and a null bank code is appended as the text
		// null.
		str28 = "D"+st+card_bankCode;
		return str28;
	}

	public void setStr28(String str28) {
		this.str28 = str28;
	}

	public String getStr35() {
		return str35;
	}

	public void setStr35(String str35) {
		this.str35 = str35;
	}

	public String getStr36() {
		return str36;
	}

	public void setStr36(String str36) {
		this.str36 = str36;
	}

	public String getStr52() {
		return str52;
	}

	public void setStr52(String str52) {
		this.str52 = str52;
	}

	public String getStr55() {
		return str55;
	}

	public void setStr55(String str55) {
		this.str55 = str55;
	}

	public byte[] get57() {
		// Starts as 50 spaces (0x20). Unused bytes are blank padding, and the whole block stays
		// blank when card_num or card_userName is null.
		byte[] ba57 = new byte[50];
		int i;
		for(i=0; i<50; i++){
			ba57[i] = (byte) 0x20;
		}
		ByteBuffer bb;
		if(card_num != null && card_userName != null){
			// wrap sets position to the offset and limit to offset plus length, so put fills
			// exactly that many bytes. The card number, in the platform default charset, starts at
			// byte 0, and a number over 50 bytes makes wrap throw IndexOutOfBoundsException.
			bb = ByteBuffer.wrap(ba57, 0, card_num.getBytes().length);
			bb.put(card_num.getBytes());

			try {
				byte[] data = card_userName.getBytes("GB2312");
				// The holder name goes in as GB2312 from byte 20, so bytes 0 to 19 hold the card
				// number and bytes 20 to 49 the name. A card number over 20 bytes is overwritten
				// from byte 20, and a name over 30 bytes makes wrap throw
				// IndexOutOfBoundsException. Example: a 16-digit card fills bytes 0 to 15, two
				// Chinese characters fill bytes 20 to 23, and the rest stay spaces.
				bb = ByteBuffer.wrap(ba57, 20, data.length);
				bb.put(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ba57;
	}

	public void setStr57(String str57) {
		this.str57 = str57;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean getIsMCR() {
		return isMCR;
	}

	public void setIsMCR(boolean isMCR) {
		this.isMCR = isMCR;
	}

	public String getPayway_s() {
		return payway_s;
	}

	public void setPayway_s(String payway_s) {
		this.payway_s = payway_s;
	}

	public int getPayway_int() {
		return payway_int;
	}

	public void setPayway_int(int payway_int) {
		this.payway_int = payway_int;
	}

	public String getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public String getAmount_s() {
		return amount_s;
	}

	public void setAmount_s(String amount_s) {
		this.amount_s = amount_s;
	}

	public String getAmount_l() {
		return amount_l;
	}

	public void setAmount_l(String amount_l) {
		this.amount_l = amount_l;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public byte[] getSign() {
		return sign;
	}

	public void setSign(byte[] sign) {
		this.sign = sign;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getCard_userName() {
		return card_userName;
	}

	public void setCard_userName(String card_userName) {
		this.card_userName = card_userName;
	}

	public String getCard_bankCode() {
		return card_bankCode;
	}

	public void setCard_bankCode(String card_bankCode) {
		this.card_bankCode = card_bankCode;
	}

	public String getCard_bankName() {
		return card_bankName;
	}

	public void setCard_bankName(String card_bankName) {
		this.card_bankName = card_bankName;
	}

	public String getShouxufei_s() {
		return shouxufei_s;
	}

	public void setShouxufei_s(String shouxufei_s) {
		this.shouxufei_s = shouxufei_s;
	}

	public String getTotalamount_s() {
		return totalamount_s;
	}

	public void setTotalamount_s(String totalamount_s) {
		this.totalamount_s = totalamount_s;
	}

	public String getShouxufei_l() {
		return shouxufei_l;
	}

	public void setShouxufei_l(String shouxufei_l) {
		this.shouxufei_l = shouxufei_l;
	}

	public String getTotalamount_l() {
		return totalamount_l;
	}

	public void setTotalamount_l(String totalamount_l) {
		this.totalamount_l = totalamount_l;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public String getStr12() {
		return str12;
	}

	public void setStr12(String str12) {
		this.str12 = str12;
	}

	public String getStr13() {
		return str13;
	}

	public void setStr13(String str13) {
		this.str13 = str13;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
