/*
 * Reply to a real-name status query in lower-case fields: code and message, the name, ID and
 * business numbers, the user type, and the review status with its remark, all strings read through
 * getters.
 */
package com.oblario.mpos.bean;

/**
 * 实名认证状态返回 Bean（小写字段）
 */
public class CertificationResponseData {

	private String code;
	private String message;
	private String username;
	private String idno;
	private String busino;
	private String usertype;
	private String reviewsts;
	private String reviewrmk;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUsername() {
		return username;
	}

	public String getIdno() {
		return idno;
	}

	public String getBusino() {
		return busino;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getReviewsts() {
		return reviewsts;
	}

	public String getReviewrmk() {
		return reviewrmk;
	}

}
