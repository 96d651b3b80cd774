/*
 * Builds the shared framing for 8583 messages and reports transaction outcomes to an Android
 * Handler. Subclasses call init to attach a lazily created TPDU and message header to an outgoing
 * Message8583 and to refresh the merchant id from the stored login response. When a reply arrives,
 * checkField39 reads response code field 39. It returns true for "00", and otherwise posts a
 * failure Message with a readable reason in the caller's Bundle. sendFailMsg posts the same kind
 * of failure Message for connect, write and read errors, and all posting goes through handler,
 * which must be assigned first.
 */
package com.oblario.mpos.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblario.mpos.bean.LoginResponseData;
import com.m8583.message.Field;
import com.m8583.message.Field39;
import com.m8583.message.Message8583;
import com.m8583.message.MessageHeader;
import com.m8583.message.Tpdu;
import com.smoothframe.util.SharePreference;

import java.util.HashMap;
import java.util.Map;

public class BaseMessage {
	/**
	 * Maps a two-character field 39 response code to the reason text placed in the Bundle;
	 * checkField39 falls back to a generic text carrying the raw code for any code not listed
	 * here.
	 */
	public static Map<String, String> msgErrorCode= new HashMap<String, String>();
	static{
		msgErrorCode.put("01", "请持卡人与发卡银行联系");
		msgErrorCode.put("03", "无效商户");
		msgErrorCode.put("04", "此卡被没收");
		msgErrorCode.put("05", "持卡人认证失败");
		msgErrorCode.put("07", "没收卡，请联系发卡行");
		msgErrorCode.put("10", "显示部分批准金额,提示操作员");
		msgErrorCode.put("11", "成功,VIP客户");
		msgErrorCode.put("12", "无效交易");
		msgErrorCode.put("13", "无效金额");
		msgErrorCode.put("14", "无效卡号，请联系发卡行");
		msgErrorCode.put("15", "此卡无对应发卡方");
		msgErrorCode.put("21", "该卡未初始化或睡眠卡");
		msgErrorCode.put("22", "操作有误,或超出交易允许天数");
		msgErrorCode.put("25", "没有原始交易,请联系发卡方");
		msgErrorCode.put("30", "请重试");
		msgErrorCode.put("34", "作弊卡,呑卡");
		msgErrorCode.put("38", "密码错误次数超限,请与发卡方联系");
		msgErrorCode.put("40", "发卡方不支持的交易类型");
		msgErrorCode.put("41", "挂失卡,请没收");
		msgErrorCode.put("42", "交易失败，请联系发卡行");
		msgErrorCode.put("43", "被窃卡,请没收");
		msgErrorCode.put("45", "芯片卡,请插卡交易");
		msgErrorCode.put("51", "可用余额不足");
		msgErrorCode.put("54", "该卡已过期");
		msgErrorCode.put("55", "密码错");
		msgErrorCode.put("56", "交易失败，请联系发卡行");
		msgErrorCode.put("57", "交易失败，请联系发卡行");
		msgErrorCode.put("58", "发卡方不允许该卡在本终端进行此交易");
		msgErrorCode.put("59", "卡片校验错");
		msgErrorCode.put("61", "交易金额超限");
		msgErrorCode.put("62", "受限制的卡");
		msgErrorCode.put("63", "交易失败，请联系发卡行");
		msgErrorCode.put("64", "交易失败，请联系发卡行");
		msgErrorCode.put("65", "超出消费次数限制");
		msgErrorCode.put("68", "交易超时,请重试");
		msgErrorCode.put("75", "密码错误次数超限");
		msgErrorCode.put("90", "系统日切,请稍后重试");
		msgErrorCode.put("91", "发卡方状态不正常,请稍后重试");
		msgErrorCode.put("92", "发卡方线路异常,请稍后重试");
		msgErrorCode.put("93", "交易失败，请联系发卡行");
		msgErrorCode.put("94", "拒绝,重复交易,请稍后重试");
		msgErrorCode.put("95", "交易过于频繁");
		msgErrorCode.put("96", "拒绝,交换中心异常,请稍后重试");
		msgErrorCode.put("97", "终端未登记");
		msgErrorCode.put("98", "发卡方超时");
		msgErrorCode.put("99", "PIN格式错,请重新签到");
		msgErrorCode.put("A0", "MAC校验错,请重新签到");
		msgErrorCode.put("A1", "转账货币不一致");
		msgErrorCode.put("A2", "交易成功,请向发卡行确认");
		msgErrorCode.put("A3", "账户不正确");
		msgErrorCode.put("A4", "交易成功,请向发卡行确认");
		msgErrorCode.put("A5", "交易成功,请向发卡行确认");
		msgErrorCode.put("A6", "交易成功,请向发卡行确认");
		msgErrorCode.put("A7", "拒绝,交换中心异常,请稍后重试");
		msgErrorCode.put("A8", "终端与使用者不一致");
		msgErrorCode.put("A9", "该时间段不支持本交易");
		msgErrorCode.put("B0", "暂不支持此银行，请稍后重试");
		msgErrorCode.put("B1", "费率信息已更新,请重新操作");
		msgErrorCode.put("B2", "非借记卡，请使用借记卡");
		msgErrorCode.put("B3", "卡号与所选银行不一致");
		msgErrorCode.put("C3", "刷卡卡号不能和要转账还款的卡号相同");
		msgErrorCode.put("D1", "用户状态异常，请按用户须知指引联系客服处理");
		msgErrorCode.put("33", "过期卡");
		msgErrorCode.put("35", "联系保安没收卡");
		msgErrorCode.put("36", "有作弊嫌疑的卡，操作员可以没收");
		msgErrorCode.put("37", "联系卡中心没收卡");
		msgErrorCode.put("67", "没收卡");
	}
	
