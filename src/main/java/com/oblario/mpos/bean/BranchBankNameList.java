/*
 * Reply holder for the branch bank list: CODE, MESSAGE and the branches as a REC array, read-only.
 */
package com.oblario.mpos.bean;

/**
 * 支行列表返回 Bean
 */
public class BranchBankNameList {

	private String CODE;
	private String MESSAGE;
	private BrankBankData[] REC;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public BrankBankData[] getREC() {
		return REC;
	}

}
