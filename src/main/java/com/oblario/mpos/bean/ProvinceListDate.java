/*
 * Reply holder for the province list: CODE, MESSAGE and the provinces as a ProvinceData array.
 */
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

	public String getMESSAGE() {
		return MESSAGE;
	}

	public ProvinceData[] getREC() {
		return REC;
	}

}
