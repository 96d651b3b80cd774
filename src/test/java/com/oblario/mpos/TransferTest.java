/*
 * Drives the wallet's pay-by-phone flow end to end with the WalletTest helpers. Each case logs in,
 * opens the home tile with operate code 30 and fills in the payee and amount. The successful case
 * confirms on the order screen, pays with the pay password and then checks both balances and the
 * latest record through backend queries. The refusal case checks that bad payees and an amount
 * over the balance are turned away and that the balance does not change.
 */
package com.oblario.mpos;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.PhonePayActivity;
import com.oblario.mpos.activity.PhonePayOrderActivity;
import com.oblario.mpos.activity.PhonePaySuceesOrderActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Paying another user by phone number from the wallet. */
public class TransferTest extends WalletTest {

    private static final String ME = "13800000008";
    private static final String PAYEE = "13800000004";

    /** Fills the payee's number twice; the app looks the payee up when both agree. */
    private static void payee(PhonePayActivity pay, String phone) {
        // The confirm field is emptied first, so a number left there by an earlier call cannot
        // match the new number before the confirm field is typed again.
        type(pay, R.id.confirm_pay_phone_et, "");
        type(pay, R.id.pay_phone_et, phone);
        type(pay, R.id.confirm_pay_phone_et, phone);
    }

    @Test
    public void paymentMovesMoneyFromPayerToPayee() {
        MainActivity main = login(ME, "123456");
        // Each round reads both balances again, so each check compares against the state just
        // before that payment, one amount with cents and one whole.
        for (String amount : new String[]{"12.34", "100"}) {
            BigDecimal mine = balance(ME);
            BigDecimal theirs = balance(PAYEE);
            PhonePayActivity pay = tile(main, 30, PhonePayActivity.class);
            // The pay screen must show the backend balance first; for example, a balance of 500.00
            // is expected as "可提现余额：500.00元".
            waitFor("the balance", () -> text(pay, R.id.withdraw_jine).equals("可提现余额：" + mine.toPlainString() + "元"));
            payee(pay, PAYEE);
            waitFor("the payee's name", () -> text(pay, R.id.collection_persion_et).equals("赵六"));
            type(pay, R.id.pay_fee_et, amount);
            type(pay, R.id.pay_remark_et, "午饭");
            click(pay, R.id.btn_next);
            PhonePayOrderActivity order = next(pay, PhonePayOrderActivity.class);
            // The order screen shows two decimals, so "100" is expected as "100.00元" and "12.34"
            // as "12.34元".
            assertEquals(String.format("%.2f元", Float.parseFloat(amount)), text(order, R.id.pay_jine_tv));
            click(order, R.id.btn_next);
            paid(next(order, PhonePaySuceesOrderActivity.class));
            returned(order);
            waitFor("the pay screen to close", pay::isFinishing);
            // BigDecimal equality also compares scale, and subtract keeps the larger scale, so
            // 500.00 minus 100 gives 400.00.
            assertEquals(mine.subtract(new BigDecimal(amount)), balance(ME));
            assertEquals(theirs.add(new BigDecimal(amount)), balance(PAYEE));
            JsonObject record = lastHandy(ME);
            assertEquals("TRANSFER", record.get("BUSTYP").getAsString());
            assertEquals(PAYEE, record.get("RMK").getAsString());
        }
    }

    /** Yourself and unregistered numbers are refused as payees; more than the balance is refused on paying. */
    @Test
    public void refusedPayments() {
        MainActivity main = login(ME, "123456");
        PhonePayActivity pay = tile(main, 30, PhonePayActivity.class);
        payee(pay, ME);
        press(dialogWith("抱歉，不能选择本帐户手机号。"), "确定");
        payee(pay, "13700000000");
        press(dialogWith("该手机号尚未注册"), "确定");
        // A refused unregistered number also empties the payee field.
        assertEquals("", text(pay, R.id.pay_phone_et));

        BigDecimal mine = balance(ME);
        payee(pay, PAYEE);
        waitFor("the payee's name", () -> text(pay, R.id.collection_persion_et).equals("赵六"));
        // "99,999" typed key by key: the amount field takes digits and a point only
        EditText fee = pay.findViewById(R.id.pay_fee_et);
        // Real key events go through the field's own key filtering, which setText would bypass.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("99,999".toCharArray())) {
            fee.dispatchKeyEvent(key);
        }
        click(pay, R.id.btn_next);
        PhonePayOrderActivity order = next(pay, PhonePayOrderActivity.class);
        click(order, R.id.btn_next);
        PhonePaySuceesOrderActivity password = next(order, PhonePaySuceesOrderActivity.class);
        payPassword(password, "123456");
        // Too large an amount is only refused after the pay password, on the status screen.
        waitFor("the refusal", () -> text(password, R.id.title_status).equals("账户余额不足"));
        assertEquals(mine, balance(ME));
    }
}
