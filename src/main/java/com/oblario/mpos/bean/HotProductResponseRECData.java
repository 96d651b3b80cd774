/*
 * Carries one record of a hot product response as twenty-one String fields, each behind a plain
 * getter and setter pair with no parsing, checks or defaults. A new instance holds null in every
 * field until a setter supplies a value. Because the class implements Serializable and every field
 * is a String, a whole record can go through Java serialization as it stands.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 热门产品 REC 返回 Bean
 */
public class HotProductResponseRECData implements Serializable {

	/**
	 * Every value is kept as the text it was given, so a caller that needs a number or a date must
	 * convert it itself and handle null or malformed text there.
	 */
	private String fnlusertyp;
	private String repayway;
	private String pdttyp;
	private String effbegdt;
	private String effenddt;
	private String rsklevel;
	private String pdtrmk;
	private String pdtid;
	private String pdtnm;
	private String incdays;
	private String yearrt;
	private String pdtsts;
	private String pjtotamt;

	/**
	 * Stored and returned unchanged, like the fields around it; the blank lines around it set it
	 * apart only visually.
	 */
	private String pdttrait;

	/**
	 * These fields follow the same rule as those above: no setter compares or relates one value to
	 * another, so any ordering between them is left to the caller.
	 */
	private String rminvamt;
	private String begbuyamt;
	private String invunit;
	private String splimit;
	private String sulimit;
	private String slbegdt;
	private String slenddt;

	public String getFnlusertyp() {
		return fnlusertyp;
	}

	public void setFnlusertyp(String fnlusertyp) {
		this.fnlusertyp = fnlusertyp;
	}

	public String getRepayway() {
		return repayway;
	}

	public void setRepayway(String repayway) {
		this.repayway = repayway;
	}

	public String getPdttyp() {
		return pdttyp;
	}

	public void setPdttyp(String pdttyp) {
		this.pdttyp = pdttyp;
	}

	public String getEffbegdt() {
		return effbegdt;
	}

	public void setEffbegdt(String effbegdt) {
		this.effbegdt = effbegdt;
	}

	public String getEffenddt() {
		return effenddt;
	}

	public void setEffenddt(String effenddt) {
		this.effenddt = effenddt;
	}

	public String getRsklevel() {
		return rsklevel;
	}

	public void setRsklevel(String rsklevel) {
		this.rsklevel = rsklevel;
	}

	public String getPdtrmk() {
		return pdtrmk;
	}

	public void setPdtrmk(String pdtrmk) {
		this.pdtrmk = pdtrmk;
	}

	public String getPdtid() {
		return pdtid;
	}

	public void setPdtid(String pdtid) {
		this.pdtid = pdtid;
	}

	public String getPdtnm() {
		return pdtnm;
	}

	public void setPdtnm(String pdtnm) {
		this.pdtnm = pdtnm;
	}

	public String getIncdays() {
		return incdays;
	}

	public void setIncdays(String incdays) {
		this.incdays = incdays;
	}

	/**
	 * Returns the stored text as is; on a record where it was never set this yields null, not
	 * zero.
	 */
	public String getYearrt() {
		return yearrt;
	}

	public void setYearrt(String yearrt) {
		this.yearrt = yearrt;
	}

	public String getPdtsts() {
		return pdtsts;
	}

	public void setPdtsts(String pdtsts) {
		this.pdtsts = pdtsts;
	}

	public String getPjtotamt() {
		return pjtotamt;
	}

	public void setPjtotamt(String pjtotamt) {
		this.pjtotamt = pjtotamt;
	}

	public String getPdttrait() {
		return pdttrait;
	}

	public void setPdttrait(String pdttrait) {
		this.pdttrait = pdttrait;
	}

	public String getRminvamt() {
		return rminvamt;
	}

	public void setRminvamt(String rminvamt) {
		this.rminvamt = rminvamt;
	}

	public String getBegbuyamt() {
		return begbuyamt;
	}

	public void setBegbuyamt(String begbuyamt) {
		this.begbuyamt = begbuyamt;
	}

	public String getInvunit() {
		return invunit;
	}

	public void setInvunit(String invunit) {
		this.invunit = invunit;
	}

	public String getSplimit() {
		return splimit;
	}

	public void setSplimit(String splimit) {
		this.splimit = splimit;
	}

	public String getSulimit() {
		return sulimit;
	}

	public void setSulimit(String sulimit) {
		this.sulimit = sulimit;
	}

	public String getSlbegdt() {
		return slbegdt;
	}

	public void setSlbegdt(String slbegdt) {
		this.slbegdt = slbegdt;
	}

	public String getSlenddt() {
		return slenddt;
	}

	/**
	 * Each setter replaces the previous value outright, so passing null clears the field.
	 */
	public void setSlenddt(String slenddt) {
		this.slenddt = slenddt;
	}

}
