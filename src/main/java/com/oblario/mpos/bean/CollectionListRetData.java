/*
 * Paged list response holding CODE, MESSAGE, RECNUM, PAGCNT and TOTRECNUM as strings, plus REC, an
 * array of CollectionDetail rows.
 */
package com.oblario.mpos.bean;

public class CollectionListRetData {
	private String CODE;
	private String MESSAGE;
	private String RECNUM;
	private String PAGCNT;
	private String TOTRECNUM;
	/**
	 * Stored and returned by reference, so changes made through getREC show in this object; null
	 * until set.
	 */
	private CollectionDetail[] REC;
	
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
	public String getPAGCNT() {
		return PAGCNT;
	}
	public void setPAGCNT(String pAGCNT) {
		PAGCNT = pAGCNT;
	}
	public String getTOTRECNUM() {
		return TOTRECNUM;
	}
	public void setTOTRECNUM(String tOTRECNUM) {
		TOTRECNUM = tOTRECNUM;
	}
	public CollectionDetail[] getREC() {
		return REC;
	}
	public void setREC(CollectionDetail[] rEC) {
		REC = rEC;
	}
	
}
