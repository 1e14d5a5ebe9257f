package com.sh.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import com.brivovex.sdk.union.iapi.JsHandle;
import com.sh.config.APPConfig;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.Map;

import standin.StandInServer;
import start.Harness;

/**
 * The game shell's jobs, each from the launch screen the player types into, with the game's script played through
 * the engine stand-in, the H5 pages through the bridge, and every server call answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class GameShellTest {
    private static final String GAME = "Game: https://game.example/game/index.html";
    /**
     * Role fields shared by the role messages; each message puts its own level in front.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"unionName\":\"U\",\"sid\":3,"
            + "\"serverName\":\"S3\",\"openTime\":1600000000,\"createTime\":1600000100,\"vip\":2,\"nowMoney\":50";

    // each test is a new start of the app's process: Harness.App puts back what a new process holds
    @After
    public void end() {
        // Events are read before finish, so teardown runs even when this assertion fails.
        String crashes = Harness.events().toString();
        Harness.finish();
        assertFalse(crashes, crashes.contains("crash"));
    }

    /** The launch screen with this account and platform typed in, then the login button. */
    private static Activity startGame(String account, String platform) {
        Harness.launch("com.sh.activity.launch.TestLaunchActivity");
        Harness.type("txt_username", account);
        Harness.type("txt_platform", platform);
        Harness.click("btn_login");
        return Harness.resumed();
    }

    /** The game asks for the user, and the login page hands on the sign-in server's answer for this account. */
    private static JSONObject login(String user, String idStatus) throws Exception {
        // This message makes the shell open the login page, whose URL contains the app key path.
        Harness.gameMessage("ReqGetUserName2", "");
        assertTrue(Harness.screenTexts().toString().contains("client/login/demo_appkey"));
        JSONObject page = Harness.server().signIn(user, "pw-" + user, idStatus);
        Harness.verified(page.toString());
        return page;
    }

    /** The latest value the app sent to the game under this key, or null. */
    private static String sent(String key) {
        List<String> calls = Harness.gameCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            // The "=" in the prefix stops a key from matching a longer key that starts with it;
            // the newest call wins because the scan runs backwards.
            if (calls.get(i).startsWith(key + "=")) {
                return calls.get(i).substring(key.length() + 1);
            }
        }
        return null;
    }

    private static int count(String key) {
        int n = 0;
        for (String c : Harness.gameCalls()) {
            n += c.startsWith(key + "=") ? 1 : 0;
        }
        return n;
    }

    /** The base config as the game gets it. */
    private static JSONObject userData() throws Exception {
        Harness.gameMessage("ReqGetUserData", "");
        // The shell's ResGetUserData must already be in the call log when gameMessage returns; if
        // it is absent, sent gives null and parsing fails.
        return new JSONObject(sent("ResGetUserData"));
    }

    private static Map<String, String> last(String path) {
        List<StandInServer.Request> got = Harness.server().received(path);
        // Fails with the path when nothing was sent; otherwise returns the newest request's
        // parameters.
        assertFalse("nothing sent to " + path, got.isEmpty());
        return got.get(got.size() - 1).params;
    }

    private static List<String> toasts() {
        return Harness.toasts();
    }

    // ---- job 1

    @Test
    public void launchScreenNeedsAnAccountAndDefaultsThePlatformTo3() throws Exception {
        Harness.launch("com.sh.activity.launch.TestLaunchActivity");
        Harness.click("btn_login");
        // With no account typed, login only toasts and the launch screen stays.
        assertEquals("没有输入账号", toasts().get(toasts().size() - 1));
        assertTrue(Harness.resumed() instanceof com.sh.activity.launch.TestLaunchActivity);

        Harness.type("txt_username", "alice");
        Harness.click("btn_login");
        assertTrue(Harness.resumed() instanceof MainActivity);
        // With the platform field left empty, the base config reports platform 3.
        assertEquals(3, userData().getInt("platform"));
    }

    // ---- job 2

    @Test
    public void gameScreenInitsTheSdkAndEntersTheGameWithCrashReporting() {
        startGame("alice", "7");

        assertFalse(Harness.server().received("game/info/game-client-url").isEmpty());
        boolean initOk = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("WXFX_GHZ")) {
            // |= keeps the flag true once any log under the tag is the init-success message.
            initOk |= "init success".equals(l.msg);
        }
        assertTrue("the SDK's init answered", initOk);
        // the version step entered the game: the engine's view is the screen, no reload asked yet
        assertEquals(GAME, String.join("|", Harness.screenTexts()));
        assertEquals(0, count("ResReLoadGame"));
        // The crash channel is the typed platform followed by "_demo"; the user data is the base
        // config's "ceshi", not the typed account.
        assertEquals("7_demo", CrashReport.getAppChannel());
        assertEquals("1.0.0_1.0.0", CrashReport.getAppVer());
        assertEquals("ceshi", CrashReport.getUserData(Harness.resumed(), "username"));
    }

    @Test
    public void aShellBelowTheMinimumVersionStaysOutOfTheGame() {
        Harness.launch("com.sh.activity.launch.TestLaunchActivity");
        // Set after launch but before the login tap, so the version step on login sees a minimum
        // above the shell's 1.0.0.
        APPConfig.getInstance().getBaseConfig().add("minBaseVersion", "1.0.10");
        Harness.type("txt_username", "alice");
        Harness.click("btn_login");

        assertEquals("版本过低，请安装新版本", toasts().get(toasts().size() - 1));
        // Refused, the game screen never appears.
        assertFalse(Harness.screenTexts().contains(GAME));
    }

    // ---- job 3

    @Test
    public void gameGetsTheBaseConfig() throws Exception {
        startGame("alice", "7");
        JSONObject data = userData();
        assertEquals("ceshi", data.getString("username"));
        assertEquals(7, data.getInt("platform"));
        // clientServer and callback_url come from the base config the shell holds, not from the
        // launch screen.
        assertEquals("https://game.example/", data.getString("clientServer"));
        assertEquals("https://game.example/pay/callback.php", data.getString("callback_url"));
    }

    // ---- job 4 (and the game's secondary validation on its server)

    @Test
    public void loginIsValidatedOnTheGameServerThenTheGameReloads() throws Exception {
        startGame("alice", "7");
        JSONObject page = login("bob", "3");

        // The secondary validation goes to the game server under the typed platform's path, here
        // 7.
        Map<String, String> v = last("7/php/secondaryValidation.php");
        assertEquals(page.getString("session_id"), v.get("authorize_code"));
        // The game id, channel and app key are this build's configured values.
        assertEquals("1001", v.get("xx_game_id"));
        assertEquals("1", v.get("channel"));
        assertEquals("demo_appkey", v.get("ext_info"));
        // the server's user id and token are the game's now, reported to the SDK and reloaded into the game
        String userId = "1_" + page.getString("user_id");
        assertEquals(userId, last("oauth/user").get("user_id"));
        assertTrue(Harness.resumed() instanceof MainActivity);
        assertEquals(1, count("ResReLoadGame"));
        JSONObject data = userData();
        assertEquals(userId, data.getString("username"));
        assertEquals(page.getString("access_token"), data.getString("accessToken"));
        // An account with id status "3" reads as adult, 1, in the config.
        assertEquals(1, data.getInt("is_adult"));
    }

    @Test
    public void aFailedValidationShowsItsMessageAndLogsOut() throws Exception {
        startGame("alice", "7");
        Harness.gameMessage("ReqGetUserName2", "");
        Harness.verified(new JSONObject().put("user_id", "100009").put("user_name", "eve")
                .put("session_id", "forged").toString());

        assertTrue(toasts().contains("二次验证：授权码无效"));
        assertTrue(toasts().contains("SDK切换账号，退出到登录界面"));
        assertTrue(Harness.server().received("oauth/user").isEmpty());
        // No user report follows the refusal, and the game's user falls back to "ceshi".
        assertEquals("ceshi", userData().getString("username"));

        // a validation the network loses goes the same way
        int shown = toasts().size();
        Harness.gameMessage("ReqGetUserName2", "");
        JSONObject page = Harness.server().signIn("bob", "pw-bob", "3");
        // Stopping the server before the page's answer makes the validation request fail.
        Harness.server().stop();
        Harness.verified(page.toString());
        List<String> now = toasts().subList(shown, toasts().size());
        // Exactly two new toasts: the validation failure first, then the logout.
        assertTrue(now.toString(), now.size() == 2 && now.get(0).startsWith("二次验证："));
        assertEquals("SDK切换账号，退出到登录界面", now.get(1));
        assertEquals("ceshi", userData().getString("username"));
    }

    @Test
    public void anAccountStillToVerifyGetsItsRealNameResultIntoTheGame() throws Exception {
        startGame("alice", "7");
        Harness.gameMessage("ReqGetUserName2", "");
        JsHandle loginPage = null;
        for (Fragment f : Harness.resumed().getFragmentManager().getFragments()) {
            // Keeps the last fragment that is a JsHandle; if there is none it stays null, and the
            // handleAnti call below fails.
            loginPage = f instanceof JsHandle ? (JsHandle) f : loginPage;
        }
        // an account with no real name yet, for which the sign-in names no anti-indulgence page (so the SDK's
        // heartbeat opens none, with its own callback, over the game's)
        JSONObject page = Harness.server().signIn("kid", "pw", "1");
        page.getJSONObject("anti_indulged_info").remove("url");
        Harness.verified(page.toString());
        // Before any real-name result, an id status of "1" reads as is_adult 2.
        assertEquals(2, userData().getInt("is_adult"));
        int reloads = count("ResReLoadGame");

        // the login page's real-name step hands on its result
        loginPage.handleAnti("{\"is_adult\":\"1\"}");
        Harness.settle();
        assertEquals(reloads + 1, count("ResReLoadGame"));
        assertEquals(1, userData().getInt("is_adult"));
        // a result without the flag leaves it unknown
        loginPage.handleAnti("{}");
        Harness.settle();
        assertEquals(reloads + 2, count("ResReLoadGame"));
        assertEquals(0, userData().getInt("is_adult"));
    }

    // ---- job 5

    @Test
    public void rechargeOrdersThroughTheSdkPayPageAndAFailureIsShown() throws Exception {
        startGame("alice", "7");
        JSONObject page = login("bob", "3");
        Harness.gameMessage("1007", "{\"orderId\":\"G1001\",\"sid\":3,\"serverName\":\"S3\",\"roleId\":\"r1\",\"level\":20,"
                + "\"vip\":2,\"roleName\":\"Hero\",\"rechargeCfg\":{\"rmb\":6,\"desc\":\"60 gems\",\"id\":12,\"name\":\"gems\"}}");

        Map<String, String> order = last("pay/pay");
        assertEquals("1_" + page.getString("user_id"), order.get("user_id"));
        assertEquals("G1001", order.get("app_order_id"));
        // The recharge's rmb is sent in hundredths: 6 becomes 600.
        assertEquals("600", order.get("total_fee"));
        assertEquals("12", order.get("product_id"));
        // tp joins role id, recharge id and server id with underscores: r1, 12 and 3.
        assertEquals("r1_12_3", order.get("tp"));
        // notify_url is the base config's callback_url.
        assertEquals("https://game.example/pay/callback.php", order.get("notify_url"));
        assertTrue(Harness.screenTexts().toString().contains("charge/demo_appkey"));
        assertTrue(Harness.pageCalls().toString().contains("\"cp_trade_no\":\"G1001\""));

        Harness.pageCall("registFunFailFunction", "{}");
        // The page's failure reaches the game as a toast with code 113.
        assertEquals("充值失败:113,支付失败", toasts().get(toasts().size() - 1));

        Thread.sleep(1001); // a user's second after the last tap
        Harness.gameMessage("1007", "{\"orderId\":\"G1002\",\"sid\":3,\"serverName\":\"S3\",\"roleId\":\"r1\",\"level\":20,"
                + "\"vip\":2,\"roleName\":\"Hero\",\"rechargeCfg\":{\"rmb\":0,\"desc\":\"gift\",\"id\":13,\"name\":\"gift\"}}");
        // A recharge of 0 rmb is refused with the same code 113 and its own message.
        assertEquals("充值失败:113,金额无效", toasts().get(toasts().size() - 1));
    }

    // ---- job 6

    @Test
    public void roleReportsReachTheSdkAndTheirEndpoints() throws Exception {
        startGame("alice", "7");
        JSONObject page = login("bob", "3");
        Harness.gameMessage("Req_apiEnterSelectServerView", "{\"level\":20," + ROLE + "}");
        Harness.gameMessage("Req_apiEnterCreateRoleView", "{\"level\":20," + ROLE + "}");
        Harness.gameMessage("1004", "{\"level\":0," + ROLE + "}");
        Harness.gameMessage("1001", "{\"level\":1," + ROLE + "}");
        Harness.gameMessage("1005", "{\"level\":21," + ROLE + "}");

        assertEquals(page.getString("user_id"), last("data/server-page").get("user_id"));
        assertEquals("3", last("data/role-create-page").get("server_id"));
        // a level below 1 is reported as 1
        assertEquals("1", last("user/roleCreate").get("level"));
        assertEquals("r1", last("data/role-create-succeed").get("role_id"));
        assertEquals("S3", last("data/enter-game").get("server_name"));
        Map<String, String> up = last("user/roleUpdate");
        assertEquals("21", up.get("level"));
        assertEquals("U", up.get("guild"));
        // The nowMoney 50 is reported as the float string "50.0".
        assertEquals("50.0", up.get("money"));
        // The level-up endpoint takes the level under role_level rather than level.
        assertEquals("21", last("data/role/level-up").get("role_level"));
    }

    // ---- job 7

    @Test
    public void logoutResetsTheUserAndReloadsTheGame() throws Exception {
        startGame("alice", "7");
        login("bob", "3");
        int reloads = count("ResReLoadGame");
        // "1003" is the game's logout message.
        Harness.gameMessage("1003", "");

        assertEquals("SDK切换账号，退出到登录界面", toasts().get(toasts().size() - 1));
        assertEquals(reloads + 1, count("ResReLoadGame"));
        // Logging out reloads the game once more and puts the user back to "ceshi".
        assertEquals("ceshi", userData().getString("username"));
    }

    // ---- job 8

    @Test
    public void backKeyAsksToQuitAndConfirmingEndsTheGame() {
        Activity game = startGame("alice", "7");
        Harness.back();
        // Back shows the quit dialog; continuing keeps the game activity resumed.
        assertNotNull(Harness.find("yw_jh_quit_btn_quit"));
        Harness.click("yw_jh_quit_btn_continue");
        assertEquals(game, Harness.resumed());

        Harness.back();
        Harness.click("yw_jh_quit_btn_quit");
        // Confirming finishes the game activity and kills the app's process.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(Harness.resumed());
    }
}
