/*
 * Payee lookup reply: CODE, MESSAGE and the payee's USERNAME, all strings read through getters.
 */
package com.oblario.mpos.bean;

/**
 * 转账收款人查询返回 Bean
 */
public class PhonePayUserInfo {

	private String CODE;
	private String MESSAGE;
	private String USERNAME;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

}
