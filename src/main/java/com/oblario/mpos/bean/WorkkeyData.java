/*
 * Records a terminal ID with the date, batch number and sign-in serial number of its last update.
 * The two int fields read 0 until they are set.
 */
package com.oblario.mpos.bean;

public class WorkkeyData {
	private String posid;			//终端ID
	private String upateDay;		//上次更新的日期
	private int batchNum;			//上次更新的批次号
	private int auditNum;			//上次更新签到流水号
	
	public String getUpateDay() {
		return upateDay;
	}
	public void setUpateDay(String upateDay) {
		this.upateDay = upateDay;
	}
	public String getPosid() {
		return posid;
	}
	public void setPosid(String posid) {
		this.posid = posid;
	}
	public int getBatchNum() {
		return batchNum;
	}
	public void setBatchNum(int batchNum) {
		this.batchNum = batchNum;
	}
	public int getAuditNum() {
		return auditNum;
	}
	public void setAuditNum(int auditNum) {
		this.auditNum = auditNum;
	}
	
}
