package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the currency code, e.g. 0156.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransationCurrencyCode {
    public void setCode(String code) {
    }
}
