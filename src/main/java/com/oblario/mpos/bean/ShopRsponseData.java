package com.oblario.mpos.bean;

/**
 * 店铺列表返回 Bean
 */
public class ShopRsponseData {

	private String CODE;
	private String MESSAGE;
	private ShopResponseRECData[] REC;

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

	public ShopResponseRECData[] getREC() {
		return REC;
	}

	public void setREC(ShopResponseRECData[] rEC) {
		REC = rEC;
	}

}
