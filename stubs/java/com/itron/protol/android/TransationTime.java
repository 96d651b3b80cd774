package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the time, HHmmss.
 */
public class TransationTime {
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
