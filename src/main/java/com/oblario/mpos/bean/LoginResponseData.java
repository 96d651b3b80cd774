package com.oblario.mpos.bean;

/**
 * 登录bean
 */
public class LoginResponseData {

	/**
	 * Every field except ISBINGBANKCARD is a String with no format check here. Values are stored
	 * and returned exactly as set, including null or empty text.
	 */
	private String CODE;

	private String MESSAGE;

	private String USERID;
	
	private String PHONENUM;

	private String USERNAME;

	private String USERLEVEL;

	private String USERTYPE;

	private String USERSTS;

	/**
	 * TOKEN and SIGNATURE live in ordinary fields that nothing here clears. They stay readable for
	 * as long as this object is held.
	 */
	private String TOKEN;

	private String SIGNATURE;

	private String EQUIPMODEL;

	private String EQUIPID;

	private String BLADDRESS;
	
	private String PAYPWDFLG;

	/**
	 * This is a Boolean object, not a boolean, so it is null until set. Unboxing it in an if or a
	 * ! test then throws NullPointerException; Boolean.TRUE.equals(...) treats null as false.
	 */
	private Boolean ISBINGBANKCARD;

	/**
	 * @return the iSBINGBANKCARD
	 */
	public Boolean getISBINGBANKCARD() {
		// Returns the stored object unchanged, which may be null.
		return ISBINGBANKCARD;
	}

	/**
	 * @param iSBINGBANKCARD the iSBINGBANKCARD to set
	 */
	public void setISBINGBANKCARD(Boolean iSBINGBANKCARD) {
		ISBINGBANKCARD = iSBINGBANKCARD;
	}

	/**
	 * @return the pAYPWDFLG
	 */
	public String getPAYPWDFLG() {
		return PAYPWDFLG;
	}

	/**
	 * @param pAYPWDFLG the pAYPWDFLG to set
	 */
	public void setPAYPWDFLG(String pAYPWDFLG) {
		PAYPWDFLG = pAYPWDFLG;
	}

	/**
	 * @return the pHONENUM
	 */
	public String getPHONENUM() {
		return PHONENUM;
	}

	/**
	 * @param pHONENUM
	 *            the pHONENUM to set
	 */
	public void setPHONENUM(String pHONENUM) {
		PHONENUM = pHONENUM;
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
	 * @return the uSERID
	 */
	public String getUSERID() {
		return USERID;
	}

	/**
	 * @param uSERID
	 *            the uSERID to set
	 */
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	/**
	 * @return the uSERNAME
	 */
	public String getUSERNAME() {
		return USERNAME;
	}

	/**
	 * @param uSERNAME
	 *            the uSERNAME to set
	 */
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	/**
	 * @return the uSERLEVEL
	 */
	public String getUSERLEVEL() {
		return USERLEVEL;
	}

	/**
	 * @param uSERLEVEL
	 *            the uSERLEVEL to set
	 */
	public void setUSERLEVEL(String uSERLEVEL) {
		USERLEVEL = uSERLEVEL;
	}

	/**
	 * @return the uSERTYPE
	 */
	public String getUSERTYPE() {
		return USERTYPE;
	}

	/**
	 * @param uSERTYPE
	 *            the uSERTYPE to set
	 */
	public void setUSERTYPE(String uSERTYPE) {
		USERTYPE = uSERTYPE;
	}

	/**
	 * @return the uSERSTS
	 */
	public String getUSERSTS() {
		return USERSTS;
	}

	/**
	 * @param uSERSTS
	 *            the uSERSTS to set
	 */
	public void setUSERSTS(String uSERSTS) {
		USERSTS = uSERSTS;
	}

	/**
	 * @return the tOKEN
	 */
	public String getTOKEN() {
		return TOKEN;
	}

	/**
	 * @param tOKEN
	 *            the tOKEN to set
	 */
	public void setTOKEN(String tOKEN) {
		TOKEN = tOKEN;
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
	 * @return the eQUIPMODEL
	 */
	public String getEQUIPMODEL() {
		return EQUIPMODEL;
	}

	/**
	 * @param eQUIPMODEL
	 *            the eQUIPMODEL to set
	 */
	public void setEQUIPMODEL(String eQUIPMODEL) {
		EQUIPMODEL = eQUIPMODEL;
	}

	/**
	 * @return the eQUIPID
	 */
	public String getEQUIPID() {
		return EQUIPID;
	}

	/**
	 * @param eQUIPID
	 *            the eQUIPID to set
	 */
	public void setEQUIPID(String eQUIPID) {
		EQUIPID = eQUIPID;
	}

	/**
	 * @return the bLADDRESS
	 */
	public String getBLADDRESS() {
		return BLADDRESS;
	}

	/**
	 * @param bLADDRESS
	 *            the bLADDRESS to set
	 */
	public void setBLADDRESS(String bLADDRESS) {
		BLADDRESS = bLADDRESS;
	}

}
