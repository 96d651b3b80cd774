/*
 * Drives the account screens end to end against the local backend: registration, resetting a
 * forgotten login password, setting and changing both passwords from the side menu, recovering a
 * pay password by identity, and logging out. The static helpers skip screens by posting straight
 * to the backend, either to create users or to check what the backend now accepts. Several helpers
 * read the login response the app keeps in shared preferences, so they only work after a login
 * through the screens has stored one. Each test either builds its user from a fresh phone number
 * or restores the shared demo account before it ends.
 */
package com.oblario.mpos;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblario.mpos.activity.ActivityNewPayPWDActivity;
import com.oblario.mpos.activity.BackPayPWDActivyt;
import com.oblario.mpos.activity.ForgotPasswordActivity;
import com.oblario.mpos.activity.GetVerificationCodeActivity;
import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.ModifyLoginPWDActivity;
import com.oblario.mpos.activity.ModifyPayPWDActivity;
import com.oblario.mpos.activity.PasswordManagementActivity;
import com.oblario.mpos.activity.RegisteredActivity;
import com.oblario.mpos.activity.ResetPWDActivity;
import com.oblario.mpos.activity.SetLoginPWDActivity;
import com.oblario.mpos.activity.SetPayPWDActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.MD5;
import com.smoothframe.base.BaseActivity;

import org.junit.Test;

import java.time.Duration;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgotten login password, passwords and log out. */
public class AccountsTest extends AppTest {

    /**
     * Counter that makes each number from freshPhone unique within one JVM run, even when two
     * calls fall in the same millisecond.
     */
    private static int phones;

    /** A phone number nobody has registered. */
    static String freshPhone() {
        // With the clock ending in ...0042 ms and this being the third call, the result is "137" +
        // "0042" + "0003" = 13700420003, which has 11 digits; the 137 prefix keeps these apart
        // from the 139 numbers newUser makes.
        return String.format("137%04d%04d", System.currentTimeMillis() % 10000, ++phones);
    }

    /** Registers a user with login password 123456 and no pay password (the backend allows that). */
    static String userWithoutPayPassword() {
        String phone = freshPhone();
        // The same three calls the register screens make, in the same order: ask for an SMS code,
        // confirm it with the code the backend last issued for this phone, then register.
        post("getverifycode", "phonenum=" + phone + "&brand=7756&smstyp=01");
        post("checkverifycode", "phonenum=" + phone + "&brand=7756&smstyp=01&captcha=" + Backend.lastVerifyCode(phone));
        // The register form carries no paypwd field, so the account starts without a pay password;
        // the test that uses it sees PAYPWDFLG "1" after login.
        assertTrue(post("register", "phonenum=" + phone + "&brand=7756&loginpwd=" + MD5.md5("123456")).contains("\"00\""));
        return phone;
    }

    /**
     * Returns the login response saved under "app"/"LoginResponse", or null once logging out has
     * removed it.
     */
    static LoginResponseData stored() {
        return BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
    }

