package com.oblario.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.SplashActivity;
import com.oblario.mpos.activity.StartPageActivity;
import com.oblario.mpos.util.MD5;
import com.smoothframe.http.HttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.host8583.Host8583;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would under Robolectric: activities an activity starts are created
 * from their intents, results go back to the activity that asked, and the stand-in servers run
 * in the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Who started each activity, and with which intent and request code. */
    private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void startServers() {
        Backend.start();
        Host8583.start();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The app sets its crash reporter as the JVM's default handler, and its one request queue lives
     * as long as the JVM: the next test starts without the handler, and without replies to requests
     * this test left in flight.
     */
    @After
    public void restoreHandlerAndDropRequests() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        Field queue = HttpHelper.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll((RequestQueue.RequestFilter) request -> true);
        }
    }

    /**
     * Lets the main looper run until the condition holds (Volley answers on other threads); device
     * time passes with real time, so what the app posts with a delay runs too.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return shown(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Prints the screen an activity shows: its class and its texts. */
    protected static <T extends Activity> T shown(T activity) {
        idle();
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /**
     * Waits until the activity starts the expected one, then creates it from that intent. Android
     * records started activities app-wide, so starts of other screens on the way are passed over.
     */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        final ShadowActivity shadow = shadowOf(from);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(expected.getSimpleName() + " started by " + from.getClass().getSimpleName(), () -> {
            started[0] = shadow.getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.getComponent() != null
                    && started[0].intent.getComponent().getClassName().equals(expected.getName());
        });
        Intent intent = started[0].intent;
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        startedBy.put(activity, started[0]);
        parents.put(activity, from);
        return shown(activity);
    }

    /** Hands a finished activity's result to the activity that started it for a result. */
    protected void returned(Activity child) {
        waitFor(child.getClass().getSimpleName() + " finishing", child::isFinishing);
        ShadowActivity.IntentForResult by = startedBy.get(child);
        if (by != null && by.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(child);
            shadowOf(parents.get(child)).receiveResult(by.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts of a view tree, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Waits for a shown dialog whose texts contain the given text, and returns it. */
    protected static Dialog dialogWith(String text) {
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog saying " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow() != null
                        && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the dialog's button that shows the given word. */
    protected static void press(Dialog dialog, String word) {
        View button = find(dialog.getWindow().getDecorView(), word);
        assertTrue("no button " + word + " in " + texts(dialog.getWindow().getDecorView()), button != null);
        button.performClick();
        idle();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The start: StartPageActivity, then the guide on a first open, then the login screen. */
    protected LoginActivity startApp() {
        StartPageActivity start = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        final ShadowActivity shadow = shadowOf(start);
        final Intent[] started = new Intent[1];
        waitFor("the start page to move on", () -> (started[0] = shadow.peekNextStartedActivity()) != null
                && started[0].getComponent() != null);
        if (started[0].getComponent().getClassName().equals(SplashActivity.class.getName())) {
            SplashActivity splash = next(start, SplashActivity.class);
            splash.findViewById(R.id.splash_button).performClick();
            return next(splash, LoginActivity.class);
        }
        return next(start, LoginActivity.class);
    }

    private static int users;

    /** Registers a new user with the backend stand-in as the register screens do; returns the phone number. */
    protected static String newUser() {
        String phone = String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++users);
        post("getverifycode", "phonenum=" + phone + "&brand=7756&smstyp=01");
        post("checkverifycode", "phonenum=" + phone + "&brand=7756&smstyp=01&captcha=" + Backend.lastVerifyCode(phone));
        String md5 = MD5.md5("123456");
        assertTrue(post("register", "phonenum=" + phone + "&brand=7756&loginpwd=" + md5 + "&paypwd=" + md5).contains("\"00\""));
        return phone;
    }

    /** A form POST to /oblario/user/<tail> of the backend stand-in; returns the JSON reply. */
    protected static String post(String tail, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8280/oblario/user/" + tail).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in from the start and returns the home screen. */
    protected MainActivity login(String phone, String password) {
        LoginActivity login = startApp();
        type(login, R.id.account, phone);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }

    /** A provider of the device that holds nothing; a test's provider answers what its screen asks. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
