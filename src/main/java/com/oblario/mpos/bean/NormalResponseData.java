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

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

}
