/*
 * Opens the SDK's web pages in WebActivityContainer through its static openers or UnionSDK calls.
 * Each page is identified by the resumed screen's TYPE extra and by the URL of Harness.page(), and
 * its bridge calls are played with Harness.pageCall. Most tests start on the demo screen, some
 * with a user logged in through Game.demoLoggedIn, so that the harness server has users, orders
 * and articles to answer with. The last tests press back on each page type and check whether the
 * container closes, including after pages of other types were shown earlier.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.model.CallbackListener;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.brivovex.sdk.union.ui.floatwidget.RemindFloat;
import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import start.Harness;
import start.Start;

/**
 * The SDK's web pages opened by URL in WebActivityContainer (VIP, logout, float page, user centre, new APK), the
 * handlers their H5 pages call, and the container's back key per page type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class WebPagesTest {
    /**
     * Base address handed to the page openers; loaded URLs are then compared against addresses
     * built from the same base.
     */
    private static final String PAGES = "https://wanxin-login.example/h5sdk/";

    @After
    public void end() {
        Harness.finish();
    }

    /**
     * Page type of the resumed screen, read from its intent's TYPE int extra; 0 when the extra is
     * absent.
     */
    private static int pageType() {
        return Harness.resumed().getIntent().getIntExtra("TYPE", 0);
    }

    /**
     * Asks isVIP about one device and collects the answer: the Boolean on success or the error
     * code on failure. After settle, a list with one entry means exactly one answer arrived.
     */
    private static List<Object> vip(String deviceId) {
        final List<Object> answer = new ArrayList<>();
        UnionSDK.getInstance().isVIP(deviceId, new CallbackListener<Boolean>() {
            public void onSuccess(Boolean result) {
                answer.add(result);
            }

            public void onFailure(int code, String msg) {
                answer.add(code);
            }
        });
        Harness.settle();
        return answer;
    }

    /**
     * The VIP window opens as type 72 at the fixed vip-customer address. The device check answers
     * false before the user pays through the demo's pay button and true after the server completes
     * that order.
     */
    @Test
    public void vipWindowAndTheDeviceVipCheck() throws Exception {
        Activity game = Game.demoLoggedIn("vip01");
        UnionSDK.getInstance().showVIPWindows(game);
        Harness.settle();
        assertEquals(72, pageType());
        assertEquals("https://h5.sdkhost.example/h5sdk/apiYellowLogin/vip-customer", Harness.page().getUrl());
        Harness.back();

        // The harness server holds only the user logged in here, so its first entry carries that
        // user's device_id.
        Map<String, String> player = Harness.server().users().values().iterator().next();
        assertEquals(Arrays.asList((Object) false), vip(player.get("device_id")));
        Harness.click("center_vertical");
        Harness.server().completePayment(Harness.server().orders().keySet().iterator().next());
        assertEquals(Arrays.asList((Object) true), vip(player.get("device_id")));
    }

    /**
     * The type-82 logout page's quit call returns to the demo screen and clears the uid. It also
     * stores isSelectAutoLogin as false, which is checked against a default of true so that a
     * missing key fails.
     */
    @Test
    public void theLogoutPageLogsThePlayerOut() throws Exception {
        Activity game = Game.demoLoggedIn("out01");
        WebActivityContainer.logout(game, PAGES + "logout");
        Harness.settle();
        assertEquals(82, pageType());
        Harness.pageCall("registQuitGameFunction", "");
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertFalse(game.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE).getBoolean("isSelectAutoLogin", true));
    }

    /**
     * Walks the type-87 float page through its handlers. Reading article 7 lifts the forced
     * remind, and a download link leaves the app as an outside intent to the APK host. Saving an
     * image shows the success toast, and flash id 7 is stored and later sent with activity/show.
     */
    @Test
    public void theFloatPageHandlers() throws Exception {
        SDKManager.getInstance().setShowFloat(true); // a new start: no page has turned the ball off
        Activity game = Game.demoLoggedIn("page01");
        Harness.server().publishArticle(7, 1, 2);
        Harness.click("checkbox");
        assertTrue(RemindFloat.isForceRemind(game));
        WebActivityContainer.newFloatView(game, PAGES + "floatWindow");
        Harness.settle();
        assertEquals(87, pageType());

        // The read article id arrives as the plain text 7, not as JSON.
        Harness.pageCall("notifyRemindReadArticleId", "7");
        assertFalse(RemindFloat.isForceRemind(game));
        Harness.pageCall("gameOpenDownloads", "{\"gameUrl\":\"https://apps.example/newgame.apk\"}");
        assertTrue(Harness.events().toString(), Harness.events().toString().contains("intent outside the app"));
        assertTrue(Harness.events().toString(), Harness.events().toString().contains("apps.example"));
        Harness.pageCall("registSaveImgFunction", "https://h5.sdkhost.example/static/poster.png");
        assertTrue(Harness.toasts().contains("图片保存成功！请到相册中查看"));
        // After the page sets flash id 7, leaving the page and clicking buttonPanel must send
        // activity/show with 7 among the comma-separated show_flash_id values, and 7 must stay in
        // the stored set.
        Harness.pageCall("setActionFloatParams", "7");
        Harness.back();
        Harness.click("buttonPanel");
        assertTrue(Arrays.asList(Harness.server().received("activity/show").get(0).get("show_flash_id").split(",")).contains("7"));
        assertTrue(ActionFloatView.sp(game).getShowFlashIds().contains("7"));
    }

    /**
     * Two holders are built one after the other on the same context, each adding one id. The
     * preferences file must then hold both 7 and 8, so the second holder adds to the stored set
     * instead of replacing it.
     */
    @Test
    public void flashIdsTheFloatPageSendsAfterANewStartAreStoredToo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new ActionFloatView.ActionFloatSP(app).addShowFlashId("7");
        // the holder as the next start makes it, from the stored set
        new ActionFloatView.ActionFloatSP(app).addShowFlashId("8");
        // Reads the raw SharedPreferences XML from the app's data directory, so the check covers
        // what reached the file rather than what a holder keeps in memory.
        String stored = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/ActionFloatSP.xml").toPath()), "UTF-8");
        assertTrue(stored, stored.contains(">7<") && stored.contains(">8<"));
    }

    /**
     * The type-85 voucher page loads the address stored as voucher_url in JS_WEB_SP rather than
     * one passed in, and passes its voucher JSON to the page through transferVoucherData.
     */
    @Test
    public void theVoucherPageLoadsTheStoredAddressWithItsData() {
        Activity game = Harness.launch(Start.DEMO);
        // as the login answer left it
        game.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE).edit().putString("voucher_url", PAGES + "voucher/list").apply();
        WebActivityContainer.showVoucher(game, "{\"voucher_id\":31}");
        Harness.settle();
        assertEquals(85, pageType());
        assertEquals(PAGES + "voucher/list", Harness.page().getUrl());
        assertTrue(Harness.pageCalls().toString(), Harness.pageCalls().contains("transferVoucherData {\"voucher_id\":31}"));
    }

    /**
     * Back on the login page closes it with the cancel toast, and back on the user centre (action
     * 65) returns to the demo. Back on the new-APK page (type 86) leaves that page showing.
     */
    @Test
    public void backClosesTheLoginAndUserCentreButNotTheNewApkPage() throws Exception {
        Activity game = Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        Harness.back();
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
        assertTrue(Harness.toasts().contains("登录取消"));

        WebActivityContainer.invokeAction(game, 65, PAGES + "client/personal/demo_appkey?bind_status=0");
        Harness.settle();
        assertEquals(PAGES + "client/personal/demo_appkey?bind_status=0", Harness.page().getUrl());
        Harness.back();
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());

        WebActivityContainer.showNewApkPage(game, PAGES + "newapk/demo");
        Harness.settle();
        Harness.back();
        assertEquals(86, pageType());
    }

    /**
     * Back on the new-APK page stays blocked even after a gift page was opened and closed. A
     * real-name page finishing with close 1 must not carry its back handling over to the voucher
     * page, whose back returns to the demo.
     */
    @Test
    public void backOnALaterPageIsNotDecidedByAnEarlierGiftOrRealNamePage() throws Exception {
        Activity game = Harness.launch(Start.DEMO);
        WebActivityContainer.giftPage(game, PAGES + "gift/demo", false, null);
        Harness.settle();
        Harness.back();
        WebActivityContainer.showNewApkPage(game, PAGES + "newapk/demo");
        Harness.settle();
        Harness.back();
        assertEquals(86, pageType());
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"id_status\":\"2\",\"close\":\"1\"}");

        WebActivityContainer.showTrigAntiIndulgence(game, PAGES + "anti-indulgence/demo", null);
        Harness.settle();
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"id_status\":\"2\",\"close\":\"1\"}");
        WebActivityContainer.showVoucher(game, "{\"voucher_id\":31}");
        Harness.settle();
        Harness.back();
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
    }
}
