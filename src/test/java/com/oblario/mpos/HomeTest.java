/*
 * Covers the home screen's side menu, favourite and account grids, the user level, notice and web
 * page screens, the trade signature pad and crash reporting. Tiles are tapped by searching the
 * window's view tree for a shown GridView whose cell text contains a name, and tabs are switched
 * on the TabHost itself. Notice screens are checked by fetching, from the backend, the URL their
 * WebView last loaded and searching its HTML. Crash tests install a SecurityManager that turns
 * System.exit into an Error, so the default handler can run to its end inside the test. They then
 * compare the backend's count of crash reports before and after.
 */
package com.oblario.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.oblario.mpos.activity.AboutusActivity;
import com.oblario.mpos.activity.AuthenticationActivity;
import com.oblario.mpos.activity.CardManagerActivity;
import com.oblario.mpos.activity.CertificationStatusActivity;
import com.oblario.mpos.activity.CommonNotice;
import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.activity.MyShopActivity;
import com.oblario.mpos.activity.PasswordManagementActivity;
import com.oblario.mpos.activity.RegisteredActivity;
import com.oblario.mpos.activity.SignatureTradeActivity;
import com.oblario.mpos.activity.TradingDetailActivity;
import com.oblario.mpos.activity.URLActivity;
import com.oblario.mpos.activity.UserLevelActivity;
import com.oblario.mpos.app.handler.UncaughtExceptionHandler;
import com.oblario.mpos.app.library.ErrorIntents;
import com.oblario.mpos.data.TradeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Home, user level, notices and web pages, crash report, trade signature. */
public class HomeTest extends AppTest {

    /**
     * A certified user with no reader bound, so the home screen greets it with a bind-your-device
     * prompt.
     */
    private static final String ME = "13800000005";

    /** Logs in the certified user without a reader ("CC") and closes the guide dialog. */
    private MainActivity home() {
        MainActivity main = login(ME, "123456");
        // Dismisses the prompt without binding, leaving the main screen in front for the grid
        // tests.
        press(dialogWith("立即绑定设备"), "随便逛逛");
        return main;
    }

    /** Taps the shown grid tile with that name, as a finger would. */
    private static void tile(Activity activity, String name) {
        // Fails with the tile name when no shown grid holds it, rather than silently doing
        // nothing.
        assertTrue("no tile " + name, tile(activity.getWindow().getDecorView(), name));
    }

