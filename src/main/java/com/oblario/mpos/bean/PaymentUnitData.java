/*
 * Reply holder for payment units: CODE, MESSAGE, RECNUM as a string, and the units as a
 * PaymentUnitInfo array.
 */
package com.oblario.mpos.bean;

/**
 * 生活缴费单位列表返回 Bean
 */
public class PaymentUnitData {

	private String CODE;
	private String MESSAGE;
	private String RECNUM;
	private PaymentUnitInfo[] REC;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getRECNUM() {
		return RECNUM;
	}

	public PaymentUnitInfo[] getREC() {
		return REC;
	}

}
