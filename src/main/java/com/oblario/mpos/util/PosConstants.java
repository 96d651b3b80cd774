/*
 * Collects the app's shared static values in one place. These are small integer codes for
 * requests, results, hint screens and connection modes, string keys, action-style message strings,
 * server endpoint URLs, the asset file names used by RsaKeyReader, and one mutable field. Most
 * URLs are SERVER_URL plus a fixed path, so moving the server means editing that one base.
 * URL_CTCLIENTRCD and the SERVICE_HOST/SERVICE_PORT pair carry their own literals and are not
 * covered by that edit. Several constants share an integer value or a URL path, so a value alone
 * does not always show which constant produced it.
 */
package com.oblario.mpos.util;

/**
 * 里面存放各种静态变量和常用的常量
 *
 */
public class PosConstants {

    /**
     * GET_TERNUM equals REQUEST_CONNECT_DEVICE (2), and GET_MPOS equals REQUEST_CONNECTED_DEVICE
     * (3), so code receiving one of these numbers can only tell them apart by where the number
     * came from.
     */
    public static final int GET_TERNUM = 2;
    public static final int GET_MPOS = 3;

    public static final int GET_RESULT_OK = 0;
    public static final int GET_RESULT_ERR = -1;

    // 客便捷
    public static final String CHARGE_CHOOSE_TYPR = "chargeway";
    public static final String PHONE_DATA = "phone_data";
    public static final String STATUS_DATA = "status_data";
    public static final String TRADE_DATA = "trade_data";
    public static final String FORGET_PW_DATA = "forget_pw_data";
    public static final String MSG_SEND = "msg_send";
    public static final String MSG_RECEIVE = "msg_receive";
    public static final String CARD_INFO = "card_info";
    public static final String REASON = "reason";
    public static final String GET_CODE_TYPE = "get_code_type";
    public static final String STAUTS = "status";
    public static final String START_METHOND = "start_methond";
    public static final String RECEIPT_PAY_WAY = "payway";
    public static final String RECEIPT_TYPE = "receipt.type";
    public static final String MONEY = "money";
    public static final int REQUEST_PHONE_MENT = 5;
    public static final int REQUEST_PHONE_MENT_SUCCESS = 6;
    public static final int REQUEST_CONTACT = 7;
    /**
     * REQUEST_ADD_CARD and REQUEST_WITHDRAW (502, 503) sit inside the 499–505 span of the HINT_*
     * codes but fill exactly the gaps those leave, so no value in that span is used twice.
     */
    public static final int REQUEST_ADD_CARD = 502;
    public static final int REQUEST_WITHDRAW = 503;
    public static final String NOTICE_TYPE = "notice_type";
    /**
     * The string ends with "&PROT_ID=", so callers append the id. SERVER_URL is declared further
     * down, but it is a static final String set from a literal, which makes it a compile-time
     * constant, so this reference gets its full value rather than null. The value of Brand.brand
     * is captured into this string once, so the string does not follow any later change to that
     * value.
     */
    public static final String NOTICE_RUL = PosConstants.SERVER_URL + "/OTAUSER/RETURNPAGE.dow?BRAND_ID=" + Brand.brand + "&PROT_ID=";// 公告Url

    // 充值状态页面
    public static final String HINT_TYPE = "hint_type";
    public static final String HINT_STATUS = "HINT_STATUS";
    public static final int HINT_NO_AUTH = 499;
    public static final int HINT_WITHDRAW = 500;
    public static final int HINT_FINISH_RECEIVE = 501;
    public static final int HINT_FINISH_AUTH_PERSON = 504;
    public static final int HINT_FINISH_AUTH_ENTER = 505;

    // 签名页面数据
    public static final String BEAN = "bean";
    public static final String SALE_BEAN = "sale_bean";
    public static final String SALE_TYPE = "sale_type";
    public static final String FOR_SIGN_TAGS = "for_sign_tags";
    /**
     * Ends in "/user/", so callers must append the remaining path segment, whereas
     * SINGLE_PICTRUE_UP_LOAD on the next line is already a complete endpoint.
     */
    public static final String UP_LOAD_SIGNATRUE = PosConstants.SERVER_URL + "/user/";
    public static final String SINGLE_PICTRUE_UP_LOAD = PosConstants.SERVER_URL + "/user/uploadimg";

