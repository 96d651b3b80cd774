/*
 * One device record kept as a BaseDBEntity: string fields for id, maker, model, status and
 * Bluetooth address, plus an opened flag, all behind plain accessors.
 */
package com.oblario.mpos.bean;

import com.smoothframe.base.BaseDBEntity;

public class DeviceResponseRECData extends BaseDBEntity{
	

	private String EQUIPID;//设备ID，唯一
	
	private String EQUIPFAC;//厂商
	
	private String EQUIPMODEL;//设备型号
	
	private String EQUIPSTS;//设备状态,01:异常;02:正常
	
	private String BLADDRESS;//蓝牙地址
	
public String getBLADDRESS() {
		return BLADDRESS;
	}
	public void setBLADDRESS(String bLADDRESS) {
		BLADDRESS = bLADDRESS;
	}
	/**
	 * The one non-string field; it is false until setOpened changes it.
	 */
	private boolean opened;

	public String getEQUIPID() {
		return EQUIPID;
	}
	public void setEQUIPID(String eQUIPID) {
		EQUIPID = eQUIPID;
	}
	public String getEQUIPFAC() {
		return EQUIPFAC;
	}
	public void setEQUIPFAC(String eQUIPFAC) {
		EQUIPFAC = eQUIPFAC;
	}
	public String getEQUIPMODEL() {
		return EQUIPMODEL;
	}
	public void setEQUIPMODEL(String eQUIPMODEL) {
		EQUIPMODEL = eQUIPMODEL;
	}
	public String getEQUIPSTS() {
		return EQUIPSTS;
	}
	public void setEQUIPSTS(String eQUIPSTS) {
		EQUIPSTS = eQUIPSTS;
	}
	public boolean isOpened() {
		return opened;
	}
	public void setOpened(boolean opened) {
		this.opened = opened;
	}
	
	
	
}
