/*
 * Daily quick withdrawal limit reply: CODE and LIMITAMT, both strings.
 */
package com.oblario.mpos.bean;

/**
 * 当日快速提款额度返回 Bean
 */
public class LimitMoneyData {

	private String CODE;
	private String LIMITAMT;

	public String getCODE() {
		return CODE;
	}

	public String getLIMITAMT() {
		return LIMITAMT;
	}

}