    public static final String IS_MCR = "is_mcr";
    public static final int REQUEST_CONNECT_DEVICE = 2;
    public static final int REQUEST_CONNECTED_DEVICE = 3;
    public static final int REQUEST_SCAN_DEVICE = 4;
    /**
     * GET_VERSION and GET_BLUE_TOOTH are both 1, so a single switch cannot have separate case
     * labels for them.
     */
    public static final int GET_VERSION = 1;
    public static final int GET_BLUE_TOOTH = 1;
    /**
     * The codes 300–302 here and 600–601 below do not collide with any other integer constant in
     * this class.
     */
    public static final int TO_UI_GET_RESULT_ERR = 300;
    public static final int LIST_CANCEL = 301;
    public static final int LIST_SALE = 302;
    public static final int FINISH_ACT = 600;
    public static final int GET_AUDIO_PLUG_IN = 601;
    /**
     * Each string puts "MSG_" in front of an intent-action-style name, so comparisons must use the
     * whole string. The third string's text reads NO_POS_DETECTED, while its constant is named
     * POS_NO_DETECTED.
     */
    public static final String POS_CONNECTEED = "MSG_android.intent.action.POS_CONNECTEED";
    public static final String POS_DISCONNECTEED = "MSG_android.intent.action.POS_DISCONNECTEED";
    public static final String POS_NO_DETECTED = "MSG_android.intent.action.NO_POS_DETECTED";
    public static final int DH_AUDIO_CONN = 34;
    public static final int AC_AUDIO_CONN = 35;
    public static final int AC_BT_CONN = 37;

    /**
     * Built from its own host literal and a /sysmng path instead of SERVER_URL, so changing
     * SERVER_URL does not move this endpoint. ERR_LOG below reaches a similarly named path under
     * SERVER_URL.
     */
    public static final String URL_CTCLIENTRCD = "http://203.0.113.10:8280" + "/sysmng/CCMMPUB1/CTCLIENTRCD.dow";

    /**
     * 与设备通信相关的常量
     */
    public static final int DO_SALE = 401;// 出发去刷卡的界面
    public static final int DO_CANCLE_SALE = 402;// 取消刷卡
    public static final int START_FROM_PHONE = 403;
    public static final int START_FROM_POS = 404;

