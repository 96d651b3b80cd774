package com.oblario.mpos.bean;

/**
 * A list response of MsgResponseRECData entries. Its page count is spelled PAGECNT, while
 * DrawingListData uses PAGCNT, so the two beans cannot share one accessor name.
 */
public class MsgRsponseData {
	private String CODE;

	private String MESSAGE;

	private String RECNUM;

	private String PAGECNT;

	private MsgResponseRECData[] REC;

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
	 * @return the pAGECNT
	 */
	public String getPAGECNT() {
		return PAGECNT;
	}

	/**
	 * @param pAGECNT
	 *            the pAGECNT to set
	 */
	public void setPAGECNT(String pAGECNT) {
		PAGECNT = pAGECNT;
	}

	/**
	 * @return the rEC
	 */
	public MsgResponseRECData[] getREC() {
		return REC;
	}

	/**
	 * @param rEC
	 *            the rEC to set
	 */
	public void setREC(MsgResponseRECData[] rEC) {
		// The array is kept by reference and is null when never set, so callers check it before
		// iterating.
		REC = rEC;
	}

}
