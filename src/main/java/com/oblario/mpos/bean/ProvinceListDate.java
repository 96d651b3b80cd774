package com.oblario.mpos.bean;

/**
 * 省份列表返回 Bean
 */
public class ProvinceListDate {

	private String CODE;
	private String MESSAGE;
	private ProvinceData[] REC;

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

	public ProvinceData[] getREC() {
		return REC;
	}

	public void setREC(ProvinceData[] rEC) {
		REC = rEC;
	}

}
