/*
 * Reply holder for the bank list: CODE and MESSAGE plus the banks in the REC array, read through
 * getters only.
 */
package com.oblario.mpos.bean;

/**
 * 银行列表返回 Bean
 */
public class BankNameList {

	private String CODE;
	private String MESSAGE;
	private BankData[] REC;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public BankData[] getREC() {
		return REC;
	}

}
