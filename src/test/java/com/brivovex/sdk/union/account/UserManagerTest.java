/*
 * Tests the account layer: a UserAction login and BindStatusCallback answering one ICallback,
 * UserManager's store of saved accounts, and the shared account file written by AccountFileIOUtil.
 * A single list records every answer, so the test can check both kinds of answer and their order
 * at once.
 */
package com.brivovex.sdk.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.util.AccountFileIOUtil;
import com.norteria.sdkpubliclib.isdk.ICallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.Harness;
import start.Start;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class UserManagerTest {
    @After
    public void end() {
        Harness.finish();
    }

    private final List<String> got = new ArrayList<>();
    /**
     * Records the code with user_name, or with msg when the data has no user_name, since optString
     * returns its fallback for a missing key.
     */
    private final ICallback callback = (code, data) -> got.add(code + " " + data.optString("user_name", data.optString("msg")));

    /** The account server's answers reach the caller: a login it takes, and a bind status that is no JSON. */
    @Test
    public void aLoginTheServerTakesAndAnUnreadableBindStatusAnswerTheCaller() {
        Harness.launch(Start.DEMO);
        UserAction.getInstance().login("amy01", "pw123456", callback);
        Harness.settle();
        // A body that is not JSON must reach the caller as -1 with a failure msg rather than as an
        // exception.
        new BindStatusCallback(null, callback).onResponse("<html>busy</html>", 0);
        assertEquals("[0 amy01, -1 访问失败]", got.toString());
    }

    /**
     * Four saves with amy twice leave a single amy row. The newest save, cy, comes back first,
     * with no password and status 17. Deletions then walk back through amy (whose second save is
     * newer than bo'b) and bo'b, until the store answers null.
     */
    @Test
    public void savedAccountsComeBackNewestFirstOncePerNameUntilDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager users = UserManager.getInstance();
        // bo'b contains a quote, so saving, finding and deleting it shows that such names are
        // handled.
        for (String name : new String[] {"amy", "bo'b", "amy", "cy"}) {
            UserInfo user = new UserInfo();
            user.setUserName(name);
            users.storeUserInfo(activity, user, null);
        }
        assertEquals(1, new PersonService(activity).checkUserInfo("user", "name", "amy").size());
        Bundle newest = users.getStoredUserInfo(activity);
        assertEquals("cy", newest.getString("user_name"));
        assertNull(newest.getString("password"));
        assertEquals(17, newest.getInt("status"));

        users.deleteUserInfo(activity, "cy");
        assertEquals("amy", users.getStoredUserInfo(activity).getString("user_name"));
        users.deleteUserInfo(activity, "amy");
        assertEquals("bo'b", users.getStoredUserInfo(activity).getString("user_name"));
        users.deleteUserInfo(activity, "bo'b");
        assertNull(users.getStoredUserInfo(activity));
    }

    /**
     * Saving the same user name twice from this package keeps one entry, holding the later
     * password. The file is only written once external storage reports as mounted.
     */
    @Test
    public void theSharedAccountFileKeepsAKnownUsersNewPassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String password : new String[] {"old-pw", "new-pw"}) {
            StoreUserInfo info = new StoreUserInfo();
            info.setUserName("amy");
            info.setPswd(password);
            info.setPkgName(activity.getPackageName());
            info.setTime(System.currentTimeMillis());
            AccountFileIOUtil.saveFileFromString(info);
        }
        // The read-back is a JSON array whose entries carry only the name and the password.
        assertEquals("[{\"user_name\":\"amy\",\"password\":\"new-pw\"}]", AccountFileIOUtil.getSaveUserInfo(activity));
    }
}
