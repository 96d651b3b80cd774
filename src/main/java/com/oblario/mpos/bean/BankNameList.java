package com.oblario.mpos.bean;

/**
 * 银行列表返回 Bean
 */
public class BankNameList {

	private String CODE;
	private String MESSAGE;
	private BankData[] REC;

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

	public BankData[] getREC() {
		return REC;
	}

	public void setREC(BankData[] rEC) {
		REC = rEC;
	}

}
