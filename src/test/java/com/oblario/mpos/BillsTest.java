/*
 * Pays water bills from the wallet through the utility-bill screens, then checks the balance and
 * the newest record the backend holds; a second test checks refusals. city and waterBill each
 * return the screen they started from, so they chain: a city is picked before the water row leads
 * to the bill screen. Each later screen is opened with next and awaited with returned in the
 * reverse of the order it opened.
 */
package com.oblario.mpos;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblario.mpos.activity.AmountArrearsListActivity;
import com.oblario.mpos.activity.LifePaymentActivity;
import com.oblario.mpos.activity.LifePaymentCityListActivity;
import com.oblario.mpos.activity.LifePaymentFinishOrderActivity;
import com.oblario.mpos.activity.LifePaymentGoodsActivity;
import com.oblario.mpos.activity.LifePaymentOrderActivity;
import com.oblario.mpos.activity.LifePaymentPurchasActivity;
import com.oblario.mpos.activity.LifePaymentUnitChoiceActivity;
import com.oblario.mpos.activity.MainActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Utility bills of 广州市自来水公司 paid from the wallet. */
public class BillsTest extends WalletTest {

    /**
     * The account whose wallet balance and records the assertions read.
     */
    private static final String ME = "13800000008";

    /** Picks the province and city rows (广东省 广州市 are 0 0); city -1 leaves the city list. */
    private LifePaymentActivity city(LifePaymentActivity life, int province, int city) {
        click(life, R.id.life_payment_city_ll);
        LifePaymentCityListActivity provinces = next(life, LifePaymentCityListActivity.class);
        pick(provinces, R.id.list, province);
        returned(provinces);
        LifePaymentCityListActivity cities = next(life, LifePaymentCityListActivity.class);
        // A negative city backs out of the city list and leaves the screen with no city, as the
        // first bill in the test needs.
        if (city >= 0) {
            pick(cities, R.id.list, city);
        } else {
            click(cities, R.id.title_iv_back);
        }
        returned(cities);
        return life;
    }

    /** The water bill screen of the city with its first pay unit chosen and its pay mode (the product) read. */
    private LifePaymentGoodsActivity waterBill(LifePaymentActivity life) {
        click(life, R.id.water_rl);
        LifePaymentGoodsActivity goods = next(life, LifePaymentGoodsActivity.class);
        click(goods, R.id.payment_uint_rl);
        LifePaymentUnitChoiceActivity units = next(goods, LifePaymentUnitChoiceActivity.class);
        pick(units, R.id.charge_listview, 0);
        returned(units);
        EditText number = goods.findViewById(R.id.customer_num_et);
        // The hint leaves the plain customer-number prompt once the pay mode has come in; waiting
        // on it keeps the number from being typed before then.
        waitFor("the pay mode", () -> !String.valueOf(number.getHint()).equals("请输入客户编号"));
        return goods;
    }

    @Test
    public void billsArePaidAfterTheCityIsChosen() {
        MainActivity main = login(ME, "123456");
        String[][] bills = {{"1000001", "56.80"}, {"1000002", "41.20"}};
        for (String[] b : bills) {
            BigDecimal before = balance(ME);
            LifePaymentActivity life = tile(main, 13, LifePaymentActivity.class);
            // Comparing references works because b is taken from the same array. Only the first
            // bill first tries the water row with no city and expects the choose-a-city dialog.
            if (b == bills[0]) {
                city(life, 0, -1);
                click(life, R.id.water_rl);
                press(dialogWith("请选择生活缴费所在城市"), "确定");
            }
            LifePaymentGoodsActivity goods = waterBill(city(life, 0, 0));
            assertEquals("广州市自来水公司", text(goods, R.id.payment_uint));
            type(goods, R.id.customer_num_et, b[0]);
            click(goods, R.id.btn_next);
            LifePaymentPurchasActivity purchase = next(goods, LifePaymentPurchasActivity.class);
            if (b == bills[1]) {
                // several arrears: none is paid before one is chosen
                click(purchase, R.id.btn_next);
                // Pressing next with no amount chosen brings up the choose-an-amount dialog; row 1
                // of the arrears list is then the one paid, 41.20 as asserted below.
                press(dialogWith("请选择欠费金额"), "确定");
                click(purchase, R.id.arreas_amounts_rl);
                AmountArrearsListActivity arrears = next(purchase, AmountArrearsListActivity.class);
                pick(arrears, R.id.charge_listview, 1);
                returned(arrears);
            }
            // The amount shows as the bill with a yuan suffix, e.g. 56.80元 for customer 1000001.
            assertEquals(b[1] + "元", text(purchase, R.id.balance_amount_tv));
            click(purchase, R.id.btn_next);
            LifePaymentOrderActivity order = next(purchase, LifePaymentOrderActivity.class);
            click(order, R.id.btn_next);
            paid(next(order, LifePaymentFinishOrderActivity.class));
            // The order, purchase and bill screens are awaited in the reverse of the order they
            // opened, and then the bills screen itself finishes.
            returned(order);
            returned(purchase);
            returned(goods);
            waitFor("the bills screen to close", life::isFinishing);
            // The wallet falls by exactly the bill, e.g. before minus 56.80; BigDecimal equality
            // also needs the same scale.
            assertEquals(before.subtract(new BigDecimal(b[1])), balance(ME));
            JsonObject record = lastHandy(ME);
            // The backend's newest record for the user must be a bill payment carrying the
            // customer number.
            assertEquals("LIFEPAYMENT", record.get("BUSTYP").getAsString());
            assertEquals(b[0], record.get("RMK").getAsString());
        }
    }

    /** 杭州市 has no gas bills; an unknown customer number is refused and cleared. */
    @Test
    public void refusedBills() {
        // Rows 1 and 0 pick a different city from the first test, one whose water bill has a
        // different pay unit.
        LifePaymentActivity life = city(tile(login(ME, "123456"), 13, LifePaymentActivity.class), 1, 0);
        click(life, R.id.gas_bill_rl);
        press(dialogWith("该城市暂未开通此缴费项目"), "确定");
        // waterBill still works after the gas refusal, so the refusal leaves the bills screen
        // usable.
        LifePaymentGoodsActivity goods = waterBill(life);
        assertEquals("杭州市水务集团", text(goods, R.id.payment_uint));
        type(goods, R.id.customer_num_et, "9999999");
        click(goods, R.id.btn_next);
        press(dialogWith("未查询到该客户编号,请核对后重新输入"), "确定");
        assertEquals("", text(goods, R.id.customer_num_et));
    }
}
