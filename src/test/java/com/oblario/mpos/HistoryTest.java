/*
 * Checks the transaction history screens against data created directly through the backend's HTTP
 * interface instead of the UI. The data is two card sales posted as the reader service posts them,
 * plus a bound card, two withdrawals and a phone top-up order. The tests then open the trading
 * detail screen and pick a pager tab. They wait until its list has enough rows, open a row into
 * its detail screen, and compare amounts, fees, masked card numbers and, for a sale, the slip's
 * drawn signature. The reader serial and hashed payment password are shared by both tests.
 */
package com.oblario.mpos;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblario.mpos.activity.CollectionDetailActiivty;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.QueryDrawDetailActivity;
import com.oblario.mpos.activity.QueryHandyDetailActivity;
import com.oblario.mpos.activity.TradingDetailActivity;
import com.oblario.mpos.activity.Voucher_query_Activity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PaintView;
import com.smoothframe.base.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HexFormat;

import standin.Card;
import standin.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection history with its slips, and the trading detail (user 13800000006). */
public class HistoryTest extends AccountTabTest {

    /**
     * The reader bound to the user by bindequip before the sales; it reappears as the terminal ID
     * on the slip.
     */
    private static final String READER = "130000000000003";
    /**
     * The payment password is sent as its MD5 hash, appended to each withdrawal and to the order
     * payment.
     */
    private static final String PAY = "paypwd=" + MD5.md5("123456");

    /**
     * A card sale of the simulated card on the user's S1 reader, sent as the reader service sends
     * it (posp/consume): track 2, the ISO-0 PIN block under the reader key, the signature the pad encodes.
     */
    private static void sale(String amount) throws Exception {
        // The phone number and token come from the app's stored session, so the posted sale
        // belongs to the user who is logged in.
        LoginResponseData me = BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // The amount goes in as a decimal string such as 88.00, the random, sepnum and icdat
        // fields stay empty, and the signature is sent as hex.
        String form = "phonenum=" + me.getPHONENUM() + "&brand=7756&token=" + me.getTOKEN() + "&trmno=" + READER
                + "&longitude=0&latitude=0&track=" + Card.track2() + "&inmod=021&expdt=" + Settings.get("card.expiry")
                + "&random=&pindata=" + Card.pinBlock(Settings.get("card.pin")) + "&sepnum=&icdat=&merctyp=4111&tranamt="
                + amount + "&signdata=" + signature();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8280/oblario/posp/consume").openConnection();
        // setDoOutput makes the connection a POST, and reading the response sends the form. A sale
        // passes only if the JSON answer holds CODE 00.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"CODE\":\"00\""));
    }

