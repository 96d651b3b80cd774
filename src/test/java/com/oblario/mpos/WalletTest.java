package com.oblario.mpos;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.bean.FavouriteItemData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.MD5;
import com.smoothframe.base.BaseActivity;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the jobs paid from the wallet: home tiles, pickers, the pay password, the backend's view. */
public abstract class WalletTest extends AppTest {

    /** Taps the home tile of the operate code and returns the screen it opens. */
    protected <T extends Activity> T tile(MainActivity main, int operate, Class<T> screen) {
        GridView grid = main.findViewById(R.id.favourite_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FavouriteItemData) grid.getAdapter().getItem(i)).getType() == operate) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return next(main, screen);
            }
        }
        fail("no tile " + operate);
        return null;
    }

    /** Taps row `position` of a list once it has that many rows. */
    protected static void pick(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        waitFor("row " + position + " of the list", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Types the six-digit pay password into the GridPasswordView, which sends it. */
    protected static void payPassword(Activity activity, String password) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.pay_password)).getChildAt(0)).setText(password);
        idle();
    }

    /** Lets the pay screens' 3-second close run (CountDownTimer on the main looper, or a sleeping thread). */
    protected static void afterPaid() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Pays on a pay-password screen and lets it close with its result. */
    protected void paid(Activity pay) {
        payPassword(pay, "123456");
        waitFor("the payment", () -> text(pay, R.id.title_status).equals("支付成功"));
        afterPaid();
        returned(pay);
    }

    /** The token of the app's session when it is the user's, else a new session with the backend. */
    private static String token(String phone) {
        LoginResponseData app = BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        if (app != null && phone.equals(app.getPHONENUM())) {
            return app.getTOKEN();
        }
        return reply("login", "phonenum=" + phone + "&brand=7756&loginpwd=" + MD5.md5("123456")).get("TOKEN").getAsString();
    }

    protected static JsonObject reply(String tail, String form) {
        return JsonParser.parseString(post(tail, form)).getAsJsonObject();
    }

    /** The user's wallet balance as the backend tells it (user/myproperty). */
    protected static BigDecimal balance(String phone) {
        JsonObject r = reply("myproperty", "phonenum=" + phone + "&brand=7756&token=" + token(phone));
        return new BigDecimal(r.get("ALLOWBLANCE").getAsString());
    }

    /** The user's latest convenience-payment record (user/queryhandylist, PeopleDetailFragment's list). */
    protected static JsonObject lastHandy(String phone) {
        JsonObject r = reply("queryhandylist", "phonenum=" + phone + "&brand=7756&pageno=1&prepage=10&token=" + token(phone));
        return r.getAsJsonArray("REC").get(0).getAsJsonObject();
    }
}
