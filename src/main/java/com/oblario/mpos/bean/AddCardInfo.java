package com.oblario.mpos.bean;

/**
 * 添加/删除银行卡、提现返回 Bean
 */
public class AddCardInfo {

	private String CODE;
	private String MESSAGE;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

}
