/*
 * Image upload reply in lower-case fields: code, message and endflg, all strings read through
 * getters.
 */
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

	public String getMessage() {
		return message;
	}

	public String getEndflg() {
		return endflg;
	}

}
