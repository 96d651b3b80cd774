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

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getReviewsts() {
		return reviewsts;
	}

	public void setReviewsts(String reviewsts) {
		this.reviewsts = reviewsts;
	}

	public String getReviewrmk() {
		return reviewrmk;
	}

	public void setReviewrmk(String reviewrmk) {
		this.reviewrmk = reviewrmk;
	}

}
