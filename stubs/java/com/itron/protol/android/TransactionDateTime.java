package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the date, yyyyMMdd or yyMMdd.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransactionDateTime {
    public void setDateTime(String dateTime) {
    }
}
