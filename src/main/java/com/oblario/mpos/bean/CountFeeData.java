/*
 * Fee reply holder: CODE, MESSAGE and the fee amount FEEAMT, all kept as strings.
 */
package com.oblario.mpos.bean;

/**
 * 提现手续费返回 Bean
 */
public class CountFeeData {

	private String CODE;
	private String MESSAGE;
	private String FEEAMT;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getFEEAMT() {
		return FEEAMT;
	}

}
