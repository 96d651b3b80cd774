package com.oblario.mpos.bean;

import java.io.Serializable;

public class ChargeFeeData implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private String GOODSTYPE;
	
	private String GOODSCD;
	
	private String GOODSPRICE;
	
	private String GOODSNAME;
	
	private String GOODSBILLS;
	
	private String SIGNATURE;
	
	/**
	 * Gets the gOODSTYPE.
	 *
	 * @return the gOODSTYPE
	 */
	public String getGOODSTYPE() {
		return GOODSTYPE;
	}
	
	/**
	 * Sets the gOODSTYPE.
	 *
	 * @param gOODSTYPE the new gOODSTYPE
	 */
	public void setGOODSTYPE(String gOODSTYPE) {
		GOODSTYPE = gOODSTYPE;
	}
	
	/**
	 * Gets the gOODSCD.
	 *
	 * @return the gOODSCD
	 */
	public String getGOODSCD() {
		return GOODSCD;
	}
	
	/**
	 * Sets the gOODSCD.
	 *
	 * @param gOODSCD the new gOODSCD
	 */
	public void setGOODSCD(String gOODSCD) {
		GOODSCD = gOODSCD;
	}
	
	/**
	 * Gets the gOODSPRICE.
	 *
	 * @return the gOODSPRICE
	 */
	public String getGOODSPRICE() {
		return GOODSPRICE;
	}
	
	/**
	 * Sets the gOODSPRICE.
	 *
	 * @param gOODSPRICE the new gOODSPRICE
	 */
	public void setGOODSPRICE(String gOODSPRICE) {
		GOODSPRICE = gOODSPRICE;
	}
	
	/**
	 * Gets the gOODSNAME.
	 *
	 * @return the gOODSNAME
	 */
	public String getGOODSNAME() {
		return GOODSNAME;
	}
	
	/**
	 * Sets the gOODSNAME.
	 *
	 * @param gOODSNAME the new gOODSNAME
	 */
	public void setGOODSNAME(String gOODSNAME) {
		GOODSNAME = gOODSNAME;
	}
	
	/**
	 * Gets the gOODSBILLS.
	 *
	 * @return the gOODSBILLS
	 */
	public String getGOODSBILLS() {
		return GOODSBILLS;
	}
	
	/**
	 * Sets the gOODSBILLS.
	 *
	 * @param gOODSBILLS the new gOODSBILLS
	 */
	public void setGOODSBILLS(String gOODSBILLS) {
		GOODSBILLS = gOODSBILLS;
	}
	
	/**
	 * Gets the sIGNATURE.
	 *
	 * @return the sIGNATURE
	 */
	public String getSIGNATURE() {
		return SIGNATURE;
	}
	
	/**
	 * Sets the sIGNATURE.
	 *
	 * @param sIGNATURE the new sIGNATURE
	 */
	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}
}
