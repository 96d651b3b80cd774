/*
 * Holds one sale reply: the merchant number, the main reply code and its text, the signature, the
 * IC card field 55 data and the order number, each a string with a plain getter and setter.
 */
package com.oblario.mpos.bean;

/**
 * Unlike the sibling beans it does not implement Serializable, so it cannot be passed where a
 * Serializable is required.
 */
public class SaleResponseData {
	private String MERCCD;//商户号
	private String CODE;//主应答码
	private String MESSAGE;//主应答码描述
	private String SIGNATURE;//签名数据
	private String RSPICDATA;//IC卡55域返回数据
	private String ORDNO;//订单号

	public String getMERCCD() {
		return MERCCD;
	}

	public void setMERCCD(String mERCCD) {
		MERCCD = mERCCD;
	}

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

	public String getSIGNATURE() {
		return SIGNATURE;
	}

	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}

	public String getRSPICDATA() {
		return RSPICDATA;
	}

	public String getORDNO() {
		return ORDNO;
	}

	public void setRSPICDATA(String rSPICDATA) {
		RSPICDATA = rSPICDATA;
	}

	public void setORDNO(String oRDNO) {
		ORDNO = oRDNO;
	}

}
