package com.oblario.mpos.bean;

/**
 * 创建/编辑店铺返回 Bean
 */
public class CreateShopResponseData {

	private String CODE;
	private String MESSAGE;
	private CreateShopResponseRECData[] REC;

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

	public CreateShopResponseRECData[] getREC() {
		return REC;
	}

	public void setREC(CreateShopResponseRECData[] rEC) {
		REC = rEC;
	}

}
