package com.oblario.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.adapter.AccountGVAadpter;
import com.oblario.mpos.bean.LoginResponseData;
import com.smoothframe.base.BaseActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps through the account tab and its screens, and the backend's view of the logged-in user. */
public abstract class AccountTabTest extends AppTest {

    /** Shows the account tab and returns its view. */
    protected static View accountTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        View view = main.findViewById(R.id.account_cash_card);
        while (((View) view.getParent()).getId() != R.id.content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the account tab's tile of the given type (50 shop, 51 certification, 52 readers, 53 level). */
    protected <T extends Activity> T accountTile(MainActivity main, int type, Class<T> screen) {
        tapTile(main, type);
        return next(main, screen);
    }

    protected static void tapTile(MainActivity main, int type) {
        GridView grid = accountTab(main).findViewById(R.id.favourite_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((AccountGVAadpter.ViewHolder) cell.getTag()).type == type) {
                grid.performItemClick(cell, i, i);
                idle();
                return;
            }
        }
        fail("no tile " + type);
    }

    /** Taps an account tab entry (提现卡, 交易明细) and returns the screen it opens. */
    protected <T extends Activity> T accountEntry(MainActivity main, int id, Class<T> screen) {
        accountTab(main).findViewById(id).performClick();
        return next(main, screen);
    }

    /** Waits until no progress dialog shows (the screen's request answered). */
    protected static void settled() {
        waitFor("the progress dialog to close", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps row `position` of a list (in a screen or a view) once it has that many rows. */
    protected static void pick(AdapterView<?> list, int position) {
        waitFor("row " + position + " of the list", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void pick(Activity activity, int listId, int position) {
        pick((AdapterView<?>) activity.findViewById(listId), position);
    }

    /** The texts of a list's rows, joined. */
    protected static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list))).append("\n");
        }
        return sb.toString();
    }

    /** Types the six-digit pay password into the GridPasswordView, which sends it. */
    /** The last popup window shown. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static void payPassword(Activity activity, String password) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.pay_password)).getChildAt(0)).setText(password);
        idle();
    }

    /** A backend service's reply for the logged-in user (phonenum, brand and token added). */
    protected static JsonObject ask(String tail, String form) {
        LoginResponseData me = BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        return JsonParser.parseString(post(tail, form + "&phonenum=" + me.getPHONENUM() + "&brand=7756&token="
                + me.getTOKEN())).getAsJsonObject();
    }

    /** Unbinds the logged-in user's bank cards through the backend. */
    protected static void dropCards() {
        for (JsonElement card : ask("querycardlist", "").getAsJsonArray("REC")) {
            ask("deletecard", "cardno=" + card.getAsJsonObject().get("CARDNO").getAsString());
        }
    }
}
