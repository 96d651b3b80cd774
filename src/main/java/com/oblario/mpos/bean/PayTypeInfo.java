/*
 * Holds four public String fields with plain getters and setters and a fixed serialVersionUID, so
 * instances can be serialized and restored while that id stays 1.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 缴费品牌
 * 
 */
public class PayTypeInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts null, and no setter checks its argument.
	 */
	public String provcd;
	public String citycd;
	public String payprojectcd;
	public String payprojectnm;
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
	public String getPayprojectnm() {
		return payprojectnm;
	}
	public void setPayprojectnm(String payprojectnm) {
		this.payprojectnm = payprojectnm;
	}

}
