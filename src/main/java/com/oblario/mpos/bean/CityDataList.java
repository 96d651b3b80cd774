/*
 * Reply holder for the city list: CODE, MESSAGE and the cities in a CityData array, read through
 * getters.
 */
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

	public String getMESSAGE() {
		return MESSAGE;
	}

	public CityData[] getREC() {
		return REC;
	}

}
