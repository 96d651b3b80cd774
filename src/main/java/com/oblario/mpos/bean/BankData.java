package com.oblario.mpos.bean;

import java.io.Serializable;

public class BankData implements Serializable{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;



    private String BNKCD;

    private String BNKID;

    private String BNKNM;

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
     * Gets the bNKCD.
     *
     * @return the bNKCD
     */
    public String getBNKCD() {
        return BNKCD;
    }

    /**
     * Sets the bNKCD.
     *
     * @param bNKCD the new bNKCD
     */
    public void setBNKCD(String bNKCD) {
        BNKCD = bNKCD;
    }

    /**
     * Gets the bNKID.
     *
     * @return the bNKID
     */
    public String getBNKID() {
        return BNKID;
    }

    /**
     * Sets the bNKID.
     *
     * @param bNKID the new bNKID
     */
    public void setBNKID(String bNKID) {
        BNKID = bNKID;
    }

    /**
     * Gets the bNKNM.
     *
     * @return the bNKNM
     */
    public String getBNKNM() {
        return BNKNM;
    }

    /**
     * Sets the bNKNM.
     *
     * @param bNKNM the new bNKNM
     */
    public void setBNKNM(String bNKNM) {
        BNKNM = bNKNM;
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
