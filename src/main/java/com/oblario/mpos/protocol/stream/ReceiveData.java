package com.oblario.mpos.protocol.stream;

import com.m8583.message.Message8583;

/**
 * Outcome of SendMessage.sendRequest: retCode 0 ok, -1 connect, -2 encode, -3 no reply; msg is
 * the parsed reply (null unless retCode is 0).
 */
public class ReceiveData {
	private int retCode;
	private Message8583 msg;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public Message8583 getMsg() {
		return msg;
	}

	public void setMsg(Message8583 msg) {
		this.msg = msg;
	}
}
