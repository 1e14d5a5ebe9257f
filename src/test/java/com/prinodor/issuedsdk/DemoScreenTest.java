package com.prinodor.issuedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SplashScreenActivity;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.prinodor.baselibrary.project.LWPlatform;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import start.Harness;
import start.Start;

/**
 * The SDK demo screen's buttons, each from the start, through WXinSDK / FXSDKCore, the platform and the union SDK,
 * against the stand-in server (the FX back end's login verify, pay order and role report included).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class DemoScreenTest {
    /**
     * End time of the previous pay tap. It starts at zero, so the first pay() computes a negative
     * wait and taps at once.
     */
    private long lastPayTap;

    // each test is a new start of the app's process: Harness.App puts back what a new process holds
    @After
    public void end() {
        // Crash events are gathered before finish and asserted only after it, so teardown still
        // completes when a crash makes the test fail.
        List<String> crashes = new ArrayList<>();
        for (String e : Harness.events()) {
            if (e.startsWith("crash")) {
                crashes.add(e);
            }
        }
        Harness.finish();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void initShowsTheSplashForItsResultThenTheSdkAnswers() {
        Activity demo = Harness.launch(Start.DEMO);
        // The demo starts the splash screen for a result with request code 907; the demo activity
        // itself stays resumed.
        ShadowActivity.IntentForResult splash = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(SplashScreenActivity.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals(907, splash.requestCode);
        assertSame(demo, Harness.resumed());
        // A single init-success log under this tag; the repeat below relies on the count staying
        // at one.
        assertEquals("[初始化成功]", logs("wzc").toString());
        // The game-client-url request carrying the app key as jh_app_id shows that the union SDK's
        // init reached the server.
        assertEquals("demo_appkey", one("game/info/game-client-url").get("jh_app_id"));

        // the button runs both again; the union SDK inits once per process, so only the splash comes again
        Harness.click("clip_vertical");
        // getNextStartedActivityForResult consumes each start it returns, so this one is the
        // second splash, again with code 907.
        assertEquals(907, shadowOf(demo).getNextStartedActivityForResult().requestCode);
        assertSame(demo, Harness.resumed());
        assertEquals(1, logs("wzc").size());
    }

    @Test
    public void loginVerifiesTheCodeWithItsSignThenReportsTheUser() throws Exception {
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        assertTrue(Harness.resumed() instanceof WebActivityContainer);
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The login page's toast shows the device's Android ID as its oaid value.
        assertTrue(Harness.toasts().contains("oaid: " + androidId));

        // The "3" id status is the one login2 uses for an adult account.
        JSONObject page = Harness.server().signIn("alice", "pw123456", "3");
        // Handing the page's answer on starts the server-side check, which sends the oauth/token
        // request read below.
        Harness.verified(page.toString());
        assertTrue(Harness.resumed() instanceof MainActivity);
        StandInServer.Request token = one("oauth/token");
        assertEquals(page.getString("session_id"), token.get("authorize_code"));
        assertEquals(meta("XX_GAME_ID"), token.get("xx_game_id"));
        assertEquals(meta("J_CHANNEL_ID"), token.get("channel"));
        assertEquals(meta("YW_APPKEY"), token.get("ext_info"));
        // The token sign is the MD5 hex of the parameters in alphabetical order, joined as
        // key=value with &, with xx_game_secret last; ip and time are read back from the request,
        // so only their place in the string is fixed here.
        assertEquals(md5("authorize_code=" + token.get("authorize_code") + "&channel=" + token.get("channel") + "&ext_info="
                + token.get("ext_info") + "&ip=" + token.get("ip") + "&time=" + token.get("time") + "&xx_game_id="
                + token.get("xx_game_id") + "&xx_game_secret=" + meta("XX_GAME_SECRET")), token.get("sign"));

        // the answer's user (channel_uid) goes to initUserInfo, which reports it with the device under its own sign
        StandInServer.Request user = one("oauth/user");
        // The reported user id is the channel id, an underscore and the page's user_id; the
        // switching test hard-codes "1_", which matches a J_CHANNEL_ID of 1.
        assertEquals(meta("J_CHANNEL_ID") + "_" + page.getString("user_id"), user.get("user_id"));
        // The user report is signed the same way over channel, device_id, user_id and xx_game_id,
        // with the secret last.
        assertEquals(md5("channel=" + user.get("channel") + "&device_id=" + user.get("device_id") + "&user_id="
                + user.get("user_id") + "&xx_game_id=" + meta("XX_GAME_ID") + "&xx_game_secret=" + meta("XX_GAME_SECRET")), user.get("sign"));
        assertEquals(user.get("device_id"), Harness.server().users().get(page.getString("user_id")).get("device_id"));
    }

    @Test
    public void aRefusedVerificationShowsTheServersMessageAndLogsOut() throws Exception {
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        JSONObject page = Harness.server().signIn("alice", "pw123456", "3");
        Harness.verified(page.put("session_id", "expired").toString());
        assertTrue(Harness.toasts().contains("二次验证：授权码无效"));
        assertEquals(0, Harness.server().received("oauth/user").size());
        assertTrue(logs("MainActivity").contains("logout"));
        // After that logout, switching is refused just as before any login.
        Harness.click("chronometer");
        assertEquals("请先登录", last(Harness.toasts()));
    }

    @Test
    public void switchingIsRefusedBeforeLoginThenOpensTheSwitchScreenAndANewLogin() throws Exception {
        Harness.launch(Start.DEMO);
        // Before login the switch button only toasts; the demo stays on MainActivity.
        Harness.click("chronometer");
        assertEquals("请先登录", last(Harness.toasts()));
        assertTrue(Harness.resumed() instanceof MainActivity);

        login("alice");
        Harness.click("chronometer");
        // After login it opens the switch screen, whose switch button brings up the login page
        // again.
        assertTrue(Harness.resumed() instanceof ActivityContainer);
        Harness.click("yw_jh_start_switch_btn_switch");
        assertTrue(Harness.resumed() instanceof WebActivityContainer);
        JSONObject bob = login2("bob");
        // get(1) is the second token request, after alice's, so bob's session is the one verified.
        assertEquals(bob.getString("session_id"), Harness.server().received("oauth/token").get(1).get("authorize_code"));
        assertEquals("1_" + bob.getString("user_id"), Harness.server().received("oauth/user").get(1).get("user_id"));
    }

    @Test
    public void theFloatBallShowsAndGoes() {
        Harness.launch(Start.DEMO);
        Harness.click("checkbox");
        // otherWindowTexts lists windows other than the activity's: the float view shows after
        // checkbox, and none remain after btn_login.
        assertTrue(Harness.otherWindowTexts().toString().contains("(FloatWindowSmallView)"));
        Harness.click("btn_login");
        assertEquals("[]", Harness.otherWindowTexts().toString());
    }

    @Test
    public void payPlacesTheOrderThenThePaidPageAnswersWithSuccess() throws Exception {
        Harness.launch(Start.DEMO);
        String uid = login("alice").getString("user_id");
        pay();
        StandInServer.Request order = one("pay/pay");
        assertEquals("1_" + uid, order.get("user_id"));
        assertEquals("https://fxapi.gamesdk.example/pay/demoNotify", order.get("notify_url"));
        // The order fields joined with "|": product 6, fee 1, the role, server 12321, the names,
        // and an empty tp that leaves the trailing bar.
        assertEquals("6|1|role_id_test|12321|server_name|role_name_中文_test|", order.get("product_id") + "|" + order.get("total_fee")
                + "|" + order.get("app_role_id") + "|" + order.get("server_id") + "|" + order.get("server_name") + "|"
                + order.get("app_role_name") + "|" + order.get("tp"));

        // the pay page gets the order with the server's nonce and sign
        JSONObject sent = payPageOrder();
        Map<String, String> placed = Harness.server().orders().values().iterator().next();
        assertEquals(order.get("app_order_id"), sent.getString("cp_trade_no"));
        assertEquals(100, sent.getInt("exchange_rate"));
        // 32 characters is the length of an MD5 hex digest.
        assertEquals(32, sent.getString("sign").length());
        Harness.server().completePayment(placed.get("yw_order_sn"));
        Harness.pageCall("registFunSuccessReportFunction", new JSONObject().put("yw_order_sn", placed.get("yw_order_sn"))
                .put("total_fee", 1).put("uid", uid).put("product_id", "6").toString());
        assertEquals("{\"msg\":\"支付成功\"}", last(Harness.toasts()));
        Harness.pageCall("registReturnGameFunction", "{}");
        // Returning to the game resumes MainActivity, and a paid order never produces the cancel
        // toast.
        assertTrue(Harness.resumed() instanceof MainActivity);
        assertFalse(Harness.toasts().contains("支付取消"));
    }

    @Test
    public void payIsRefusedBeforeLoginAndAFailedOrCancelledPageIsTold() throws Exception {
        Harness.launch(Start.DEMO);
        pay();
        // Before login the pay tap is stopped with a toast and a dialog pointing at initUserInfo;
        // its button text is what gets tapped.
        assertTrue(Harness.toasts().contains("未初始化用户信息"));
        assertTrue(Harness.dialogTexts().get(0).contains("请检查initUserInfo接口是否正确调用"));
        Harness.click("好的,我检查一下");
        // No order reached the server for the refused tap.
        assertEquals(0, Harness.server().received("pay/pay").size());

        login("alice");
        pay();
        Harness.pageCall("registFunFailFunction", "{}");
        // The pay page's failure call shows a failure toast.
        assertEquals("支付失败", last(Harness.toasts()));
        Harness.pageCall("registReturnGameFunction", "{}");
        pay();
        // Backing out of the pay page counts as a cancel and returns to MainActivity.
        Harness.back();
        assertEquals("支付取消", last(Harness.toasts()));
        assertTrue(Harness.resumed() instanceof MainActivity);
        // Two orders, one from each pay after login; the refused first tap placed none.
        assertEquals(2, Harness.server().received("pay/pay").size());
    }

    @Test
    public void roleReportsReachTheFxHostByTypeAndTheUnionSdk() throws Exception {
        Harness.launch(Start.DEMO);
        String uid = "1_" + login("alice").getString("user_id");
        // Button names indexed by report type minus one, so type 1 taps "chains" and type 5 taps
        // "clip_horizontal".
        String[] buttons = {"chains", "chain", "bounce", "buttonPanel", "clip_horizontal"};
        for (int type = 1; type <= 5; type++) {
            Harness.click(buttons[type - 1]);
            // the union SDK keeps the last role it was given; 7 and 8 (sent after 5) reach no report
            assertEquals(String.valueOf(type), LogModel.getPlayerInfo().get("report_type"));
            // roleCreate goes out once, from type 3 on: the count is 0 after types 1 and 2 and 1
            // after types 3, 4 and 5.
            assertEquals(type < 3 ? 0 : 1, Harness.server().received("user/roleCreate").size());
        }
        StandInServer.Request created = one("user/roleCreate");
        assertEquals(uid + "|1|测试用户名|21|测试服务器名|1|测试公会名|111.0|" + meta("XX_GAME_ID") + "|" + meta("J_CHANNEL_ID"),
                created.get("user_id") + "|" + created.get("role_id") + "|" + created.get("role_name") + "|" + created.get("server_id")
                        + "|" + created.get("server_name") + "|" + created.get("level") + "|" + created.get("guild") + "|"
                        + created.get("money") + "|" + created.get("xx_game_id") + "|" + created.get("channel_id"));
        // The role report carries no ext_info, unlike the token request.
        assertFalse(created.params.containsKey("ext_info"));
        // The update sends exactly the same parameters as the create.
        assertEquals(created.params, one("user/roleUpdate").params);
        assertEquals(0, Harness.server().received("user/enterGame").size());
    }

    @Test
    public void ingotsReachThePlatformAsTheCoreHandsThem() {
        Harness.launch(Start.DEMO);
        WXinSDK sdk = WXinSDK.getInstance();
        LWPlatform platform = ReflectionHelpers.getField(sdk, "project");
        List<Object> handed = new ArrayList<>();
        // The proxy records ingotConsumption's first argument and forwards every call to the real
        // platform, so the SDK's behaviour is unchanged.
        ReflectionHelpers.setField(sdk, "project", Proxy.newProxyInstance(LWPlatform.class.getClassLoader(),
                new Class<?>[] {LWPlatform.class}, (proxy, m, args) -> {
                    if (m.getName().equals("ingotConsumption")) {
                        handed.add(args[0]);
                    }
                    return m.invoke(platform, args);
                }));
        // Requests are counted before the tap so the count after it can show nothing new was sent.
        int requests = Harness.server().received().size();
        Harness.click("center");
        Map<String, Object> expected = new HashMap<>();
        expected.put("role_id", "角色id");
        expected.put("role_name", "角色名");
        expected.put("server_id", "服务器id");
        // These values are Integers, so the map equality holds only if the core hands the platform
        // Integer values, not Longs or Strings.
        expected.put("type", 0);
        expected.put("trade_count", -100);
        expected.put("remain_count", 1000);
        expected.put("item_name", "购买道具名称");
        expected.put("item_count", 100);
        expected.put("trade_desc", "购买1级宝石");
        // trade_time arrives as a String, not a number.
        expected.put("trade_time", "1466407828");
        assertEquals(1, handed.size());
        assertEquals(expected, handed.get(0));
        // the platform's method is empty: nothing goes out
        assertEquals(requests, Harness.server().received().size());
    }

    @Test
    public void touristAndChildButtonsOpenTheAntiAddictionPageAndTellItsAnswer() throws Exception {
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        // a player without a real name; the service runs no heartbeat here, so only the buttons open the page
        JSONObject page = Harness.server().signIn("kid", "pw123456", "1");
        page.getJSONObject("anti_indulged_info").put("open", "0");
        // the page's call: what comes before the app-signature check runs, then the check refuses this unsigned copy
        Harness.pageCall("registLoginVerifySuccessFunction", page.toString());
        assertTrue(Harness.dialogTexts().toString().contains("安装包损坏"));
        Harness.verified(page.toString());

        String url = page.getJSONObject("anti_indulged_info").getString("url");
        Harness.click("游客防沉迷");
        // The tourist button opens the page's url with quit_type=1; the child button below uses
        // quit_type=4.
        assertEquals(url + "?quit_type=1", ((android.webkit.WebView) Harness.page()).getUrl());
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"close\":\"1\",\"id_status\":\"3\"}");
        Harness.click("collapseActionView");
        assertEquals(url + "?quit_type=4", ((android.webkit.WebView) Harness.page()).getUrl());
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"close\":\"1\",\"id_status\":\"2\"}");
        // The logged results follow the page's id_status: 3 gave is_adult "1" and 2 gave "0".
        assertEquals("[{\"is_adult\":\"1\"}, {\"is_adult\":\"0\"}]", logs("实名信息").toString());
        assertTrue(Harness.resumed() instanceof MainActivity);
    }

    @Test
    public void backShowsTheQuitScreenAndConfirmingEndsTheApp() {
        Harness.launch(Start.DEMO);
        // Back shows the quit screen, whose hint ends with the service id built from the app key.
        Harness.back();
        assertTrue(Harness.resumed() instanceof ActivityContainer);
        assertEquals("如需帮助请联系客服：service_demo_appkey", ((TextView) Harness.find("tv_hint")).getText().toString());
        Harness.click("yw_jh_quit_btn_quit");
        assertNull(Harness.resumed());
        // Quitting leaves nothing resumed and records the end of the process.
        assertTrue(Harness.events().contains("the app ended its process"));
    }

    // ---- helpers

    /** Logs in through the login button and the login page; the page's data. */
    private static JSONObject login(String name) throws Exception {
        Harness.click("center_horizontal");
        return login2(name);
    }

    /** The login page on screen hands on the sign-in of this adult user (behind the app-signature check). */
    private static JSONObject login2(String name) throws Exception {
        JSONObject page = Harness.server().signIn(name, "pw123456", "3");
        Harness.verified(page.toString());
        return page;
    }

    /** Taps pay, a user's second after the last tap ended (the core drops taps within a second of its last one). */
    private void pay() throws InterruptedException {
        // For example, a last tap ending at 5000 ms and a current time of 5400 gives a 601 ms
        // sleep, so the new tap falls more than a second after the last.
        long wait = lastPayTap + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        Harness.click("center_vertical");
        // the core took the tap's time during the click: one read after it is never earlier
        lastPayTap = System.currentTimeMillis();
    }

    private static JSONObject payPageOrder() throws Exception {
        for (String call : Harness.pageCalls()) {
            // The pay page's order is the first recorded page call with this name; its JSON is
            // everything after the first space.
            if (call.startsWith("registFunReportFunction ")) {
                return new JSONObject(call.substring(call.indexOf(' ') + 1));
            }
        }
        throw new AssertionError("no order sent to the pay page: " + Harness.pageCalls());
    }

    private static StandInServer.Request one(String path) {
        List<StandInServer.Request> got = Harness.server().received(path);
        // The path is the failure message, and the request must have been sent exactly once.
        assertEquals(path, 1, got.size());
        return got.get(0);
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            out.add(i.msg);
        }
        return out;
    }

    private static String last(List<String> list) {
        // Returns null for an empty list, so an assertion against it fails on the value rather
        // than throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String meta(String key) throws Exception {
        // String.valueOf turns numeric meta-data, which Android stores as Integer, into the string
        // the requests carry; a missing key gives "null".
        return String.valueOf(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
    }

    private static String md5(String s) throws Exception {
        // BigInteger(1, ...) reads the digest as positive, and %032x keeps leading zeros, so a
        // digest starting 0x0a prints "0a…", matching the SDK's 32-character signs.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
