/*
 * Reply to creating or editing a shop: CODE, MESSAGE and an array of CreateShopResponseRECData
 * records, read-only.
 */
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

	public String getMESSAGE() {
		return MESSAGE;
	}

	public CreateShopResponseRECData[] getREC() {
		return REC;
	}

}
