/*
 * Checks three ActivityContainer screens. The quick sign-up prompt is watched through a lifecycle
 * callback that records its text each time it pauses. The bind phone screen's OK button must lead
 * to the bulletin, and both the bulletin's close button and the protocol screen's back button must
 * return to the demo activity. Screens are checked by view id plus text, in the "[id] text" form
 * that Harness.texts and screenTexts produce.
 */
package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.Harness;
import start.Start;

/**
 * The native account screens ActivityContainer hosts: the sign-up prompt the login page opens after a quick sign-up,
 * bind phone with the game's bulletin after it, and the protocol page (the last two through the controller's
 * invokeAction, as a game opens them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class AccountScreensTest {

    @After
    public void end() {
        Harness.finish();
    }

    @Test
    public void quickSignUpSavesTheAccountPictureAndPromptsItFiveSeconds() throws Exception {
        // what the prompt showed until it closed
        final List<Activity> prompts = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityPaused(Activity a) {
                if (a instanceof ActivityContainer) {
                    prompts.add(a);
                    shown.addAll(Harness.texts(a.getWindow().getDecorView()));
                }
            }
        });
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        // Calls the login page's bridge function the way the page does after a quick sign-up,
        // passing the new account's name, id and password as JSON.
        Harness.pageCall("registScreenShotingFunction", "{\"user_name\":\"yw8861\",\"user_id\":\"100321\",\"pwd\":\"k3x9q2\"}");

        // The account picture is saved under DCIM/Camera, named after the user name, and must not
        // be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/yw8861.png").length() > 0);
        assertEquals(1, prompts.size());
        assertTrue(shown.toString(), shown.contains("[yw_sign_up_tv_name] 账号：yw8861"));
        assertTrue(shown.toString(), shown.contains("[yw_sign_up_tv_pass] 密码：k3x9q2"));
        // the countdown closed it and the login page is back
        assertTrue(shown.toString(), shown.contains("[yw_jh_sign_up_btn_ok] 进入游戏(0)"));
        assertTrue(prompts.get(0).isFinishing());
        // The login page, hosted by WebActivityContainer, is back in front.
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
    }

    @Test
    public void bindPhoneLeadsToTheBulletinWhichCloses() {
        Activity game = Harness.launch(Start.DEMO);
        // Opens the screen the way a game does, passing null for both trailing arguments.
        UnionSDK.getInstance().invokeAction(game, FragmentID.BIND_PHONE_FRAGMENT, null, null);
        Harness.settle();
        Harness.click("yw_bind_phone_btn_ok");

        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
        // The TYPE extra names the fragment the container now shows: the bulletin.
        assertEquals(FragmentID.BULLETIN_FRAGMENT, Harness.resumed().getIntent().getIntExtra("TYPE", 0));
        assertTrue(Harness.screenTexts().toString(),
                Harness.screenTexts().contains("[yw_bulletin_webview] web page https://wanxin-login.example/h5sdk/notice/demo_appkey"));
        Harness.click("yw_bulletin_btn_close");
        // Closing the bulletin returns to the demo activity, compared by class name.
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
    }

    @Test
    public void protocolPageGoesBack() {
        Activity game = Harness.launch(Start.DEMO);
        UnionSDK.getInstance().invokeAction(game, FragmentID.PROTOCOL_FRAGMENT, null, null);
        Harness.settle();
        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
        Harness.click("yw_jh_protocol_btn_back");
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
    }

    /**
     * Gives every callback an empty body except onActivityPaused, which stays abstract, so the
     * test's anonymous subclass supplies only that one.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) {
        }

        public void onActivityStarted(Activity a) {
        }

        public void onActivityResumed(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }
}
