package com.norteria.third.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.lssuedsdk.bean.info.Orientation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.Harness;

/**
 * Each test starts a new process through Harness.App; the SDK singleton is driven from a bare
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class LoginResponseTest {
    /**
     * Holds success and failure answers in the order they came, so the last entry belongs to the
     * latest login.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity game;

    @After
    public void end() {
        Harness.finish();
    }

    /**
     * The real-name state the game reads from the login page's anti-indulgence info: is_bind_ID_card "0" while the
     * account has no real name, is_adult "0" for a minor or an account without a real name. A page answer without
     * user_id reaches no one and leaves the page up for the player to back out of.
     */
    @Test
    public void theGameReadsTheRealNameStateOfEachLogin() throws Exception {
        game = Harness.launch("android.app.Activity");
        YWThirdSDKProjectImpl sdk = YWThirdSDKProjectImpl.getInstance();
        sdk.init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        sdk.setAccountCallBackLister(game, new LWCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                answers.add(String.valueOf(o));
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });

        JSONObject broken = Harness.server().signIn("broken", "pw", "3");
        // Without user_id the page's answer reaches no listener, and the login page stays on
        // screen.
        broken.remove("user_id");
        YWThirdSDKProjectImpl.getInstance().login(game, null);
        Harness.settle();
        Harness.verified(broken.toString());
        assertTrue(answers.isEmpty());
        assertTrue(WebActivityContainer.isLoginUIShowed());
        Harness.back();
        // Only backing out of the page answers the listener, with code 103.
        assertEquals("[103 用户取消登录]", answers.toString());

        // The third sign-in argument sets the account's real-name state: "3" reads "1 1", "1"
        // reads "0 0", and "2" reads "1 0".
        assertEquals("1 1", login(Harness.server().signIn("grown", "pw", "3")));
        assertEquals("0 0", login(Harness.server().signIn("noname", "pw", "1")));
        assertEquals("1 0", login(Harness.server().signIn("kid", "pw", "2")));
        // When anti_indulged_info is the string "0" instead of an object, even a status "2"
        // account reads "1 1".
        assertEquals("1 1", login(Harness.server().signIn("open", "pw", "2").put("anti_indulged_info", "0")));
    }

    /** Logs in with what the page hands on; "is_bind_ID_card is_adult" of the JSON the game then gets. */
    private String login(JSONObject page) throws Exception {
        YWThirdSDKProjectImpl.getInstance().login(game, null);
        Harness.settle();
        Harness.verified(page.toString());
        assertFalse(WebActivityContainer.isLoginUIShowed());
        // Takes the last answer, because the list keeps every earlier login's answer too.
        JSONObject read = new JSONObject(answers.get(answers.size() - 1));
        assertEquals(page.getString("user_id"), read.getString("user_id"));
        return read.getString("is_bind_ID_card") + " " + read.getString("is_adult");
    }
}
