/*
 * Defines fixed int codes as public constants, grouped by number range: registration and password
 * steps in the 100s, authentication and merchant details in the 200s, payment, charge, withdrawal
 * and bank-card steps in the 300s, products in the 400s, codes at 506 and 507, bank signing at
 * 700-705, security resets at 800-802, and recharge and bill-payment choices at 601-602 and
 * 6001-6007. Every value differs from every other, so any two codes can be told apart by
 * comparison. A new code should take an unused number inside its group's range to keep that rule.
 */
package com.oblario.mpos.util;

public class ActivityCode {
    public final static int REGISTEREDCODE = 101;
    public final static int GETVERIFICATION = 102;
    public final static int SETLOGINPWD = 103;
    public final static int FORGOTPWD = 104;
    public final static int REQUEST_REFUE_CARD_RECHARGE = 105;
    public final static int REQUEST_LIFE_PAMENT_RECHARGE = 107;
    public final static int AUTHENTICATION = 201;
    public final static int SIGNATURE = 202;
    public final static int FILLMERCHANTS = 203;
    public final static int AUTHENTICATION_TRADE = 204;
    public final static int BACKPAYPWD = 301;

    public final static int REQUEST_CHARGE = 302;
    public final static int RESULT_CHARGE = 303;

    public final static int REQUEST_PAY = 304;
    public final static int REQUEST_WITHDRAW = 305;
    public final static int REQUEST_ADDBANK = 306;
    public final static int REQUEST_DQAW_PAY_PASSWORD = 506;
    public final static int SHOP_REQUEST = 507;

    /**
     * 银行签名start
     */
    public final static int REQUEST_MSG = 700;
    public final static int RESULT_MSG = 701;
    public final static int REQUEST_SIGNATURE = 702;
    public final static int RESULT_SIGNATURE = 703;
    public final static int REQUEST_BIND = 704;
    public final static int RESULT_BIND = 705;
    /**
     * 银行签名end
     */
    /**
     * 重置安全验证
     */
    public final static int RESUSET_AUTH = 800;
    public final static int RESUSET_PROPER = 801;
    public final static int REQUEST_DEL_MSG = 802;




    /**
     * 热门产品
     */
    public final static int HOTPRODUCTFRM = 401;
    public final static int FINPROINT = 402;
    public final static int FINPRODET = 403;

    /**
     * 游戏充值
     */
    public final static int REQUEST_GAME_RECHARGE = 601;
    public final static int REQUEST_GAME_RECHARGE_ORDER = 602;
    /**
     * 6001 opens a four-digit run that continues through 6007 below, kept apart from 601 and 602.
     */
    public final static int REQUEST_GAME_RECHARGE_CHOOSE=6001;


    /**
     * 选择卡片类型
     */
    public final static int REQUEST_REFUE_CARD_CHOOSE=6002;

    /**
     * 选择面额之后显示面交充值类型
     */
    public final static int REQUEST_REFUE_CARD_CHOOSE_TYPE=6003;

    /**
     * 生活缴费
     */
    public final static int REQUEST_LIFE_CITY=6004;
    public final static int REQUEST_LIFE_PROVINCE=6005;
    public final static int REQUEST_LIFE_PAMENT_UINT_CHOOSE=6006;
    public final static int REQUEST_LIFE_PAMENT_ARREARS_CHOOSE=6007;
}
