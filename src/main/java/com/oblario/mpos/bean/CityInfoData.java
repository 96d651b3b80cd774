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

	public void setProvcd(String provcd) {
		this.provcd = provcd;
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

	public void setCitycd(String citycd) {
		this.citycd = citycd;
	}

	public String getCitynm() {
		return citynm;
	}

	public void setCitynm(String citynm) {
		this.citynm = citynm;
	}

}
