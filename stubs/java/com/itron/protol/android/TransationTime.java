package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the time, HHmmss.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransationTime {
    public void setTime(String time) {
    }
}
