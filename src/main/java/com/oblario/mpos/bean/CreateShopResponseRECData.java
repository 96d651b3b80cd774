/*
 * Single-field record whose only value, BUSTYP, is read and written through its accessors.
 */
package com.oblario.mpos.bean;

/**
 * Description:  创建商户 接口，接口的data
 *
 */
public class CreateShopResponseRECData {
    /**
     * 业务类型
     */
    private String BUSTYP;

    public String getBUSTYP() {
        return BUSTYP;
    }

    public void setBUSTYP(String bUSTYP) {
        BUSTYP = bUSTYP;
    }
    
}
