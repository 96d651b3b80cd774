/*
 * Builds a type-200 Message8583 request from TradeData on an MCR path (fields 35 and optionally
 * 36) or an ICC path (which adds fields 14, 23 and 55), sends it on a worker thread and reports
 * the outcome to the inherited handler. The calls must run in order. First, setInit loads the
 * context, handler, POS ID, batch number and audit number. Next, a doBuild method stores the trade
 * values, builds sendMsg with a placeholder field 64 and returns the MAC input. Last, the matching
 * start method writes the MAC into field 64 and sends.
 */
package com.oblario.mpos.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.bean.WorkkeyData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.protocol.stream.ReceiveData;
import com.oblario.mpos.protocol.stream.SendMessage;
import com.m8583.message.Field11;
import com.m8583.message.Field14;
import com.m8583.message.Field2;
import com.m8583.message.Field22;
import com.m8583.message.Field23;
import com.m8583.message.Field25;
import com.m8583.message.Field26;
import com.m8583.message.Field3;
import com.m8583.message.Field35;
import com.m8583.message.Field36;
import com.m8583.message.Field42;
import com.m8583.message.Field49;
import com.m8583.message.Field52;
import com.m8583.message.Field53;
import com.m8583.message.Field55;
import com.m8583.message.Field60;
import com.m8583.message.Field632;
import com.m8583.message.Field64;
import com.m8583.message.Message8583;
import com.m8583.message.MessageType;

public class InquiryBalance  extends BaseMessage  {
	/**
	 * Trade values copied in by the doBuild methods and read by the builders: str36 feeds only the
	 * MCR message, while L14, L23 and str55 feed only the ICC message.
	 */
	private String str2;
	private long L14;
	private long L23;
	private String str35;
	private String str36;
	private String str52;
	private String str55;
	/**
	 * Request built by the latest doBuild call; the worker thread sends this same object after
	 * replacing its field 64, so a build must come before each start.
	 */
	private Message8583 sendMsg;
	private ReceiveData receiveData;
	private Message8583 receiveMsg;
	private String mac;
	private Context context;
	
	/**
	 * Must be called before any build, because the builders read the context, POS ID, batch number
	 * and audit number that it loads from this POS's WorkkeyData.
	 */
	public void setInit(Context tcontext,Handler thandler) {
		this.context=tcontext;
		this.handler=thandler;
		MposApplication application=(MposApplication) context.getApplicationContext();
		this.posid=application.getPosID();
		WorkkeyData workkeydata=application.getWorkKeyData(posid);
		this.batchnum=workkeydata.getBatchNum();
		auditnum=workkeydata.getAuditNum();
	}
	
	/**
	 * Returns toCalMACString of a message whose field 64 still holds "00"; the caller computes the
	 * MAC from that string and passes it to doInquiryMCRStart.
	 */
	public String doBuildInquiryMCRMsg(TradeData tradedata) {
		str2=tradedata.getStr2();
		str35=tradedata.getStr35();
		str36=tradedata.getStr36();
		str52=tradedata.getStr52();
		sendMsg=buildInquiryMCRMsg();
		String MacStr=sendMsg.toCalMACString();
		return MacStr;
	}
	
	/**
	 * Same flow as the MCR build, but it reads L14, L23 and str55 in place of str36; its MAC goes
	 * to doInquiryICCStart.
	 */
	public String doBuildInquiryICCMsg(TradeData tradedata) {//制作余额查询IC卡
		str2=tradedata.getStr2();
		L14=tradedata.getL14();
		L23=tradedata.getL23();
		str35=tradedata.getStr35();
		str52=tradedata.getStr52();
		str55=tradedata.getStr55();
		sendMsg=buildInquiryICCMsg();
		String MacStr=sendMsg.toCalMACString();
		return MacStr;
	}
	/**
	 * Returns at once; the exchange runs on a new thread, and its result reaches the handler later
	 * with what 112.
	 */
	public void doInquiryMCRStart(String mac) {
		this.mac=mac;//刷卡计算mac
		Thread threadinquiry=new Thread(DoMCRInquiryRunner);
		threadinquiry.start();
	}
	public void doInquiryICCStart(String mac) {
		this.mac=mac;
		Thread threadicciqr=new Thread(DoICCInquiryRunner);
		threadicciqr.start();
	}
	
	Runnable DoMCRInquiryRunner =new Runnable() {
		public void run() {
			DoMCRInquiry();
		}
	};
	
	
	Runnable DoICCInquiryRunner =new Runnable() {
		public void run() {
			DoICCInquiry();
		}
	};
	
