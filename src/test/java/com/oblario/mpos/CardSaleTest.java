/*
 * Runs card sales from the home tile through the amount keypad and the reader screen to the sales
 * slip, then checks the backend's payment history and total. shop reaches the keypad. amount keys
 * the cents and takes over the ReceivableActivity the keypad started. sale keys the PIN when the
 * app asks, signs, closes that activity and returns the slip. Some tests set the card.mode and
 * reader.audio.cswiper properties, and the After method clears them.
 */
package com.oblario.mpos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TabHost;

import com.oblario.mpos.activity.InputMoneyActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyShopActivity;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.activity.ReceivableFinalOrder;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.view.PaintView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect by card, from the home tile to the sales slip, then in the history and totals. */
public class CardSaleTest extends CardReaderBase {

    /** Signs on the pad with a stroke of touch events and confirms. */
    static void sign(ActivityController<ReceivableActivity> c) {
        // The pad is looked up only after the activity asks for landscape and the screen has been
        // turned to match.
        turn(c, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_LANDSCAPE);
        PaintView pad = c.get().findViewById(R.id.trade_paintView);
        // Waiting for a shown, laid-out pad keeps the stroke from landing on an unmeasured view.
        waitFor("the signature pad", () -> pad.isShown() && pad.getWidth() > 0);
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Ten moves each step 15 right and 5 down, from (35,25) to (170,70), where ACTION_UP ends
        // the stroke at time 120.
        for (int i = 1; i <= 10; i++) {
            pad.onTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + 5 * i, 0));
        }
        pad.onTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 170, 70, 0));
        click(c.get(), R.id.trade_btn_ok);
        // Confirming makes the activity ask for portrait again; sale looks for the slip only after
        // this turn.
        turn(c, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Configuration.ORIENTATION_PORTRAIT);
    }

    /** From the home tile 收款 through the shop to the amount keypad. */
    InputMoneyActivity shop(MainActivity main, String shop) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        tap(main.getWindow().getDecorView(), "收款");
        MyShopActivity shops = next(main, MyShopActivity.class);
        // The shop list fills after it opens, so the named shop is waited for before it is tapped.
        waitFor("the shops", () -> texts(shops.getWindow().getDecorView()).contains(shop));
        tap(shops.getWindow().getDecorView(), shop);
        return next(shops, InputMoneyActivity.class);
    }

    /** Keys the amount (in cents) and goes on to the reader screen. */
    static ActivityController<ReceivableActivity> amount(InputMoneyActivity money, String cents) {
        // Clearing first drops any digits left on the keypad, such as the 500 the first test keys
        // before its refused attempt.
        click(money, R.id.key_c);
        for (char d : cents.toCharArray()) {
            click(money, key(d));
        }
        click(money, R.id.inputmoney_action);
        return receivable(money);
    }

    static int key(char d) {
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9};
        // Maps '0' to '9' to key ids by offset, e.g. '7' - '0' = 7 gives R.id.key_7; any other
        // character falls outside the array and throws.
        return keys[d - '0'];
    }

    /** A sale up to the slip: the card, the PIN keyed in the app unless the reader takes it, the signature. */
    ReceivableFinalOrder sale(ActivityController<ReceivableActivity> c, String pin) {
        if (pin != null) {
            pin(pin);
        }
        sign(c);
        ReceivableFinalOrder slip = next(c.get(), ReceivableFinalOrder.class);
        close(c);
        assertTrue(((TradeData) slip.getIntent().getSerializableExtra("trade_data")).getSign().length > 0);
        return slip;
    }

    /** The certified user 13800000007 logged in, with a shop of type 4111 (吴九小店). */
    MainActivity merchant() {
        MainActivity main = login(USER, "123456");
        // Creates the shop through the backend with the token stored at login, so the shop list
        // offers it to the later sales.
        post("newstore", "phonenum=" + USER + "&brand=7756&storenm=吴九小店&bustyp=4111&token=" + stored().getTOKEN());
        return main;
    }

    static String history() {
        LoginResponseData u = stored();
        return post("querypaylist", "phonenum=" + u.getPHONENUM() + "&brand=7756&pageno=1&prepage=50&token="
                + u.getTOKEN());
    }

    /** The user's total assets (user/querytotalpay). */
    static double total() {
        LoginResponseData u = stored();
        String r = post("querytotalpay", "phonenum=" + u.getPHONENUM() + "&brand=7756&token=" + u.getTOKEN());
        // Takes TOTALAMT's string value out of the raw response; a missing field fails with the
        // whole response as the message.
        Matcher m = Pattern.compile("\"TOTALAMT\":\"([^\"]*)\"").matcher(r);
        assertTrue(r, m.find());
        return Double.parseDouble(m.group(1));
    }

    @After
    public void stripeCardAndFirstReaders() {
        System.clearProperty("card.mode");
        System.clearProperty("reader.audio.cswiper");
    }

    @Test
    public void twoSalesOnTheM1RunToTheSlipAndShowInTheHistoryAndTotals() {
        MainActivity main = use(login("13800000001", "123456"), "M1", "00:11:22:33:44:01");
        double before = total();
        InputMoneyActivity money = shop(main, "张三便利店");
        // Keys 500 cents, i.e. 5.00, without clearing; the keypad refuses it with the
        // minimum-amount dialog.
        for (char d : "500".toCharArray()) {
            click(money, key(d));
        }
        click(money, R.id.inputmoney_action);
        press(dialogWith("最低消费为10元"), "确定");
        ReceivableFinalOrder slip = sale(amount(money, "1234"), null);
        String texts = texts(slip.getWindow().getDecorView());
        assertTrue(texts, texts.contains("张三便利店") && texts.contains("110000000000001")
                && texts.contains("622202*********0123") && texts.contains("¥12.34"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Clicking notice_linear must add exactly one file to the public pictures folder, counted
        // from 0 when the folder does not exist yet.
        int saved = pictures.exists() ? pictures.list().length : 0;
        click(slip, R.id.notice_linear);
        assertEquals(saved + 1, pictures.list().length);
        assertTrue(history().contains(text(slip, R.id.tv_orderID)));
        // a chip card, another amount
        System.setProperty("card.mode", "ic");
        slip = sale(amount(shop(main, "张三便利店"), "2000"), null);
        assertTrue(texts(slip.getWindow().getDecorView()).contains("¥20.00"));
        assertTrue(history().contains(text(slip, R.id.tv_orderID)));
        // Each sale is expected to raise the total by its amount less a set deduction, 0.07 on
        // 12.34 and 0.12 on 20.00, compared within 0.001 for double rounding.
        assertEquals(before + 12.34 - 0.07 + 20.00 - 0.12, total(), 0.001);
    }

    /** The models where the app takes the PIN, each bound in turn: a stripe and a chip card. */
    @Test
    public void stripeAndChipSalesOnTheReadersWhereTheAppTakesThePin() {
        MainActivity main = merchant();
        String[][] readers = {{"S1", null}, {"A1", "00:11:22:33:44:02"}, {"S2", null}, {"A2", "00:11:22:33:44:03"},
                {"A3", "00:11:22:33:44:04"}};
        // Binds each model in turn for the same logged-in user; a null address marks an audio
        // model, added without a Bluetooth pick.
        for (String[] r : readers) {
            use(main, r[0], r[1]);
            for (String mode : new String[]{"mag", "ic"}) {
                System.setProperty("card.mode", mode);
                double before = total();
                ReceivableFinalOrder slip = sale(amount(shop(main, "吴九小店"), "5678"), "123456");
                assertTrue(r[0] + " " + mode, history().contains(text(slip, R.id.tv_orderID)));
                // 5678 cents is 56.78, and each such sale is expected to add 56.78 less 0.34.
                assertEquals(before + 56.78 - 0.34, total(), 0.001);
            }
        }
    }

    @Test
    public void aWrongPinIsDeclinedWithTheBanksMessage() {
        MainActivity main = use(merchant(), "A2", "00:11:22:33:44:03");
        System.setProperty("card.mode", "ic");
        String records = history();
        ActivityController<ReceivableActivity> c = amount(shop(main, "吴九小店"), "5678");
        // The wrong PIN is keyed and the signature still taken; the decline message is expected
        // only after signing.
        pin("654321");
        sign(c);
        failed(c, "密码错误");
        // Drains every activity the reader screen started; none may be the slip.
        for (Intent started; (started = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ReceivableFinalOrder.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(records, history());
    }

    @Test
    public void aSaleNeedsTheActiveReaderAtHand() {
        MainActivity main = use(merchant(), "S2", null);
        // With this property set, the sale is expected to fail with the message that the inserted
        // reader differs from the bound one.
        System.setProperty("reader.audio.cswiper", "140000000000002");
        failed(amount(shop(main, "吴九小店"), "5678"), "插入设备与开启设备不一致");
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        // With the headset unplugged, the sale fails and asks for the audio reader to be inserted.
        failed(amount(shop(main, "吴九小店"), "5678"), "请插入音频设备");
    }
}
