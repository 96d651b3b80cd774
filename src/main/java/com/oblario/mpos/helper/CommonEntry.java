/*
 * Launches the home and account grid entries and builds their tiles: getGridItem and getGridItem2
 * turn an integer operate code into a FavouriteItemData (icon, label, visibility, optional status
 * text), and startGridItem maps the same codes back to screens when a tile is tapped. Most start
 * methods return without action when userData is null, and most route their Intent through
 * JudgeUserType, while startReceipt, startMyPayDevice and startUserLevel start it themselves.
 * startReceipt, startMyPayDevice and getGridItem cast the Context to BaseActivity or Activity, so
 * callers must pass an activity rather than an application context.
 */
package com.oblario.mpos.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.oblario.mpos.R;
import com.oblario.mpos.activity.CardManagerActivity;
import com.oblario.mpos.activity.CertificationStatusActivity;
import com.oblario.mpos.activity.GameCurrencyRechargeActivity;
import com.oblario.mpos.activity.InputMoneyActivity;
import com.oblario.mpos.activity.LifePaymentActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.activity.MyShopActivity;
import com.oblario.mpos.activity.PhoneChargeActivity;
import com.oblario.mpos.activity.PhonePayActivity;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.activity.RefueCardRechargeActivity;
import com.oblario.mpos.activity.UserLevelActivity;
import com.oblario.mpos.bean.FavouriteItemData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.util.JudgeUserType;
import com.oblario.mpos.util.ActivityCode;
import com.smoothframe.base.BaseActivity;

public class CommonEntry {

    /**
     * Opens amount entry for a receipt: payMode 1 sends payway 4111 and any other value sends 5411
     * (payMode 0 gives 5411). The result returns to the calling BaseActivity under request code
     * 507; a ctx that is not a BaseActivity makes the cast throw ClassCastException.
     */
    public static void startReceipt(Context ctx, int payMode, LoginResponseData userData) {
        if (userData != null) {
            Intent intent = new Intent(ctx, InputMoneyActivity.class);
            int mode = 5411;
            switch (payMode) {
                case 1:
                    mode = 4111;
                    break;

                default:
                    mode = 5411;
                    break;
            }
            // payway carries the mapped code and receipt.type the raw payMode, so
            // InputMoneyActivity receives both values.
            intent.putExtra("payway", mode);
            intent.putExtra("receipt.type", payMode);
            ((BaseActivity) ctx).startActivityForResult(intent, 507);
        }
    }

    /**
     * Opens MyShopActivity tagged favourite_in; startMyShop opens the same activity tagged
     * account_in, and the two differ only in that extra and in which JudgeUserType method launches
     * them.
     */
    public static void startHomeCollection(Context ctx, LoginResponseData userData) {
        if (userData != null) {
            Intent intent = new Intent(ctx, MyShopActivity.class);
            intent.putExtra("intentTag", "favourite_in");
            JudgeUserType.startActivityHome(ctx, intent, userData);
        }
    }

