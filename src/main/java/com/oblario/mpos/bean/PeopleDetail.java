/*
 * Holds one detail record as twelve String fields, each with a plain getter and setter, and is
 * Serializable with a fixed version id. Every field starts as an empty string, so a getter on a
 * fresh instance never returns null. A setter, however, stores whatever it is given, null
 * included.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

public class PeopleDetail implements Serializable {

	/**
	 * The empty-string defaults let callers call String methods on an untouched record without a
	 * null check.
	 */
	private String TRANMSG = "";
	// 备注
	private String ADDITION = "";
	// 订单号、流水号
	private String ORDNO = "";
	// 交易日期
	private String TRANDT = "";
	// 交易时间
	private String TRANTM = "";
	// 交易类型
	private String BUSTYP = "";
	// 交易金额
	private String TRANAMT = "";
	// 服务费
	private String FEEAMT = "";
	// 订单金额
	private String ORDAMT = "";
	// 支付类型
	private String PAYTYP = "";

	private String RMK = "";

	private String CHARGETYPE = "";

	/**
	 * Being static, it is not part of an instance's state. Fixing it at 1 stops the runtime from
	 * deriving an id that shifts whenever the class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @return the tRANMSG
	 */
	public String getTRANMSG() {
		return TRANMSG;
	}

	/**
	 * @param tRANMSG
	 *            the tRANMSG to set
	 */
	public void setTRANMSG(String tRANMSG) {
		// Replaces the default outright, so a null argument removes the empty-string guarantee for
		// this field.
		TRANMSG = tRANMSG;
	}

	public String getADDITION() {
		return ADDITION;
	}

	public void setADDITION(String aDDITION) {
		ADDITION = aDDITION;
	}

	public String getORDNO() {
		return ORDNO;
	}

	public void setORDNO(String oRDNO) {
		ORDNO = oRDNO;
	}

	public String getTRANDT() {
		return TRANDT;
	}

	public void setTRANDT(String tRANDT) {
		TRANDT = tRANDT;
	}

	public String getTRANTM() {
		return TRANTM;
	}

	public void setTRANTM(String tRANTM) {
		TRANTM = tRANTM;
	}

	public String getBUSTYP() {
		return BUSTYP;
	}

	public void setBUSTYP(String bUSTYP) {
		BUSTYP = bUSTYP;
	}

	public String getTRANAMT() {
		return TRANAMT;
	}

	public void setTRANAMT(String tRANAMT) {
		TRANAMT = tRANAMT;
	}

	public String getFEEAMT() {
		return FEEAMT;
	}

	public void setFEEAMT(String fEEAMT) {
		FEEAMT = fEEAMT;
	}

	public String getORDAMT() {
		return ORDAMT;
	}

	public void setORDAMT(String oRDAMT) {
		ORDAMT = oRDAMT;
	}

	public String getPAYTYP() {
		return PAYTYP;
	}

	public void setPAYTYP(String pAYTYP) {
		PAYTYP = pAYTYP;
	}

	public String getRMK() {
		return RMK;
	}

	public void setRMK(String rMK) {
		RMK = rMK;
	}

	/**
	 * @return the cHARGETYPE
	 */
	public String getCHARGETYPE() {
		return CHARGETYPE;
	}

	/**
	 * @param cHARGETYPE
	 *            the cHARGETYPE to set
	 */
	public void setCHARGETYPE(String cHARGETYPE) {
		CHARGETYPE = cHARGETYPE;
	}

}
