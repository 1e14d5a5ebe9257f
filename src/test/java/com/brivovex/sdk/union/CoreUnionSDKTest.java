/*
 * Exercises UnionSDK the way a game does. Game.start initialises the SDK, and each test checks
 * three things: the "code json" answers the game's callback receives, the requests the harness's
 * server recorded, and the state left behind. That state is SharedPreferences, files, UserManager
 * and the float window. The tests cover init, the login page, login, logout (by call and from the
 * float page), OAID and role reports. Every test ends with Harness.finish and Harness.newProcess.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;
import start.Harness;

/** The controller's duties as the game meets them through UnionSDK.getInstance(), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class CoreUnionSDKTest {
    @After
    public void end() {
        Harness.finish();
        Harness.newProcess();
    }

    /**
     * The requests the server received for one path. Index 0 is the first such request.
     */
    private static List<StandInServer.Request> sent(String path) {
        return Harness.server().received(path);
    }

    @Test
    public void initAnswers64OnceTheServersConfigIsIn() {
        Game g = Game.start();
        String key = SDKManager.getInstance().getAppKey();

        // g.got lists every answer, so this proves that start produced exactly one: "64 {}".
        assertEquals("[64 {}]", g.got.toString());
        // The app key travels as jh_app_id, and both the login and pay URLs end with it.
        assertEquals(key, sent("game/info/game-client-url").get(0).get("jh_app_id"));
        assertTrue(COMMON_URL.URL_LOGIN, COMMON_URL.URL_LOGIN.endsWith("/client/login/" + key));
        assertTrue(COMMON_URL.URL_PAY, COMMON_URL.URL_PAY.endsWith("/charge/" + key));
        SharedPreferences config = g.screen.getSharedPreferences("NorteriaConfig", 0);
        // The default of true makes a missing key fail. After init the flag must be stored as
        // false, and exit_account as "service_" plus the key.
        assertFalse(config.getBoolean("third_sdk_status", true));
        assertEquals("service_" + key, config.getString("exit_account", null));
        assertTrue(new File(g.screen.getFilesDir(), "exitImage/exitImage.png").isFile());
        assertTrue(config.getString("bulletin_url", "").endsWith("/notice/" + key));
        assertTrue(g.screen.getDatabasePath("union_sdk_user.db").isFile());
    }

    @Test
    public void loginPageCancelsOnBackAndRefusesAnUnsignedCopy() throws Exception {
        Game g = Game.start();
        // Action 33 opens URL_LOGIN in the web page. Back returns to the game, which receives code
        // 2 with the cancel message.
        UnionSDK.getInstance().invokeAction(g.screen, 33, null, g);
        Harness.settle();
        assertEquals(COMMON_URL.URL_LOGIN, Harness.page().getUrl());
        Harness.back();
        assertEquals(g.screen, Harness.resumed());
        assertEquals("2 {\"msg\":\"登录取消\"}", g.last());

        UnionSDK.getInstance().invokeAction(g.screen, 33, null, g);
        Harness.settle();
        // The page hands a type "3" signed-in account to the verify function. The SDK shows the
        // damaged-package dialog, answers with the same cancel and stores no user.
        Harness.pageCall("registLoginVerifySuccessFunction", Harness.server().signIn("ann", "pw1", "3").toString());
        assertTrue(Harness.dialogTexts().get(0), Harness.dialogTexts().get(0).contains("安装包损坏，请安装最新版本"));
        assertEquals("2 {\"msg\":\"登录取消\"}", g.last());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void loginAnswers0WithTheLoginJsonAndStartsTheUsersSession() throws Exception {
        Game g = Game.start();
        JSONObject page = g.login("kid01", "2");
        String uid = page.getString("user_id");

        // Answers read "code json": substring(0, 1) is the one-digit code and substring(2) skips
        // it and the space, e.g. "0 {...}".
        JSONObject answer = new JSONObject(g.last().substring(2));
        assertEquals("0", g.last().substring(0, 1));
        assertEquals(uid, answer.getString("user_id"));
        // The page's session_id reaches the game renamed authorize_code.
        assertEquals(page.getString("session_id"), answer.getString("authorize_code"));
        assertEquals("0", answer.getString("is_adult"));
        assertEquals(uid, UserManager.getInstance().getUserInfo().getUid());
        assertEquals("kid01", UserManager.getInstance().getStoredUserInfo(g.screen).getString("user_name"));
        assertEquals(uid, sent("user/anti-addiction/beat").get(0).get("user_id"));
        assertEquals(uid, sent("user/info/status").get(0).get("user_id"));
        // Index 1 of the game/notice/exit requests, because an earlier one precedes the login.
        assertEquals(uid, sent("game/notice/exit").get(1).get("user_id"));
        assertNotNull(FloatWindowSmallView.getInstance());
    }

    @Test
    public void logoutByTheGameOrOnTheFloatPageReachesTheGamesCallback() throws Exception {
        Game g = Game.start();
        // A one-element array, so the anonymous callback can change the count.
        final int[] told = {0};
        UnionSDK.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                told[0]++;
            }
        });
        g.login("ann", "3");
        // A logout called by the game fires the callback once and clears the uid while UserInfo
        // itself stays non-null. It also removes the float ball.
        UnionSDK.getInstance().logout();
        assertEquals(1, told[0]);
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertNull(FloatWindowSmallView.getInstance());

        g.login("ann", "3");
        Harness.waitFor(3000);
        Harness.click("small_window_layout");
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
        // Quitting from the float page is a second route to the same callback. It brings the count
        // to 2, returns to the game screen and removes the ball again.
        Harness.pageCall("registQuitGameFunction", "");
        assertEquals(2, told[0]);
        assertEquals(g.screen, Harness.resumed());
        assertNull(FloatWindowSmallView.getInstance());
    }

    @Test
    public void oaidAnswersMinus1BeforeInitThen0WithoutAnIdThen1WithTheDevicesId() {
        // A fresh process with no init, so getOaid answers -1 with the please-initialise message.
        Harness.newProcess();
        Game g = new Game();
        UnionSDK.getInstance().getOaid(Harness.launch("android.app.Activity"), g);
        assertEquals("-1 {\"msg\":\"请先初始化\"}", g.last());

        // a device without the OAID service (none here) and without an Android id
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // With no OAID service and no Android id, getOaid answers 0 with the failure message.
        Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, null);
        g = Game.start();
        UnionSDK.getInstance().getOaid(g.screen, g);
        Harness.settle();
        assertEquals("0 {\"msg\":\"获取失败\"}", g.last());

        // with an Android id, DeviceInfo's stand-by for a missing OAID
        Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Once an Android id exists, it is returned as the oaid under code 1.
        UnionSDK.getInstance().getOaid(g.screen, g);
        Harness.settle();
        assertEquals("1 {\"oaid\":\"a1b2c3d4e5f60718\"}", g.last());
    }

    @Test
    public void roleReportReachesItsEndpointWithTheLoggedInUser() throws Exception {
        Game g = Game.start();
        String uid = g.login("ann", "3").getString("user_id");
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "s7");
        role.put("server_name", "七区");
        role.put("role_id", "r1");
        // Report 141 posts these role fields to data/role-create-page, with the logged-in uid
        // added.
        UnionSDK.getInstance().logReport(141, role);
        Harness.settle();

        StandInServer.Request r = sent("data/role-create-page").get(0);
        assertEquals(uid, r.get("user_id"));
        assertEquals("s7", r.get("server_id"));
        assertEquals("七区", r.get("server_name"));
    }
}
