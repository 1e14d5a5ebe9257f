/*
 * Drives the demo game in Robolectric and checks which report requests reach the harness's server:
 * one log per role or page button, two role updates, one rule fetch, threshold reports made once
 * per crossing, a capped number of sends for refused page reports, the activity flash on entering
 * the game, and the age badge after launch. Most tests first call loggedIn, which opens the login
 * page from the demo screen and signs a player in. uid then looks that player up in the server's
 * user table, so requests can be matched to the signed-in player. Harness.finish runs after every
 * test.
 */
package com.brivovex.sdk.union.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.brivovex.sdk.union.ui.floatwidget.FloatConfig;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.wx.fx.core.WXinSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import start.Harness;
import start.Start;

/**
 * Role and page logs from the game's reports (LogModel.logReport 873/141/353/634/383), the role update and the
 * threshold reports, the activity popup on entering the game, and the age badge after init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class LogModelTest {

    @After
    public void end() {
        Harness.finish();
    }

    /** The demo screen with a player logged in through the login page (behind the app-signature check). */
    static Activity loggedIn(String name) throws Exception {
        // Opens the login page from the demo screen, since the javadoc says the player comes in
        // through it.
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        // The server signs the player in with a fixed password and the extra argument "3". Its
        // JSON reply is handed to verified as text, and the screen in front afterwards is
        // returned.
        Harness.verified(Harness.server().signIn(name, "pw123456", "3").toString());
        return Harness.resumed();
    }

    /**
     * Scans every server user for a matching user_name and returns that user's user_id. It returns
     * null when no user matches, and with duplicate names the first one in the map's order wins.
     */
    private static String uid(String name) {
        for (java.util.Map<String, String> u : Harness.server().users().values()) {
            if (u.get("user_name").equals(name)) {
                return u.get("user_id");
            }
        }
        return null;
    }

    @Test
    public void eachRoleReportReachesItsLogAndTheRoleUpdate() throws Exception {
        loggedIn("logs01");
        // One click per report. The server is read right after the loop with no settle call, so
        // each click's request must already be recorded when click returns.
        for (String button : new String[] {"chains", "chain", "bounce", "buttonPanel", "clip_horizontal"}) {
            Harness.click(button);
        }
        StandInServer s = Harness.server();
        // Four of the reports each have their own data/ path, and each must arrive exactly once
        // carrying the logged-in player's id.
        for (String path : new String[] {"data/server-page", "data/role-create-page", "data/role-create-succeed", "data/enter-game"}) {
            assertEquals(path, 1, s.received(path).size());
            assertEquals(path, uid("logs01"), s.received(path).get(0).get("user_id"));
        }
        // 353 (role created) and 383 (level up) update the role
        List<StandInServer.Request> updates = s.received("data/role/level-up");
        assertEquals(2, updates.size());
        // Index 1 is the second update, the level-up one, and the demo reports level "1".
        assertEquals("1", updates.get(1).get("role_level"));
        // The role the server stored takes its server name from the demo's report.
        assertEquals("测试服务器名", s.roles().values().iterator().next().get("server_name"));
        // The rule list is fetched once for all five reports, not once per report.
        assertEquals(1, s.received("sdkPackets/rule").size());
    }

    /**
     * Builds role params with a fixed role, server and union. Only the report type and the three
     * values the thresholds watch change: level for condition 1, total recharge for condition 2
     * and battle power for condition 3.
     */
    private static GameRoleParams role(int type, String level, int recharge, String power) {
        GameRoleParams p = new GameRoleParams();
        p.setReportType(type);
        p.setRoleId("r9");
        p.setRoleName("九号");
        p.setServerId("s3");
        p.setServerName("三区");
        p.setRoleUnionName("九号公会");
        p.setRoleLevel(level);
        p.setTotal_recharge(recharge);
        p.setBattle_power(power);
        return p;
    }

    /**
     * Lists each recorded threshold report as condition_type:threshold in arrival order, for
     * example "1:10" for level 10.
     */
    private static List<String> thresholds() {
        List<String> out = new ArrayList<>();
        for (StandInServer.Request r : Harness.server().received("sdkPackets/thresholdReport")) {
            out.add(r.get("condition_type") + ":" + r.get("threshold"));
        }
        return out;
    }

    @Test
    public void aThresholdIsReportedOnceWhenTheRoleCrossesIt() throws Exception {
        Activity game = loggedIn("climb01");
        // Level 8 with no recharge and no power crosses no threshold, so no report is sent.
        WXinSDK.getInstance().submitRoleInfo(game, role(4, "8", 0, "0"));
        Harness.settle();
        assertTrue(thresholds().isEmpty());

        // Level 8 to 12 passes 10, recharge 0 to 150 passes 100 and power 0 to 20000 passes 10000.
        // That gives three reports, one for each condition type.
        WXinSDK.getInstance().submitRoleInfo(game, role(5, "12", 150, "20000"));
        Harness.settle();
        assertTrue(thresholds().containsAll(java.util.Arrays.asList("1:10", "2:100", "3:10000")));
        assertEquals(3, thresholds().size());

        // Repeating the same values crosses nothing new. Moving to level 31 adds just one report,
        // "1:30", as the fourth entry.
        WXinSDK.getInstance().submitRoleInfo(game, role(5, "12", 150, "20000"));
        WXinSDK.getInstance().submitRoleInfo(game, role(5, "31", 150, "20000"));
        Harness.settle();
        assertEquals(4, thresholds().size());
        assertEquals("1:30", thresholds().get(3));
    }

    /** A ">" threshold counts once the value steps past it, one step at a time. */
    @Test
    public void aStrictThresholdIsCrossedOnTheStepAfterIt() {
        // calc returns the onlyBig thresholds the value has gone strictly past since begin. From
        // 9999 to 10000 the value only equals 10000, so the list is empty; from 10000 to 10001 it
        // passes 10000 once.
        LogModel.LineRule rule = new LogModel.LineRule();
        rule.getOnlyBig().add(10000L);
        rule.setBegin(9999);
        assertTrue(rule.calc(10000).isEmpty());
        rule.setBegin(10000);
        assertEquals(Arrays.asList(10000L), rule.calc(10001));
    }

    /** Page reports the server keeps refusing are sent again only a few times. */
    @Test
    public void refusedPageReportsAreSentAgainOnlyAFewTimes() throws Exception {
        loggedIn("refused01");
        // The interceptor still lets each request reach the server, which records it, and only
        // rewrites the reply to 503 for /data/ paths. The number of recorded requests is therefore
        // the number of attempts.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Response r = chain.proceed(chain.request());
            return chain.request().url().encodedPath().contains("/data/") ? r.newBuilder().code(503).build() : r;
        }).build());
        for (String button : new String[] {"chains", "chain", "bounce"}) {
            Harness.click(button);
        }
        // Four records for the server page report: the first send plus three retries, after which
        // sending stops.
        assertEquals(4, Harness.server().received("data/server-page").size());
        // The two later reports are only checked to stay at or under the same cap.
        assertTrue(Harness.server().received("data/role-create-page").size() <= 4);
        assertTrue(Harness.server().received("data/role-create-succeed").size() <= 4);
    }

    @Test
    public void enteringTheGameShowsTheActivityFlashAndSwitchesTheFloatBall() throws Exception {
        // a new start of the app: the activity icon's state and the ball's icon begin empty
        Object single = Class.forName(ActionFloatView.class.getName() + "$SingleInstance").getEnumConstants()[0];
        ReflectionHelpers.setField(single, "sp", null);
        // Resets icon switching and the icon URL, so the checks below see only what entering the
        // game sets.
        FloatConfig.single().getActiveFloatConfig().setSwitchIcon(false).setIconUrl(null);
        Activity game = loggedIn("flash01");
        // as the login page's activityLink left them
        ActionFloatView.sp(game).saveFlashUrl("https://wanxin-login.example/h5sdk/activity/flash");
        ActionFloatView.sp(game).saveFloatUrl("https://wanxin-login.example/h5sdk/activity/summary");
        // This button sends the enter-game report, which leads to the activity/show request and
        // the flash page.
        Harness.click("buttonPanel");

        assertEquals(uid("flash01"), Harness.server().received("activity/show").get(0).get("user_id"));
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
        // The TYPE extra tells WebActivityContainer which screen to show; 0 is what the test reads
        // if the extra is absent.
        assertEquals(84, Harness.resumed().getIntent().getIntExtra("TYPE", 0));
        assertEquals("https://wanxin-login.example/h5sdk/activity/flash", Harness.page().getUrl());
        FloatConfig.ActiveFloatConfig active = FloatConfig.single().getActiveFloatConfig();
        // Entering the game turns icon switching on and sets the ball's icon to the activity
        // image.
        assertTrue(active.isSwitchIcon());
        assertTrue(active.getIconUrl().endsWith("static/activity/1.png"));
    }

    @Test
    public void initPinsTheAgeBadgeWhichTellsTheTip() throws Exception {
        Activity game = Harness.launch(Start.DEMO);
        // Launching the demo alone, with no login, sends the suit-age request.
        assertEquals("game/info/suit-age", Harness.server().received("game/info/suit-age").get(0).path);
        ImageView badge = null;
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Looks only at the decor view's direct children. The last ImageView found is used, and
        // badge stays null if none is attached.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                badge = (ImageView) decor.getChildAt(i);
            }
        }
        // Looks up yw_age_twelve by name at run time and compares it with the resource the badge's
        // drawable was made from.
        assertEquals(game.getResources().getIdentifier("yw_age_twelve", "drawable", game.getPackageName()),
                Shadows.shadowOf(badge.getDrawable()).getCreatedFromResId());
        // Clicking the badge opens a dialog, and the dialog's first text must hold the age tip.
        badge.performClick();
        Harness.settle();
        assertTrue(Harness.dialogTexts().get(0).contains("本游戏适合12岁以上用户"));
    }
}
