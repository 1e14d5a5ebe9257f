package com.brivovex.sdk.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.brivovex.sdk.union.database.PersonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Test
    public void savedAccountsComeBackNewestFirstOncePerNameUntilDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager users = UserManager.getInstance();
        for (String name : new String[] {"amy", "bo'b", "amy", "cy"}) {
            UserInfo user = new UserInfo();
            user.setUserName(name);
            users.storeUserInfo(activity, user, null);
        }
        assertEquals(1, new PersonService(activity).checkUserInfo("user", "name", "amy").size());
        Bundle newest = users.getStoredUSerInfo(activity);
        assertEquals("cy", newest.getString("user_name"));
        assertNull(newest.getString("password"));
        assertEquals(17, newest.getInt("status"));

        users.deleteUserInfo(activity, "cy");
        assertEquals("amy", users.getStoredUSerInfo(activity).getString("user_name"));
        users.deleteUserInfo(activity, "amy");
        assertEquals("bo'b", users.getStoredUSerInfo(activity).getString("user_name"));
        users.deleteUserInfo(activity, "bo'b");
        assertNull(users.getStoredUSerInfo(activity));
    }
}
