package com.oblario.mpos.bean;

/**
 * 我的资产返回bean
 */
public class MyProperData {

	/**
	 * MYPROPERTY, ALLOWBLANCE and TOTALAMT are all strings. Nothing here ties TOTALAMT to the
	 * other two, so any sum or check must parse each value first.
	 */
	private String CODE;

	private String MESSAGE;

	private String SIGNATURE;

	private String MYPROPERTY;

	private String ALLOWBLANCE;

	private String TOTALAMT;

	/**
	 * TRANDT is kept as unparsed text. A null or empty value passes through unchanged.
	 */
	private String TRANDT;

	public String getTOTALAMT() {
		return TOTALAMT;
	}

	public void setTOTALAMT(String tOTALAMT) {
		TOTALAMT = tOTALAMT;
	}

	public String getTRANDT() {
		return TRANDT;
	}

	public void setTRANDT(String tRANDT) {
		TRANDT = tRANDT;
	}

	/**
	 * @return the cODE
	 */
	public String getCODE() {
		return CODE;
	}

	/**
	 * @param cODE
	 *            the cODE to set
	 */
	public void setCODE(String cODE) {
		CODE = cODE;
	}

	/**
	 * @return the mESSAGE
	 */
	public String getMESSAGE() {
		return MESSAGE;
	}

	/**
	 * @param mESSAGE
	 *            the mESSAGE to set
	 */
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

	/**
	 * @return the sIGNATURE
	 */
	public String getSIGNATURE() {
		return SIGNATURE;
	}

	/**
	 * @param sIGNATURE
	 *            the sIGNATURE to set
	 */
	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}

	/**
	 * @return the mYPROPERTY
	 */
	public String getMYPROPERTY() {
		return MYPROPERTY;
	}

	/**
	 * @param mYPROPERTY
	 *            the mYPROPERTY to set
	 */
	public void setMYPROPERTY(String mYPROPERTY) {
		MYPROPERTY = mYPROPERTY;
	}

	/**
	 * @return the aLLOWBLANCE
	 */
	public String getALLOWBLANCE() {
		return ALLOWBLANCE;
	}

	/**
	 * @param aLLOWBLANCE
	 *            the aLLOWBLANCE to set
	 */
	public void setALLOWBLANCE(String aLLOWBLANCE) {
		ALLOWBLANCE = aLLOWBLANCE;
	}

}
