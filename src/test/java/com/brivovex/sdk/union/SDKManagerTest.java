/*
 * Checks three parts of SDK setup: how the init request is signed, how an exit notice without an
 * image is stored, and how SdkInfo reads an app key or secret missing from the manifest. The init
 * test reads its request back from the harness server. The exit-notice test answers notice/exit
 * itself with an OkHttp interceptor. The manifest test edits the application's metadata bundle and
 * SdkInfo's cached fields through reflection, and restores both in a finally block.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brivovex.sdk.union.common.SdkInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;
import standin.StandInServer;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class SDKManagerTest {
    @After
    public void end() {
        Harness.finish();
    }

    /** The init request's sign is md5(jhSign secret + appkey + sdk version + time_stamp), the time in seconds. */
    @Test
    public void initIsSignedOverSecretAppKeyVersionAndTimeInSeconds() {
        Activity game = Harness.launch("android.app.Activity");
        SDKManager.getInstance().init(game, null);
        Harness.settle();

        StandInServer.Request r = Harness.server().received("game/info/game-client-url").get(0);
        // The expected sign is rebuilt from the sdk_version and time_stamp the request itself
        // carried, so the check holds whatever version and time were sent; the MD5 hex of the
        // joined UTF-8 text must equal the sent sign.
        assertEquals(ByteString.encodeUtf8("demo_jh_sign_key" + "demo_appkey" + r.get("sdk_version") + r.get("time_stamp")).md5().hex(),
                r.get("sign"));
        assertEquals("demo_appkey", r.get("jh_app_id"));
        // time_stamp must be in seconds and within 60 of the current time; a value in milliseconds
        // would be about a thousand times larger and fail.
        assertTrue(Math.abs(Long.parseLong(r.get("time_stamp")) - System.currentTimeMillis() / 1000) < 60);
    }

    /** An exit notice without an image keeps its texts and asks for no image. */
    @Test
    public void anExitNoticeWithoutAnImageIsKept() {
        Activity game = Harness.launch("android.app.Activity");
        // Requests to every other path go on as usual. A path ending in notice/exit gets a 200
        // whose JSON content holds exit_account but no image field.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith("notice/exit") ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"ret\":1,\"content\":{\"exit_account\":\"kf9\"}}")).build()).build());
        SDKManager.getInstance().getExitNotice(game, "");
        Harness.settle();
        // The notice's account is kept in the NorteriaConfig preferences under exit_account, and
        // no crash appears in the harness events.
        assertEquals("kf9", game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).getString("exit_account", null));
        assertFalse(Harness.events().toString(), Harness.events().toString().contains("crash"));
    }

    /** A manifest without the app key or the secret reads as not found (null), not as the text "null". */
    @Test
    public void aKeyOrSecretMissingFromTheManifestIsNotFound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This bundle is edited in place on the package info Robolectric serves; a copy is kept
        // first so it can be restored.
        Bundle meta = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Bundle kept = new Bundle(meta);
        meta.remove("YW_APPKEY");
        meta.remove("APP_SECRECT");
        // SdkInfo keeps the context and the app key in static fields and jhSign on the instance.
        // Clearing them makes the getters read the edited manifest instead of values cached by an
        // earlier test.
        ReflectionHelpers.setStaticField(SdkInfo.class, "context", app);
        ReflectionHelpers.setStaticField(SdkInfo.class, "appKey", null);
        ReflectionHelpers.setField(SdkInfo.getInstance(), "jhSign", null);
        try {
            assertNull(SdkInfo.getInstance().getAppKey());
            assertNull(SdkInfo.getInstance().getAppKey(app));
            assertNull(SdkInfo.getInstance().getJhSign());
        } finally {
            // Putting the kept entries back and clearing the caches again keeps later tests from
            // seeing the removed keys or the nulls read here.
            meta.putAll(kept);
            ReflectionHelpers.setStaticField(SdkInfo.class, "appKey", null);
            ReflectionHelpers.setField(SdkInfo.getInstance(), "jhSign", null);
        }
    }
}
