package com.oblario.mpos.bean;

import java.io.Serializable;

public class DrawingDetail implements Serializable{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    public DrawingDetail() {
        super();
        UUID = "";
        ORDNO = "";
        TRANDT = "";
        TRANTM = "";
        CRDNO = "";
        TRANAMT = "";
        FEEAMT = "";
        BUSTYP = "";
        STORENM = "";
        SIGNATURE = "";
        USERNM = "";
        TRANMSG = "";
    }
    
    
    



    private String UUID;
    
    private String ORDNO;
    
    private String TRANDT;
    
    private String TRANTM;
    
    private String CRDNO;
    
    private String TRANAMT;
    
    private String FEEAMT;
    
    private String BUSTYP;
    
    private String STORENM;
    
    private String SIGNATURE;
    
    private String USERNM;
    
    private String TRANMSG;
    
    

    /**
     * Gets the serial version uid.
     *
     * @return the serial version uid
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Gets the uUID.
     *
     * @return the uUID
     */
    public String getUUID() {
        return UUID;
    }

    /**
     * Sets the uUID.
     *
     * @param uUID the new uUID
     */
    public void setUUID(String uUID) {
        UUID = uUID;
    }

    /**
     * Gets the oRDNO.
     *
     * @return the oRDNO
     */
    public String getORDNO() {
        return ORDNO;
    }

    /**
     * Sets the oRDNO.
     *
     * @param oRDNO the new oRDNO
     */
    public void setORDNO(String oRDNO) {
        ORDNO = oRDNO;
    }

    /**
     * Gets the tRANDT.
     *
     * @return the tRANDT
     */
    public String getTRANDT() {
        return TRANDT;
    }

    /**
     * Sets the tRANDT.
     *
     * @param tRANDT the new tRANDT
     */
    public void setTRANDT(String tRANDT) {
        TRANDT = tRANDT;
    }

    /**
     * Gets the tRANTM.
     *
     * @return the tRANTM
     */
    public String getTRANTM() {
        return TRANTM;
    }

    /**
     * Sets the tRANTM.
     *
     * @param tRANTM the new tRANTM
     */
    public void setTRANTM(String tRANTM) {
        TRANTM = tRANTM;
    }

    /**
     * Gets the cRDNO.
     *
     * @return the cRDNO
     */
    public String getCRDNO() {
        return CRDNO;
    }

    /**
     * Sets the cRDNO.
     *
     * @param cRDNO the new cRDNO
     */
    public void setCRDNO(String cRDNO) {
        CRDNO = cRDNO;
    }

    /**
     * Gets the tRANAMT.
     *
     * @return the tRANAMT
     */
    public String getTRANAMT() {
        return TRANAMT;
    }

    /**
     * Sets the tRANAMT.
     *
     * @param tRANAMT the new tRANAMT
     */
    public void setTRANAMT(String tRANAMT) {
        TRANAMT = tRANAMT;
    }

    /**
     * Gets the fEEAMT.
     *
     * @return the fEEAMT
     */
    public String getFEEAMT() {
        return FEEAMT;
    }

    /**
     * Sets the fEEAMT.
     *
     * @param fEEAMT the new fEEAMT
     */
    public void setFEEAMT(String fEEAMT) {
        FEEAMT = fEEAMT;
    }

    /**
     * Gets the bUSTYP.
     *
     * @return the bUSTYP
     */
    public String getBUSTYP() {
        return BUSTYP;
    }

    /**
     * Sets the bUSTYP.
     *
     * @param bUSTYP the new bUSTYP
     */
    public void setBUSTYP(String bUSTYP) {
        BUSTYP = bUSTYP;
    }

    /**
     * Gets the sTORENM.
     *
     * @return the sTORENM
     */
    public String getSTORENM() {
        return STORENM;
    }

    /**
     * Sets the sTORENM.
     *
     * @param sTORENM the new sTORENM
     */
    public void setSTORENM(String sTORENM) {
        STORENM = sTORENM;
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

    /**
     * Gets the uSERNM.
     *
     * @return the uSERNM
     */
    public String getUSERNM() {
        return USERNM;
    }

    /**
     * Sets the uSERNM.
     *
     * @param uSERNM the new uSERNM
     */
    public void setUSERNM(String uSERNM) {
        USERNM = uSERNM;
    }
    
    public String getTRANMSG() {
        return TRANMSG;
    }


    public void setTRANMSG(String tRANMSG) {
        TRANMSG = tRANMSG;
    }
}
