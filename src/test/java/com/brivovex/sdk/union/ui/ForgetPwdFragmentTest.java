/*
 * Each test registers a user whose name is a phone number, opens the forgot-password screen from
 * the demo activity through invokeAction, and then types into fields and taps buttons. Results are
 * read from the latest toast, the server's recorded requests and the server's private smsCodes
 * map. tap keeps at least 2.1 s of real time between clicks, so these tests take several seconds
 * each. A successful reset is confirmed by signing in with the new password as generatePassword
 * turns it.
 */
package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brivovex.sdk.union.account.UserAction;
import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import start.Harness;
import start.Start;

/**
 * Forgot password (ActivityContainer screen 18, opened through the controller's invokeAction): the SMS code, the
 * server's code check and the reset, with the screen's local checks and the server's failure codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class ForgetPwdFragmentTest {
    private static final String PHONE = "13800138000";

    @Before
    public void open() throws Exception {
        // Uses the phone number as the user name so the screen's phone lookup finds the account.
        // The third argument is null here.
        Harness.server().signIn(PHONE, "oldpass1", null);
        Activity demo = Harness.launch(Start.DEMO);
        UnionSDK.getInstance().invokeAction(demo, FragmentID.FORGET_PWD_FRAGMENT, null, null);
        Harness.settle();
        // Every test starts only once the forgot-password screen is in front.
        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
    }

    @After
    public void end() {
        Harness.finish();
    }

    /**
     * Wall-clock time of the previous tap. It starts at 0, so the first tap never waits.
     */
    private long lastTap;

    /** The one listener of the screen's buttons takes one click per 2 s of wall-clock time, as a user types. */
    private void tap(String id) throws InterruptedException {
        // Sleeps until 2100 ms have passed since the last tap, so a tap 500 ms after the previous
        // one waits 1600 ms. The extra 100 ms keeps each click clear of the listener's 2 s window.
        Thread.sleep(Math.max(0, lastTap + 2100 - System.currentTimeMillis()));
        Harness.click(id);
        lastTap = System.currentTimeMillis();
    }

    private static String lastToast() {
        List<String> t = Harness.toasts();
        // Returns null when no toast has been shown yet.
        return t.isEmpty() ? null : t.get(t.size() - 1);
    }

    @Test
    public void resetsThePasswordWithTheTextedCode() throws Exception {
        Harness.type("yw_jh_forgetpwd_edit_text_tel", PHONE);
        tap("yw_jh_forgetpwd_btn_verify_code");
        assertEquals("验证码发送成功", lastToast());
        // Reads the code the server would have texted straight from its smsCodes map, keyed by
        // phone number.
        Map<String, String> inbox = ReflectionHelpers.getField(Harness.server(), "smsCodes");
        String code = inbox.get(PHONE);
        assertNotNull(code);

        Harness.type("yw_jh_forgetpwd_edit_text_new_password", "newpass9");
        Harness.type("yw_jh_forgetpwd_edit_text_verify_code", code);
        tap("yw_jh_forgetpwd_btn_ok");

        assertEquals("修改密码成功，请使用新密码登录", lastToast());
        assertEquals(1, Harness.server().received("user/checkCode").size());
        // The server receives the new password only in its generatePassword form, never as typed.
        assertEquals(UserAction.getInstance().generatePassword("newpass9"),
                Harness.server().received("user/changeUserInfo").get(0).get("password"));
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
        // Signing in with that form proves the server now holds the new password.
        assertNotNull(Harness.server().signIn(PHONE, UserAction.getInstance().generatePassword("newpass9"), null));
    }

    @Test
    public void localChecksStopBeforeTheServer() throws Exception {
        // Seven digits fail the 11-digit check, so no request is made.
        Harness.type("yw_jh_forgetpwd_edit_text_tel", "1380013");
        tap("yw_jh_forgetpwd_btn_verify_code");
        assertEquals("手机号码是11位数字", lastToast());
        // Pressing OK before requesting a code is refused on the screen as well.
        tap("yw_jh_forgetpwd_btn_ok");
        assertEquals("请先获取验证码", lastToast());
        assertTrue(Harness.server().received("user/sendCode").isEmpty());
    }

    @Test
    public void serverRefusalsUnlockTheCodeButtonOrKeepThePassword() throws Exception {
        Harness.type("yw_jh_forgetpwd_edit_text_tel", "13900139000");
        // The server refuses an unregistered number, and the code button must go back to a
        // clickable "resend" state.
        tap("yw_jh_forgetpwd_btn_verify_code");
        assertEquals("该手机号未注册", lastToast());
        TextView getCode = (TextView) Harness.find("yw_jh_forgetpwd_btn_verify_code");
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        Harness.type("yw_jh_forgetpwd_edit_text_tel", PHONE);
        tap("yw_jh_forgetpwd_btn_verify_code");
        String sent = ReflectionHelpers.<Map<String, String>>getField(Harness.server(), "smsCodes").get(PHONE);
        Harness.type("yw_jh_forgetpwd_edit_text_new_password", "abc123");
        // Picks a code sure to differ from the one sent: 000000, or 111111 if 000000 was the code
        // sent.
        Harness.type("yw_jh_forgetpwd_edit_text_verify_code", "000000".equals(sent) ? "111111" : "000000");
        tap("yw_jh_forgetpwd_btn_ok");
        assertEquals("验证码错误", lastToast());
        // A wrong code stops before changeUserInfo is sent, and the screen stays open.
        assertTrue(Harness.server().received("user/changeUserInfo").isEmpty());
        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
    }

    @Test
    public void theBackKeyStopsTheCountdownOfTheScreenItCloses() throws Exception {
        Harness.type("yw_jh_forgetpwd_edit_text_tel", PHONE);
        tap("yw_jh_forgetpwd_btn_verify_code");
        // Back closes the screen while its countdown runs, then open() shows a fresh screen.
        Harness.back();
        open();
        // After 3 s the new screen's button still shows its first label, so the old screen's
        // countdown never touched it.
        Harness.waitFor(3000);
        assertEquals("获取验证码", ((TextView) Harness.find("yw_jh_forgetpwd_btn_verify_code")).getText().toString());
    }
}
