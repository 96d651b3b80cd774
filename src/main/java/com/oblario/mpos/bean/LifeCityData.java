package com.oblario.mpos.bean;

/**
 * 获取 市列表 Bean （生活缴费）
 * 
 */
public class LifeCityData {

	/**
	 * Same shape as the other list responses, with CODE, MESSAGE, RECNUM and REC but no page
	 * count. All fields are null until set.
	 */
	private String MESSAGE;

	private String RECNUM;

	private String CODE;

	private CityInfoData[] REC;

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
	 * @return the rEC
	 */
	public CityInfoData[] getREC() {
		return REC;
	}

	/**
	 * @param rEC
	 *            the rEC to set
	 */
	public void setREC(CityInfoData[] rEC) {
		// The array is kept by reference, not copied.
		REC = rEC;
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

}
