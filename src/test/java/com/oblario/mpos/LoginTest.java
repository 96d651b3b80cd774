/*
 * Tests the login screen end to end: a good login opens the home screen and stores the session, a
 * 10-digit phone number is refused with a dialog, and a wrong password shows the backend's message
 * and then empties the password field.
 */
package com.oblario.mpos;

import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.smoothframe.base.BaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Log in. */
public class LoginTest extends AppTest {

    @Test
    public void loginOpensTheHomeScreenAndKeepsTheSession() {
        MainActivity main = login("13800000001", "123456");
        // The session is read from the shared preferences, under the same "app"/"LoginResponse"
        // keys that `Iso8583Test` writes directly.
        LoginResponseData user = BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        assertEquals("13800000001", user.getPHONENUM());
        assertFalse(user.getTOKEN().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTenDigitPhoneNumberIsRefused() {
        LoginActivity login = startApp();
        // Ten digits, one short of a valid phone number.
        type(login, R.id.account, "1380000000");
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        dialogWith("请输入正确的手机号码!");
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessageAndClearsIt() {
        LoginActivity login = startApp();
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "654321");
        click(login, R.id.btn_login);
        // Only part of the dialog's text is matched, because the wording comes from the backend.
        press(dialogWith("密码"), "确定");
        assertEquals("", text(login, R.id.password));
    }
}
