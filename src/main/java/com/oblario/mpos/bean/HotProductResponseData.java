/*
 * Product list reply with lower-case fields: code, message and the products as a rec array,
 * read-only.
 */
package com.oblario.mpos.bean;

/**
 * 热门产品列表返回 Bean（小写字段）
 */
public class HotProductResponseData {

	private String code;
	private String message;
	private HotProductResponseRECData[] rec;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public HotProductResponseRECData[] getRec() {
		return rec;
	}

}
