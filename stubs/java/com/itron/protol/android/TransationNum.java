package com.itron.protol.android;

/**
 * Stand-in for a part of the itron SDKs' TransactionInfo: the transaction number.
 * The simulated reader reads the card the same way whatever the trade says, so nothing is kept.
 */
public class TransationNum {
    public void setNum(String num) {
    }
}
