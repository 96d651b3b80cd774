/*
 * Read-only holder for a balance inquiry reply; BALAMT is a string in cents, so "12345" stands for
 * 123.45.
 */
package com.oblario.mpos.bean;

/**
 * Reply of posp/balanceinquiry.
 */
public class InquiryResponseData {
	private String CODE;//主应答码
	private String MESSAGE;//主应答码描述
	private String RSPICDATA;//IC卡55域返回数据
	private String BALAMT;//余额,末两位为分

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getRSPICDATA() {
		return RSPICDATA;
	}

	public String getBALAMT() {
		return BALAMT;
	}

}
