/*
 * Performs one synchronous request to a fixed server. Each call opens a fresh NetStream, sends the
 * encoded message, reads one length-prefixed reply, parses it and closes the connection, reporting
 * the outcome through the ReceiveData return code.
 */
package com.oblario.mpos.protocol.stream;

import android.util.Log;

import com.m8583.message.Message8583;
import com.oblario.mpos.util.ServerAddress;

public class SendMessage {
	public ReceiveData sendRequest(Message8583 message) {
		// Return codes: -1 connect failed, -2 message could not be encoded or sent, -3 no reply packet, 0
		// reply parsed into msg.
		ReceiveData data = new ReceiveData();
		NetStream ns = new NetStream();
		// Port 6665 on the host that ServerAddress.resolve returns; connect reports any failure
		// only as false.
		boolean connected = ns.connect(ServerAddress.resolve("203.0.113.52"), 6665);
		Log.d("TAG", "!ns.connect----------------》" + !connected);
		if (!connected) {
			ns.close();
			data.setRetCode(-1);
		} else {
			boolean ret = sendPacket(ns, message);
			Log.d("TAG","ret----------------》"+ret);
			if (!ret) {
				ns.close();
				data.setRetCode(-2);
			} else {
				Message8583 msg = readPacket(ns);
				if (msg != null) {
					data.setMsg(msg);
					data.setRetCode(0);
				} else {
					data.setRetCode(-3);
				}
				ns.close();
			}
		}
		return data;
	}

	private boolean sendPacket(NetStream ns, Message8583 message) {
		boolean sent = false;
		byte[] data = message.toBytes();
		if (data == null) {
			System.out.println(String.format("err %d, %s", message.getErrCode(), message.getErrMsg()));
		} else {
			// write returns 0 on success and a negative code on failure.
			sent = ns.write(data) >= 0;
		}
		return sent;
	}

	private Message8583 readPacket(NetStream ns) {
		Message8583 msg;
		byte[] data = ns.readPos();
		if (data == null) {
			msg = null;
		} else {
			msg = new Message8583();
			// readPos has already stripped the two length bytes, so parsing starts at offset 0.
			msg.init(data, 0);
		}
		return msg;
	}
}
