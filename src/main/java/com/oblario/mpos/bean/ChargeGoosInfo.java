/*
 * Carries one goods order as seven public strings: name, phone number, card type, recharge amount,
 * goods type, and payment and order amounts, each also reachable through a getter and setter.
 * Every amount is text, so any arithmetic or comparison needs parsing by the caller.
 */
package com.oblario.mpos.bean;

import java.io.Serializable;

/**
 * Description:  充值/话费商品信息
 *
 */
public class ChargeGoosInfo implements Serializable {

    /**
     * Explicit, so Java serialization checks this fixed value rather than one computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    
    public String phone_num;
    
    /**
     * 家宽、手机、优惠券
     */
    public String card_type;
    
    /**
     * 充值金额
     */
    public String chargeorde;
    
    /**
     * 话费充值、流量充值、慧盈宝固收、优惠券
     */
    public String goods_type;
    
    /**
     * 支付金额
     */
    public String payamt;
    
    /**
     * 订单金额
     */
    public String ordamt;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone_num() {
        return phone_num;
    }
    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }
    public String getCard_type() {
        return card_type;
    }
    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
    public String getChargeorde() {
        return chargeorde;
    }
    public void setChargeorde(String chargeorde) {
        this.chargeorde = chargeorde;
    }
    public String getGoods_type() {
        return goods_type;
    }
    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }
    /**
     * Nothing in this class ties payamt to ordamt; each is set on its own.
     */
    public String getPayamt() {
        return payamt;
    }
    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }
    public String getOrdamt() {
        return ordamt;
    }
    public void setOrdamt(String ordamt) {
        this.ordamt = ordamt;
    }

}
