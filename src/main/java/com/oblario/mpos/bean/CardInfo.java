package com.oblario.mpos.bean;

import java.io.Serializable;

public class CardInfo implements Serializable{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    private String BNKID;

    private String RECNUM;

    private String BNKCD;

    private String BNKUSERNM;

    private String CARDNO;

    private String SIGNATURE;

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
     * Gets the rECNUM.
     *
     * @return the rECNUM
     */
    public String getRECNUM() {
        return RECNUM;
    }

    /**
     * Sets the rECNUM.
     *
     * @param rECNUM the new rECNUM
     */
    public void setRECNUM(String rECNUM) {
        RECNUM = rECNUM;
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
     * Gets the bNKUSERNM.
     *
     * @return the bNKUSERNM
     */
    public String getBNKUSERNM() {
        return BNKUSERNM;
    }

    /**
     * Sets the bNKUSERNM.
     *
     * @param bNKUSERNM the new bNKUSERNM
     */
    public void setBNKUSERNM(String bNKUSERNM) {
        BNKUSERNM = bNKUSERNM;
    }

    /**
     * Gets the cARDNO.
     *
     * @return the cARDNO
     */
    public String getCARDNO() {
        return CARDNO;
    }

    /**
     * Sets the cARDNO.
     *
     * @param cARDNO the new cARDNO
     */
    public void setCARDNO(String cARDNO) {
        CARDNO = cARDNO;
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
