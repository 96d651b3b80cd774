package com.oblario.mpos.bean;

/**
 * 生活缴费项目列表返回 Bean
 */
public class LifePayTypeData {

	private String CODE;
	private String MESSAGE;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

}
