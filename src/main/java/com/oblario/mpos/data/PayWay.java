/*
 * Five fixed integer channel codes; nothing here checks or maps them.
 */
package com.oblario.mpos.data;

/***
 * 交易渠道
 */
public interface PayWay {
	int WAY1 = 5411;
	int WAY2 = 5072;
	int WAY3 = 7399;
	int WAY4 = 5812;
	int WAY5 = 4111;
}
