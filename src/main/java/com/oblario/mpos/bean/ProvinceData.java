/*
 * Serializable holder for the PROVCD, PROVNM and SIGNATURE strings of one province entry; setters
 * store values as given.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

public class ProvinceData implements Serializable {

	/**
	 * A fixed UID keeps serialized instances compatible after compatible class edits.
	 */
	private static final long serialVersionUID = 1L;
	private String	PROVCD;	//省市id
	private String	PROVNM;//省市名
	private String	SIGNATURE;//签名
	public String getPROVCD() {
		return PROVCD;
	}
	public void setPROVCD(String pROVCD) {
		PROVCD = pROVCD;
	}
	public String getPROVNM() {
		return PROVNM;
	}
	public void setPROVNM(String pROVNM) {
		PROVNM = pROVNM;
	}
	public String getSIGNATURE() {
		return SIGNATURE;
	}
	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}


}
