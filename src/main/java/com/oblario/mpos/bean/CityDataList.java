package com.oblario.mpos.bean;

/**
 * 城市列表返回 Bean
 */
public class CityDataList {

	private String CODE;
	private String MESSAGE;
	private CityData[] REC;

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

	public CityData[] getREC() {
		return REC;
	}

	public void setREC(CityData[] rEC) {
		REC = rEC;
	}

}
