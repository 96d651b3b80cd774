package com.itron.protol.android;

/**
 * Stand-in for the itron SDKs' transaction parameters handed to a card read.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransactionInfo {
    public void setDateTime(TransactionDateTime dateTime) {
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
    }

    public void setNum(TransationNum num) {
    }

    public void setTime(TransationTime time) {
    }

    public void setType(TransationType type) {
    }
}
