package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the transaction number.
 */
public class TransationNum {
    private String num;

    public void setNum(String num) {
        this.num = num;
    }
}
