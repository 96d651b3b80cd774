package com.oblario.mpos.bean;

/**
 * 支行列表返回 Bean
 */
public class BranchBankNameList {

	private String CODE;
	private String MESSAGE;
	private BrankBankData[] REC;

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

	public BrankBankData[] getREC() {
		return REC;
	}

	public void setREC(BrankBankData[] rEC) {
		REC = rEC;
	}

}
