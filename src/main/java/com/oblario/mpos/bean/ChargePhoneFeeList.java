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

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

	public String getRECNUM() {
		return RECNUM;
	}

	public void setRECNUM(String rECNUM) {
		RECNUM = rECNUM;
	}

	public ChargeFeeData[] getREC() {
		return REC;
	}

	public void setREC(ChargeFeeData[] rEC) {
		REC = rEC;
	}

}
