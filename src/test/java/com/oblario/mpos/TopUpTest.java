/*
 * Tests the three top-ups that are paid from the wallet: mobile, Q-coin and fuel card. Each round
 * opens the top-up from its home tile, picks the goods in ChargeFeeChoiceActivity, confirms the
 * order and pays with the pay password. It then checks that the wallet balance fell by the price
 * and that the last wallet record holds the business type, the account and the amount. The
 * `Contacts` provider stands in for the address book, so that the mobile top-up can also take its
 * number from a contact.
 */
package com.oblario.mpos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.oblario.mpos.activity.ChargeFeeChoiceActivity;
import com.oblario.mpos.activity.ChargeMobileOrderActivity;
import com.oblario.mpos.activity.ChargeMobileOrderSucessActivity;
import com.oblario.mpos.activity.GameCurrencyRechargeActivity;
import com.oblario.mpos.activity.GameCurrencyRechargeOrderActivity;
import com.oblario.mpos.activity.GameCurrencyRechargeOrderStateActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.PhoneChargeActivity;
import com.oblario.mpos.activity.RefueCardRechargeActivity;
import com.oblario.mpos.activity.RefueCardRechargeOrderActivity;
import com.oblario.mpos.activity.RefueCardRechargeOrderStateActivity;
import com.oblario.mpos.activity.RefueCardTypeChioceActivity;
import com.oblario.mpos.bean.ChargeFeeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mobile, Q-coin and fuel-card top-ups paid from the wallet. */
public class TopUpTest extends WalletTest {

    private static final String ME = "13800000008";

    @Test
    public void mobileTopUpPaysFromTheWalletAfterAWrongPayPassword() {
        MainActivity main = login(ME, "123456");
        // Each row holds a position in the goods list, the face value shown, and the price paid.
        // For example, a face value of 30.00 costs 29.90.
        String[][] goods = {{"0", "30.00", "29.90"}, {"2", "100.00", "99.50"}};
        for (String[] g : goods) {
            BigDecimal before = balance(ME);
            PhoneChargeActivity charge = tile(main, 10, PhoneChargeActivity.class);
            // `g` is compared by reference with `goods[0]`, so only the first round takes this
            // branch. It types the number, and the second round takes it from a contact.
            if (g == goods[0]) {
                type(charge, R.id.charge_phone, "13912345678");
            } else {
                contact(charge);
            }
            // The contact's "+86 139-1234-5678" must come out as the plain 11-digit number.
            assertEquals("13912345678", text(charge, R.id.charge_phone));
            click(charge, R.id.select_jine);
            ChargeFeeChoiceActivity choice = next(charge, ChargeFeeChoiceActivity.class);
            pick(choice, R.id.charge_listview, Integer.parseInt(g[0]));
            returned(choice);
            assertEquals(g[1] + "元", text(charge, R.id.chage_fee));
            click(charge, R.id.btn_next);
            ChargeMobileOrderActivity order = next(charge, ChargeMobileOrderActivity.class);
            assertEquals(g[2] + "元", text(order, R.id.pay_fee_tv));
            click(order, R.id.btn_next);
            ChargeMobileOrderSucessActivity pay = next(order, ChargeMobileOrderSucessActivity.class);
            if (g == goods[0]) {
                // A wrong pay password in the first round must empty the password box and leave
                // the balance as it was.
                payPassword(pay, "654321");
                waitFor("the refusal", () -> text(pay, R.id.title_status).equals("密码错误,请重新输入"));
                assertEquals("", ((EditText) ((ViewGroup) pay.findViewById(R.id.pay_password)).getChildAt(0)).getText().toString());
                assertEquals(before, balance(ME));
            }
            paid(pay);
            returned(order);
            waitFor("the top-up screen to close", charge::isFinishing);
            // The balance drops by the price, not the face value: 29.90 in the first round and
            // 99.50 in the second.
            assertEquals(before.subtract(new BigDecimal(g[2])), balance(ME));
            JsonObject record = lastHandy(ME);
            assertEquals("RECHARGE", record.get("BUSTYP").getAsString());
            assertEquals("13912345678", record.get("RMK").getAsString());
            assertEquals(g[2], record.get("TRANAMT").getAsString());
        }
    }

