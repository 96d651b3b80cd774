package com.oblario.mpos.bean;

/**
 * 
 * 收款方式及收费项目Bean
 *
 */
public class PayWayAndGoogs {

	/**
	 * A single PAYMODECD/PAYMODENM pair sits beside the whole REC array, so one response carries
	 * one mode for all of its PayGoods items.
	 */
	private String CODE;

	private String MESSAGE;

	private String RECNUM;

	private String PAYMODENM;

	private String PAYMODECD;

	private PayGoods[] REC;

	public String getPAYMODECD() {
		return PAYMODECD;
	}

	public void setPAYMODECD(String pAYMODECD) {
		PAYMODECD = pAYMODECD;
	}

	public String getPAYMODENM() {
		return PAYMODENM;
	}

	public void setPAYMODENM(String pAYMODENM) {
		PAYMODENM = pAYMODENM;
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
	 * @return the rEC
	 */
	public PayGoods[] getREC() {
		return REC;
	}

	/**
	 * @param rEC
	 *            the rEC to set
	 */
	public void setREC(PayGoods[] rEC) {
		// The array is stored by reference, so changes the caller makes later show through getREC.
		REC = rEC;
	}

	/**
	 * @return the rECNUM
	 */
	public String getRECNUM() {
		return RECNUM;
	}

	/**
	 * @param rECNUM
	 *            the rECNUM to set
	 */
	public void setRECNUM(String rECNUM) {
		RECNUM = rECNUM;
	}

}
