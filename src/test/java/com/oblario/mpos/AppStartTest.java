/*
 * Tests the start sequence: the guide screen on the first open, later opens going straight to the
 * login screen, and the three ways the update check can end. An update is offered when the
 * "update.version" system property is set, and the property is cleared after each test so later
 * tests see no update. Opens within one test share the app's stored state, which is what lets the
 * second launch skip the guide and the ignored version stay ignored.
 */
package com.oblario.mpos;

import android.content.Intent;

import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.SplashActivity;
import com.oblario.mpos.activity.StartPageActivity;
import com.oblario.mpos.app.MposApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, with the update check (no update, a forced update, an ignored update). */
public class AppStartTest extends AppTest {

    @After
    public void noUpdate() {
        // Without this, the property would stay set for every test that runs later in the same
        // JVM.
        System.clearProperty("update.version");
    }

    @Test
    public void startShowsTheGuideOnTheFirstOpenThenTheLoginScreen() {
        LoginActivity login = startApp();
        // startApp has already passed the guide, since this is the first open in this test.
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
        // a later open goes straight to the login screen
        StartPageActivity again = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        // The second open checks the start page's logo text and then goes directly to the login
        // screen, because the guide has already been seen.
        assertTrue(text(again, R.id.logo_text).contains("掌上收款"));
        next(again, LoginActivity.class);
    }

    @Test
    public void aScreenThatMovedOnIsNoLongerHeldOnceDestroyed() {
        ActivityController<StartPageActivity> start =
                Robolectric.buildActivity(StartPageActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The start page has already started the next screen before it is destroyed.
        next(start.get(), SplashActivity.class);
        start.destroy();
        // Destroying the activity must also remove it from the application's list of activities.
        assertFalse(MposApplication.getInstance().activityList.contains(start.get()));
    }

    @Test
    public void forcedUpdateCanOnlyBeTakenOrLeaveTheApp() {
        // With this version value the start page shows the forced-update dialog, as the test
        // expects.
        System.setProperty("update.version", "9.9.9F");
        StartPageActivity start = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        press(dialogWith("强制更新"), "退出");
        assertTrue(start.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Leaving a forced update starts no screen at all.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anUpdateLeftForLaterOpensTheNextScreenOnce() throws InterruptedException {
        System.setProperty("update.version", "9.9.9");
        StartPageActivity start = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        press(dialogWith("以后再说"), "以后再说");
        // Real time has to pass here because the next screen is started after a delay; the idle
        // below then runs the delayed start.
        Thread.sleep(3000);
        idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // A second read returns nothing, showing the next screen was started exactly once.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void ignoredUpdateIsNotOfferedAgain() {
        System.setProperty("update.version", "9.9.9");
        StartPageActivity start = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        press(dialogWith("忽略此版"), "忽略此版");
        next(start, SplashActivity.class);
        StartPageActivity again = launch(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
        // The same version is not offered again, so the second open goes straight to the login
        // screen.
        next(again, LoginActivity.class);
    }
}
