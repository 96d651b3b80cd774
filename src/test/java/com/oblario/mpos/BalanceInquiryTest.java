/*
 * Drives the balance inquiry and the certification card read through the reader just bound, for
 * each reader model in turn. It checks that every reader gives the same popup text. Both helpers
 * take over the ReceivableActivity that the calling screen started for a result, run it to its end
 * and close it.
 */
package com.oblario.mpos;

import android.content.Intent;
import android.widget.TabHost;

import com.oblario.mpos.activity.AuthenticationCreditActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.view.InquiryPopupWindow;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance inquiry from the home tile; and the card read for the certification (action "authtion"). */
public class BalanceInquiryTest extends CardReaderBase {

    /** The home tile 余额查询 on the active reader: the balance and the masked card in the popup. */
    static String inquiry(MainActivity main, String pin) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        tap(main.getWindow().getDecorView(), "余额查询");
        ActivityController<ReceivableActivity> c = receivable(main);
        // A null PIN skips the app's PIN popup, as for the first reader here, where no PIN is
        // keyed.
        if (pin != null) {
            pin(pin);
        }
        InquiryPopupWindow popup = popup(InquiryPopupWindow.class);
        // The popup text is read before the back button dismisses the popup; close then waits for
        // the reader screen to finish and destroys it.
        String shown = texts(popup.getContentView());
        popup.getContentView().findViewById(R.id.inquiry_back).performClick();
        close(c);
        return shown;
    }

    /** The credit card read in the certification: the card number and expiry come back to the screen. */
    void certificationCardRead(MainActivity main) {
        Intent intent = new Intent(main, AuthenticationCreditActivity.class).putExtra("authenticationData",
                new AuthenticationData());
        AuthenticationCreditActivity credit = launch(AuthenticationCreditActivity.class, intent);
        click(credit, R.id.btn_next);
        // peek leaves the request queued, so receivable can still take it with
        // getNextStartedActivityForResult; the copy kept here supplies the intent for
        // receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(credit).peekNextStartedActivityForResult();
        ActivityController<ReceivableActivity> c = receivable(credit);
        close(c);
        // Hands the reader screen's result code and intent back to the certification screen, as
        // the system would on finishing, so that it fills in the card fields.
        shadowOf(credit).receiveResult(request.intent, shadowOf(c.get()).getResultCode(),
                shadowOf(c.get()).getResultIntent());
        assertEquals("6222021234567890123", text(credit, R.id.credit_number));
        assertEquals("12/28", text(credit, R.id.credit_validity_period));
    }

    @Test
    public void aBalanceInquiryAndTheCertificationCardReadOnEachReader() {
        Set<String> shown = new HashSet<>();
        MainActivity main = use(login("13800000001", "123456"), "M1", "00:11:22:33:44:01");
        shown.add(inquiry(main, null));
        certificationCardRead(main);
        main = login(USER, "123456");
        String[][] readers = {{"S1", null}, {"A1", "00:11:22:33:44:02"}, {"S2", null}, {"A2", "00:11:22:33:44:03"},
                {"A3", "00:11:22:33:44:04"}};
        for (String[] r : readers) {
            use(main, r[0], r[1]);
            shown.add(inquiry(main, "123456"));
            certificationCardRead(main);
        }
        // One entry means all six readers showed identical popup text; the set's contents become
        // the failure message.
        assertEquals(shown.toString(), 1, shown.size());
        assertTrue(shown.toString(), shown.iterator().next().matches(".*卡号:622202\\*+0123 .*余额:\\d+\\.\\d\\d元.*"));
    }
}