    /**
     * Builds a TradeData request whose merchant id is the user's USERID and whose trade type is 1,
     * and sends it to ReceivableActivity together with the action extra balance.
     */
    public static void startBalance(Context ctx, LoginResponseData userData) {
        if (userData != null) {
            TradeData reqData = new TradeData();
            reqData.setMerchantid(userData.getUSERID());
            reqData.setTradeType(1);
            Intent intent = new Intent(ctx, ReceivableActivity.class);
            intent.putExtra("trade_data", reqData);
            intent.putExtra("action","balance");
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    public static void startCertification(Context ctx, LoginResponseData userData) {
        if (userData != null) {
            Intent intent = new Intent(ctx, CertificationStatusActivity.class);
            JudgeUserType.startActivityAuth(ctx, intent, userData);
        }
    }

    public static void startBindBankCard(Context ctx, LoginResponseData userData) {
        if (userData != null) {
            Intent intent_CardManager = new Intent();
            intent_CardManager.setClass(ctx, CardManagerActivity.class);
            // Request code 305 is what identifies the card-manager result when it comes back to
            // the caller's onActivityResult.
            JudgeUserType.startActivityForResult(ctx, intent_CardManager, userData, 305);
        }
    }

    public static void startPhonePay(Context ctx, LoginResponseData userData) {
        if (userData != null) {
            Intent intent = new Intent(ctx, PhonePayActivity.class);
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    public static void startCreditCardRepay(Context ctx, LoginResponseData userData) {
    }

    public static void startChargeMobile(Context ctx, LoginResponseData userData){
        if (userData != null) {

            Intent intent = new Intent(ctx, PhoneChargeActivity.class);
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    public static void startGameCurrencyRecharge(Context ctx, LoginResponseData userData){
        if (userData != null) {

            Intent intent = new Intent(ctx, GameCurrencyRechargeActivity.class);
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    public static void startRefulCardRecharge(Context ctx, LoginResponseData userData){
        if (userData != null) {

            Intent intent = new Intent(ctx, RefueCardRechargeActivity.class);
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    public static void startLifePament(Context ctx, LoginResponseData userData){
        if (userData != null) {

            Intent intent = new Intent(ctx, LifePaymentActivity.class);
            JudgeUserType.startActivity(ctx, intent, userData);
        }
    }

    /**
     * Unlike the home-grid starters, this does not check userData and passes it straight to
     * JudgeUserType, so a null value reaches that call.
     */
    public static void startMyShop(Context ctx, LoginResponseData userData) {
        Intent intent = new Intent(ctx, MyShopActivity.class);
        intent.putExtra("intentTag", "account_in");
        JudgeUserType.startActivity(ctx, intent, userData);
    }

    /**
     * userData is not used here; the device screen is started with ActivityCode.REQUEST_BIND so
     * its result returns to ctx, which must be an Activity for the cast to succeed.
     */
    public static void startMyPayDevice(Context ctx, LoginResponseData userData) {
        Intent intent = new Intent(ctx, MyDeviceActivity.class);
        ((Activity) ctx).startActivityForResult(intent, ActivityCode.REQUEST_BIND);
    }

    /**
     * Starts UserLevelActivity directly from ctx without checking or using userData.
     */
    public static void startUserLevel(Context ctx, LoginResponseData userData) {
        Intent user_level_intent = new Intent(ctx, UserLevelActivity.class);
        ctx.startActivity(user_level_intent);
    }

    /**
     * Dispatches a tapped tile's operate code, which matches the type values set by getGridItem
     * and getGridItem2, to its starter. Codes 3, 29 and 51 all open certification; 7 and 23 only
     * show a short toast; any other code, including the type 0 of an unknown getGridItem tile, is
     * just logged. Example: operate 10 calls startChargeMobile, which opens PhoneChargeActivity
     * when userData is non-null.
     */
    public static void startGridItem(Context ctx, int operate, LoginResponseData userData) {
        switch (operate) {
            case 1:
                startHomeCollection(ctx, userData);
                break;

            case 2:
                startBalance(ctx, userData);
                break;

            case 4:
                startBindBankCard(ctx, userData);
                break;

            case 7:

                Toast.makeText(ctx,"程序员哥哥努力开发中~!", Toast.LENGTH_SHORT).show();
                break;

            case 30:
                startPhonePay(ctx, userData);
                break;

            case 10:
                startChargeMobile(ctx, userData);

                break;

            case 23:
                Toast.makeText(ctx,"程序员哥哥努力开发中~!", Toast.LENGTH_SHORT).show();
                break;

            case 11:
                startGameCurrencyRecharge(ctx, userData);
                break;

            case 12:
                startRefulCardRecharge(ctx, userData);
                break;

            case 13:

                startLifePament(ctx, userData);
                break;

            case 50:
                startMyShop(ctx, userData);
                break;

            case 52:
                startMyPayDevice(ctx, userData);
                break;

            case 53:
                startUserLevel(ctx, userData);
                break;

            case 51:
                startCertification(ctx, userData);
                break;

            case 3:
                startCertification(ctx, userData);
                break;

            case 29:
                startCertification(ctx, userData);
                break;

            default:
                Log.d("TAG", "start gvitem default");
                break;
        }
    }

    /**
     * Builds a home-grid tile: icon, label and an isShow flag read from a key in
     * propert.properties through the host BaseActivity's propertiesUtil. Boolean.parseBoolean
     * gives true only for the text true in any letter case, so a missing or misspelled value
     * leaves isShow false. Codes 11, 12 and 13 use fixed Chinese labels instead of string
     * resources. Any other code returns an item with type 0 and no icon or label, which
     * startGridItem then sends to its default branch.
     */
    public static FavouriteItemData getGridItem(Context ctx, int operate) {

        FavouriteItemData item = new FavouriteItemData();
        switch (operate) {
            case 1:
                item.setFuncIcon(R.mipmap.receiva_ico);
                item.setFuncName(ctx.getResources().getString(R.string.home_collection));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "home")));
                item.setType(1);
                break;
            case 2:
                item.setFuncIcon(R.mipmap.query);
                item.setFuncName(ctx.getResources().getString(R.string.inquiry_balance));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "query")));
                item.setType(2);
                break;
            case 3:
                item.setFuncIcon(R.mipmap.authen);
                item.setFuncName(ctx.getResources().getString(R.string.account_authent));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "auth")));
                item.setType(3);
                break;
            case 4:
                item.setFuncIcon(R.mipmap.card_ico);
                item.setFuncName(ctx.getResources().getString(R.string.bind_bank_card));
                // The bind-bank-card tile takes its visibility from the key collection, not from a
                // card-named key.
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "collection")));
                item.setType(4);
                break;
            case 7:
                item.setFuncIcon(R.mipmap.credit);
                item.setFuncName(ctx.getResources().getString(R.string.creditcard));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "credit")));
                item.setType(7);
                break;
            case 30:
                item.setFuncIcon(R.mipmap.payment);
                item.setFuncName(ctx.getResources().getString(R.string.phone_num_pay));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "payment")));
                item.setType(30);
                break;
            case 10:
                item.setFuncIcon(R.mipmap.recha);
                item.setFuncName(ctx.getResources().getString(R.string.charge_phone_fees));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "recha")));
                item.setType(10);
                break;
            case 23:
                item.setFuncIcon(R.mipmap.prefe);
                item.setFuncName(ctx.getResources().getString(R.string.credit_card_discount));
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "prefe")));
                item.setType(23);
                break;

            case 11:
                item.setFuncIcon(R.mipmap.qq);
                item.setFuncName("Q币充值");
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "game")));
                item.setType(11);
                break;
            case 12:
                item.setFuncIcon(R.mipmap.fuel_card);
                item.setFuncName("加油卡充值");
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "fuel")));
                item.setType(12);
                break;
            case 13:
                item.setFuncIcon(R.mipmap.payment_w);
                item.setFuncName("生活缴费");
                item.setIsShow(Boolean.parseBoolean(((BaseActivity) ctx).propertiesUtil.getConfigPropertiesValue("propert.properties", "life")));
                item.setType(13);
                break;
            default:
                item.setType(0);
                break;
        }
        return item;
    }

    /**
     * Builds account-page tiles. Codes 50 and 52 set isShow false; 53 and 51 set isShow true and
     * fill showContent from the user's level or certification status, so userData must be non-null
     * for those two or a NullPointerException is thrown. Any other code returns the fresh item
     * without setting anything, not even its type.
     */
    public static FavouriteItemData getGridItem2(Context ctx, int operate, LoginResponseData userData) {

        FavouriteItemData item = new FavouriteItemData();

        switch (operate) {
            case 50:
                item.setFuncIcon(R.mipmap.shop_ico2);
                item.setFuncName(ctx.getResources().getString(R.string.account_my_shop));
                item.setIsShow(false);
                item.setType(50);
                break;

            case 52:
                item.setFuncIcon(R.mipmap.equipment_ico);
                item.setFuncName(ctx.getResources().getString(R.string.account_equipment));
                item.setIsShow(false);
                item.setType(52);
                break;

            case 53:
                item.setFuncIcon(R.mipmap.grade_ico);
                item.setFuncName(ctx.getResources().getString(R.string.account_grade));
                item.setIsShow(true);
                item.setShowContent(userData.getUSERLEVEL());
                item.setType(53);
                break;

            case 51:
                item.setFuncIcon(R.mipmap.authen);
                item.setFuncName(ctx.getResources().getString(R.string.account_authent));
                item.setIsShow(true);
                String content = "";
                // certification status text by user type
                String userType = userData.getUSERTYPE();
                // A switch on a null String throws NullPointerException, so USERTYPE must be
                // present. 01 and 02 give under review, 03 and 04 certified, AA and BB rejected,
                // 00 not certified; any other value leaves content as the empty string. Example:
                // USERTYPE 04 shows 已认证.
                switch (userType) {
                    case "01":
                    case "02":
                        content = "审核中";
                        break;
                    case "03":
                    case "04":
                        content = "已认证";
                        break;
                    case "AA":
                    case "BB":
                        content = "已驳回";
                        break;
                    case "00":
                        content = "未认证";
                        break;
                }
                item.setShowContent(content);
                item.setType(51);
                break;
        }
        return item;
    }
}
