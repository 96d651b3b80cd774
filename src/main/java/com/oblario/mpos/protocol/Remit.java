/*
 * Builds and sends a type-200 Message8583 request for an MCR or ICC card read. The request carries
 * an amount in field 4, the trade's payway value in field 18, field 28, an optional 50-byte field
 * 57 and signature bytes in Field62ES. The calls must run in order: setInit, then a doBuild method
 * that stores the TradeData values and returns the MAC input, then the matching start method. The
 * start method writes the MAC into field 64 and sends on a new thread. Results go to the inherited
 * handler with what 114 for MCR and 115 for ICC.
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
import com.m8583.message.Field18;
import com.m8583.message.Field2;
import com.m8583.message.Field22;
import com.m8583.message.Field23;
import com.m8583.message.Field25;
import com.m8583.message.Field26;
import com.m8583.message.Field28;
import com.m8583.message.Field3;
import com.m8583.message.Field35;
import com.m8583.message.Field36;
import com.m8583.message.Field4;
import com.m8583.message.Field42;
import com.m8583.message.Field49;
import com.m8583.message.Field52;
import com.m8583.message.Field53;
import com.m8583.message.Field55;
import com.m8583.message.Field57;
import com.m8583.message.Field60;
import com.m8583.message.Field62ES;
import com.m8583.message.Field632;
import com.m8583.message.Field64;
import com.m8583.message.Message8583;
import com.m8583.message.MessageType;

public class Remit extends BaseMessage {
	/**
	 * Trade values filled in by the doBuild methods: str36 is used only by the MCR builder, and
	 * L14, L23 and str55 only by the ICC builder.
	 */
	private String str2;
	private long L4;
	private long L18;
	private long L14;
	private long L23;
	private String str28;
	private String str35;
	private String str36;
	private String str52;
	private String str55;
	private byte[] ba57;
	/**
	 * Taken from the trade's terminal ID and note, these fill subfields 23 and 24 of field 63.2 in
	 * both builders, so neither subfield comes from setInit's POS ID.
	 */
	private String str6323;
	private String str6324;
	/**
	 * Signature bytes passed to Field62ES by both builders.
	 */
	private byte[] sign;
	private String mac;
	private Context context;
	/**
	 * Links a build to the following start: the worker thread sends this same object after
	 * replacing its field 64.
	 */
	private Message8583 sendMsg;
	private Message8583 receiveMsg;
	private ReceiveData receiveData;

	/**
	 * Must run before any build, because the builders read the context, POS ID, batch number and
	 * audit number that it loads.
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
	 * Copies the MCR trade values and builds the request, then returns toCalMACString while field
	 * 64 is still "00"; the MAC computed from that string goes to doMCRStart.
	 */
	public String doBuildRemitMCRMsg(TradeData tradedata) {	//磁条卡转账
		str2 = tradedata.getStr2();
		L4 = tradedata.getL4();
		// Field 18 takes this value from getPayway_int, not from a field-18 getter.
		L18 = tradedata.getPayway_int();
		str28 = tradedata.getStr28();
		str35 = tradedata.getStr35();
		str36 = tradedata.getStr36();
		str52 = tradedata.getStr52();
		ba57 = tradedata.get57();
		str6323=tradedata.getTerminalID();
		str6324=tradedata.getNote();
		sign=tradedata.getSign();
		sendMsg = buildRemitMCRMsg();
		String MacStr = sendMsg.toCalMACString();	//得出MAC的值
		return MacStr;
	}

	/**
	 * Like the MCR build, but it reads L14, L23 and str55 in place of str36; its MAC goes to
	 * doICCStart.
	 */
	public String doBuildRemitICCMsg(TradeData tradedata) {	//IC卡
		str2 = tradedata.getStr2();
		L4 = tradedata.getL4();
		L18 = tradedata.getPayway_int();
		L14 = tradedata.getL14();
		L23 = tradedata.getL23();
		str28 = tradedata.getStr28();
		str35 = tradedata.getStr35();
		str52 = tradedata.getStr52();
		str55 = tradedata.getStr55();
		ba57 = tradedata.get57();
		str6323=tradedata.getTerminalID();
		str6324=tradedata.getNote();
		sign=tradedata.getSign();
		sendMsg = buildRemitICCMsg();
		String MacStr = sendMsg.toCalMACString();
		return MacStr;
	}
	/**
	 * Returns at once; DoMCRRemit runs on a new thread and reports to the handler later with what
	 * 114.
	 */
	public void doMCRStart(String mac) {
		this.mac=mac;
		Thread MCRThread=new Thread(DoMCRRemitRunner);
		MCRThread.start();
	}
	public void doICCStart(String mac) {
		this.mac=mac;
		Thread ICCThread=new Thread(DoICCRemitRunner);
		ICCThread.start();
	}
	
	Runnable DoMCRRemitRunner=new Runnable() {
		public void run() {
			DoMCRRemit();
		}
	};
	
	
	Runnable DoICCRemitRunner=new Runnable() {
		public void run() {
			DoICCRemit();
		}
	};
	
	
	/**
	 * A nonzero transport code goes to sendFailMsg with 114; with code 0, checkField39 runs with
	 * the label MCRSale, and a success message with arg1 0 is posted only when it returns true.
	 */
	private void DoMCRRemit() {
		Field64 fid64=new Field64();
		fid64.setValue(mac);
		sendMsg.setField(fid64);

		Bundle databd =new Bundle();
		SendMessage sendme=new SendMessage();
		receiveData = sendme.sendRequest(sendMsg);
		receiveMsg=receiveData.getMsg();

		databd.putSerializable("msg_send", sendMsg);
		databd.putSerializable("msg_receive", receiveMsg);

		if (receiveData.getRetCode()!=0) {
			sendFailMsg(114,"receiveMsg",databd,receiveData.getRetCode());
		}else {
			boolean retrestob=checkField39(receiveMsg,114,"MCRSale",databd);
			if (retrestob) {
				Message msg=new Message();
				msg.arg1=0;
				msg.what=114;
				msg.setData(databd);
				sendMsg(msg);
			}
		}

	}
	
	
	
	/**
	 * Reports with what=115. Both messages are added to the bundle before the return-code check,
	 * so the failure paths receive them as well.
	 */
	private void DoICCRemit() {
		Field64 fid64=new Field64();
		fid64.setValue(mac);
		sendMsg.setField(fid64);

		SendMessage sendme=new SendMessage();
		Bundle databd=new Bundle();
		receiveData =sendme.sendRequest(sendMsg);
		receiveMsg=receiveData.getMsg();
		databd.putSerializable("msg_send", sendMsg);
		databd.putSerializable("msg_receive", receiveMsg);

		if (receiveData.getRetCode()!=0) {
			sendFailMsg(115,"receiveMsg",databd,receiveData.getRetCode());
		}else {
			// On a false result, nothing more is posted from this method.
			boolean retrestob=checkField39(receiveMsg,115,"ICCSale",databd);
			if (retrestob) {
				Message msg=new Message();
				msg.arg1=0;
				msg.what=115;
				msg.setData(databd);
				sendMsg(msg);
			}
		}


	}
	
	
	

	
	
	
	
	/**
	 * Builds the MCR request on top of the base init. Field 3 is 0, and field 60 uses function
	 * code 22 with read capability 5.
	 */
	private Message8583 buildRemitMCRMsg() {
			Message8583 buildremitmsg = new Message8583();
			buildremitmsg=init(buildremitmsg,context);
			// add fieldid=0 MessageType
			MessageType mt= new MessageType();
			mt.setValue(200);
			buildremitmsg.setField(mt);
			//add fieldid=2
			Field2 fid2 = new Field2();
			fid2.setValue(str2);
			buildremitmsg.setField(fid2);
			// add fieldid=3
			Field3 fid3 = new Field3();
			fid3.setValue(0);
			buildremitmsg.setField(fid3);		
			//add fieldid=4
			Field4 fid4 = new Field4();
			fid4.setValue(L4);
			buildremitmsg.setField(fid4);
			//add fieldid=11 审计号
			MposApplication application=(MposApplication) context.getApplicationContext();
			Field11 fid11 = new Field11();
			fid11.setValue(auditnum);
			// Each build uses up one audit number: with auditnum 7, field 11 carries 7 and 8 is
			// stored for this POS, even if the message is never sent.
			auditnum=auditnum+1;
			application.setAuditNum(posid, auditnum);
			buildremitmsg.setField(fid11);
			//add fieldid=18
			Field18 fid18 =new Field18();
			fid18.setValue(L18);
			buildremitmsg.setField(fid18);
			//add fieldid=25
			Field25 fid25=new Field25();
			fid25.setValue(0);
			buildremitmsg.setField(fid25);
			
			Field26 fid26=new Field26();
			fid26.setValue(12);
			buildremitmsg.setField(fid26);
			
			Field28 fid28=new Field28();//28
			fid28.setValue(str28);
			buildremitmsg.setField(fid28);
			
			Field35 fid35 = new Field35();
			fid35.setValue(str35);
			// str35 must not be null, because its length sets the field length.
			fid35.setLength(str35.length());
			buildremitmsg.setField(fid35);
			
			// Field 36 is added only for a non-null str36; an empty string is still included, with
			// length 0.
			if (str36 != null) {
				Field36 fid36=new Field36();
				fid36.setValue(str36);
				fid36.setLength(str36.length());
				buildremitmsg.setField(fid36);
			}
			
			Field42 fid42 = new Field42();
			fid42.setValue(merchid);
			buildremitmsg.setField(fid42);
			
			Field49 fid49 = new Field49();
			fid49.setValue("156");
			buildremitmsg.setField(fid49);
			
			// A non-empty str52 adds field 52 and sets field 22 to "0210"; a null or "" str52
			// leaves out field 52 and sets "0220".
			if (str52 != null&&!str52.equals("")) {
				Field52 fid52 = new Field52();
				fid52.setValue(str52);
				buildremitmsg.setField(fid52);
				
				Field22 fid22=new Field22();
				fid22.setValue("0210");
				buildremitmsg.setField(fid22);
			}else {
				Field22 fid22=new Field22();
				fid22.setValue("0220");
				buildremitmsg.setField(fid22);
			}
			
			Field53 fid53 = new Field53();
			fid53.setPinFormat((byte)2);
			fid53.setEncryptionMethod((byte)6);
			buildremitmsg.setField(fid53);
			
			// Field 57 is included only for a non-null array of exactly 50 bytes; null, or an
			// array of 49 or 51 bytes, leaves the field out without any error.
			if (ba57!=null && ba57.length==50) {
				Field57 fid57=new Field57();
				fid57.setValue(ba57);
				buildremitmsg.setField(fid57);
			}
			
			Field60 fid60 = new Field60();
			fid60.setFunCode(22);
			fid60.setBatchNo(batchnum);
			fid60.setNetCode(0);
			fid60.setPosReadCap(5);
			fid60.setIccCondition(0);
			fid60.setXX(1);
			buildremitmsg.setField(fid60);
			
			Field62ES fid62=new Field62ES();
			fid62.setValue(sign);
			buildremitmsg.setField(fid62);
			
			Field632 fid632=new Field632();
			fid632.setOperator("   ");
			fid632.setSubfiled23(str6323);
			fid632.setSubfiled24(str6324);
			buildremitmsg.setField(fid632);
			
			// Field 64 holds "00" while toCalMACString runs; DoMCRRemit writes the real MAC over
			// it before sending.
			Field64 fid64 = new Field64();
			fid64.setValue("00");
			buildremitmsg.setField(fid64);
		
		return buildremitmsg;
	}
	
	/**
	 * Differs from the MCR builder: it adds fields 14, 23 and 55, leaves out field 36, puts "510"
	 * or "520" in field 22 and sets read capability 6.
	 */
	private Message8583 buildRemitICCMsg() {
		Message8583 buildmsg =new Message8583();
		buildmsg=init(buildmsg,context);
		MessageType mt = new MessageType();
		mt.setValue(200);
		buildmsg.setField(mt);
		
		Field2 fid2 = new Field2();
		fid2.setValue(str2);
		buildmsg.setField(fid2);
		
		Field3 fid3 =new Field3();
		fid3.setValue(0);
		buildmsg.setField(fid3);
		
		Field4 fid4 = new Field4();
		fid4.setValue(L4);
		buildmsg.setField(fid4);
		//add fieldid=11
		MposApplication application=(MposApplication) context.getApplicationContext();
		Field11 fid11=new Field11();
		fid11.setValue(auditnum);
		// As in the MCR build, the stored audit number moves one step ahead each time this builder
		// runs.
		auditnum=auditnum+1;
		application.setAuditNum(posid, auditnum);
		buildmsg.setField(fid11);
		
		Field14 fid14=new Field14();
		fid14.setValue(L14);
		buildmsg.setField(fid14);
		
		Field18 fid18 =new Field18();
		fid18.setValue(L18);
		buildmsg.setField(fid18);
		
		Field23 fid23 =new Field23();
		fid23.setValue(L23);
		buildmsg.setField(fid23);
		
		Field28 fid28=new Field28();
		fid28.setValue(str28);
		buildmsg.setField(fid28);
		
		Field25 fid25=new Field25();
		fid25.setValue(0);
		buildmsg.setField(fid25);
		
		Field26 fid26=new Field26();
		fid26.setValue(12);
		buildmsg.setField(fid26);
		
		Field35 fid35 = new Field35();
		fid35.setValue(str35);
		// str35 is read for its length here as well, so the ICC path also needs a non-null str35.
		fid35.setLength(str35.length());
		buildmsg.setField(fid35);
		// add fieldid=42
		Field42 fid42 =new Field42();
		fid42.setValue(merchid);
		buildmsg.setField(fid42);
		// add fieldid=49
		Field49 fid49 = new Field49();
		fid49.setValue("156");
		buildmsg.setField(fid49);
		// add fieldid=52
		if (str52!=null&&!str52.equals("")) {
			Field52 fid52 = new Field52();
			fid52.setValue(str52);
			buildmsg.setField(fid52);
			
			Field22 fid22=new Field22();
			fid22.setValue("510");
			buildmsg.setField(fid22);
		}else {
			Field22 fid22=new Field22();
			fid22.setValue("520");
			buildmsg.setField(fid22);
		}
		
		Field53 fid53 = new Field53();
		fid53.setPinFormat((byte)2);
		fid53.setEncryptionMethod((byte)6);
		buildmsg.setField(fid53);
		
		Field55 fid55=new Field55();
		fid55.setValue(str55);
		buildmsg.setField(fid55);
		
		// Same 50-byte rule as the MCR builder: any other length, or null, omits field 57.
		if (ba57!=null&&ba57.length==50) {
			Field57 fid57=new Field57();
			fid57.setValue(ba57);
			buildmsg.setField(fid57);
		}
		
		Field60 fid60 = new Field60();
		fid60.setFunCode(22);
		fid60.setBatchNo(batchnum);
		fid60.setNetCode(0);
		fid60.setPosReadCap(6);
		fid60.setIccCondition(0);
		fid60.setXX(1);
		buildmsg.setField(fid60);
		
		Field62ES fid62=new Field62ES();
		fid62.setValue(sign);
		buildmsg.setField(fid62);
		
		
		Field632 fid632=new Field632();
		fid632.setOperator("   ");
		fid632.setSubfiled23(str6323);
		fid632.setSubfiled24(str6324);
		buildmsg.setField(fid632);
		
		// DoICCRemit replaces this placeholder with the MAC computed from the returned string.
		Field64 fid64 = new Field64();
		fid64.setValue("00");
		buildmsg.setField(fid64);
		return buildmsg;
	}
	
}
