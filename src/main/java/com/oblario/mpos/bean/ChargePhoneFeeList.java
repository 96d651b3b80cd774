/*
 * Reply holder for phone top-up amounts: CODE, MESSAGE, a RECNUM string and the amounts as a
 * ChargeFeeData array.
 */
package com.oblario.mpos.bean;

/**
 * 话费充值面额列表返回 Bean
 */
public class ChargePhoneFeeList {

	private String CODE;
	private String MESSAGE;
	private String RECNUM;
	private ChargeFeeData[] REC;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getRECNUM() {
		return RECNUM;
	}

	public ChargeFeeData[] getREC() {
		return REC;
	}

}