    /**
     * 网络请求相关
     */
    public static final String SERVER_URL = "http://203.0.113.10:8280/oblario";
    /**
     * SERVICE_HOST and SERVICE_PORT are separate literals naming the same host as SERVER_URL on a
     * different port, so each must be edited on its own if the server moves.
     */
    public static final String SERVICE_HOST = "203.0.113.10";
    public static final int SERVICE_PORT = 6665;
    /**
     * From here to the end, every URL is SERVER_URL plus a fixed path. That is a constant
     * expression, so each one is fixed at compile time and none can be redirected at run time.
     */
    public static final String URL_SALE = PosConstants.SERVER_URL + "/posp/consume";
    public static final String URL_INQUIRY = PosConstants.SERVER_URL + "/posp/balanceinquiry";
    /**
     * URL_FORGET_PW and URL_FINDPASSWORD are identical strings, and so are URL_CHANGE_PW and
     * URL_CHANGEPASSWORD, so either name of a pair reaches the same endpoint.
     */
    public static final String URL_FORGET_PW = PosConstants.SERVER_URL + "/user/findpassword";
    public static final String URL_CHANGE_PW = PosConstants.SERVER_URL + "/user/changepassword";
    public static final String URL_BIND_DEVICE = PosConstants.SERVER_URL + "/user/bindequip";
    public static final String URL_CERTVERIFY = PosConstants.SERVER_URL + "/user/certverify";
    public static final String ERR_LOG = PosConstants.SERVER_URL + "/user/ctclientrcd";
    /**
     * QUERY_CITY_LIST uses /user/querycitylist, while URL_QUERY_CITY_LIST further down resolves to
     * /user/querycardlist; go by the path, not the name.
     */
    public static final String QUERY_CITY_LIST = PosConstants.SERVER_URL + "/user/querycitylist";
    public static final String QUERY_BNK_LIST = PosConstants.SERVER_URL + "/user/querybnklist";
    public static final String QUERY_LBNK_LIST = PosConstants.SERVER_URL + "/user/querylbnklist";
    public static final String QUERY_TRANSFERORD = PosConstants.SERVER_URL + "/user/transferord";
    public static final String QUERY_MY_PROPER = PosConstants.SERVER_URL + "/user/myproperty";
    public static final String QUERY_TOTAL_PROPERTY = PosConstants.SERVER_URL + "/user/querytotalpay";
    public static final String QUERY_REFUE_CARD = PosConstants.SERVER_URL + "/user/fuelcard";
    public static final String QUERY_LIFE_CITY_LIST = PosConstants.SERVER_URL + "/user/querylifecitylist";
    public static final String QUERY_LIFE_PROV_LIST = PosConstants.SERVER_URL + "/user/querylifeprovlist";
    public static final String QUERY_LIFE_PAY_LIST = PosConstants.SERVER_URL + "/user/querylifepayprojectlist";
    public static final String QUERY_LIFE_PAY_UNIT = PosConstants.SERVER_URL + "/user/querylifepayunitlist";
    public static final String QUERY_LIFE_PAY_MODE = PosConstants.SERVER_URL + "/user/querylifepaymodelist";
    public static final String QUERY_LIFE_BALANCE = PosConstants.SERVER_URL + "/user/querylifebalanceinfo";
    public static final String QUERY_LIFE_PAYMENT = PosConstants.SERVER_URL + "/user/lifepayment";
    public static final String QUERY_PROV_LIST = PosConstants.SERVER_URL + "/user/queryprovlist";
    public static final String QUERY_TRANSFER = PosConstants.SERVER_URL + "/user/transfer";
    public static final String QUERY_WITHDRAW_LIST = PosConstants.SERVER_URL + "/user/withdraw";
    /**
     * QUERY_WURRY_COUNTER_FEE, QUERY_LIMIT_AMT and URL_Qrydrawfeeamt all resolve to
     * /user/qrydrawfeeamt, while URL_LIMITAMT points to the separate /user/limitamt.
     */
    public static final String QUERY_WURRY_COUNTER_FEE = PosConstants.SERVER_URL + "/user/qrydrawfeeamt";
    public static final String QUERY_LIMIT_AMT = PosConstants.SERVER_URL + "/user/qrydrawfeeamt";
    public static final String QUERY_FACLITA = PosConstants.SERVER_URL + "/user/facilita";
    public static final String QUERY_DELETECARD_LIST = PosConstants.SERVER_URL + "/user/deletecard";
    public static final String QUERY_ADDCARD_LIST = PosConstants.SERVER_URL + "/user/addcard";
    public static final String QUERY_USER_QUERY = PosConstants.SERVER_URL + "/user/userquery";
    public static final String QUERY_DIRECT_CHARGE = PosConstants.SERVER_URL + "/user/directcharge";
    public static final String QUERY_GAME_CURRENCY = PosConstants.SERVER_URL + "/user/rechargeq";

    public static final String URL_CHECKVERIFYCODE = PosConstants.SERVER_URL + "/user/checkverifycode";
    public static final String URL_VERIFICATION = PosConstants.SERVER_URL + "/user/getverifycode";

    public static final String URL_CHANGEPASSWORD = PosConstants.SERVER_URL + "/user/changepassword";

    public static final String URL_EXIT_LOGIN = PosConstants.SERVER_URL + "/user/exitlogin";
    public static final String URL_REQUESTWK = PosConstants.SERVER_URL + "/user/getwk";
    public static final String URL_SetLocation = PosConstants.SERVER_URL + "/user/location";
    public static final String URL_QueryMyDevice = PosConstants.SERVER_URL + "/user/mytermquery";
    public static final String URL_RANGE = PosConstants.SERVER_URL + "/user/suptrantyp";
    public static final String URL_PERSONCARD = PosConstants.SERVER_URL + "/user/personcard";

    public static final String URL_REGISTER = PosConstants.SERVER_URL + "/user/register";

    public static final String URL_LOGIN = PosConstants.SERVER_URL + "/user/login";
    public static final String URL_TRANSFER = PosConstants.SERVER_URL + "/user/transfer";
    public static final String URL_TRANSFERORD = PosConstants.SERVER_URL + "/user/transferord";

