/*
 * A serializable pair of strings, store name and business type, with plain accessors and no
 * declared serialVersionUID.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

public class ShopResponseRECData implements Serializable {

	private String STORENM;//商户名
	private String BUSTYP;//业务类型
	public String getBUSTYP() {
		return BUSTYP;
	}
	public void setBUSTYP(String bUSTYP) {
		BUSTYP = bUSTYP;
	}
	public String getSTORENM() {
		return STORENM;
	}
	public void setSTORENM(String sTORENM) {
		STORENM = sTORENM;
	}
	
}
