/*
 * Serializable record of one account entry with five public string fields, each also reachable
 * through a getter and setter, so callers may use either form.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

public class ArrearsInfo implements Serializable{

    /**
     * Explicit, so Java serialization checks this fixed value rather than one computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 账户姓名
     */
    public String accountnm;
    /**
     * 电费结余
     */
    public String balance;
    /**
     * 用户id
     */
    public String contractno;
    /**
     * 地址
     */
    public String address;
    /**
     * 缴费日
     */
    public String paymentday;
    public String getAccountnm() {
        return accountnm;
    }
    public void setAccountnm(String accountnm) {
        this.accountnm = accountnm;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getContractno() {
        return contractno;
    }
    public void setContractno(String contractno) {
        this.contractno = contractno;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getPaymentday() {
        return paymentday;
    }
    public void setPaymentday(String paymentday) {
        this.paymentday = paymentday;
    }
}
