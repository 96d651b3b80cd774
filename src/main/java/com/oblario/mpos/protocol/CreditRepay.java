/*
 * Builds and sends type-200 ISO 8583 requests for card repayment, one for swiped cards and one for
 * IC cards. The flow is the same as in the sibling top-up class: setInit, then a doBuild method
 * that returns the MAC input string, then a start method that fills field 64 and sends on a new
 * thread. These messages add field 28 from TradeData and an optional field 57, and they have no
 * field 59. Results are reported with what 116 for swipe and 117 for IC, and success carries the
 * sent and received messages in the bundle.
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

/**
 * 信用卡还款
 * 磁条卡、IC卡的组包与发送
 */
public class CreditRepay extends BaseMessage {

    private String mac;
    //输入的参数
    private Context context;
    /**
     * sendMsg is filled by a doBuild method and read by the worker thread; receiveMsg holds the
     * response to the latest send.
     */
    private Message8583 sendMsg, receiveMsg;
    private ReceiveData receiveData;

    /**
     * Values copied from TradeData by a doBuild method and read only by the builders. IC-only
     * fields keep their previous values during a swipe build.
     */
    private String str2;
    private long L4;
    private long L18;
    private long L14;//卡效期YYMM
    private long L23;//卡序列号
    //域28
    private String str28;

    private String str35;

    private String str36;

    private String str52;

    private String str55;

    //域57，长度为50时上送
    private byte[] ba57;

    /**
     * Signature bytes are placed into field 62 unchanged.
     */
    private byte[] sign;

    private String str6323;

    private String str6324;


    /**
     * Must precede any build, because it supplies the context the builders need. It also loads
     * this terminal's batch and audit numbers, and the audit number is then advanced by each
     * build.
     */
    public void setInit(Context ctx, Handler handler1) {

        context = ctx;
        handler = handler1;
        MposApplication ma = (MposApplication) context.getApplicationContext();
        posid = ma.getPosID();
        WorkkeyData wkd = ma.getWorkKeyData(posid);
        batchnum = wkd.getBatchNum();
        auditnum = wkd.getAuditNum();
    }
    /**
     * Copies the swipe inputs, including field 28 and the raw field 57 bytes. It builds the
     * message and returns its MAC input string, taken while field 64 is "00".
     */
    public String doBuildRepayMCRMsg(TradeData data) {
        str2 = data.getStr2();
        L4 = data.getL4();
        L18 = data.getPayway_int();
        str28 = data.getStr28();
        str35 = data.getStr35();
        str36 = data.getStr36();
        str52 = data.getStr52();
        ba57 = data.get57();
        str6323 = data.getTerminalID();
        str6324 = data.getNote();

        sign = data.getSign();
        sendMsg = buildRepayMCRMsg();
        String mac = sendMsg.toCalMACString();
        return mac;
    }

    /**
     * The IC variant adds expiry, card sequence number and IC data, and does not read track 3.
     */
    public String doBuildRepayICCMsg(TradeData data) {

        str2 = data.getStr2();
        L4 = data.getL4();
        L18 = data.getPayway_int();
        L14 = data.getL14();
        L23 = data.getL23();

        str28 = data.getStr28();

        str35 = data.getStr35();

        str52 = data.getStr52();

        str55 = data.getStr55();
        ba57 = data.get57();
        str6323 = data.getTerminalID();
        str6324 = data.getNote();

        sign = data.getSign();
        sendMsg = buildRepayICCMsg();
        String mac = sendMsg.toCalMACString();
        return mac;
    }

    /**
     * Sends on a new thread. This must follow doBuildRepayMCRMsg, or sendMsg is null when the
     * worker calls setField.
     */
    public void doMCRStart(String mac1) {
        this.mac = mac1;
        Thread thread = new Thread(DoMCRRepayRunner);
        thread.start();
    }

    /**
     * Same as the swipe start, but results are reported with what 117.
     */
    public void doICCStart(String mac1) {
        this.mac = mac1;
        Thread thread = new Thread(DoICCRepayRunner);
        thread.start();
    }

    Runnable DoMCRRepayRunner = new Runnable() {

        public void run() {
            DoMCRRepay();
        }
    };

    private void DoMCRRepay() {
        // Replaces the "00" set by the builder with the MAC supplied by the caller before the
        // message is shown and sent.
        Field64 field64 = new Field64();
        field64.setValue(mac);
        sendMsg.setField(field64);

        sendMsg.showContent();

        Bundle bundle = new Bundle();
        SendMessage sendMessage = new SendMessage();

        //发送相关报文
        receiveData = sendMessage.sendRequest(sendMsg);

        receiveMsg = receiveData.getMsg();
        //交易原包数据
        bundle.putSerializable("msg_send", sendMsg);
        //交易原包应答数据
        bundle.putSerializable("msg_receive", receiveMsg);
        // A non-zero transport code reports failure with what 116. A zero code lets checkField39
        // decide, and only a true result posts a success Message with arg1 0.
        if(receiveData.getRetCode() != 0) {
            sendFailMsg(116, "receiveMsg", bundle, receiveData.getRetCode());
        }else{
            boolean check = checkField39(receiveMsg,116,"MCRSale",bundle);
            if (check) {

                Message msg = new Message();
                msg.arg1 = 0;
                msg.what = 116;

                msg.setData(bundle);
                //通知处理结果
                sendMsg(msg);

            }
        }
    }

