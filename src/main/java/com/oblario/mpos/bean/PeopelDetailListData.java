/*
 * Groups five String fields and a PeopleDetail array behind plain getters and setters, whose
 * parameters share the field names and are assigned through this.
 */
package com.oblario.mpos.bean;

public class PeopelDetailListData {

	private String CODE;

	private String MESSAGE;

	private String PAGCNT;

	private String RECNUM;

	private String TOTRECNUM;

	/**
	 * Null until setREC runs. The array reference is stored as given, and nothing ties its length
	 * to RECNUM or TOTRECNUM.
	 */
	private PeopleDetail[] REC;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String MESSAGE) {
		this.MESSAGE = MESSAGE;
	}

	public String getPAGCNT() {
		return PAGCNT;
	}

	public void setPAGCNT(String PAGCNT) {
		this.PAGCNT = PAGCNT;
	}

	public String getTOTRECNUM() {
		return TOTRECNUM;
	}

	public void setTOTRECNUM(String TOTRECNUM) {
		this.TOTRECNUM = TOTRECNUM;
	}

	public String getRECNUM() {
		return RECNUM;
	}

	public void setRECNUM(String RECNUM) {
		this.RECNUM = RECNUM;
	}

	public PeopleDetail[] getREC() {
		return REC;
	}

	public void setREC(PeopleDetail[] REC) {
		this.REC = REC;
	}
}
