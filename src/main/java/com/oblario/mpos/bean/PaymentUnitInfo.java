/*
 * Holds five public String fields with plain accessors and a fixed serialVersionUID. Its first
 * three field names and types match those in PayTypeInfo, so those three values can be copied
 * between the two field by field.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 缴费单位
 * 
 */
public class PaymentUnitInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields start null, and nothing here validates them or links them to one another.
	 */
	public String provcd;
	public String citycd;
	public String payprojectcd;
	public String payunitcd;
	public String payunitnm;
	public String getProvcd() {
		return provcd;
	}
	public void setProvcd(String provcd) {
		this.provcd = provcd;
	}
	public String getCitycd() {
		return citycd;
	}
	public void setCitycd(String citycd) {
		this.citycd = citycd;
	}
	public String getPayprojectcd() {
		return payprojectcd;
	}
	public void setPayprojectcd(String payprojectcd) {
		this.payprojectcd = payprojectcd;
	}
	public String getPayunitcd() {
		return payunitcd;
	}
	public void setPayunitcd(String payunitcd) {
		this.payunitcd = payunitcd;
	}
	public String getPayunitnm() {
		return payunitnm;
	}
	public void setPayunitnm(String payunitnm) {
		this.payunitnm = payunitnm;
	}


}
