package com.oblario.mpos.bean;

import java.io.Serializable;

public class CityData implements Serializable{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;



    private String CITYCD;

    private String CITYNM;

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
     * Gets the cITYCD.
     *
     * @return the cITYCD
     */
    public String getCITYCD() {
        return CITYCD;
    }

    /**
     * Sets the cITYCD.
     *
     * @param cITYCD the new cITYCD
     */
    public void setCITYCD(String cITYCD) {
        CITYCD = cITYCD;
    }

    /**
     * Gets the cITYNM.
     *
     * @return the cITYNM
     */
    public String getCITYNM() {
        return CITYNM;
    }

    /**
     * Sets the cITYNM.
     *
     * @param cITYNM the new cITYNM
     */
    public void setCITYNM(String cITYNM) {
        CITYNM = cITYNM;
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
