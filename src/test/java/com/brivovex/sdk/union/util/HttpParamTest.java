/*
 * Initialises the SDK on a bare activity, signs a user in and submits two role reports. It then
 * rebuilds the sign of the rule request and of the first threshold report and compares each with
 * the sign that was sent. The role name contains a space and an &, which checks two things: values
 * are URL-encoded when signing, and the server still receives the plain value.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norteria.third.appmarket.YWThirdSDKProjectImpl;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;
import standin.StandInServer;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class HttpParamTest {
    @After
    public void end() {
        Harness.finish();
    }

    /** SDKSign, as the rule and threshold reports use it: name=url-encoded value sorted by name, joined by &, then the key. */
    @Test
    public void reportsAreSignedOverSortedEncodedFields() throws Exception {
        Activity game = Harness.launch("android.app.Activity");
        YWThirdSDKProjectImpl.getInstance().init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        JSONObject user = Harness.server().signIn("leveler", "pw", "3");
        WXinSDK.getInstance().initUserInfo(game, user.getString("access_token"), "1_" + user.getString("user_id"), "leveler");
        Harness.settle();
        // Moving from level 5 to 12 is what produces the threshold report read below.
        WXinSDK.getInstance().submitRoleInfo(game, role(4, "5"));
        Harness.settle();
        WXinSDK.getInstance().submitRoleInfo(game, role(5, "12"));
        Harness.settle();

        assertSigned(Harness.server().received("sdkPackets/rule").get(0));
        StandInServer.Request threshold = Harness.server().received("sdkPackets/thresholdReport").get(0);
        // The server sees the name decoded, with its space and & intact.
        assertEquals("勇者 一号&二", threshold.get("role_name"));
        assertSigned(threshold);
    }

    private static GameRoleParams role(int type, String level) {
        GameRoleParams p = new GameRoleParams();
        p.setReportType(type);
        p.setRoleId("r1");
        p.setRoleName("勇者 一号&二");
        p.setRoleLevel(level);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleUnionName("公会");
        return p;
    }

    /**
     * Rebuilds the sign from every param except sign, in TreeMap name order, as name=URLEncoder
     * value pairs joined by &, then appends the key and takes the lower-case MD5 hex. For example,
     * {b:"x y", a:"1"} gives a=1&b=x+y, because URLEncoder turns a space into +.
     */
    private static void assertSigned(StandInServer.Request r) throws Exception {
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                // No & goes before the first pair.
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        assertEquals(ByteString.encodeUtf8(plain + "YOUR_SIGN_KEY").md5().hex(), r.get("sign"));
    }
}
