package com.oblario.mpos.bean;

/**
 * 银行卡列表返回 Bean
 */
public class CardList {

	private String CODE;
	private String MESSAGE;
	private String RECNUM;
	private CardInfo[] REC;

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

	public CardInfo[] getREC() {
		return REC;
	}

	public void setREC(CardInfo[] rEC) {
		REC = rEC;
	}

}
