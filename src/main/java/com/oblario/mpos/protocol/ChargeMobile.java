/*
 * Builds and sends type-200 ISO 8583 requests carrying card, amount, PIN, signature and terminal
 * data, with one variant for swiped magnetic-stripe cards and one for inserted IC cards. A caller
 * runs setInit first, then a doBuild method that copies TradeData into instance fields, assembles
 * sendMsg and returns the string from toCalMACString. The caller turns that string into a MAC and
 * passes it to doMCRStart or doICCStart. The start method runs a thread that writes the MAC into
 * field 64, sends through SendMessage and reports through the inherited sendMsg or sendFailMsg
 * with what 108 for swipe or 109 for IC. The instance fields carry state from build to send, so
 * each start should follow the build for the same card type.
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
import com.m8583.message.Field3;
import com.m8583.message.Field35;
import com.m8583.message.Field36;
import com.m8583.message.Field4;
import com.m8583.message.Field42;
import com.m8583.message.Field49;
import com.m8583.message.Field52;
import com.m8583.message.Field53;
import com.m8583.message.Field55;
import com.m8583.message.Field59;
import com.m8583.message.Field60;
import com.m8583.message.Field62ES;
import com.m8583.message.Field632;
import com.m8583.message.Field64;
import com.m8583.message.Message8583;
import com.m8583.message.MessageType;

public class ChargeMobile extends BaseMessage
{
	
	/**
	 * Holds the MAC handed to a start method; the worker thread writes it into field 64 just
	 * before sending.
	 */
	private String mac;
	//输入的参数
	private Context context;
	/**
	 * sendMsg is written by a doBuild method and read later by the worker thread; receiveMsg is
	 * the response from the most recent send.
	 */
	private Message8583 sendMsg, receiveMsg;
	/**
	 * Return code and response of the most recent send; a non-zero code sends the request down the
	 * failure path.
	 */
	private ReceiveData receiveData;
	
	/**
	 * field2 主账号
	 */
	private String str2;

	/**
	 * field4 交易金额
	 */
	private long L4;

	/**
	 * field18 商户类型
	 */
	private long L18;

	/**
	 * field14 卡效期 YYMM
	 */
	private long L14;

	/**
	 * field23 卡序列号
	 */
	private long L23;

	/**
	 * field35 二磁道信息
	 */
	private String str35;
	/**
	 * field36 三磁道信息
	 */
	private String str36;

	/**
	 * field52 pin
	 */
	private String str52;

	/**
	 * field55 ic卡数据域
	 */
	private String str55;

	/**
	 * field59 预约交易号<br>
	 * 可空
	 */
	private String str59;

	/**
	 * field62
	 */
	private byte[] sign;

	/**
	 * field632 23域
	 */
	private String str6323;

	/**
	 * field632 24域
	 */
	private String str6324;
	
	
	/**
	 * Must run before any build, because the builders use context for init and for the application
	 * object. It loads the batch and audit numbers for this terminal from the stored work key
	 * data. Each build then advances the audit number both here and in MposApplication.
	 */
	public void setInit(Context ctx,Handler handler1){
		
		context=ctx;
		handler=handler1;
		MposApplication ma=(MposApplication) context.getApplicationContext();
		posid=ma.getPosID();
		WorkkeyData wkd=ma.getWorkKeyData(posid);
		batchnum=wkd.getBatchNum();
		auditnum=wkd.getAuditNum();
		
	}
	
	/**
	 * 充话费业务，磁条报文组包
	 * @param data 交易数据
	 * @return 用于计算MAC的数据
	 */
	public String doBuildChargeMobileMCRMsg(TradeData data){
		// Only the fields read by the swipe builder are refreshed. L14, L23 and str55 keep values
		// from any earlier IC build, but the swipe builder never reads them. The returned string
		// is taken while field 64 still holds "00".
		str2 = data.getStr2();
		
		//交易金额
		L4 = data.getL4();
		
		//支付方式
		L18 = data.getPayway_int();
		
		//二磁道
		str35 = data.getStr35();
		//三磁道
		str36 = data.getStr36();

		//密文pin
		str52 = data.getStr52();
		
		//预约交易号 选填
		str59 = data.getOrder_num();
		
		//终端号
		str6323 = data.getTerminalID();
		
		//手机号 选填
		str6324 = data.getNote();

		//sign的取得
		sign = data.getSign();
		
		//域组包，产生msg发送报文
		sendMsg = buildChargeMobileMCRMsg();
		///取得用于计算Mac的数据
		String mac = sendMsg.toCalMACString();
		//返回
		return mac;
	}
	
	/**
	 * 充话费业务，IC卡报文组包
	 * @param data 交易数据
	 * @return 用于计算MAC的数据
	 */
	public String doBuildChargeMobileICCMsg(TradeData data){
		
		// The IC counterpart also takes the expiry, card sequence number and IC data. It leaves
		// str36 untouched because the IC builder never sends field 36.
		str2 = data.getStr2();
		//交易金额
		L4 = data.getL4();
		
		//支付方式
		L18 = data.getPayway_int();
		//卡效期YYMM
		L14 = data.getL14();
		//卡序列号
		L23 = data.getL23();
		
		//二磁道
		str35 = data.getStr35();
		//密文pin
		str52 = data.getStr52();
		//55域
		str55 = data.getStr55();
		
		//预约交易号 选填
		str59 = data.getOrder_num();
		//终端号
		str6323 = data.getTerminalID();
		//手机号 选填
		str6324 = data.getNote();
		
		//sign的取得
		sign = data.getSign();
		
		//域组包，产生msg发送报文
		sendMsg = buildChargeMobileICCMsg();
		///取得用于计算Mac的数据
		String mac = sendMsg.toCalMACString();
		//返回
		return mac;
	}
	
	/**
	 * 磁条卡充话费发起
	 * @param mac1 传入的mac值
	 */
	public void doMCRStart(String mac1){
		// The send runs on a new thread so network I/O stays off the caller's thread. Without a
		// prior doBuildChargeMobileMCRMsg, sendMsg is null and the worker fails at setField.
		this.mac = mac1;
		Thread thread = new Thread(DoMCRChargeMobileRunner);
		thread.start();
	}
	
	/**
	 * IC卡充话费发起
	 * @param mac1 传入的mac值
	 */
	public void doICCStart(String mac1){
		this.mac = mac1;
		// Same hand-off as the swipe path, but results are reported with what 109 instead of 108.
		Thread thread = new Thread(DoICCChargeMobileRunner);
		thread.start();
	}
	
	/**
	 * 磁条卡，充话费线程
	 */
	Runnable DoMCRChargeMobileRunner = new Runnable(){

		@Override
		public void run() {
			DoMCRChargeMobile();
		}
	};
	
	/**
	 * 磁条卡，充话费过程
	 */
	private void DoMCRChargeMobile(){
		
		// Overwrites the "00" that the builder put in field 64 with the caller's MAC. The MAC
		// input string was already taken at build time.
		Field64 field64 = new Field64();
		field64.setValue(mac);
		sendMsg.setField(field64);
		
		Bundle bundle = new Bundle();
        SendMessage sendMessage = new SendMessage();
        //发送相关报文
 		receiveData = sendMessage.sendRequest(sendMsg);
		receiveMsg = receiveData.getMsg();
		//交易原包数据
        bundle.putSerializable("msg_send", sendMsg);
      //交易原包应答数据
        bundle.putSerializable("msg_receive", receiveMsg);
        // A non-zero transport return code goes straight to sendFailMsg with what 108 and that
        // code. Otherwise checkField39 decides, and only a true result posts a success Message
        // with what 108, arg1 0 and both messages in the bundle.
        if(receiveData.getRetCode() != 0) {
			sendFailMsg(108, "receiveMsg", bundle, receiveData.getRetCode());
		}else{
		    boolean check = checkField39(receiveMsg,108,"MCRSale",bundle);
		    if (check) {
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = 108;
				msg.setData(bundle);
			//通知处理结果
				sendMsg(msg);
			}
		}
	}
	
	/**
	 * IC卡，充话费线程
	 */
	Runnable DoICCChargeMobileRunner = new Runnable(){

		@Override
		public void run() {
			DoICCChargeMobile();
		}
	};
	
	/**
	 * IC卡，充话费过程
	 */
	private void DoICCChargeMobile()
	{
		Field64 field64 = new Field64();
		field64.setValue(mac);
		sendMsg.setField(field64);
		
        SendMessage sendMessage = new SendMessage();

        Bundle bundle = new Bundle();
		//发送相关报文
		receiveData = sendMessage.sendRequest(sendMsg);
		// As on the swipe path, both messages go into the bundle before the return code is
		// checked, so the failure report carries them too.
		receiveMsg = receiveData.getMsg();
		//交易原包数据
		bundle.putSerializable("msg_send", sendMsg);
		//交易原包应答数据
		bundle.putSerializable("msg_receive", receiveMsg);
		// Same branching as the swipe worker, but with what 109 and the label "ICCSale" passed to
		// checkField39.
		if(receiveData.getRetCode() != 0) {
			sendFailMsg(109, "receiveMsg", bundle, receiveData.getRetCode());
		}else{
			boolean check = checkField39(receiveMsg,109,"ICCSale",bundle);
			if (check) {
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = 109;
				msg.setData(bundle);
				//通知处理结果
				sendMsg(msg);
			}
		}
	}
	
	/**
	 * 组包，充话费磁条卡
	 * @return 发送报文
	 */
	private Message8583 buildChargeMobileMCRMsg(){
		// The local variable shadows the sendMsg field. The caller stores the returned message in
		// the field.
		Message8583 sendMsg = new Message8583();
        sendMsg = this.init(sendMsg , context);

        //消息类型
        MessageType msgType = new MessageType();
        msgType.setValue(200L);
        sendMsg.setField(msgType);

        //主账号
        Field2 field2 = new Field2();
        field2.setValue(str2);
        sendMsg.setField(field2);

        //交易处理码
        Field3 field3 = new Field3();
        field3.setValue(0L);
        sendMsg.setField(field3);

        //交易金额
        Field4 field4 = new Field4();
        field4.setValue(L4);
        sendMsg.setField(field4);

        //系统跟踪号
        MposApplication ma = (MposApplication)context.getApplicationContext();
        // The current audit number is sent and the next one is stored at once. For example, with
        // auditnum 15, field 11 carries 15 and 16 is saved for this terminal. A build that is
        // never sent still uses up a number.
        Field11 field11 = new Field11();
        field11.setValue(auditnum);
        auditnum = auditnum + 1;
        ma.setAuditNum(posid,auditnum);
        sendMsg.setField(field11);

        //商户类型
        Field18 field18 = new Field18();
        field18.setValue(L18);
        sendMsg.setField(field18);

        //服务点条件码
        Field25 field25 = new Field25();
        field25.setValue(0L);
        sendMsg.setField(field25);

        //服务点PIN获取码
        Field26 field26 = new Field26();
        field26.setValue(12L);
        sendMsg.setField(field26);

        //二磁道信息
        Field35 field35 = new Field35();
        // str35 is required on this path: a null track 2 throws NullPointerException at length().
        field35.setValue(str35);
        field35.setLength(str35.length());
        sendMsg.setField(field35);

        // Track 3 is optional. A null value leaves field 36 out, while an empty string is still
        // sent with length 0.
        if(str36 != null) {
            //三磁道信息
            Field36 field36 = new Field36();
            field36.setValue(str36);
            field36.setLength(str36.length());
            sendMsg.setField(field36);
        }
        
        //商户号
        Field42 field42 = new Field42();
        field42.setValue(merchid);
        sendMsg.setField(field42);
          
        //交易货币代码
        Field49 field49 = new Field49();
        field49.setValue("156");
        sendMsg.setField(field49);
        
        // The PIN branch drives field 22. For example, a non-empty str52 adds field 52 and sets
        // field 22 to "0210". A null or "" str52 omits field 52 and sets field 22 to "0220".
        if(str52 != null && !str52.equals("")){
        	//个人识别码
            Field52 field52 = new Field52();
            field52.setValue(str52);
            sendMsg.setField(field52);
            
            //消息原因码
            Field22 field22 = new Field22();
            field22.setValue("0210");
            sendMsg.setField(field22);
        }else{
        	//消息原因码
            Field22 field22 = new Field22();
            field22.setValue("0220");
            sendMsg.setField(field22);
        }
        
        //安全控制信息
        Field53 field53 = new Field53();
        field53.setPinFormat(( byte ) 2);
        field53.setEncryptionMethod(( byte ) 6);
        sendMsg.setField(field53);
        
        // Field 59 is added only for a non-null, non-empty order number taken from TradeData.
        if(str59 != null && !str59.equals("")){
        	//预约交易号
            Field59 field59 = new Field59();
            field59.setValue(str59);
            sendMsg.setField(field59);
        }
        
        //自定义域
        Field60 field60 = new Field60();
        // The field 60 settings match the IC builder except for the read capability, which is 5
        // here and 6 on the IC path.
        field60.setFunCode( 22 );
        field60.setBatchNo(batchnum);
        field60.setNetCode( 0 );
        //磁条卡 刷卡
        field60.setPosReadCap( 5 );
        field60.setIccCondition( 0);
        field60.setXX( 1);
        sendMsg.setField(field60);
        
        //签名数据
        Field62ES field62ES = new Field62ES();
        field62ES.setValue(sign);
        sendMsg.setField(field62ES);

        //自定义域2
        Field632 field632 = new Field632();
        // Subfield 23 carries the terminal ID and subfield 24 carries TradeData's note, which may
        // be null.
        field632.setOperator("   ");
        field632.setSubfiled23(str6323);
        field632.setSubfiled24(str6324);
        sendMsg.setField(field632);
        
        //MAC
        Field64 field64 = new Field64();
        // Holds "00" while toCalMACString is taken; the worker later overwrites it with the MAC
        // passed to doMCRStart.
        field64.setValue("00");
        sendMsg.setField(field64);
        
		return sendMsg;
	}

	/**
	 * 组包，充话费IC卡
	 * @return 发送报文
	 */
	private Message8583 buildChargeMobileICCMsg(){
		// Compared with the swipe builder, this adds fields 14, 23 and 55. It drops field 36 and
		// uses field 22 values "510"/"520" and read capability 6.
		Message8583 sendMsg = new Message8583();
		sendMsg = this.init(sendMsg , context);
		//消息类型
	    MessageType msgType = new MessageType();
        msgType.setValue(200L);
        sendMsg.setField(msgType);

        //主账号
        Field2 field2 = new Field2();
        field2.setValue(str2);
        sendMsg.setField(field2);

        //交易处理码
        Field3 field3 = new Field3();
        field3.setValue(0L);
        sendMsg.setField(field3);

        //交易金额
        Field4 field4 = new Field4();
        field4.setValue(L4);
        sendMsg.setField(field4);

        //系统跟踪号
        MposApplication ma = (MposApplication)context.getApplicationContext();
        Field11 field11 = new Field11();
        // Same audit-number step as the swipe builder: the current value is sent and the
        // incremented value is persisted immediately.
        field11.setValue(auditnum);
        auditnum = auditnum + 1;
        ma.setAuditNum(posid,auditnum);
        sendMsg.setField(field11);

        //卡有效期
        Field14 field14 = new Field14();
        field14.setValue(L14);
        sendMsg.setField(field14);

        //商户类型
        Field18 field18 = new Field18();
        field18.setValue(L18);
        sendMsg.setField(field18);

        //卡序列号
        Field23 field23 = new Field23();
        field23.setValue(L23);
        sendMsg.setField(field23);

        //服务点条件码
        Field25 field25 = new Field25();
        field25.setValue(0L);
        sendMsg.setField(field25);

        //服务点PIN获取码
        Field26 field26 = new Field26();
        field26.setValue(12L);
        sendMsg.setField(field26);

        //二磁道信息
        Field35 field35 = new Field35();
        field35.setValue(str35);
        field35.setLength(str35.length());
        sendMsg.setField(field35);

        //商户号
        Field42 field42 = new Field42();
        field42.setValue(merchid);
        sendMsg.setField(field42);
          
        //交易货币代码
        Field49 field49 = new Field49();
        field49.setValue("156");
        sendMsg.setField(field49);
        
        // IC field 22 values: "510" when a PIN block is present and "520" when str52 is null or
        // empty.
        if(str52 != null && !str52.equals("")){
        	//个人识别码
            Field52 field52 = new Field52();
            field52.setValue(str52);
            sendMsg.setField(field52);
            
            //消息原因码
            Field22 field22 = new Field22();
            field22.setValue("510");
            sendMsg.setField(field22);
        }else{
        	//消息原因码
            Field22 field22 = new Field22();
            field22.setValue("520");
            sendMsg.setField(field22);
        }
        
        //安全控制信息
        Field53 field53 = new Field53();
        field53.setPinFormat(( byte ) 2);
        field53.setEncryptionMethod(( byte ) 6);
        sendMsg.setField(field53);

        // Field 55 is always set from str55, with no null or empty check like the one used for
        // fields 52 and 59.
        Field55 field55 = new Field55();
        field55.setValue(str55);
        sendMsg.setField(field55);
        
        if(str59 != null && !str59.equals("")){
        	//预约交易号
            Field59 field59 = new Field59();
            field59.setValue(str59);
            sendMsg.setField(field59);
        }
        
        //自定义域
        Field60 field60 = new Field60();
        field60.setFunCode( 22 );
        field60.setBatchNo(batchnum);
        field60.setNetCode( 0 );
        //IC卡 插卡
        field60.setPosReadCap( 6 );
        field60.setIccCondition( 0);
        field60.setXX( 1);
        sendMsg.setField(field60);
        
        //签名数据
        Field62ES field62ES = new Field62ES();
        field62ES.setValue(sign);
        sendMsg.setField(field62ES);

        //自定义域2
        Field632 field632 = new Field632();
        field632.setOperator("   ");
        field632.setSubfiled23(str6323);
        field632.setSubfiled24(str6324);
        sendMsg.setField(field632);
        
        //MAC
        Field64 field64 = new Field64();
        // Overwritten by the worker with the MAC passed to doICCStart after the MAC input string
        // has been taken.
        field64.setValue("00");
        sendMsg.setField(field64);
        
		return sendMsg;
	}
}
