package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 我的在途 REC 返回 Bean
 * 
 */
public class MyConductResponseRECData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized copies loadable after compatible changes. A
	 * renamed field then reads back as null, and a retyped field makes loading fail.
	 */
	private static final long serialVersionUID = 1L;

	private String pdtnm;// 产品名称

	private String effbgdt;// 起息日

	private String effenddt;// 到期日

	private String ordsts;// 订单状态

	private String ordamt;// 持有份额

	private String yearrt;// 年化收益率

	private String invdays;// 投资期限

	private String ordno;// 订单号

	/**
	 * rminvamt and ordamt are both text. Nothing here checks that rminvamt stays at or below
	 * ordamt.
	 */
	private String rminvamt;// 可赎回份数
	private String expectprofit;// 预期收益
	private String pdttyp;// 产品类型
	/**
	 * The purchase moment is split across buydt and buytm. Ordering by buytm alone mixes purchases
	 * from different days, so combine both fields.
	 */
	private String buydt;// 购买日期
	private String buytm;// 购买时间
	private String pdttrait;// 产品流动性

	public String getPdttrait() {
		return pdttrait;
	}

	public void setPdttrait(String pdttrait) {
		this.pdttrait = pdttrait;
	}

	public String getBuytm() {
		return buytm;
	}

	public void setBuytm(String buytm) {
		this.buytm = buytm;
	}

	public String getBuydt() {
		return buydt;
	}

	public void setBuydt(String buydt) {
		this.buydt = buydt;
	}

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		// A static accessor for the constant. It always returns 1 and reads no instance state.
		return serialVersionUID;
	}

	/**
	 * @return the rminvamt
	 */
	public String getRminvamt() {
		return rminvamt;
	}

	/**
	 * @param rminvamt
	 *            the rminvamt to set
	 */
	public void setRminvamt(String rminvamt) {
		this.rminvamt = rminvamt;
	}

	/**
	 * @return the pdttyp
	 */
	public String getPdttyp() {
		return pdttyp;
	}

	/**
	 * @param pdttyp
	 *            the pdttyp to set
	 */
	public void setPdttyp(String pdttyp) {
		this.pdttyp = pdttyp;
	}

	/**
	 * @return the expectprofit
	 */
	public String getExpectprofit() {
		return expectprofit;
	}

	/**
	 * @param expectprofit
	 *            the expectprofit to set
	 */
	public void setExpectprofit(String expectprofit) {
		this.expectprofit = expectprofit;
	}

	/**
	 * @return the invdays
	 */
	public String getInvdays() {
		return invdays;
	}

	/**
	 * @return the ordno
	 */
	public String getOrdno() {
		return ordno;
	}

	/**
	 * @param ordno
	 *            the ordno to set
	 */
	public void setOrdno(String ordno) {
		this.ordno = ordno;
	}

	/**
	 * @param invdays
	 *            the invdays to set
	 */
	public void setInvdays(String invdays) {
		this.invdays = invdays;
	}

	/**
	 * @return the pdtnm
	 */
	public String getPdtnm() {
		return pdtnm;
	}

	/**
	 * @param pdtnm
	 *            the pdtnm to set
	 */
	public void setPdtnm(String pdtnm) {
		this.pdtnm = pdtnm;
	}

	/**
	 * @return the ordamt
	 */
	public String getOrdamt() {
		return ordamt;
	}

	/**
	 * @param ordamt
	 *            the ordamt to set
	 */
	public void setOrdamt(String ordamt) {
		this.ordamt = ordamt;
	}

	/**
	 * @return the yearrt
	 */
	public String getYearrt() {
		return yearrt;
	}

	/**
	 * @param yearrt
	 *            the yearrt to set
	 */
	public void setYearrt(String yearrt) {
		this.yearrt = yearrt;
	}

	/**
	 * @return the effbgdt
	 */
	public String getEffbgdt() {
		return effbgdt;
	}

	/**
	 * @param effbgdt
	 *            the effbgdt to set
	 */
	public void setEffbgdt(String effbgdt) {
		this.effbgdt = effbgdt;
	}

	/**
	 * @return the effenddt
	 */
	public String getEffenddt() {
		return effenddt;
	}

	/**
	 * @param effenddt
	 *            the effenddt to set
	 */
	public void setEffenddt(String effenddt) {
		this.effenddt = effenddt;
	}

	/**
	 * @return the ordsts
	 */
	public String getOrdsts() {
		return ordsts;
	}

	/**
	 * @param ordsts
	 *            the ordsts to set
	 */
	public void setOrdsts(String ordsts) {
		this.ordsts = ordsts;
	}

}
