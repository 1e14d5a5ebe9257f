/*
 * Robolectric tests that call UnionSDK.showStimulateAd and check two things: what the harness's
 * server received and which toasts appeared. One test checks the pre-check request, the toast's ad
 * fields and the message once repeated calls reach the daily limit. The other writes a channel
 * into a temporary APK's zip comment and reads channel_id back from the next ad pre-check request.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norteria.platform.ywsdk.UnionSDK;
import com.yw.lib.expend.ad.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;
import start.Harness;
import start.Start;

/**
 * The rewarded-video ad (controller -> AdExpend -> AdShowTools on the Pangolin stand-in) after the server's
 * pre-check, and the CPS plug-in (TTSDKImpl through CPSTools) naming the channel of the SDK's reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class AdAndCpsTest {

    @After
    public void end() {
        Harness.finish();
    }

    /**
     * Newest toast. With none shown, get(-1) throws and the test fails.
     */
    private static String lastToast() {
        List<String> t = Harness.toasts();
        return t.get(t.size() - 1);
    }

    @Test
    public void theServerOrdersEachRewardedVideoUpToTheDailyLimit() throws Exception {
        Activity game = Game.demoLoggedIn("ad01");
        // Takes the first user the server knows, which is the one demoLoggedIn signed in.
        String uid = Harness.server().users().keySet().iterator().next();
        RequestParams ad = new RequestParams(uid, "r1", "一号", "s1", "一区", "945000001");
        UnionSDK.getInstance().showStimulateAd(game, ad);
        Harness.settle();

        StandInServer.Request check = Harness.server().received("pangle/begin").get(0);
        assertEquals("945000001", check.get("location_id"));
        String shown = lastToast();
        assertTrue(shown, shown.startsWith("rewarded video (stand-in)"));
        // mediaExtra is "AD" + userId + roleId. For uid "7" and role "r1" it reads "AD7r1".
        assertTrue(shown, shown.contains("appId=5000001 codeId=945000001 userId=" + uid + " mediaExtra=AD" + uid + "r1"));
        // Five more calls make six in all, and by the last one the toast must be the daily-limit
        // message.
        for (int i = 0; i < 5; i++) {
            UnionSDK.getInstance().showStimulateAd(game, ad);
            Harness.settle();
        }
        assertEquals("今日领取次数已达上限，请明天再来。", lastToast());
    }

    /** The installed APK with the channel its packer wrote as the zip comment. */
    private static void apkChannel(String channel) throws Exception {
        // One dummy entry makes a valid zip. Only its comment carries the channel.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
            zip.setComment(channel);
        }
        // Points the app's sourceDir at the temp file, so the SDK reads its channel from there.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    private static String adChannel(Activity game) {
        UnionSDK.getInstance().showStimulateAd(game, new RequestParams("1", "r1", "一号", "s1", "一区", "945000001"));
        Harness.settle();
        List<StandInServer.Request> sent = Harness.server().received("pangle/begin");
        // Takes the latest request, because earlier calls in the same test also post to
        // pangle/begin.
        return sent.get(sent.size() - 1).get("channel_id");
    }

    @Test
    public void theTtChannelOfTheApkNamesTheReports() throws Exception {
        Activity game = Harness.launch(Start.DEMO);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("YW_USE_TT_CHANNEL", "true");
        // With YW_USE_TT_CHANNEL set, "tt01_5566" turns into "tt01#5566", while "gdt_889" turns
        // into "889#null#gdt": the two prefixes give different layouts.
        apkChannel("tt01_5566");
        assertEquals("tt01#5566", adChannel(game));
        apkChannel("gdt_889");
        assertEquals("889#null#gdt", adChannel(game));
    }
}
