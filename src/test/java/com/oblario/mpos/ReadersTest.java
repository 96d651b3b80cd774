/*
 * Tests how card readers are bound in MyDeviceActivity and how the active reader is chosen. Every
 * successful bind makes the new reader the active one, both in local storage and on the backend.
 * `active` matches the backend's reader list as raw JSON text. Readers may be refused because
 * another user owns them, or because an audio reader finds no headset.
 */
package com.oblario.mpos;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ListView;

import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.activity.MyShopActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Card readers bound in MyDeviceActivity through DevicesSDK.Bind*, and the active one switched. */
public class ReadersTest extends CardReaderBase {

    /**
     * True when the backend's reader JSON has an object with this EQUIPID whose EQUIPSTS is "Y".
     * `[^}]*` keeps the whole match inside that one object.
     */
    static boolean active(String id) {
        return backendReaders().matches(".*\"EQUIPID\":\"" + id + "\",[^}]*\"EQUIPSTS\":\"Y\".*");
    }

    @Test
    public void aReaderOfEachModelBindsAndBecomesTheActiveOneThenTheActiveOneIsSwitched() {
        // Each row holds a model, the reader ID it binds as, and a Bluetooth address. The address
        // is null for S1 and S2, which are bound without one.
        String[][] readers = {{"A1", "120000000000001", "00:11:22:33:44:02"}, {"S1", "130000000000001", null},
                {"S2", "140000000000001", null}, {"A2", "150000000000001", "00:11:22:33:44:03"},
                {"A3", "160000000000001", "00:11:22:33:44:04"}};
        MyDeviceActivity devices = devices(login(USER, "123456"));
        for (String[] r : readers) {
            add(devices, r[0], r[2]);
            press(dialogWith("恭喜您,添加设备成功!"), "确定");
            // Each new bind replaces the previous active reader, so after the loop the A3 is the
            // active one.
            waitFor(r[0] + " stored as the active reader", () -> r[1].equals(stored().getEQUIPID()));
            assertEquals(r[0], stored().getEQUIPMODEL());
            assertTrue(active(r[1]));
        }
        // the switch of the A1's row (now inactive) makes it the active reader again (user/openquip)
        ListView list = devices.findViewById(R.id.device_lv);
        waitFor("the list", () -> list.getAdapter().getCount() == 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with `getView` and no recycled view, so the rows are read whether
            // or not they are on screen.
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Finds the row whose texts include the A1's reader ID and taps its switch.
            if (texts(row).contains("120000000000001")) {
                row.findViewById(R.id.device_item_isOpen).performClick();
            }
        }
        waitFor("A1 stored as the active reader", () -> "120000000000001".equals(stored().getEQUIPID()));
        // The stored reader takes the A1's Bluetooth address again, not only its ID.
        assertEquals("00:11:22:33:44:02", stored().getBLADDRESS());
        assertTrue(active("120000000000001"));
    }

    @Test
    public void aReaderBoundFromTheCollectPromptLetsTheUserCollectAfterTheBackKey() {
        // the A2 at :03 reads as the registry's spare A2, which no other test binds
        System.setProperty("reader.bt.00:11:22:33:44:03", "150000000000002");
        try {
            MainActivity main = login("13800000004", "123456");
            // Dismisses the bind prompt shown at login by choosing to just browse.
            press(dialogWith("立即绑定设备"), "随便逛逛");
            tap(main.getWindow().getDecorView(), "收款");
            // Collecting without a bound reader sends the user to bind one first.
            press(dialogWith("您还没有绑定设备，绑定成功后才能使用该功能。"), "立即绑定设备");
            MyDeviceActivity devices = next(main, MyDeviceActivity.class);
            add(devices, "A2", "00:11:22:33:44:03");
            press(dialogWith("恭喜您,添加设备成功!"), "确定");
            waitFor("the reader stored", () -> "150000000000002".equals(stored().getEQUIPID()));
            devices.onBackPressed();
            returned(devices);
            tap(main.getWindow().getDecorView(), "收款");
            // After binding and coming back with the back key, collecting opens MyShopActivity.
            next(main, MyShopActivity.class);
        } finally {
            System.clearProperty("reader.bt.00:11:22:33:44:03");
        }
    }

    @Test
    public void readersThatCannotBeBoundAreRefused() {
        MyDeviceActivity devices = devices(login(newUser(), "123456"));
        // the M1 is bound to 13800000001
        add(devices, "M1", "00:11:22:33:44:01");
        // The dialog says another user has already bound this device.
        press(dialogWith("该设备已被其他用户绑定"), "确定");
        // an audio reader without the headset: the user may go on, but no reader answers
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setWiredHeadsetOn(false);
        click(devices, R.id.device_add);
        tap(dialogWith("添加新设备"), "S1");
        press(dialogWith("请插入音频设备"), "确定");
        press(dialogWith("连接刷卡器失败，请重试"), "确定");
        // The new user has no reader on the backend. The JSON is the failure message, so a failing
        // run shows what the backend holds.
        assertTrue(backendReaders(), backendReaders().contains("\"RECNUM\":\"0\""));
    }
}
