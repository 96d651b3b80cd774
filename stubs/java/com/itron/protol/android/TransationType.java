package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the transaction type: 00 sale, 31 balance inquiry.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransationType {
    public void setType(String type) {
    }
}
