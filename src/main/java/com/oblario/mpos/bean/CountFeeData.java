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

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

	public String getFEEAMT() {
		return FEEAMT;
	}

	public void setFEEAMT(String fEEAMT) {
		FEEAMT = fEEAMT;
	}

}
