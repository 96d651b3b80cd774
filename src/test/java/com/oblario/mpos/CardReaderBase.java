package com.oblario.mpos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.view.BankPwdPopupWindow;
import com.smoothframe.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The readers at hand (headset, bonded Bluetooth readers) and the steps on the reader screens. */
public abstract class CardReaderBase extends AppTest {

    static final String USER = "13800000007";

    /**
     * A wired headset for the audio readers, the Bluetooth readers of standin.properties bonded, and
     * bindService creating the reader services as Android does.
     */
    @Before
    public void readersAtHand() {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (int i = 1; i <= 4; i++) {
            bonded.add(bt.getRemoteDevice("00:11:22:33:44:0" + i));
        }
        shadowOf(bt).setBondedDevices(bonded);
    }

    @After
    public void noRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    static LoginResponseData stored() {
        return BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
    }

    /** The account tab's 我的设备 tile. */
    MyDeviceActivity devices(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        tap(main.getWindow().getDecorView(), "我的设备");
        return next(main, MyDeviceActivity.class);
    }

    /** Adds a reader of the model (Bluetooth ones by their address) and confirms the binding. */
    static void add(MyDeviceActivity devices, String model, String address) {
        click(devices, R.id.device_add);
        tap(dialogWith("添加新设备"), model);
        if (address != null) {
            tap(dialogWith("请选择蓝牙设备"), address);
        }
        press(dialogWith("确定绑定该设备?"), "确定");
    }

    /** Binds the reader (again) in 我的设备 so that it is the active one, and goes back home. */
    MainActivity use(MainActivity main, String model, String address) {
        MyDeviceActivity devices = devices(main);
        add(devices, model, address);
        press(dialogWith("恭喜您,添加设备成功!"), "确定");
        waitFor("the reader stored", () -> model.equals(stored().getEQUIPMODEL()));
        devices.findViewById(R.id.title_iv_back).performClick();
        returned(devices);
        return main;
    }

    /** The ReceivableActivity the screen started, with its controller for the rotations it asks for. */
    static ActivityController<ReceivableActivity> receivable(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("ReceivableActivity", () -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(ReceivableActivity.class.getName()));
        ActivityController<ReceivableActivity> c = Robolectric.buildActivity(ReceivableActivity.class,
                started[0].intent).setup();
        shown(c.get());
        press(dialogWith("请打开以下刷卡器"), "确认");
        return c;
    }

    /** Once the activity finishes, the system destroys it (and so unbinds its reader service). */
    static void close(ActivityController<ReceivableActivity> c) {
        waitFor("ReceivableActivity finishing", () -> c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /** The failure shows, and the screen closes itself three seconds later. */
    static void failed(ActivityController<ReceivableActivity> c, String message) {
        dialogWith(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        close(c);
    }

    /** Turns the screen as the activity asked (setRequestedOrientation), as the system would. */
    static void turn(ActivityController<ReceivableActivity> c, int requested, int orientation) {
        waitFor("orientation " + requested, () -> c.get().getRequestedOrientation() == requested);
        Configuration config = new Configuration(c.get().getResources().getConfiguration());
        config.orientation = orientation;
        c.configurationChange(config);
        idle();
    }

    /** The popup of the type once it shows. */
    static <T extends PopupWindow> T popup(Class<T> type) {
        PopupWindow[] p = new PopupWindow[1];
        waitFor(type.getSimpleName(), () -> type.isInstance(p[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) && p[0].isShowing());
        return type.cast(p[0]);
    }

    /** Keys the PIN in the app's PIN popup. */
    static void pin(String pin) {
        ((EditText) popup(BankPwdPopupWindow.class).getGpv().getChildAt(0)).setText(pin);
        idle();
    }

    static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the item showing the text in a (shown) list or grid under the root view. */
    static void tap(View root, String text) {
        assertTrue("no item " + text, clicked(root, text));
        idle();
    }

    private static boolean clicked(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (texts(item).contains(text)) {
                    list.performItemClick(item, i, i);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clicked(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The user's readers as the backend lists them: EQUIPID and EQUIPSTS. */
    static String backendReaders() {
        LoginResponseData u = stored();
        return post("equiplist", "phonenum=" + u.getPHONENUM() + "&brand=7756&pageno=1&prepage=20&token=" + u.getTOKEN());
    }
}
