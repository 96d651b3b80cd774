/*
 * Holds five collectin_ string fields of one order, each with a plain getter and setter; nothing
 * is checked, so any field can be null or empty.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

public class PhonePayOrder implements Serializable{
	/**
	 * A fixed UID keeps serialized orders readable after compatible edits to the fields, since
	 * Java would otherwise derive the UID from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String collectin_fee;
	private String collectin_order;
	private String collectin_person;
	private String collectin_account;
	private String collectin_remark;
	
	public String getCollectin_fee() {
		return collectin_fee;
	}
	public void setCollectin_fee(String collectin_fee) {
		this.collectin_fee = collectin_fee;
	}
	public String getCollectin_order() {
		return collectin_order;
	}
	public void setCollectin_order(String collectin_order) {
		this.collectin_order = collectin_order;
	}
	public String getCollectin_person() {
		return collectin_person;
	}
	public void setCollectin_person(String collectin_person) {
		this.collectin_person = collectin_person;
	}
	public String getCollectin_account() {
		return collectin_account;
	}
	public void setCollectin_account(String collectin_account) {
		this.collectin_account = collectin_account;
	}

	public String getCollectin_remark() {
		return collectin_remark;
	}
	public void setCollectin_remark(String collectin_remark) {
		this.collectin_remark = collectin_remark;
	}
	
}