    private static boolean tile(View view, String name) {
        // Only shown grids count, so tiles of a hidden tab are never tapped. Each cell is built
        // fresh from the adapter, and its position doubles as its ID in the click.
        if (view instanceof GridView && view.isShown()) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if (texts(cell).contains(name)) {
                    grid.performItemClick(cell, i, i);
                    idle();
                    // The first match wins and ends the whole search.
                    return true;
                }
            }
        }
        // Depth-first over the children. A grid without a match still has its children searched,
        // and a plain view ends the search with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tile(((ViewGroup) view).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }

    /** Robolectric's TabHost keeps no tab views to tap: switch the tab as a tap does. */
    private static void tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
    }

    /** The page a notice screen loaded: its URL must reach the backend through the address setting. */
    private static String page(Activity activity, int webViewId) {
        String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
        // The loaded URL must start with the local backend's prefix, which shows that the screen
        // built it from the address setting.
        assertTrue(url, url.startsWith("http://127.0.0.1:8280/oblario/OTAUSER/RETURNPAGE.dow?"));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The page is fetched with a GET and must answer 200. The body is read as UTF-8, and
            // IOException is wrapped so callers need no throws clause.
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Intent started(Activity from, String action) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final variables.
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            // Each poll takes the next started activity, and intents with other actions are
            // consumed and skipped until one with the wanted action appears.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && action.equals(i.getAction())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void sideMenuAndTheGuideChosenByUserType() {
        MainActivity main = login(ME, "123456");
        // Choosing to bind here opens the device screen; the side menu is then tried item by item.
        press(dialogWith("亲，您还没有绑定设备哦！"), "立即绑定设备");
        next(main, MyDeviceActivity.class);
        AccountsTest.menu(main, R.id.layout_more1);
        CommonNotice notice = next(main, CommonNotice.class);
        assertEquals("用户须知", text(notice, R.id.title_title));
        assertTrue(page(notice, R.id.notice).contains("用户须知"));
        click(main, R.id.layout_more2);
        AboutusActivity about = next(main, AboutusActivity.class);
        assertEquals("版本号：V1.0.0", text(about, R.id.aboutus_version));
        click(main, R.id.layout_more3);
        // The phone entry must start a dial intent rather than a screen.
        assertEquals("tel:4008881234", started(main, Intent.ACTION_DIAL).getDataString());
        click(main, R.id.layout_more4);
        next(main, PasswordManagementActivity.class);

        // an uncertified user is led to certification, a rejected one to its status
        main = login(newUser(), "123456");
        // A new user is sent to the certification form, while user 13800000003 is sent to its
        // status screen.
        press(dialogWith("亲，您还没有完善认证信息哦！"), "立即认证");
        next(main, AuthenticationActivity.class);
        main = login("13800000003", "123456");
        press(dialogWith("亲，您的认证信息填写有误需要重新提交"), "重新认证");
        next(main, CertificationStatusActivity.class);
    }

    @Test
    public void favouriteAndAccountTabsOpenTheirScreens() {
        MainActivity main = home();
        // the tiles the properties show, padded to whole rows of three
        assertEquals(12, ((GridView) main.findViewById(R.id.favourite_gv)).getAdapter().getCount());
        tile(main, "绑定银行卡");
        next(main, CardManagerActivity.class);
        tile(main, "信用卡还款");
        // This tile opens nothing and only shows a toast.
        assertEquals("程序员哥哥努力开发中~!", ShadowToast.getTextOfLatestToast());
        // collecting needs a reader: this user is led to bind one
        tile(main, "收款");
        press(dialogWith("您还没有绑定设备，绑定成功后才能使用该功能。"), "立即绑定设备");
        next(main, MyDeviceActivity.class);

        tab(main, 1);
        // The account tab loads its totals, so the test polls until today's collection total shows
        // 2000.00.
        waitFor("the total", () -> text(main, R.id.today_collection_monty_tv).equals("2000.00"));
        // The phone number is masked to its first three and last four digits.
        assertEquals("138****0005", text(main, R.id.account_phoneNum));
        tile(main, "我的店铺");
        next(main, MyShopActivity.class);
        tile(main, "实名认证");
        next(main, CertificationStatusActivity.class);
        tile(main, "我的设备");
        next(main, MyDeviceActivity.class);
        click(main, R.id.account_cash_card);
        next(main, CardManagerActivity.class);
        click(main, R.id.account_jymx);
        next(main, TradingDetailActivity.class);
    }

    @Test
    public void uncertifiedUsersAreStoppedAndExpiredSessionsSentToLogin() {
        String phone = newUser();
        MainActivity main = login(phone, "123456");
        press(dialogWith("立即认证"), "随便逛逛");
        tile(main, "话费充值");
        press(dialogWith("您还没有完善认证信息，认证成功后才能使用该功能。"), "立即认证");
        next(main, AuthenticationActivity.class);

        // logged in on another phone: the account tab's query finds the session expired
        assertTrue(AccountsTest.loginWorks(phone, "123456"));
        tab(main, 1);
        press(dialogWith("登录过期,请重新登录"), "确定");
        next(main, LoginActivity.class);
        // Confirming the expiry dialog opens the login screen and finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void userLevelTileShowsTheLevelAndItsNotice() {
        MainActivity main = home();
        tab(main, 1);
        tile(main, "用户等级");
        // Tapping the tile both shows the level in the grid and opens the level screen.
        assertTrue(texts(main.getWindow().getDecorView()).contains("用户等级 | V1"));
        UserLevelActivity level = next(main, UserLevelActivity.class);
        click(level, R.id.userlevel_iv);
        CommonNotice notice = next(level, CommonNotice.class);
        assertEquals("用户须知", text(notice, R.id.title_title));
        assertTrue(page(notice, R.id.notice).contains("请妥善保管登录密码"));
        // The notice's next button only closes it.
        click(notice, R.id.btn_next);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noticesAndWebPagesLoadTheBackendsPages() {
        LoginActivity login = startApp();
        click(login, R.id.linear_registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        click(reg, R.id.service_agree_tv);
        CommonNotice agreement = next(reg, CommonNotice.class);
        assertEquals("服务协议", text(agreement, R.id.title_title));
        assertTrue(page(agreement, R.id.notice).contains("注册即表示您同意"));

        // Each row holds a notice type, its expected title, and a product type, or null when the
        // notice is about no product.
        String[][] notices = {{"2", "实名认证协议", null}, {"4", "手续费规则", null}, {"6", "理财服务协议", "1"},
                {"6", "理财产品介绍", "2"}};
        for (String[] n : notices) {
            Intent intent = new Intent(login, CommonNotice.class).putExtra("notice_type", Integer.parseInt(n[0]));
            if (n[2] != null) {
                // Only the product notices of type 6 get a product ID and type, and only their
                // pages must also name the product.
                intent.putExtra("pdtid", "P0001").putExtra("type", n[2]);
            }
            CommonNotice notice = launch(CommonNotice.class, intent);
            assertEquals(n[1], text(notice, R.id.title_title));
            String html = page(notice, R.id.notice);
            assertTrue(html, html.contains("<h3>" + n[1] + "</h3>") && (n[2] == null || html.contains("稳盈90天")));
        }

        // The intent names a different host, yet page() demands the local backend's prefix, so the
        // screen must rewrite the host from the address setting.
        URLActivity web = launch(URLActivity.class, new Intent(login, URLActivity.class)
                .putExtra("url", "http://203.0.113.10:8280/oblario/OTAUSER/RETURNPAGE.dow?BRAND_ID=7756&PROT_ID=00004")
                .putExtra("name", "手续费"));
        assertEquals("手续费", text(web, R.id.title_title));
        assertTrue(page(web, R.id.webview).contains("刷卡收款:按收款金额的0.6%收取手续费"));
        // the thin bar over the page shows the loading progress until done
        WebView view = web.findViewById(R.id.webview);
        // The progress bar is the WebView's first child. Under 100 it is visible and follows the
        // progress; at 100 it is gone.
        ProgressBar bar = (ProgressBar) view.getChildAt(0);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // With no url extra, nothing is loaded at all.
        URLActivity blank = launch(URLActivity.class, new Intent(login, URLActivity.class).putExtra("name", "空白"));
        assertNull(shadowOf((WebView) blank.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A sale of 123.45 yuan as the collect screen hands it over. */
    private static Intent sale() {
        TradeData sale = new TradeData();
        sale.setPayway_int(4111);
        // The amount is in fen: 12345 is 123.45 yuan. Pay way 4111 marks it as a sale.
        sale.setAmount_l("12345");
        return new Intent(RuntimeEnvironment.getApplication(), SignatureTradeActivity.class).putExtra("trade_data", sale);
    }

    private static void stroke(View pad, float... xy) {
        // One stroke: down at the first pair, a move for each further pair at times t + i, and up
        // at the last pair. For example, stroke(pad, 20, 20, 60, 40) gives down at (20, 20), a
        // move to (60, 40) at t + 2 and up there at t + 4. At least one pair is needed.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    @Test
    public void tradeSignatureReturnsTheJbigImage() {
        SignatureTradeActivity sign = launch(SignatureTradeActivity.class, sale());
        View pad = sign.findViewById(R.id.trade_paintView);
        // The pad must be laid out with a real size, or strokes would draw nothing.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
        click(sign, R.id.trade_btn_ok);
        press(dialogWith("请先签名。"), "确定");
        stroke(pad, 20, 20, 60, 40, 100, 30, 140, 60);
        // Cancel clears the pad, so confirming again is refused just as on an empty pad.
        click(sign, R.id.trade_btn_cancel);
        click(sign, R.id.trade_btn_ok);
        press(dialogWith("请先签名。"), "确定");
        stroke(pad, 20, 20, 60, 40, 100, 30, 140, 60);
        click(sign, R.id.trade_btn_ok);
        assertTrue(sign.isFinishing());
        // A good signature finishes the screen with result code 703, and the trade data comes back
        // holding the JBIG bytes.
        assertEquals(703, shadowOf(sign).getResultCode());
        TradeData data = (TradeData) shadowOf(sign).getResultIntent().getSerializableExtra("data");
        byte[] jbig = data.getSign();
        // the JBIG header names the picture scaled to 600 pixels on its longer side
        long w = ((jbig[4] & 0xFFL) << 24) | ((jbig[5] & 0xFF) << 16) | ((jbig[6] & 0xFF) << 8) | (jbig[7] & 0xFF);
        long h = ((jbig[8] & 0xFFL) << 24) | ((jbig[9] & 0xFF) << 16) | ((jbig[10] & 0xFF) << 8) | (jbig[11] & 0xFF);
        assertEquals(600, Math.max(w, h));
        assertTrue(jbig.length > 20 && jbig.length <= 1000);

        // a signature too busy for the 1000-byte limit is refused and the pad cleared
        SignatureTradeActivity busy = launch(SignatureTradeActivity.class, sale());
        View pad2 = busy.findViewById(R.id.trade_paintView);
        // A fixed seed gives the same scribble every run: 40 strokes of 12 random points over the
        // whole pad.
        java.util.Random scribble = new java.util.Random(1);
        for (int s = 0; s < 40; s++) {
            float[] xy = new float[24];
            for (int i = 0; i < xy.length; i += 2) {
                xy[i] = scribble.nextInt(pad2.getWidth());
                xy[i + 1] = scribble.nextInt(pad2.getHeight());
            }
            stroke(pad2, xy);
        }
        click(busy, R.id.trade_btn_ok);
        press(dialogWith("签名数据太长，请重新签名。"), "确定");
        // The busy screen stays open, and its pad is empty again, so the next confirm asks for a
        // signature.
        assertFalse(busy.isFinishing());
        click(busy, R.id.trade_btn_ok);
        dialogWith("请先签名。");
    }

    /**
     * A crash on the main thread: Android hands it to the default handler, which has to end the
     * process. Robolectric's main looper cannot be looped again, so the handler runs on another
     * thread, then the main looper runs what it left; System.exit ends only the crash here.
     */
    private static void crash(Runnable action) {
        try {
            // The action must throw a RuntimeException. fail throws an AssertionError, which this
            // catch does not take, so a missing crash fails the test.
            action.run();
            fail("no crash");
        } catch (RuntimeException e) {
            boolean[] ended = {false};
            // The previous manager is kept and restored in finally, so the exit trap lasts only
            // for this crash.
            SecurityManager jvm = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                // Every permission is allowed, so installing this manager and restoring the
                // previous one are not refused.
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    // The exit is recorded, then turned into an Error so the thread calling
                    // System.exit unwinds instead of ending the JVM.
                    ended[0] = true;
                    throw new ProcessEnded();
                }
            });
            try {
                // The default handler runs on its own thread, and that thread's handler swallows
                // the ProcessEnded thrown there. join waits for it, then the poll lets the main
                // looper run what the handler posted.
                Thread handler = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e));
                handler.setUncaughtExceptionHandler((t, thrown) -> {
                });
                handler.start();
                handler.join();
                waitFor("the end of the process", () -> ended[0]);
            } catch (ProcessEnded expected) {
            } catch (InterruptedException ie) {
                throw new RuntimeException(ie);
            } finally {
                System.setSecurityManager(jvm);
            }
            // Fails if the handler returned without ever calling System.exit.
            assertTrue("the process goes on after the crash", ended[0]);
        }
    }

    /**
     * An Error rather than an Exception, so catch blocks for Exception between System.exit and
     * this test do not stop it.
     */
    private static final class ProcessEnded extends Error {
    }

    /** The backend holds one more report, sent before the process ended. */
    private static Map<String, String> report(int before) {
        List<Map<String, String>> reports = Backend.crashReports();
        // Exactly one report must be added; it is the one at index before, just after the older
        // ones.
        assertEquals(before + 1, reports.size());
        return reports.get(before);
    }

    /** A pad opened for another trade than a sale is never set up: a touch crashes the app. */
    private static void touchUnpreparedPad() {
        TradeData balance = new TradeData();
        // Trade type 1 is not a sale, so the pad opened for it is used without being set up.
        balance.setTradeType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureTradeActivity.class);
        // setup takes the activity through create, start and resume, as a real launch would,
        // before the touch.
        SignatureTradeActivity sign = Robolectric.buildActivity(SignatureTradeActivity.class,
                intent.putExtra("trade_data", balance)).setup().get();
        crash(() -> stroke(sign.findViewById(R.id.trade_paintView), 10, 10, 40, 40));
        // Besides exiting, the handler finishes the activity that crashed.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void crashIsReportedToTheBackend() {
        home();
        // The app replaced the default uncaught exception handler at start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandler);
        // as on a device without the error-report app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int before = Backend.crashReports().size();
        touchUnpreparedPad();
        Map<String, String> r = report(before);
        assertEquals(ME, r.get("PHONENUM"));
        // The report carries the logged-in user's phone, the brand, the package name, and the
        // stack trace naming the exception and the pad method that threw.
        assertEquals("7756", r.get("BRAND"));
        assertEquals("com.oblario.mpos", r.get("PKGNM"));
        assertTrue(r.get("ERRINFO"), r.get("ERRINFO").startsWith("java.lang.NullPointerException")
                && r.get("ERRINFO").contains("PaintView.touch_start"));
    }

    @Test
    public void crashWhileNobodyIsLoggedInIsReportedToo() {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int before = Backend.crashReports().size();
        touchUnpreparedPad();
        Map<String, String> r = report(before);
        // With nobody logged in, the phone field is empty while the version is still reported as
        // name and code.
        assertEquals("", r.get("PHONENUM"));
        assertEquals("1.0.0 (1)", r.get("APPVER"));
    }

    @Test
    public void crashGoesToTheErrorReportAppWhenInstalled() {
        startApp();
        int before = Backend.crashReports().size();
        // Without activity checks, the crash intent is accepted, so it can be found among the
        // activities started by the last screen opened.
        Activity last = Robolectric.buildActivity(SignatureTradeActivity.class, sale()).setup().get();
        crash(() -> {
            throw new IllegalStateException("坏了");
        });
        Intent crash = started(last, ErrorIntents.Action.CRASH);
        assertEquals(ErrorIntents.DEFAULT_PACKAGE, crash.getPackage());
        // The intent goes to the error-report package, its data scheme is the exception's simple
        // class name, and no backend report is added.
        assertEquals("IllegalStateException", crash.getData().getScheme());
        assertEquals(before, Backend.crashReports().size());
    }
}
