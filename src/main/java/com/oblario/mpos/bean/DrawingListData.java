package com.oblario.mpos.bean;

/**
 * 
 * 提现列表返回 Bean
 * 
 */
public class DrawingListData {

	private String CODE;

	private String MESSAGE;

	private String PAGCNT;

	private String RECNUM;

	private DrawingDetail[] REC;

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
	 * @return the pAGCNT
	 */
	public String getPAGCNT() {
		return PAGCNT;
	}

	/**
	 * @param pAGCNT
	 *            the pAGCNT to set
	 */
	public void setPAGCNT(String pAGCNT) {
		PAGCNT = pAGCNT;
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

	/**
	 * @return the rEC
	 */
	public DrawingDetail[] getREC() {
		return REC;
	}

	/**
	 * @param rEC
	 *            the rEC to set
	 */
	public void setREC(DrawingDetail[] rEC) {
		// Stores the caller's array itself, not a copy, so later changes to that array show
		// through getREC.
		REC = rEC;
	}

}
