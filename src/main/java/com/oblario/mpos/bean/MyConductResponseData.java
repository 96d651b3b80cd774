package com.oblario.mpos.bean;

/**
 * 我的在途返回 Bean
 * 
 */
public class MyConductResponseData {

	/**
	 * Unlike the other response beans, this one uses lower-case fields. The accessors are getCode
	 * and getMessage, not getCODE and getMESSAGE.
	 */
	private String signature;

	private String code;

	private String message;

	/**
	 * finbalance and payoffamt are amounts held as text. Adding them as strings concatenates, so
	 * "1" + "2" gives "12", not 3; parse them first.
	 */
	private String finbalance;

	private String payoffamt;

	/**
	 * totrecnum, recnum and pagecnt are independent strings. Nothing here keeps recnum equal to
	 * rec.length.
	 */
	private String totrecnum;

	private String pagecnt;

	private MyConductResponseRECData[] rec;

	private String recnum;

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the finbalance
	 */
	public String getFinbalance() {
		return finbalance;
	}

	/**
	 * @param finbalance
	 *            the finbalance to set
	 */
	public void setFinbalance(String finbalance) {
		this.finbalance = finbalance;
	}

	/**
	 * @return the payoffamt
	 */
	public String getPayoffamt() {
		return payoffamt;
	}

	/**
	 * @param payoffamt
	 *            the payoffamt to set
	 */
	public void setPayoffamt(String payoffamt) {
		this.payoffamt = payoffamt;
	}

	/**
	 * @return the totrecnum
	 */
	public String getTotrecnum() {
		return totrecnum;
	}

	/**
	 * @param totrecnum
	 *            the totrecnum to set
	 */
	public void setTotrecnum(String totrecnum) {
		this.totrecnum = totrecnum;
	}

	/**
	 * @return the pagecnt
	 */
	public String getPagecnt() {
		return pagecnt;
	}

	/**
	 * @param pagecnt
	 *            the pagecnt to set
	 */
	public void setPagecnt(String pagecnt) {
		this.pagecnt = pagecnt;
	}

	/**
	 * @return the rec
	 */
	public MyConductResponseRECData[] getRec() {
		return rec;
	}

	/**
	 * @param rec
	 *            the rec to set
	 */
	public void setRec(MyConductResponseRECData[] rec) {
		// The array is stored by reference, not copied.
		this.rec = rec;
	}

	/**
	 * @return the recnum
	 */
	public String getRecnum() {
		return recnum;
	}

	/**
	 * @param recnum
	 *            the recnum to set
	 */
	public void setRecnum(String recnum) {
		this.recnum = recnum;
	}

}
