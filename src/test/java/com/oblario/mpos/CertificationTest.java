/*
 * Drives the real-name certification screens through Robolectric as users in different
 * certification states. A rejected user reads the rejection reason and resubmits. An uncertified
 * user is still stopped before collecting. A new user binds a simulated audio reader, enters
 * identity data, reads a credit card, signs and uploads three photos. Each step clicks a view,
 * then takes the activity that the current screen started, and answers dialogs found by their
 * text. The reader system properties set in the third test are cleared after every test, and the
 * final state is checked in the stored session, through a backend query and on the status screen.
 */
package com.oblario.mpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.oblario.mpos.activity.AuthenticationActivity;
import com.oblario.mpos.activity.AuthenticationCreditActivity;
import com.oblario.mpos.activity.CertificationStatusActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.activity.PersonalGuideActivity;
import com.oblario.mpos.activity.ReceivableActivity;
import com.oblario.mpos.activity.SignatureActivity;
import com.oblario.mpos.activity.TextActivity;
import com.oblario.mpos.activity.UploadIdActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.smoothframe.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name certification. */
public class CertificationTest extends AccountTabTest {

    /**
     * Runs after every test, whether it passed or failed, so the reader serial and service binding
     * set by the reader test never leak into the next test.
     */
    @After
    public void noReader() {
        System.clearProperty("reader.audio.qpos");
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void aRejectedUserReadsTheReasonAndAppliesAgain() {
        MainActivity main = login("13800000003", "123456");
        // This account is greeted with a resubmit prompt, and choosing its resubmit button opens
        // the status screen rather than the form.
        press(dialogWith("您的认证信息填写有误需要重新提交"), "重新认证");
        CertificationStatusActivity status = next(main, CertificationStatusActivity.class);
        // The status is filled in after a load, so the test polls for the rejected label instead
        // of reading it at once.
        waitFor("the status", () -> text(status, R.id.cstv1).equals("已驳回"));
        // Masking example: the name keeps only its first character, and the 18-character ID keeps
        // its first and last characters with 16 stars between them.
        assertEquals("未认证个体户 王* 4****************6", String.join(" ", text(status, R.id.cstv2),
                text(status, R.id.cstv3), text(status, R.id.cstv4)));
        // Tapping the status label opens a text screen whose title and body carry the rejection
        // reason.
        click(status, R.id.cstv1);
        TextActivity reason = next(status, TextActivity.class);
        assertEquals("实名认证驳回原因 | 手持身份证照片不清晰,请重新拍照后提交认证资料。",
                text(reason, R.id.title_title) + " | " + text(reason, R.id.textview));
        click(status, R.id.btn_next);
        AuthenticationActivity auth = next(status, AuthenticationActivity.class);
        // Moving on to the form finishes the status screen, so going back from the form skips it.
        assertTrue(status.isFinishing());

        ((ViewGroup) auth.findViewById(R.id.rg)).getChildAt(1).performClick();
        // The second radio option was chosen just above; the name and ID are confirmed before the
        // business fields are typed.
        type(auth, R.id.name, "王五");
        type(auth, R.id.id_card, "440103198807153326");
        click(auth, R.id.confirm);
        type(auth, R.id.business_licence_name, "王五贸易有限公司");
        // This registration number has 14 digits, and the check on next refuses it, so the test
        // ends on the licence-number dialog without reaching the credit screen.
        type(auth, R.id.business_license_num, "44010300012345");
        click(auth, R.id.btn_next);
        press(dialogWith("请输入正确的营业执照注册号"), "确认");
    }

    /** 我的设备 with no reader yet leaves an uncertified user uncertified: 收款 still asks for certification. */
    @Test
    public void anUncertifiedUserWhoLooksAtTheReadersIsStillAskedToCertify() {
        MainActivity main = login("13800000002", "123456");
        press(dialogWith("您还没有完善认证信息哦"), "随便逛逛");
        // Account tile 52 opens the device list; leaving it without binding must not change the
        // certification state.
        MyDeviceActivity devices = accountTile(main, 52, MyDeviceActivity.class);
        settled();
        devices.findViewById(R.id.title_iv_back).performClick();
        returned(devices);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // The tab was switched on the TabHost directly; idling lets the home tab lay out before
        // the tap searches its views for the collect label.
        idle();
        CardReaderBase.tap(main.getWindow().getDecorView(), "收款");
        press(dialogWith("您还没有完善认证信息，认证成功后才能使用该功能。"), "取消");
    }

    @Test
    public void aNewUserBindsAReaderReadsHisCreditCardSignsAndSendsThePhotos() throws IOException {
        MainActivity main = login(newUser(), "123456");
        press(dialogWith("您还没有完善认证信息"), "随便逛逛");
        // Set before the device screen opens, so the reader bound there reports this serial, which
        // the session must later hold. Both properties are cleared in noReader.
        System.setProperty("reader.audio.qpos", "130000000000002");
        System.setProperty("robolectric.bindRealServices", "true");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setWiredHeadsetOn(true);
        MyDeviceActivity devices = accountTile(main, 52, MyDeviceActivity.class);
        settled();
        click(devices, R.id.device_add);
        AdapterView<?> models = dialogWith("添加新设备").findViewById(R.id.dialog_gv);
        // The sixth cell of the model grid must show the S1 model before it is picked, so a change
        // in the grid's order fails here rather than binding another model.
        assertTrue(texts(models.getAdapter().getView(5, null, models)).contains("S1"));
        pick(models, 5);
        press(dialogWith("确定绑定该设备?"), "确定");
        press(dialogWith("恭喜您,添加设备成功!"), "确定");
        // Binding updates the stored login session asynchronously, so the test polls until the
        // session's equipment ID equals the simulated reader's serial.
        waitFor("the reader in the session", () -> "130000000000002".equals(session().getEQUIPID()));
        click(devices, R.id.title_iv_back);
        returned(devices);

        // Tile 50 is tapped with a reader now bound, so the only prompt left is certification.
        tapTile(main, 50);
        press(dialogWith("您还没有完善认证信息，认证成功后才能使用该功能。"), "立即认证");
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        type(auth, R.id.name, "李雷");
        // The 17-digit ID is typed on purpose to trigger the 18-digit rule, then corrected to 18
        // digits.
        type(auth, R.id.id_card, "11010119900307123");
        click(auth, R.id.confirm);
        click(auth, R.id.btn_next);
        press(dialogWith("请您输入18位二代身份证号码"), "确认");
        type(auth, R.id.id_card, "110101199003071234");
        click(auth, R.id.btn_next);
        AuthenticationCreditActivity credit = next(auth, AuthenticationCreditActivity.class);

        // Signing before a card is read opens the pad, but confirming is refused with the
        // read-your-credit-card dialog, so the test backs out.
        click(credit, R.id.btn_next_2);
        SignatureActivity unread = next(credit, SignatureActivity.class);
        sign(unread);
        press(dialogWith("请先读取本人的信用卡"), "确定");
        click(unread, R.id.title_iv_back);
        returned(unread);

        click(credit, R.id.btn_next);
        // The reader screen shows the open-your-reader dialog. After it is confirmed, the screen
        // returns and the credit screen shows the simulated card's number and expiry.
        ReceivableActivity reader = next(credit, ReceivableActivity.class);
        press(dialogWith("请打开以下刷卡器"), "确认");
        returned(reader);
        assertEquals("6222021234567890123 12/28", text(credit, R.id.credit_number) + " "
                + text(credit, R.id.credit_validity_period));

        click(credit, R.id.btn_next_2);
        SignatureActivity signature = next(credit, SignatureActivity.class);
        // Confirming an empty pad is refused; only after a stroke does the flow reach the upload
        // screen.
        click(signature, R.id.btn_ok);
        press(dialogWith("亲，您还没有签名哦！"), "确认");
        sign(signature);
        UploadIdActivity upload = next(signature, UploadIdActivity.class);
        // The upload screen immediately opens the photo guide, whose next button hands control
        // back to it.
        PersonalGuideActivity guide = next(upload, PersonalGuideActivity.class);
        // Registered before any photo is taken, so the file: uri of each photo can be resolved
        // through the provider below.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(guide, R.id.btn_next);
        photo(upload, R.id.camera_layout1);
        // With only the first photo taken, submit is refused with a request for the back of the ID
        // card.
        click(upload, R.id.btn_submit);
        press(dialogWith("请上传身份证背面照片"), "确定");
        photo(upload, R.id.camera_layout2);
        photo(upload, R.id.camera_layout3);
        click(upload, R.id.btn_submit);
        press(dialogWith("恭喜您认证个人实名已提交申请,请耐心等待审核...."), "返回");
        // The success dialog's back button unwinds the whole chain: each of the four screens must
        // return in turn.
        returned(upload);
        returned(signature);
        returned(credit);
        returned(auth);

        // After submission the stored session shows user type 01, and the backend record holds the
        // same name, ID number, type and review state 01.
        assertEquals("01", session().getUSERTYPE());
        JsonObject cert = ask("queryrealname", "");
        assertEquals("李雷 110101199003071234 01 01", String.join(" ", cert.get("username").getAsString(),
                cert.get("idno").getAsString(), cert.get("usertype").getAsString(), cert.get("reviewsts").getAsString()));
        // Account tile 51 opens the status screen, which now shows under review. The new name and
        // ID are masked by the same rule as for the rejected user.
        CertificationStatusActivity status = accountTile(main, 51, CertificationStatusActivity.class);
        waitFor("the status", () -> text(status, R.id.cstv1).equals("审核中"));
        assertEquals("个体户 李* 1****************4", String.join(" ", text(status, R.id.cstv2),
                text(status, R.id.cstv3), text(status, R.id.cstv4)));
    }

    /**
     * Reads the login response that the app stores under app/LoginResponse; it is read again on
     * each call, so later updates by the app are seen.
     */
    private static LoginResponseData session() {
        return BaseActivity.sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
    }

    /** Draws a stroke on the signature pad and confirms it. */
    private static void sign(SignatureActivity signature) {
        // Down, move and up at event times 0, 10 and 20 make one continuous stroke, enough for the
        // pad to count as signed.
        View pad = signature.findViewById(R.id.paintViewCustom);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 40, 0));
        click(signature, R.id.btn_ok);
    }

    /** The device's media scanner, which a photo's file: uri goes through for an app of target SDK 22. */
    public static class MediaScanner extends DeviceProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Every call is answered the same way: the given path becomes a file: uri under
            // EXTRA_STREAM. The method name and extras are not used.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    /** Takes a photo: the camera writes a JPEG to the EXTRA_OUTPUT file and answers RESULT_OK. */
    private static void photo(UploadIdActivity upload, int layout) throws IOException {
        click(upload, layout);
        // The click must have started an image-capture request; its EXTRA_OUTPUT uri tells where
        // the app expects the picture.
        ShadowActivity.IntentForResult shot = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A black 640 x 480 JPEG is written to that path before the result arrives, so the upload
        // screen finds a real file when it handles RESULT_OK.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Idling lets the activity-result handling run before the next click.
        idle();
    }
}
