package com.oblario.mpos.bean;

/**
 * 图片上传返回 Bean（小写字段）
 */
public class PictrueUpLoadRespond {

	private String code;
	private String message;
	private String endflg;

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

	public String getEndflg() {
		return endflg;
	}

	public void setEndflg(String endflg) {
		this.endflg = endflg;
	}

}
