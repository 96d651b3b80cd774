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

	public PaymentUnitInfo[] getREC() {
		return REC;
	}

	public void setREC(PaymentUnitInfo[] rEC) {
		REC = rEC;
	}

}