    /**
     * URL_QueryPayList, URL_QueryHandyList and URL_QueryDrawList are the same strings as
     * URL_COLLECT_DETAIL, URL_PEOPLE_DETAIL and URL_DRAWING_DETAIL respectively.
     */
    public static final String URL_QueryPayList = PosConstants.SERVER_URL + "/user/querypaylist";

    public static final String URL_QueryHandyList = PosConstants.SERVER_URL + "/user/queryhandylist";

    public static final String URL_QueryDrawList = PosConstants.SERVER_URL + "/user/querydrawlist";

    public static final String URL_QrymobileAccount = PosConstants.SERVER_URL + "/user/handygoodsquery";

    public static final String URL_GET_VERIFY_CODE = PosConstants.SERVER_URL + "/user/getverifycode";
    
    public static final String URL_Qrydrawfeeamt = PosConstants.SERVER_URL + "/user/qrydrawfeeamt";

    public static final String URL_LIMITAMT = PosConstants.SERVER_URL + "/user/limitamt";

    public static final String URL_PEOPLE_DETAIL = PosConstants.SERVER_URL + "/user/queryhandylist";

    public static final String URL_COLLECT_DETAIL = PosConstants.SERVER_URL + "/user/querypaylist";

    public static final String URL_DRAWING_DETAIL = PosConstants.SERVER_URL + "/user/querydrawlist";

    public static final String URL_DEVICE_LIST = PosConstants.SERVER_URL + "/user/equiplist";

    public static final String URL_SHOP_LIST = PosConstants.SERVER_URL + "/user/storelist";

    public static final String URL_OPEN_DEVICE = PosConstants.SERVER_URL + "/user/openquip";

    public static final String URL_COMPANYCARD = PosConstants.SERVER_URL + "/user/companycard";

    public static final String URL_CREATE_SHOP = PosConstants.SERVER_URL + "/user/newstore";

    public static final String URL_EDIT_SHOP = PosConstants.SERVER_URL + "/user/editstore";

    public static final String URL_SETPAYPWD = PosConstants.SERVER_URL + "/user/setpaypwd";

    public static final String URL_DIRECTCHARGE = PosConstants.SERVER_URL + "/user/directcharge";

    public static final String URL_QUERY_CITY_LIST = PosConstants.SERVER_URL + "/user/querycardlist";

    public static final String URL_FINDPASSWORD = PosConstants.SERVER_URL + "/user/findpassword";

    public static final String URL_FORMTRANS = PosConstants.SERVER_URL + "/user/formtrans";
    public static final String URL_USERQUERY = PosConstants.SERVER_URL + "/user/userquery";
    public static final String URL_MSG_LIST = PosConstants.SERVER_URL + "/user/querymessagelist";
    public static final String URL_FINANCINGLIST = PosConstants.SERVER_URL + "/user/financinglist";
    public static final String URL_FINANCINGDETAILS = PosConstants.SERVER_URL + "/user/financingdetails";
    public static final String URL_FINANCINGRECORD = PosConstants.SERVER_URL + "/user/financingrecord";
    /**
     * URL_FINANCINGBUY and URL_BUY are the same string, and URL_FINANCE_LIST points to
     * /user/financingproduct rather than /user/financinglist.
     */
    public static final String URL_FINANCINGBUY = PosConstants.SERVER_URL + "/user/financingbuy";
    public static final String URL_FINANCE_LIST = PosConstants.SERVER_URL + "/user/financingproduct";
    public static final String URL_QUERYREALNAME = PosConstants.SERVER_URL + "/user/queryrealname";
    public static final String URL_BUY = PosConstants.SERVER_URL + "/user/financingbuy";
    public static final String VOUCHER_QUERY = PosConstants.SERVER_URL + "/user/salesslip";

    /**
     * Index 0 is read by readReleaseKeyA with key 'a', and index 1 by readReleaseKeyB with key
     * 'b', so reordering the array swaps which XOR key each file is read with.
     */
    public static final String[] rsaKey = {"release_a.data", "release_b.data"};

    /**
     * The only non-final field, so it is process-wide mutable state shared by every caller; it
     * holds an empty string until some code assigns it.
     */
    public static String shopName = "";


}
