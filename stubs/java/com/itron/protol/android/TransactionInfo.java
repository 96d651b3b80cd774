package com.itron.protol.android;

/**
 * Stand-in for the itron SDKs' transaction parameters handed to a card read.
 */
public class TransactionInfo {
    private TransactionDateTime dateTime;
    private TransationCurrencyCode currencyCode;
    private TransationNum num;
    private TransationTime time;
    private TransationType type;

    public void setDateTime(TransactionDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setNum(TransationNum num) {
        this.num = num;
    }

    public void setTime(TransationTime time) {
        this.time = time;
    }

    public void setType(TransationType type) {
        this.type = type;
    }
}
