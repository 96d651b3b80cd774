/*
 * Holds three public String fields with matching getters and setters, and is Serializable with a
 * fixed version id.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 收款项目
 * 
 */
public class PayGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The public fields and the accessors read and write the same storage, so either route sees
	 * changes made through the other.
	 */
	public String productcd;
	public String productnm;
	public String inprice;

	public String getProductcd() {
		return productcd;
	}

	public void setProductcd(String productcd) {
		this.productcd = productcd;
	}

	public String getProductnm() {
		return productnm;
	}

	public void setProductnm(String productnm) {
		this.productnm = productnm;
	}

	public String getInprice() {
		return inprice;
	}

	public void setInprice(String inprice) {
		this.inprice = inprice;
	}

}