    Runnable DoICCRepayRunner = new Runnable() {

        public void run() {
            DoICCRepay();
        }
    };

    private void DoICCRepay() {
        Field64 field64 = new Field64();
        field64.setValue(mac);
        sendMsg.setField(field64);

        sendMsg.showContent();

        SendMessage sendMessage = new SendMessage();
        Bundle bundle = new Bundle();
        //发送相关报文
        receiveData = sendMessage.sendRequest(sendMsg);
        // As on the swipe path, both messages go into the bundle before the return code is
        // checked, so failure reports carry them too.
        receiveMsg = receiveData.getMsg();
        //交易原包数据
        bundle.putSerializable("msg_send", sendMsg);
        //交易原包应答数据
        bundle.putSerializable("msg_receive", receiveMsg);
        // Same branching as the swipe worker, with what 117 and the label "ICCSale".
        if(receiveData.getRetCode() != 0) {
            sendFailMsg(117, "receiveMsg", bundle, receiveData.getRetCode());
        }else{
            boolean check = checkField39(receiveMsg,117,"ICCSale",bundle);
            if (check) {
                Message msg = new Message();
                msg.arg1 = 0;
                msg.what = 117;
                msg.setData(bundle);
                //通知处理结果
                sendMsg(msg);
            }
        }
    }

    /*
    组包，磁条卡还款
     */
    private Message8583 buildRepayMCRMsg() {

        // Starts from init and adds the message type. Unlike the top-up builder, it sets field 28
        // and may add field 57, but it has no field 59.
        Message8583 sendMsg = new Message8583();
        sendMsg = this.init(sendMsg, context);

        MessageType msgType = new MessageType();
        msgType.setValue(200L);
        sendMsg.setField(msgType);


        Field2 field2 = new Field2();
        field2.setValue(str2);
        sendMsg.setField(field2);

        Field3 field3 = new Field3();
        field3.setValue(0L);
        sendMsg.setField(field3);

        Field4 field4 = new Field4();
        field4.setValue(L4);
        sendMsg.setField(field4);

        MposApplication ma = (MposApplication) context.getApplicationContext();
        Field11 field11 = new Field11();
        // Sends the current audit number and persists the next one right away. For example, an
        // audit number of 42 goes into field 11 and 43 is saved.
        field11.setValue(auditnum);
        auditnum = auditnum + 1;
        ma.setAuditNum(posid, auditnum);
        sendMsg.setField(field11);

        Field18 field18 = new Field18();
        field18.setValue(L18);
        sendMsg.setField(field18);


        Field25 field25 = new Field25();
        field25.setValue(0L);
        sendMsg.setField(field25);

        Field26 field26 = new Field26();
        field26.setValue(12L);
        sendMsg.setField(field26);


        // Field 28 is set unconditionally from str28, with no null or empty check.
        Field28 field28 = new Field28();
        field28.setValue(str28);
        sendMsg.setField(field28);

        Field35 field35 = new Field35();
        field35.setValue(str35);
        // Track 2 is required: a null str35 throws NullPointerException here.
        field35.setLength(str35.length());
        sendMsg.setField(field35);


        // A null track 3 leaves field 36 out; an empty string is still sent with length 0.
        if (str36 != null) {
            Field36 field36 = new Field36();
            field36.setValue(str36);
            field36.setLength(str36.length());
            sendMsg.setField(field36);
        }


        Field42 field42 = new Field42();
        field42.setValue(merchid);
        sendMsg.setField(field42);

        Field49 field49 = new Field49();
        field49.setValue("156");
        sendMsg.setField(field49);


        // With a non-empty PIN block, fields 52 and 22 = "0210" are sent; otherwise only field 22
        // = "0220" is sent.
        if (str52 != null && !str52.equals("")) {
            Field52 field52 = new Field52();
            field52.setValue(str52);
            sendMsg.setField(field52);

            Field22 field22 = new Field22();
            field22.setValue("0210");
            sendMsg.setField(field22);
        } else {
            Field22 field22 = new Field22();
            field22.setValue("0220");
            sendMsg.setField(field22);
        }

        Field53 field53 = new Field53();
        field53.setPinFormat((byte) 2);

        field53.setEncryptionMethod((byte) 6);

        sendMsg.setField(field53);


        // Field 57 is sent only for an array of exactly 50 bytes. For example, a 50-byte array is
        // included, while a 49-byte array or null is silently left out.
        if (ba57 != null) {
            if (ba57.length == 50) {
                Field57 field57 = new Field57();
                field57.setValue(ba57);
                sendMsg.setField(field57);
            }
        }

        Field60 field60 = new Field60();
        field60.setFunCode(22);
        field60.setBatchNo(batchnum);
        field60.setNetCode(0);
        // Read capability 5 marks this as the swipe variant; the IC builder uses 6.
        field60.setPosReadCap(5);

        field60.setIccCondition(0);

        field60.setXX(1);
        sendMsg.setField(field60);


        Field62ES field62ES = new Field62ES();
        field62ES.setValue(sign);
        sendMsg.setField(field62ES);

        Field632 field632 = new Field632();
        field632.setOperator("   ");
        // Subfield 23 carries the terminal ID and subfield 24 carries TradeData's note.
        field632.setSubfiled23(str6323);
        field632.setSubfiled24(str6324);
        sendMsg.setField(field632);

        Field64 field64 = new Field64();
        // Stays "00" only until the worker overwrites it with the caller's MAC.
        field64.setValue("00");
        sendMsg.setField(field64);

        return sendMsg;
    }