	/**
	 * Runs on the worker thread: it writes the real MAC over the placeholder, sends sendMsg and
	 * keeps the response in receiveData and receiveMsg.
	 */
	private void DoMCRInquiry() {//发送银行余额查询磁条卡
		Field64 fid64=new Field64();
		fid64.setValue(mac);
		sendMsg.setField(fid64);

		Bundle databd=new Bundle();
		SendMessage sendme=new SendMessage();
		receiveData=sendme.sendRequest(sendMsg);
		receiveMsg=receiveData.getMsg();

		// Both messages are put into the bundle before the return-code check, so the failure path
		// and checkField39 also receive them.
		databd.putSerializable("msg_send", sendMsg);
		databd.putSerializable("msg_receive", receiveMsg);

		// A nonzero transport code goes to sendFailMsg with 112 and that code; with code 0, a
		// success message with arg1 0 is posted only when checkField39 returns true.
		if (receiveData.getRetCode()!=0) {
			sendFailMsg(112,"receiveMsg",databd,receiveData.getRetCode());
		}else {
			boolean retrestob=checkField39(receiveMsg,112,"MCRInquiry",databd);
			if (retrestob) {
				Message msg=new Message();
				msg.arg1=0;
				msg.what=112;
				msg.setData(databd);
				sendMsg(msg);
			}
		}
	}
	
	/**
	 * Same sequence as DoMCRInquiry, using code 113 and the label ICCInquiry.
	 */
	private void DoICCInquiry() {//发送IC卡余额查询
		Field64 fid64=new Field64();
		fid64.setValue(mac);
		sendMsg.setField(fid64);

		SendMessage sendme=new SendMessage();
		Bundle databd=new Bundle();
		receiveData=sendme.sendRequest(sendMsg);
		receiveMsg=receiveData.getMsg();

		databd.putSerializable("msg_send", sendMsg);
		databd.putSerializable("msg_receive", receiveMsg);

		if (receiveData.getRetCode()!=0) {
			sendFailMsg(113,"receiveMsg",databd,receiveData.getRetCode());
		}else {
			boolean resultiqr=checkField39(receiveMsg,113,"ICCInquiry",databd);
			if (resultiqr) {
				databd.putSerializable("msg_send", sendMsg);
				databd.putSerializable("msg_receive", receiveMsg);
				Message msg=new Message();
				msg.arg1=0;
				msg.what=113;
				msg.setData(databd);
				sendMsg(msg);
			}
		}

	}
	
	

	
	/**
	 * Each call uses up one audit number, whether or not the message is sent afterwards.
	 */
	private Message8583 buildInquiryMCRMsg() {
		
		Message8583 buildIqrmsg=new Message8583();
		buildIqrmsg=init(buildIqrmsg, context);
		MessageType mt=new MessageType();
		mt.setValue(200);
		buildIqrmsg.setField(mt);
		//add fieldid=2
		Field2 fid2=new Field2();
		fid2.setValue(str2);
		buildIqrmsg.setField(fid2);
		//add fieldid =3
		Field3 fid3=new Field3();
		fid3.setValue(310000);
		buildIqrmsg.setField(fid3);
		//add fieldid=11
		MposApplication application=(MposApplication) context.getApplicationContext();
		Field11 fid11=new Field11();
		fid11.setValue(auditnum);
		// Field 11 takes the current audit number, and the next one is stored back for this POS:
		// with auditnum 41 the message carries 41 and the stored value becomes 42.
		auditnum=auditnum+1;
		application.setAuditNum(posid, auditnum);
		buildIqrmsg.setField(fid11);
		//add fieldid=25
		Field25 fid25=new Field25();
		fid25.setValue(0);
		buildIqrmsg.setField(fid25);
		//add fieldid=26
		Field26 fid26=new Field26();
		fid26.setValue(12);
		buildIqrmsg.setField(fid26);
		//add fieldid=35
		Field35 fid35=new Field35();
		fid35.setValue(str35);
		// str35 must not be null, because its length is read; a 37-character value gives a field
		// length of 37.
		fid35.setLength(str35.length());
		buildIqrmsg.setField(fid35);
		//add fieldid=36
		if (str36!=null) {
			Field36 fid36=new Field36();
			fid36.setValue(str36);
			fid36.setLength(str36.length());
			buildIqrmsg.setField(fid36);
		}
		//add fieldid=42
		Field42 fid42=new Field42();
		fid42.setValue(merchid);
		buildIqrmsg.setField(fid42);
		//add fieldid=49
		Field49 fid49=new Field49();
		fid49.setValue("156");
		buildIqrmsg.setField(fid49);
		//add fieldid=52
		if (str52!=null&&!str52.equals("")) {
			Field52 fid52=new Field52();
			fid52.setValue(str52);
			buildIqrmsg.setField(fid52);
			
			Field22 fid22=new Field22();
			fid22.setValue("0210");
			buildIqrmsg.setField(fid22);
		}else {
			Field22 fid22=new Field22();
			fid22.setValue("0220");
			buildIqrmsg.setField(fid22);
		}
		//add fieldid=53
		Field53 fid53=new Field53();
		fid53.setPinFormat((byte)2);
		fid53.setEncryptionMethod((byte)6);
		buildIqrmsg.setField(fid53);
		//add fieldid=60
		Field60 fid60=new Field60();
		fid60.setFunCode(1);
		fid60.setBatchNo(batchnum);
		fid60.setNetCode(0);
		fid60.setPosReadCap(5);
		fid60.setIccCondition(0);
		fid60.setXX(1);
		buildIqrmsg.setField(fid60);
		//add filed=63.2
		Field632 fid632=new Field632();
		fid632.setOperator("   ");
		fid632.setSubfiled23(posid);
		buildIqrmsg.setField(fid632);
		//add fieldid=64 MAC
		Field64 fid64=new Field64();
		fid64.setValue("00");
		buildIqrmsg.setField(fid64);
		
		return buildIqrmsg;
	}

