package com.oblario.mpos.bean;

/**
 * 热门产品列表返回 Bean（小写字段）
 */
public class HotProductResponseData {

	private String code;
	private String message;
	private String recnum;
	private HotProductResponseRECData[] rec;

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

	public String getRecnum() {
		return recnum;
	}

	public void setRecnum(String recnum) {
		this.recnum = recnum;
	}

	public HotProductResponseRECData[] getRec() {
		return rec;
	}

	public void setRec(HotProductResponseRECData[] rec) {
		this.rec = rec;
	}

}
