/*
 * Order reply holder: CODE and MESSAGE plus the order number ORDNO, all strings with getters only.
 */
package com.oblario.mpos.bean;

/**
 * 充值、缴费下单及支付返回 Bean
 */
public class ChargeOrdeData {

	private String CODE;
	private String MESSAGE;
	private String ORDNO;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getORDNO() {
		return ORDNO;
	}

}
