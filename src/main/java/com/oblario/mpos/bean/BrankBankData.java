package com.oblario.mpos.bean;

import java.io.Serializable;

public class BrankBankData implements Serializable{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    private String LBNKNO;
    
    private String LBNKNM;
    
    private String SIGNATURE;
    
    /**
	 * Gets the serial version uid.
	 *
	 * @return the serial version uid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Gets the lBNKNO.
	 *
	 * @return the lBNKNO
	 */
	public String getLBNKNO() {
		return LBNKNO;
	}
	
	/**
	 * Sets the lBNKNO.
	 *
	 * @param lBNKNO the new lBNKNO
	 */
	public void setLBNKNO(String lBNKNO) {
		LBNKNO = lBNKNO;
	}
	
	/**
	 * Gets the lBNKNM.
	 *
	 * @return the lBNKNM
	 */
	public String getLBNKNM() {
		return LBNKNM;
	}
	
	/**
	 * Sets the lBNKNM.
	 *
	 * @param lBNKNM the new lBNKNM
	 */
	public void setLBNKNM(String lBNKNM) {
		LBNKNM = lBNKNM;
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
