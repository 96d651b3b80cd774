/*
 * Holds the strings entered at registration: phone number, device model, captcha, login and pay
 * passwords, patpwd and signature. Setters store values unchanged, and nothing here compares
 * paypwd with patpwd.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming fields breaks reading instances serialized before.
 */
public class RegisteredData implements Serializable{
	
	private String phonenum;//手机号
	private String brand;	//机型
	private String captcha;	//验证码
	private String loginpwd;//登录密码
	private String paypwd;	//支付密码
	private String patpwd;	//确认支付密码
	private String signature;//签名
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getCaptcha() {
		return captcha;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	public String getLoginpwd() {
		return loginpwd;
	}
	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}
	public String getPaypwd() {
		return paypwd;
	}
	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}
	public String getPatpwd() {
		return patpwd;
	}
	public void setPatpwd(String patpwd) {
		this.patpwd = patpwd;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

	
}