	/**
	 * Differs from the MCR builder: it adds fields 14, 23 and 55, leaves out field 36, puts "510"
	 * or "520" in field 22 and sets read capability 6 instead of 5.
	 */
	private Message8583 buildInquiryICCMsg() {
		Message8583 buildIqrmsg=new Message8583();
		buildIqrmsg=init(buildIqrmsg, context);
		MessageType mt=new MessageType();
		mt.setValue(200);
		buildIqrmsg.setField(mt);
		//add fieldid=2
		Field2 fid2=new Field2();
		fid2.setValue(str2);
		buildIqrmsg.setField(fid2);
		//add fieldid =3
		Field3 fid3=new Field3();
		fid3.setValue(310000);
		buildIqrmsg.setField(fid3);
		//add fieldid=11
		MposApplication application=(MposApplication) context.getApplicationContext();
		Field11 fid11=new Field11();
		fid11.setValue(auditnum);
		auditnum=auditnum+1;
		application.setAuditNum(posid, auditnum);
		buildIqrmsg.setField(fid11);
		//add fieldid=14
		Field14 fid14=new Field14();
		fid14.setValue(L14);
		buildIqrmsg.setField(fid14);
		//add fieldid=23
		Field23 fid23 =new Field23();
		fid23.setValue(L23);
		buildIqrmsg.setField(fid23);
		//add fieldid=25
		Field25 fid25=new Field25();
		fid25.setValue(0);
		buildIqrmsg.setField(fid25);
		//add fieldid=26
		Field26 fid26=new Field26();
		fid26.setValue(12);
		buildIqrmsg.setField(fid26);
		//add fieldid=35
		Field35 fid35=new Field35();
		fid35.setValue(str35);
		fid35.setLength(str35.length());
		buildIqrmsg.setField(fid35);
		//add fieldid=42
		Field42 fid42=new Field42();
		fid42.setValue(merchid);
		buildIqrmsg.setField(fid42);
		//add fieldid=49
		Field49 fid49=new Field49();
		fid49.setValue("156");
		buildIqrmsg.setField(fid49);
		//add fieldid=52
		if (str52!=null&&!str52.equals("")) {
			Field52 fid52=new Field52();
			fid52.setValue(str52);
			buildIqrmsg.setField(fid52);
			
			Field22 fid22=new Field22();
			fid22.setValue("510");
			buildIqrmsg.setField(fid22);
		}else {
			Field22 fid22=new Field22();
			fid22.setValue("520");
			buildIqrmsg.setField(fid22);
		}
		//add fieldid=53
		Field53 fid53=new Field53();
		fid53.setPinFormat((byte)2);
		fid53.setEncryptionMethod((byte)6);
		buildIqrmsg.setField(fid53);
		//add fieldid=55
		Field55 fid55=new Field55();
		fid55.setValue(str55);
		buildIqrmsg.setField(fid55);
		//add fieldid=60
		Field60 fid60=new Field60();
		fid60.setFunCode(1);
		fid60.setBatchNo(batchnum);
		fid60.setNetCode(0);
		fid60.setPosReadCap(6);
		fid60.setIccCondition(0);
		fid60.setXX(1);
		buildIqrmsg.setField(fid60);
		//add filed=63.2
		Field632 fid632=new Field632();
		fid632.setOperator("   ");
		fid632.setSubfiled23(posid);
		buildIqrmsg.setField(fid632);
		//add fieldid=64 MAC
		Field64 fid64=new Field64();
		fid64.setValue("00");
		buildIqrmsg.setField(fid64);
		return buildIqrmsg;
	}
}
