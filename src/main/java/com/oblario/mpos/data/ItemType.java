/*
 * Int codes that mark which kind of entry a ListView item shows. As interface fields they are
 * implicitly public static final and are inlined into callers at compile time.
 */
package com.oblario.mpos.data;

/**
* @ClassName: ItemType
* @Description: ListView item 显示标识
*/
public interface ItemType {
	/**
	 * 0 marks no entry, and no constant has the value 5.
	 */
	public static final int ITEM_NONE					= 0;
	public static final int ITEM_HOME_COLLECTION 		= 1;	//家居收款
	public static final int ITEM_INQUIRY 				= 2;	//余额查询//交易明细
	public static final int ITEM_REAL_NAME_AUTHENTION	= 3;	//实名认证
	public static final int ITEM_BIND_BANK_CARD 		= 4;	//绑定银行卡
	public static final int ITEM_FINANCIAL_PRODUCTS 	= 6;	//金融产品
	public static final int ITEM_CREDIT_CARD 			= 7;	//刷信用卡
	public static final int ITEM_REPAY_CREDIT_CARD 		= 8;	//还信用卡
	public static final int ITEM_REMIT_MONEY 			= 9;	//转账汇款/汇款转账
	public static final int ITEM_CHARGE_PHONE_FEES 		= 10;	//话费充值/重新充值
	public static final int ITEM_TO_RECHARGE 			= 11;	//充值
	public static final int ITEM_REFUL_CARD_RECHARGE 	= 12;	//加油卡充值
	public static final int ITEM_LIFE_PAMENT = 13;				//生活缴费
	public static final int ITEM_MY_PAY_DEVICE = 14;			//产品列表
	public static final int ITEM_NEWS_NOTICE = 15;				//新闻公告
	public static final int ITEM_USER_NOTICE = 16;				//用户声明
	public static final int ITEM_CALL_SERVICE = 17;				//客服电话
	public static final int ITEM_ABOUT_US = 18;					//关于我们
	public static final int ITEM_MY_SHARE = 19;					//我的分润
	public static final int ITEM_CHANGE_PW = 20;				//修改密码
	public static final int ITEM_WITHDRAW = 21;					//账户提现
	public static final int ITEM_APPLY_CREDIT_CARD = 22;		//申请信用卡
	public static final int ITEM_CREDIT_CARD_DISCOUNT = 23;		//信用卡还款折扣
	public static final int ITEM_PUBLIC_PAYMENT = 24;			//公共事业缴费
	public static final int ITEM_SHOPPING_CARD = 25;			//点卡充值
	public static final int ITEM_DATA_RECHARGE = 26;			//流量充值
	public static final int ITEM_GAME_CARD = 27;				//游戏点卡
	public static final int ITEM_ZHIFUBAO = 28;					//支付宝充值
	public static final int ITEM_CERTIFICATION = 29;			//私人认证
	public static final int ITEM_PHONE_PAYMENT = 30;			//私人代理电信、移动、联通缴费
	
	
	/**
	 * The shop codes start at 50, with 51 and 52 declared out of numeric order; lookups go by
	 * value, so the order of declaration does not matter.
	 */
	public static final int ITEM_MY_SHOP = 50;					//我的店铺
	public static final int ITEM_MY_PAY_DEVICE_ACCOUNT = 52;	//产品管理
	public static final int ITEM_REAL_NAME_AUTHENTICATION = 51;	//商户资质
	
	public static final int ITEM_USER_LEVEL = 53;				//代理级别
	
	/**
	 * These receipt codes reuse 1 to 4, the same values as ITEM_HOME_COLLECTION through
	 * ITEM_BIND_BANK_CARD. A bare int therefore cannot tell the two groups apart; only the context
	 * it is read in can.
	 */
	public static final int ITEM_RECEIPT_LIVELIHOOD = 1;		//收款项目民生水费
	public static final int ITEM_RECEIPT_BULKGOOD = 2;			//收款项目批量产品
	public static final int ITEM_RECEIPT_DAILY_USE = 3;			//收款项目日常用品
	public static final int ITEM_RECEIPT_LIVE_FUN = 4;			//收款项目生活娱乐
	
	/**
	 * -1 is the only negative code.
	 */
	public static final int ITEM_ = -1;
}