    /** Types six digits into the screen's GridPasswordView. */
    static void payPassword(Activity activity, String digits) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.pay_password)).getChildAt(0)).setText(digits);
        // Letting the main looper run gives the screen a chance to react to the six digits, for
        // example by moving to the confirmation prompt, before the next step.
        idle();
    }

    /** Whether the backend takes pwd as the logged-in user's pay password (changing it to itself). */
    static boolean payPasswordIs(String pwd) {
        // Using the same hash as both old and new password means a correct guess leaves the pay
        // password unchanged, so this check can be repeated freely; a wrong guess gets a reply
        // without "00".
        String md5 = MD5.md5(pwd);
        // Both the phone number and the token come from the stored login, so this throws if no
        // login has been stored.
        return post("changepassword", "phonenum=" + stored().getPHONENUM() + "&brand=7756&pwdtyp=01&oldpwd=" + md5
                + "&newpwd=" + md5 + "&token=" + stored().getTOKEN()).contains("\"00\"");
    }

    static boolean loginWorks(String phone, String pwd) {
        // A successful call here opens a new backend session; logOutEndsTheSession relies on that
        // to expire the session the app holds.
        return post("login", "phonenum=" + phone + "&brand=7756&loginpwd=" + MD5.md5(pwd)).contains("\"00\"");
    }

    /** Opens the side menu from the favourites tab and picks an entry. */
    static void menu(MainActivity main, int entry) {
        click(main, R.id.favourite_title_more);
        // Checks that the menu really opened, so the entry click below lands on a visible menu.
        assertTrue(main.getMenu().isOpen);
        click(main, entry);
    }

    @Test
    public void registerThroughTheScreensThenLogIn() {
        // Walks every registration screen with a fresh number, then logs in with the new login
        // password and checks what the backend recorded.
        LoginActivity login = startApp();
        click(login, R.id.linear_registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        String phone = freshPhone();
        type(reg, R.id.account, phone);
        ((CheckBox) reg.findViewById(R.id.check_agreement)).setChecked(true);
        click(reg, R.id.btn_next);
        // The confirmation dialog names the exact number typed, which shows the phone field
        // reached the dialog unchanged.
        press(dialogWith("我们将发送验证码短信到此号码" + phone), "确定");
        GetVerificationCodeActivity code = next(reg, GetVerificationCodeActivity.class);
        // A three-digit code is refused on the screen itself, before anything is sent, because the
        // code must have four digits.
        type(code, R.id.verification_code, "123");
        click(code, R.id.btn_next);
        press(dialogWith("请输入4位验证码"), "确定");
        type(code, R.id.verification_code, Backend.lastVerifyCode(phone));
        click(code, R.id.btn_next);
        SetLoginPWDActivity loginPwd = next(code, SetLoginPWDActivity.class);
        type(loginPwd, R.id.password, "abc123");
        type(loginPwd, R.id.password_again, "abc123");
        click(loginPwd, R.id.btn_next);
        SetPayPWDActivity payPwd = next(loginPwd, SetPayPWDActivity.class);
        payPassword(payPwd, "246810");
        // After six digits the screen stays put and changes its prompt to ask for the same digits
        // again.
        assertEquals("请再次输入支付密码", text(payPwd, R.id.tv_promtp));
        payPassword(payPwd, "246810");
        click(payPwd, R.id.btn_next);
        press(dialogWith("恭喜您,注册成功!"), "立即登录");
        // Results pass back one screen at a time, newest first, each to the screen that started
        // it; the registration screen then finishes without its result being handed on.
        returned(payPwd);
        returned(loginPwd);
        returned(code);
        assertTrue(reg.isFinishing());

        type(login, R.id.account, phone);
        type(login, R.id.password, "abc123");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        // The dialog only has to appear; the test does not dismiss it.
        dialogWith("立即认证");
        assertEquals("00", stored().getUSERTYPE());
        // Going by the tests in this class, PAYPWDFLG "0" means a pay password is set and "1"
        // means none is.
        assertEquals("0", stored().getPAYPWDFLG());
        assertTrue(payPasswordIs("246810"));
    }

    @Test
    public void registrationRefusals() {
        LoginActivity login = startApp();
        click(login, R.id.linear_registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        // 13800000001 is taken as already registered, so after the SMS dialog the backend refuses
        // the number.
        type(reg, R.id.account, "13800000001");
        click(reg, R.id.btn_next);
        // With the agreement box unticked, the next button only shows a reminder dialog and stays
        // on the screen.
        press(dialogWith("请您阅读服务协议!"), "确定");
        ((CheckBox) reg.findViewById(R.id.check_agreement)).setChecked(true);
        click(reg, R.id.btn_next);
        press(dialogWith("我们将发送验证码短信到此号码"), "确定");
        press(dialogWith("该手机号已注册,请直接登录"), "确定");

        String phone = freshPhone();
        type(reg, R.id.account, phone);
        click(reg, R.id.btn_next);
        press(dialogWith("我们将发送验证码短信到此号码"), "确定");
        GetVerificationCodeActivity code = next(reg, GetVerificationCodeActivity.class);
        String first = Backend.lastVerifyCode(phone);
        // resend only after the 60 s countdown; the new code replaces the first
        assertFalse(code.findViewById(R.id.get_verification_code).isClickable());
        // Moves the main looper's clock 61 seconds ahead, just past the 60-second countdown, so
        // the resend button shows its label again and can be clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(code, R.id.get_verification_code));
        click(code, R.id.get_verification_code);
        // The new code is sent by a network request that finishes later, so the test waits until
        // the recorded code has changed.
        waitFor("a new code", () -> !first.equals(Backend.lastVerifyCode(phone)));
        // Typing the first code after a resend shows that the backend accepts only the newest
        // code.
        type(code, R.id.verification_code, first);
        click(code, R.id.btn_next);
        press(dialogWith("验证码错误,请重新输入"), "确定");
        type(code, R.id.verification_code, Backend.lastVerifyCode(phone));
        click(code, R.id.btn_next);
        SetLoginPWDActivity loginPwd = next(code, SetLoginPWDActivity.class);
        type(loginPwd, R.id.password, "abc123");
        type(loginPwd, R.id.password_again, "abc124");
        click(loginPwd, R.id.btn_next);
        press(dialogWith("两次输入的密码不一致"), "确认");
        type(loginPwd, R.id.password_again, "abc123");
        click(loginPwd, R.id.btn_next);
        // The flow stops at the pay password screen without finishing registration.
        next(loginPwd, SetPayPWDActivity.class);
        // registered only with the pay password
        assertFalse(loginWorks(phone, "abc123"));
    }

    @Test
    public void forgottenLoginPasswordIsResetBySmsCode() {
        String phone = newUser();
        LoginActivity login = startApp();
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // Dropping the first digit leaves a 10-digit number, which the screen refuses as malformed
        // before anything is sent.
        type(forgot, R.id.account, phone.substring(1));
        click(forgot, R.id.btn_next);
        press(dialogWith("请输入正确的手机号!"), "确定");
        type(forgot, R.id.account, phone);
        click(forgot, R.id.btn_next);
        press(dialogWith("我们将发送验证码短信到此号码" + phone), "确定");
        ResetPWDActivity reset = next(forgot, ResetPWDActivity.class);
        type(reset, R.id.verification_code, Backend.lastVerifyCode(phone));
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.password_again, "newpass1");
        click(reset, R.id.btn_next);
        press(dialogWith("恭喜您,重置密码成功!"), "立即登录");
        returned(reset);
        assertTrue(forgot.isFinishing());

        type(login, R.id.account, phone);
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        // The old login password of 123456 is refused once the reset has gone through.
        press(dialogWith("手机号或密码错误"), "确定");
        type(login, R.id.password, "newpass1");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        assertEquals(phone, stored().getPHONENUM());
    }

    @Test
    public void forgottenPasswordRefusals() {
        String phone = newUser();
        LoginActivity login = startApp();
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // A number that was never registered passes the format check but is refused by the backend
        // after the SMS dialog.
        type(forgot, R.id.account, freshPhone());
        click(forgot, R.id.btn_next);
        press(dialogWith("我们将发送验证码短信到此号码"), "确定");
        press(dialogWith("该手机号尚未注册"), "确定");
        type(forgot, R.id.account, phone);
        click(forgot, R.id.btn_next);
        press(dialogWith("我们将发送验证码短信到此号码"), "确定");
        ResetPWDActivity reset = next(forgot, ResetPWDActivity.class);
        String code = Backend.lastVerifyCode(phone);
        type(reset, R.id.verification_code, code);
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.password_again, "newpass1");
        // Picks a four-digit code that cannot equal the real one: "0001" if the real code is
        // "0000", otherwise "0000".
        type(reset, R.id.verification_code, code.equals("0000") ? "0001" : "0000");
        click(reset, R.id.btn_next);
        press(dialogWith("验证码错误,请重新输入"), "确定");
        assertFalse(reset.isFinishing());
        // After the refused reset, the old password still works and the new one does not, so a
        // failed reset leaves the account unchanged.
        assertTrue(loginWorks(phone, "123456"));
        assertFalse(loginWorks(phone, "newpass1"));
    }

    @Test
    public void passwordsAreSetAndChangedThroughTheMenu() {
        String phone = userWithoutPayPassword();
        MainActivity main = login(phone, "123456");
        press(dialogWith("立即认证"), "随便逛逛");
        // PAYPWDFLG "1" here matches a user registered without a pay password.
        assertEquals("1", stored().getPAYPWDFLG());
        menu(main, R.id.layout_more4);
        PasswordManagementActivity pm = next(main, PasswordManagementActivity.class);

        // The entry for setting a pay password is visible only while the user has none.
        assertEquals(View.VISIBLE, pm.findViewById(R.id.layout_pwd2).getVisibility());
        click(pm, R.id.layout_pwd2);
        SetPayPWDActivity set = next(pm, SetPayPWDActivity.class);
        payPassword(set, "123456");
        payPassword(set, "123457");
        click(set, R.id.btn_next);
        press(dialogWith("您两次输入的密码不一致,请重新输入"), "确定");
        payPassword(set, "123456");
        payPassword(set, "123456");
        click(set, R.id.btn_next);
        press(dialogWith("恭喜您,支付密码设置成功!"), "确定");
        assertTrue(set.isFinishing());
        assertEquals("0", stored().getPAYPWDFLG());
        assertTrue(payPasswordIs("123456"));
        new Instrumentation().callActivityOnResume(pm); // back on the menu
        // Once a pay password exists, the re-run onResume hides the set entry again.
        assertEquals(View.GONE, pm.findViewById(R.id.layout_pwd2).getVisibility());

        click(pm, R.id.layout_pwd3);
        ModifyPayPWDActivity pay = next(pm, ModifyPayPWDActivity.class);
        payPassword(pay, "123456");
        // The first six digits are taken as the current password; the prompt then asks for the new
        // one, which is entered twice.
        assertEquals("请输入新密码", text(pay, R.id.tv_promtp));
        payPassword(pay, "654321");
        payPassword(pay, "654321");
        click(pay, R.id.btn_next);
        press(dialogWith("恭喜你,修改支付密码成功"), "确定");
        assertTrue(pay.isFinishing());
        assertTrue(payPasswordIs("654321"));

        click(pm, R.id.layout_pwd1);
        ModifyLoginPWDActivity loginPwd = next(pm, ModifyLoginPWDActivity.class);
        type(loginPwd, R.id.now_pwd, "123456");
        type(loginPwd, R.id.new_pwd, "abc123");
        type(loginPwd, R.id.new_pwd_again, "abc124");
        click(loginPwd, R.id.btn_ok);
        press(dialogWith("您输入的新密码和确认密码不一致"), "确认");
        type(loginPwd, R.id.new_pwd_again, "abc123");
        click(loginPwd, R.id.btn_ok);
        press(dialogWith("恭喜你,修改密码成功"), "确定");
        assertTrue(loginPwd.isFinishing());
        // Only the new login password is accepted, checked directly against the backend.
        assertFalse(loginWorks(phone, "123456"));
        assertTrue(loginWorks(phone, "abc123"));
    }

    @Test
    public void payPasswordRefusalsAndRecoveryByIdentity() {
        // 13800000005 is a shared account that already has a pay password of 123456; the end of
        // the test puts it back.
        MainActivity main = login("13800000005", "123456");
        press(dialogWith("立即绑定设备"), "随便逛逛");
        menu(main, R.id.layout_more4);
        PasswordManagementActivity pm = next(main, PasswordManagementActivity.class);

        // a pay password exists: setting one is not offered, a wrong old one is refused
        assertEquals(View.GONE, pm.findViewById(R.id.layout_pwd2).getVisibility());
        click(pm, R.id.layout_pwd3);
        ModifyPayPWDActivity pay = next(pm, ModifyPayPWDActivity.class);
        payPassword(pay, "111111");
        payPassword(pay, "222222");
        payPassword(pay, "222222");
        click(pay, R.id.btn_next);
        press(dialogWith("原支付密码错误"), "确定");
        // After the refusal the screen starts over and asks for the old password again.
        assertEquals("请输入原密码", text(pay, R.id.tv_promtp));

        click(pm, R.id.layout_pwd4);
        BackPayPWDActivyt back = next(pm, BackPayPWDActivyt.class);
        type(back, R.id.name, "孙七");
        // This ID number has only 17 digits, so it is refused on length before the name is
        // checked.
        type(back, R.id.id_card, "11010119850101123");
        click(back, R.id.btn_next);
        press(dialogWith("请您输入18位身份证"), "确定");
        type(back, R.id.name, "孙八");
        // With an 18-digit ID but a wrong name, the backend refuses the pair.
        type(back, R.id.id_card, "110101198501011234");
        click(back, R.id.btn_next);
        press(dialogWith("姓名或身份证号码与实名认证信息不符"), "确定");
        type(back, R.id.name, "孙七");
        click(back, R.id.btn_next);
        // Only the correct name together with the 18-digit ID leads on to choosing a new pay
        // password.
        ActivityNewPayPWDActivity fresh = next(back, ActivityNewPayPWDActivity.class);
        payPassword(fresh, "246810");
        payPassword(fresh, "246810");
        click(fresh, R.id.btn_next);
        press(dialogWith("恭喜您,重置成功!"), "确定");
        returned(fresh);
        assertTrue(back.isFinishing());
        // The request that follows uses the stored token to change the pay password back to
        // 123456, so the next run can log in and check this account the same way.
        assertTrue(payPasswordIs("246810"));
        // back to the demo user's pay password
        assertTrue(post("changepassword", "phonenum=13800000005&brand=7756&pwdtyp=01&oldpwd=" + MD5.md5("246810")
                + "&newpwd=" + MD5.md5("123456") + "&token=" + stored().getTOKEN()).contains("\"00\""));
    }

    @Test
    public void logOutEndsTheSession() {
        String phone = newUser();
        MainActivity main = login(phone, "123456");
        press(dialogWith("立即认证"), "随便逛逛");
        // The token is saved before logging out so the test can show afterwards that the backend
        // no longer accepts it.
        String token = stored().getTOKEN();
        menu(main, R.id.layout_more5);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out removes the stored login response, so stored() returns null.
        assertNull(stored());
        assertTrue(post("querytotalpay", "phonenum=" + phone + "&brand=7756&token=" + token).contains("登录过期"));

        // a session ended elsewhere (a login on another phone) cannot log out here
        MainActivity again = login(phone, "123456");
        press(dialogWith("立即认证"), "随便逛逛");
        // Logging in again directly opens a new backend session, which expires the one the screen
        // is using.
        assertTrue(loginWorks(phone, "123456"));
        menu(again, R.id.layout_more5);
        press(dialogWith("登录过期,请重新登录"), "确定");
        // When the backend reports an expired login, logging out from the menu leaves the home
        // screen open.
        assertFalse(again.isFinishing());
    }
}
