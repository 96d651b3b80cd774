/*
 * Reply holder for the shop list: CODE, MESSAGE and the shops as a ShopResponseRECData array, read
 * through getters.
 */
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

	public String getMESSAGE() {
		return MESSAGE;
	}

	public ShopResponseRECData[] getREC() {
		return REC;
	}

}
