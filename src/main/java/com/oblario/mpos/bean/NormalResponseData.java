/*
 * Base reply holder with only CODE and MESSAGE; subclasses reuse both getters.
 */
package com.oblario.mpos.bean;

/**
 * 通用返回 Bean（验证码、密码、注册）
 */
public class NormalResponseData {

	private String CODE;
	private String MESSAGE;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

}
