/*
 * Response holding CODE, MESSAGE, PAGECNT, USERTYPE and RECNUM strings plus REC, an array of
 * DeviceResponseRECData entries, all behind plain accessors.
 */
package com.oblario.mpos.bean;

public class DeviceResponseData {
	private String CODE;
	private String MESSAGE;
	private String PAGECNT;
	/**
	 * Returned by reference from getREC and null until setREC is called.
	 */
	private DeviceResponseRECData[] REC;
	private String USERTYPE;
	private String RECNUM;
	
	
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
	
	public String getRECNUM() {
		return RECNUM;
	}
	public void setRECNUM(String rECNUM) {
		RECNUM = rECNUM;
	}
	public String getPAGECNT() {
		return PAGECNT;
	}
	public void setPAGECNT(String pAGECNT) {
		PAGECNT = pAGECNT;
	}
	
	public DeviceResponseRECData[] getREC() {
		return REC;
	}
	public void setREC(DeviceResponseRECData[] rEC) {
		REC = rEC;
	}
	public String getUSERTYPE() {
		return USERTYPE;
	}
	public void setUSERTYPE(String uSERTYPE) {
		USERTYPE = uSERTYPE;
	}

	
	
	
	
	
}
