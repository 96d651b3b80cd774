/*
 * Reply holder for the bank card list: CODE, MESSAGE, RECNUM as a string count, and the cards in
 * the REC array.
 */
package com.oblario.mpos.bean;

/**
 * 银行卡列表返回 Bean
 */
public class CardList {

	private String CODE;
	private String MESSAGE;
	private String RECNUM;
	private CardInfo[] REC;

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public String getRECNUM() {
		return RECNUM;
	}

	public CardInfo[] getREC() {
		return REC;
	}

}
