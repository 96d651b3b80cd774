package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the date, yyyyMMdd or yyMMdd.
 */
public class TransactionDateTime {
    private String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