    /*
    组包，IC卡还款
     */
    private Message8583 buildRepayICCMsg() {

        // Compared with the swipe builder, this adds fields 14, 23 and 55. It drops field 36 and
        // uses field 22 values "510"/"520" and read capability 6.
        Message8583 sendMsg = new Message8583();
        sendMsg = this.init(sendMsg, context);

        MessageType msgType = new MessageType();
        msgType.setValue(200L);
        sendMsg.setField(msgType);


        Field2 field2 = new Field2();
        field2.setValue(str2);
        sendMsg.setField(field2);

        Field3 field3 = new Field3();
        field3.setValue(0L);
        sendMsg.setField(field3);

        Field4 field4 = new Field4();
        field4.setValue(L4);
        sendMsg.setField(field4);

        MposApplication ma = (MposApplication) context.getApplicationContext();

        Field11 field11 = new Field11();
        field11.setValue(auditnum);
        // Same audit step as the swipe builder: one number is consumed per build, whether or not
        // the message is sent.
        auditnum = auditnum + 1;
        ma.setAuditNum(posid, auditnum);
        sendMsg.setField(field11);


        Field14 field14 = new Field14();
        field14.setValue(L14);
        sendMsg.setField(field14);

        Field18 field18 = new Field18();
        field18.setValue(L18);
        sendMsg.setField(field18);


        Field23 field23 = new Field23();
        field23.setValue(L23);
        sendMsg.setField(field23);

        Field25 field25 = new Field25();
        field25.setValue(0L);
        sendMsg.setField(field25);

        Field26 field26 = new Field26();
        field26.setValue(12L);
        sendMsg.setField(field26);


        Field28 field28 = new Field28();
        field28.setValue(str28);
        sendMsg.setField(field28);

        Field35 field35 = new Field35();
        field35.setValue(str35);
        field35.setLength(str35.length());
        sendMsg.setField(field35);


        Field42 field42 = new Field42();
        field42.setValue(merchid);
        sendMsg.setField(field42);

        Field49 field49 = new Field49();
        field49.setValue("156");
        sendMsg.setField(field49);


        // IC field 22 is "510" when a PIN block is present and "520" when str52 is null or empty.
        if (str52 != null && !str52.equals("")) {
            Field52 field52 = new Field52();
            field52.setValue(str52);
            sendMsg.setField(field52);

            Field22 field22 = new Field22();
            field22.setValue("510");
            sendMsg.setField(field22);
        } else {
            Field22 field22 = new Field22();
            field22.setValue("520");
            sendMsg.setField(field22);
        }

        Field53 field53 = new Field53();
        field53.setPinFormat((byte) 2);

        field53.setEncryptionMethod((byte) 6);

        sendMsg.setField(field53);


        // Field 55 is set from str55 without a null check.
        Field55 field55 = new Field55();
        field55.setValue(str55);
        sendMsg.setField(field55);

        // Same 50-byte rule as the swipe builder: any other length, or null, omits field 57.
        if (ba57 != null) {
            if (ba57.length == 50) {
                Field57 field57 = new Field57();
                field57.setValue(ba57);
                sendMsg.setField(field57);
            }
        }


        Field60 field60 = new Field60();
        field60.setFunCode(22);
        field60.setBatchNo(batchnum);
        field60.setNetCode(0);
        field60.setPosReadCap(6);

        field60.setIccCondition(0);

        field60.setXX(1);
        sendMsg.setField(field60);


        Field62ES field62ES = new Field62ES();
        field62ES.setValue(sign);
        sendMsg.setField(field62ES);

        Field632 field632 = new Field632();
        field632.setOperator("   ");
        field632.setSubfiled23(str6323);
        field632.setSubfiled24(str6324);
        sendMsg.setField(field632);

        Field64 field64 = new Field64();
        // Replaced by the worker with the MAC passed to doICCStart.
        field64.setValue("00");
        sendMsg.setField(field64);

        return sendMsg;
    }
}
