package com.oblario.mpos.bean;

/**
 * 生活缴费项目列表返回 Bean
 */
public class LifePayTypeData {

	private String CODE;
	private String MESSAGE;
	private PayTypeInfo[] REC;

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

	public PayTypeInfo[] getREC() {
		return REC;
	}

	public void setREC(PayTypeInfo[] rEC) {
		REC = rEC;
	}

}
