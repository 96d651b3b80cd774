package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the currency code, e.g. 0156.
 */
public class TransationCurrencyCode {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
