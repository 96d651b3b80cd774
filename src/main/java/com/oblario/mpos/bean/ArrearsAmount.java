/*
 * Response holding CODE, MESSAGE, RECNUM, ACCOUNT and USERCODE strings plus REC, an array of
 * ArrearsInfo entries, all behind plain getters and setters.
 */
package com.oblario.mpos.bean;

public class ArrearsAmount {
	private String MESSAGE;
	private String CODE;
	private String RECNUM;
	private String ACCOUNT;
	private String USERCODE;
	
	public ArrearsInfo[] getREC() {
		return REC;
	}
	public void setREC(ArrearsInfo[] rEC) {
		REC = rEC;
	}
	public String getACCOUNT() {
		return ACCOUNT;
	}
	public void setACCOUNT(String aCCOUNT) {
		ACCOUNT = aCCOUNT;
	}
	public String getUSERCODE() {
		return USERCODE;
	}
	public void setUSERCODE(String uSERCODE) {
		USERCODE = uSERCODE;
	}
	public String getRECNUM() {
		return RECNUM;
	}
	public void setRECNUM(String rECNUM) {
		RECNUM = rECNUM;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	public String getCODE() {
		return CODE;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	/**
	 * Declared after the accessors; REC stays null until set, and getREC returns the stored array
	 * itself, not a copy.
	 */
	private ArrearsInfo[] REC;
}
