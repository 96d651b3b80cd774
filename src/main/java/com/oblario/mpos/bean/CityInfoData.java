/*
 * One province or city entry with a code and a name for each; Serializable so it can go into an
 * Intent or Bundle, and only the province name can be changed after parsing.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * 生活缴费省/市 Bean
 */
public class CityInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provcd;
	private String provnm;
	private String citycd;
	private String citynm;

	public String getProvcd() {
		return provcd;
	}

	public String getProvnm() {
		return provnm;
	}

	public void setProvnm(String provnm) {
		this.provnm = provnm;
	}

	public String getCitycd() {
		return citycd;
	}

	public String getCitynm() {
		return citynm;
	}

}
