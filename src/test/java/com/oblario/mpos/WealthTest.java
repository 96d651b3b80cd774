/*
 * Buys wealth products from the tab at index 2 and checks them on 我的理财, and the wallet balance
 * against the backend. It then checks the purchase form's checks and a wrong pay password. Screens
 * are reached with next, and the pay password goes into the static BankPwdPopupWindow.gpv. popup()
 * reads that popup's status text. list and find locate whichever product list is visible by
 * walking the view tree, because the hot and my-products fragments share one id.
 */
package com.oblario.mpos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblario.mpos.activity.CommonNotice;
import com.oblario.mpos.activity.FinancialProductDetailsActivity;
import com.oblario.mpos.activity.FinancialProductIntroductionActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyConductDetailActivity;
import com.oblario.mpos.activity.PurchaseAmountActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.view.BankPwdPopupWindow;
import com.smoothframe.base.BaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wealth products, bought from the 理财 tab and listed under 我的理财. */
public class WealthTest extends AppTest {

    private static final String USER = "13800000009";

    @Test
    public void twoProductsAreBoughtAndListedAndTheBalanceDrops() {
        MainActivity main = login(USER, "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ListView hot = list(main);
        waitFor("the products", () -> hot.getAdapter().getCount() == 3);

        // the new-user product through its details screen (402 -> 403)
        hot.performItemClick(null, 1, 1);
        FinancialProductIntroductionActivity intro = next(main, FinancialProductIntroductionActivity.class);
        assertEquals("新手专享30天", text(intro, R.id.product_title));
        click(intro, R.id.btn_details);
        FinancialProductDetailsActivity details = next(intro, FinancialProductDetailsActivity.class);
        assertEquals("中低", text(details, R.id.fpdtv3));
        click(details, R.id.layout_introduce);
        // This only checks that the notice screen opens; the next click is made on the details
        // screen.
        next(details, CommonNotice.class);
        click(details, R.id.btn_ok);
        PurchaseAmountActivity buy = next(details, PurchaseAmountActivity.class);
        // The balance reads "0.00" until it loads, so the test waits for it to change before
        // reading it.
        waitFor("the balance", () -> !text(buy, R.id.avilaiable_balance_text).equals("0.00"));
        double before = Double.parseDouble(text(buy, R.id.avilaiable_balance_text));
        pay(buy, "100");
        returned(buy);
        returned(details);
        assertTrue(intro.isFinishing());
        // After paying, the purchase and details screens return, the introduction is finishing,
        // and the app comes back to the main screen.
        MainActivity back = next(buy, MainActivity.class);

        // back on 我的理财; 热门产品 switches over, and the other product is bought from its introduction (402)
        click(back, R.id.conduct_rb_01);
        ListView hot2 = list(back);
        waitFor("the products", () -> hot2.getAdapter().getCount() == 3);
        hot2.performItemClick(null, 0, 0);
        FinancialProductIntroductionActivity intro2 = next(back, FinancialProductIntroductionActivity.class);
        click(intro2, R.id.btn_ok);
        PurchaseAmountActivity buy2 = next(intro2, PurchaseAmountActivity.class);
        waitFor("the balance", () -> !text(buy2, R.id.avilaiable_balance_text).equals("0.00"));
        // The second purchase screen must already show the first 100 spent; a delta of 0.001
        // absorbs double rounding.
        assertEquals(before - 100, Double.parseDouble(text(buy2, R.id.avilaiable_balance_text)), 0.001);
        pay(buy2, "1000");
        returned(buy2);
        assertTrue(intro2.isFinishing());

        // 我的理财 lists both, newest first; a row opens its details
        MainActivity mine = next(buy2, MainActivity.class);
        ListView records = list(mine);
        waitFor("two records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 3);
        // 1100.00 is the sum of the 100 and 1000 purchases.
        assertEquals("1100.00", text(mine, R.id.fina_balance_tv));
        // With the newest first, row 1 is the later 1000 purchase of 稳盈90天.
        records.performItemClick(null, 1, 1);
        MyConductDetailActivity detail = next(mine, MyConductDetailActivity.class);
        assertEquals("稳盈90天", text(detail, R.id.product_name_tv));
        assertEquals("1000.00", text(detail, R.id.investment_amount_tv));
        LoginResponseData user = BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // The backend is asked with the stored session's token. For example, a starting balance of
        // 5000.00 must now read "4900.00".
        String property = post("myproperty", "phonenum=" + USER + "&brand=7756&token=" + user.getTOKEN());
        // The reply is the failure message, so a mismatch shows the whole JSON.
        assertTrue(property, property.contains(String.format("\"ALLOWBLANCE\":\"%.2f\"", before - 1100)));
    }

    @Test
    public void purchaseMistakesAndAWrongPayPasswordAreShown() {
        MainActivity main = login(USER, "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ListView hot = list(main);
        waitFor("the products", () -> hot.getAdapter().getCount() == 3);
        hot.performItemClick(null, 0, 0);
        FinancialProductIntroductionActivity intro = next(main, FinancialProductIntroductionActivity.class);
        click(intro, R.id.btn_ok);
        PurchaseAmountActivity buy = next(intro, PurchaseAmountActivity.class);
        waitFor("the balance", () -> !text(buy, R.id.avilaiable_balance_text).equals("0.00"));
        type(buy, R.id.purcharse_money_text, "1000");
        click(buy, R.id.btn_next);
        // The agreement is still unticked here, so this dialog comes first; ticking it afterwards
        // lets the later checks reach the amount rules.
        press(dialogWith("请您阅读《理财服务协议》并勾选"), "确定");
        ((CheckBox) buy.findViewById(R.id.check_agreement)).setChecked(true);
        // Each pair is an input and its expected dialog: "." is not a number, 900 is below the
        // 1000 minimum, 1050 is not a multiple of the 100 step, and 100000 is more than the
        // balance.
        String[][] mistakes = {{".", "请输入有效数字"}, {"900", "购买金额应不小于起购金额1000.0元"},
                {"1050", "购买金额应为累加金额100.0元的整数倍"}, {"100000", "您的余额不足!"}};
        for (String[] m : mistakes) {
            type(buy, R.id.purcharse_money_text, m[0]);
            click(buy, R.id.btn_next);
            press(dialogWith(m[1]), "确定");
        }
        type(buy, R.id.purcharse_money_text, "1000");
        click(buy, R.id.btn_next);
        EditText pwd = (EditText) BankPwdPopupWindow.gpv.getChildAt(0);
        pwd.setText("654321");
        // A wrong password clears the field and leaves the purchase screen open.
        waitFor("the refusal", () -> popup().equals("密码错误,请重新输入"));
        assertEquals("", pwd.getText().toString());
        assertFalse(buy.isFinishing());
    }

    /** Types the amount, agrees, and pays with the pay password; the popup says 支付成功. */
    private void pay(PurchaseAmountActivity buy, String amount) {
        type(buy, R.id.purcharse_money_text, amount);
        ((CheckBox) buy.findViewById(R.id.check_agreement)).setChecked(true);
        // The agreement is ticked before the click, or the agreement dialog would appear instead
        // of the password popup.
        click(buy, R.id.btn_next);
        ((EditText) BankPwdPopupWindow.gpv.getChildAt(0)).setText("123456");
        waitFor("支付成功", () -> popup().equals("支付成功"));
    }

    private static String popup() {
        // The status text is looked up from the popup's own root view.
        return ((TextView) BankPwdPopupWindow.gpv.getRootView().findViewById(R.id.bank_pwd_paying)).getText().toString();
    }

    /** The shown product list (the hot and my-products fragments share the layout). */
    private static ListView list(Activity activity) {
        // A one-element array lets the lambda store the list it finds.
        ListView[] found = new ListView[1];
        waitFor("a product list", () -> (found[0] = find(activity.getWindow().getDecorView())) != null);
        return found[0];
    }

    private static ListView find(View view) {
        // Hidden subtrees are skipped, so the list with the same id in the hidden fragment is
        // never returned; the first shown match in depth-first order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.hot_product_lv) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
