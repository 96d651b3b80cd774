/*
 * Sales slip query reply in lower-case fields: code and message, then the user id, equipment id,
 * order number, amount and a url, all kept as strings with getters only.
 */
package com.oblario.mpos.bean;

/**
 * 签购单查询返回 Bean（小写字段）
 */
public class VoucherQueryBean {

	private String code;
	private String message;
	private String userid;
	private String equipid;
	private String ordno;
	private String tranamt;
	private String url;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUserid() {
		return userid;
	}

	public String getEquipid() {
		return equipid;
	}

	public String getOrdno() {
		return ordno;
	}

	public String getTranamt() {
		return tranamt;
	}

	public String getUrl() {
		return url;
	}

}
