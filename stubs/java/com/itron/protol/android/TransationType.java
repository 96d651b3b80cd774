package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the transaction type: 00 sale, 31 balance inquiry.
 */
public class TransationType {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