	/**
	 * Receives every result Message; nothing in this class assigns it, so it must be set before
	 * checkField39, sendMsg or sendFailMsg runs.
	 */
	protected Handler handler;
	protected String merchid;
	protected String operator = "01 ";
	protected String posid;
	protected int auditnum,batchnum;
	
	/**
	 * Created on the first init call and reused afterwards, so every message built by this
	 * instance carries the same TPDU and header objects.
	 */
	private Tpdu tpdu;
	private MessageHeader msgHeader;
	
	protected Message8583 init(Message8583 msg,Context context) {
		if (tpdu == null) {
			tpdu = new Tpdu();
			tpdu.init();
			tpdu.setTpdnId(60);
			tpdu.setDestAddr(2);
			tpdu.setSrcAddr(0);
		}
		if (msgHeader == null) {
			msgHeader = new MessageHeader();
			msgHeader.init();
			msgHeader.setAppType(0x3c);
			msgHeader.setSoftwareVersion(0x1f);
			msgHeader.setReserved(313002);
		}
		// The merchant id is re-read from the saved "LoginResponse" entity on every init, so a
		// newer stored login applies to the next message built.
		SharePreference sp = new SharePreference(context);
		LoginResponseData userInfo =(LoginResponseData) sp.getEntity("app", "LoginResponse", LoginResponseData.class);
		merchid = userInfo.getUSERID();// 商户ID
		// Reset on each call so that a value changed elsewhere does not carry into the next
		// message.
		operator = "01 ";
		msg.setField(tpdu);
		msg.setField(msgHeader);
		return msg;
	}
	
	/**
	 * 验证field39域的数据，如果是00继续往下，否就中断，并且抛出所发的消息为handler
	 * 
	 * @param receiveMsg
	 * @return true表示成功（00），false表示失败。
	 */
	protected boolean checkField39(Message8583 receiveMsg,int what,String where,Bundle bundle) {
		// Stays false on both failure paths; only an exact "00" sets it.
		boolean flag = false;
		Field f = receiveMsg.getField(39);
		// A reply without field 39 cannot be judged, so a failure is posted with arg1 -1 and the
		// caller's what, the same shape as every other failure.
		if (f == null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = -1;
			msg.obj = where + " error codo : field 39 is null";
			bundle.putString("reason", "field 39 为空");
			msg.setData(bundle);
			sendMsg(msg);
		} else {
			Field39 f39 = new Field39();
			f39.init(f.toBytes(), 0);
			String returnValue = f39.getValue();
			if (!returnValue.equals("00")) {
				// For "A0" or "99", a message with what 300 is queued before the failure message,
				// so the handler sees it first; for example, a reply with code "99" produces two
				// messages, 300 and then what.
				if (returnValue.equals("A0")|| returnValue.equals("99")) {
					// PIN/MAC 错误时通知清除密钥
					Message cleanmsg = new Message();
					cleanmsg.what = 300;
					sendMsg(cleanmsg);
				}
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = -1;
				msg.obj = where + " error codo : " + returnValue;
				// For example, code "51" finds its text in the map, while an unlisted code such as
				// "X1" is stored as the generic prefix followed by "X1".
				String reason = msgErrorCode.get(returnValue);
				if(reason != null) {
					bundle.putString("reason", reason);
				}else {
					bundle.putString("reason","错误代码："+returnValue);
				}
				msg.setData(bundle);
				sendMsg(msg);
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	
	
	protected void sendMsg(Message msg) {
		handler.sendMessage(msg);
	}
	
	/**
	 * Turns a negative transport status into a reason text in the caller's Bundle and posts it
	 * with arg1 -1; for example, reason -2 gives the write-error text, and 0 or any other unlisted
	 * value falls to the default text.
	 */
	protected void sendFailMsg(int what,String where,Bundle bundle,int reason) {
		Message msg = new Message();
		msg.arg1 = -1;
		msg.what = what;
		msg.obj = where + " msg null";
		switch(reason) {
		case -3:
			// Only the -3 case sets "reverse" to true; the other cases leave any existing
			// "reverse" entry in the Bundle as it was.
			bundle.putBoolean("reverse", true);
			bundle.putString("reason", "从服务器读数据错误");
			break;
		case -2:
			bundle.putString("reason", "写数据到服务器错误");
			break;
		case -1:
			bundle.putString("reason", "连接服务器错误，请检查网络。");
			break;
		default:
			bundle.putString("reason", "其它原因错误");
			break;
		}
		msg.setData(bundle);
		sendMsg(msg);
	}
}
