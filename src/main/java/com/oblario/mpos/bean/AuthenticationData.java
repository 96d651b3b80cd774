/*
 * Carries the real-name authentication details from step to step, and being Serializable it can go
 * into an Intent or Bundle. Every field is a string, the signature included: setSign takes a
 * Bitmap and stores it as Base64 PNG text, while getSign hands back that text.
 */
package com.oblario.mpos.bean;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 实名认证资料 Bean（在认证各步骤之间传递）
 */
public class AuthenticationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String idno;
	private String busino;
	private String businm;
	private String creditnum;
	private String creditdate;
	/** "true" 个体（个人证件），"false" 企业 */
	private String isSoho;
	/** 签名图片，PNG 的 Base64 */
	private String sign;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdno() {
		return idno;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public String getBusino() {
		return busino;
	}

	public void setBusino(String busino) {
		this.busino = busino;
	}

	public String getBusinm() {
		return businm;
	}

	public void setBusinm(String businm) {
		this.businm = businm;
	}

	public String getCreditnum() {
		return creditnum;
	}

	public void setCreditnum(String creditnum) {
		this.creditnum = creditnum;
	}

	public String getCreditdate() {
		return creditdate;
	}

	public void setCreditdate(String creditdate) {
		this.creditdate = creditdate;
	}

	public String getIsSoho() {
		return isSoho;
	}

	public void setIsSoho(String isSoho) {
		this.isSoho = isSoho;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Compresses the bitmap to PNG in memory, where the quality value of 100 has no effect because
	 * PNG is lossless, then encodes the bytes with NO_WRAP so the Base64 has no line breaks; a
	 * null bitmap throws.
	 */
	public void setSign(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		sign = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

}