    /** A line drawn across the top fifth of a 600 x 200 signature pad, JBIG-encoded by the pad as a sale sends it. */
    private static String signature() {
        PaintView pad = new PaintView(RuntimeEnvironment.getApplication());
        pad.init("", pad.getContext());
        // A 600 x 200 layout gives the pad its size. The stroke at y = 40 runs from x = 100 to 500
        // and is returned as hex of the pad's JBIG bytes.
        pad.layout(0, 0, 600, 200);
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 40, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 40, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 500, 40, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 500, 40, 0));
        return HexFormat.of().formatHex(pad.getBitmapByte());
    }

    /** The list of a tab of the trading detail (0 sales, 1 withdrawals, 2 orders), once it shows. */
    private static ListView tab(TradingDetailActivity trading, int page, int rows) {
        ((ViewPager) trading.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Idling lets the pager create the page's fragment. The fragment is then found by the tag
        // the pager adapter gives it, android:switcher:<pager id>:<page>.
        idle();
        ListView list = (ListView) trading.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView().findViewById(R.id.list);
        // The list fills after a load. The poll accepts any count of at least rows, since the
        // backend may hold more records than this test made.
        waitFor("the rows of tab " + page, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    @Test
    public void twoSalesShowInTheHistoryWithTheirSlips() throws Exception {
        MainActivity main = login("13800000006", "123456");
        // Binding the reader first lets the sales post on that terminal.
        ask("bindequip", "equipid=" + READER);
        sale("88.00");
        sale("120.00");
        TradingDetailActivity trading = accountEntry(main, R.id.account_jymx, TradingDetailActivity.class);
        ListView sales = tab(trading, 0, 2);
        String rows = rows(sales);
        // Newest first. The fee is 0.6 percent: 120.00 gives 0.72, and 88.00 gives 0.528, shown as
        // 0.53.
        assertTrue(rows, rows.matches("(?s)[^\n]*\\+120\\.00 \\| [-0-9: ]+ \\| 成功 \\| 手续费： \\| - 0\\.72 \\| \n"
                + "[^\n]*\\+88\\.00 \\| [-0-9: ]+ \\| 成功 \\| 手续费： \\| - 0\\.53 \\| \n.*"));

        // Row 1 is the older 88.00 sale, which is the one the detail and slip assertions expect.
        pick(sales, 1);
        CollectionDetailActiivty detail = next(trading, CollectionDetailActiivty.class);
        // The 19-digit card number is masked to its first six and last four digits.
        assertEquals("¥88.00 ¥0.53 622202******0123 上门收款", String.join(" ", text(detail, R.id.jine),
                text(detail, R.id.shouxufei), text(detail, R.id.cardno), text(detail, R.id.withdraw_shop_tv)));
        click(detail, R.id.btn_next);
        Voucher_query_Activity slip = next(detail, Voucher_query_Activity.class);
        waitFor("the slip", () -> !text(slip, R.id.tv_orderID).isEmpty());
        assertEquals(READER + " 88.00 88.00 622202******0123 消费", String.join(" ", text(slip, R.id.tv_termID),
                text(slip, R.id.tv_amount), text(slip, R.id.tv_total), text(slip, R.id.tv_card_num), text(slip, R.id.tv_type)));
        // The slip's order number must equal the second record of the first page of querypaylist
        // at two per page, which is the same 88.00 sale.
        assertEquals(ask("querypaylist", "pageno=1&prepage=2").getAsJsonArray("REC").get(1).getAsJsonObject()
                .get("ORDNO").getAsString(), text(slip, R.id.tv_orderID));
        ImageView sign = slip.findViewById(R.id.iv_sign);
        // The signature image is decoded after the slip loads. Each poll advances the main looper
        // by 100 ms so posted work can set the drawable.
        waitFor("the signature", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sign.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) sign.getDrawable()).getBitmap() != null;
        });
        Bitmap drawn = ((BitmapDrawable) sign.getDrawable()).getBitmap();
        int w = drawn.getWidth();
        int h = drawn.getHeight();
        // Trace for a 600 x 200 bitmap: (300, 40) lies on the stroke, so it is dark. (300, 150) is
        // below the stroke and (60, 40) is left of where it starts at x = 100, so both are light.
        // Other sizes scale the same points.
        assertTrue(w + "x" + h, Color.red(drawn.getPixel(w / 2, h / 5)) < 128
                && Color.red(drawn.getPixel(w / 2, h * 3 / 4)) > 128 && Color.red(drawn.getPixel(w / 10, h / 5)) > 128);
    }

    @Test
    public void withdrawalsAndOrdersShowInTheirTabs() {
        MainActivity main = login("13800000006", "123456");
        // Starts from no bound cards, so the card added next is the one both withdrawals use.
        dropCards();
        ask("addcard", "crdno=6222021001998877665&provcd=440000&citycd=5810&bnkcd=102&lbnkno=102581000013&bnkusernm=周八");
        // T1 shows as a normal withdrawal still in progress; T0 shows as a fast one already
        // credited.
        ask("withdraw", "bustyp=T1&drawamt=20.00&cardno=6222021001998877665&" + PAY);
        ask("withdraw", "bustyp=T0&drawamt=30.00&cardno=6222021001998877665&" + PAY);
        // The top-up order's number comes from facilita, and directcharge pays it; the same number
        // must appear on the order detail.
        String order = ask("facilita", "goodscd=HF030&rmk=13912345678&goodsnum=1&ordamt=30.00&payamt=29.90")
                .get("ORDNO").getAsString();
        ask("directcharge", "ordno=" + order + "&" + PAY);
        TradingDetailActivity trading = accountEntry(main, R.id.account_jymx, TradingDetailActivity.class);

        ListView draws = tab(trading, 1, 2);
        String rows = rows(draws);
        // Newest first: the 30.00 fast withdrawal above the 20.00 normal one, both with the card
        // masked to six and four digits.
        assertTrue(rows, rows.matches("(?s)快速提款 \\| -30\\.00 \\| [-0-9: ]+ \\| 已到账 \\| 卡号 : \\| 622202\\*{6}7665 \\| \n"
                + "普通提款 \\| -20\\.00 \\| [-0-9: ]+ \\| 处理中 \\| 卡号 : \\| 622202\\*{6}7665 \\| \n.*"));
        pick(draws, 0);
        QueryDrawDetailActivity draw = next(trading, QueryDrawDetailActivity.class);
        // The fast withdrawal of 30.00 carries a 2.00 fee and shows the card holder name given
        // when the card was added.
        assertEquals("¥30.00 ¥2.00 快速提款 622202******7665 周八", String.join(" ", text(draw, R.id.tikuanjine),
                text(draw, R.id.tikuanshouxufei_tv), text(draw, R.id.tikuanfangshi), text(draw, R.id.tikuancardno),
                text(draw, R.id.tikuanhuming)));

        // One row is enough on the orders tab, since only one order was paid.
        ListView orders = tab(trading, 2, 1);
        pick(orders, 0);
        QueryHandyDetailActivity handy = next(trading, QueryHandyDetailActivity.class);
        assertEquals(order + " 手机充值 ¥30.00 ¥29.90 13912345678", String.join(" ", text(handy, R.id.handy_order_number_tv),
                text(handy, R.id.handy_type), text(handy, R.id.jine), text(handy, R.id.jiaoyijine),
                text(handy, R.id.buy_aounnt)));
    }
}