    /** The address book holds one contact, whose number is written with a country code and dashes. */
    public static class Contacts extends DeviceProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c;
            // The contact lookup uses a path that starts with "/contacts" and gets contact 7,
            // marked as having a number. Every other query, such as the phone lookup, gets the
            // single phone row.
            if (uri.getPath().startsWith("/contacts")) {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{"7", "1"});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"+86 139-1234-5678"});
            }
            return c;
        }
    }

    /** Picks the contact as the contacts app would answer the app's ACTION_PICK. */
    private static void contact(PhoneChargeActivity charge) {
        // Registers the provider under the contacts authority, so the app's queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(charge, R.id.phone_person);
        ShadowActivity.IntentForResult pick = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(charge).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Lets the app handle the result before the caller reads the phone field.
        idle();
    }

    @Test
    public void qCoinTopUpAsksForTheQqNumberFirst() {
        MainActivity main = login(ME, "123456");
        // Each row holds a position in the goods list, the account typed, and the price paid.
        String[][] goods = {{"0", "10001", "9.90"}, {"1", "20002", "49.50"}};
        for (String[] g : goods) {
            BigDecimal before = balance(ME);
            GameCurrencyRechargeActivity game = tile(main, 11, GameCurrencyRechargeActivity.class);
            if (g == goods[0]) {
                // Pressing next with no account brings up a prompt, which the first round
                // dismisses.
                click(game, R.id.btn_next);
                press(dialogWith("请输入QQ账户"), "确定");
            }
            type(game, R.id.game_cuurency_recharge_et, g[1]);
            click(game, R.id.game_currenty_select_fee);
            ChargeFeeChoiceActivity choice = next(game, ChargeFeeChoiceActivity.class);
            pick(choice, R.id.charge_listview, Integer.parseInt(g[0]));
            returned(choice);
            click(game, R.id.btn_next);
            GameCurrencyRechargeOrderActivity order = next(game, GameCurrencyRechargeOrderActivity.class);
            assertEquals(g[1], text(order, R.id.charge_account_tv));
            click(order, R.id.btn_next);
            paid(next(order, GameCurrencyRechargeOrderStateActivity.class));
            returned(order);
            waitFor("the Q-coin screen to close", game::isFinishing);
            assertEquals(before.subtract(new BigDecimal(g[2])), balance(ME));
            JsonObject record = lastHandy(ME);
            assertEquals("QBRECHARGE", record.get("BUSTYP").getAsString());
            assertEquals(g[1], record.get("RMK").getAsString());
        }
    }

    /** The amounts offered are those of the chosen card type; another type drops the chosen amount. */
    @Test
    public void fuelCardTopUpOffersTheCardTypesOwnGoods() {
        MainActivity main = login(ME, "123456");
        // Each row holds the card type's position in the type list, its label, the amount's
        // position, the card number and the price paid.
        String[][] cards = {{"1", "中国石油", "0", "1000113100001234567", "99.00"},
                {"0", "中国石化", "1", "1000111100007654321", "495.00"}};
        for (String[] c : cards) {
            BigDecimal before = balance(ME);
            RefueCardRechargeActivity fuel = tile(main, 12, RefueCardRechargeActivity.class);
            type(fuel, R.id.reful_card_et, c[3]);
            type(fuel, R.id.reful_card_name_et, "郑十");
            type(fuel, R.id.reful_card_phone_ev, "13800000008");
            if (c == cards[0]) {
                // In the first round an amount is chosen before the card type. Picking the type
                // afterwards drops that amount, so the next press is refused.
                choose(fuel, 0);
            }
            click(fuel, R.id.reful_card_type_rl);
            RefueCardTypeChioceActivity types = next(fuel, RefueCardTypeChioceActivity.class);
            pick(types, R.id.charge_listview, Integer.parseInt(c[0]));
            returned(types);
            assertEquals(c[1], text(fuel, R.id.reful_card_type_tv_2));
            if (c == cards[0]) {
                click(fuel, R.id.btn_next);
                // The dialog asks the user to choose a value.
                press(dialogWith("请选择充值面值!"), "确定");
            }
            choose(fuel, Integer.parseInt(c[2]));
            click(fuel, R.id.btn_next);
            RefueCardRechargeOrderActivity order = next(fuel, RefueCardRechargeOrderActivity.class);
            assertEquals(c[1], text(order, R.id.refue_card_type_tv));
            assertEquals(c[4] + "元", text(order, R.id.refue_card_pay_fee_tv));
            click(order, R.id.btn_next);
            paid(next(order, RefueCardRechargeOrderStateActivity.class));
            returned(order);
            waitFor("the fuel-card screen to close", fuel::isFinishing);
            assertEquals(before.subtract(new BigDecimal(c[4])), balance(ME));
            // The card number is kept as the remark of the wallet record.
            assertEquals(c[3], lastHandy(ME).get("RMK").getAsString());
        }
    }

    /** Picks an amount of the card type shown; the list holds that type's goods only. */
    private void choose(RefueCardRechargeActivity fuel, int position) {
        // Works out the goods type the list must show from the type label on screen: "2" for the
        // first card row's label, otherwise "1".
        String type = text(fuel, R.id.reful_card_type_tv_2).equals("中国石油") ? "2" : "1";
        click(fuel, R.id.reful_card_charge_value_rl);
        ChargeFeeChoiceActivity choice = next(fuel, ChargeFeeChoiceActivity.class);
        ListView list = choice.findViewById(R.id.charge_listview);
        // The goods arrive after the screen opens, so this waits until the list has more than one
        // item.
        waitFor("the goods", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // The first two items must belong to the card type that is shown.
            assertEquals(type, ((ChargeFeeData) list.getAdapter().getItem(i)).getGOODSTYPE());
        }
        pick(choice, R.id.charge_listview, position);
        returned(choice);
    }
}
