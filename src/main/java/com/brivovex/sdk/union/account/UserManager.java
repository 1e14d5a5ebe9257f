/*
 * Keeps saved login details in the local database through PersonService, one row per user name,
 * and keeps the last stored UserInfo in memory for the running process. storeUserInfo replaces any
 * row with the same name. getStoredUserInfo reads the first row PersonService returns back as a
 * Bundle, or returns null when none is saved.
 */
package com.brivovex.sdk.union.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovex.sdk.union.database.PersonService;

import java.util.List;
import java.util.Map;

public class UserManager {

    private static final UserManager instance = new UserManager();

    /**
     * Static and shared by all callers. It stays null until storeUserInfo runs and is not reloaded
     * from the database.
     */
    private static UserInfo userInfo;

    private UserManager() {

    }

    public static UserManager getInstance() {
        return instance;
    }

    public void storeUserInfo(Context context, UserInfo userInfo, String extra) {
        UserManager.userInfo = userInfo;
        PersonService service = new PersonService(context);
        List<? extends Map<String, ?>> userList = service.checkUserInfo("user", "name",
                userInfo.getUserName());
        // Deleting a matching row before saving keeps one entry per user name; for example,
        // storing "a" twice leaves a single row with the newer timestamp.
        if (userList.size() > 0) {
            service.delete(userInfo.getUserName());
        }
        // A null or empty extra is saved as empty text, so the saved value is never null.
        if (TextUtils.isEmpty(extra)) {
            extra = "";
        }
        service.save(userInfo.getUserName(), userInfo.getPassword(),
                userInfo.getStatus(), System.currentTimeMillis(), extra);
    }
    public Bundle getStoredUserInfo(Context context) {
        PersonService service = new PersonService(context);
        // Passing null for column and value applies no filter, so every saved row is returned and
        // only the first is used.
        List<? extends Map<String, ?>> userList = service.checkUserInfo("user", null, null);
        if (userList.size() > 0) {
            String name = userList.get(0).get("name").toString();
            String pass = userList.get(0).get("pass").toString();
            String normalPass = userList.get(0).get("normalPass").toString();
            int status = Integer.valueOf(userList.get(0).get("status").toString());

            // An empty stored password is returned as null, so callers check for a missing
            // password with a single null test.
            if (pass == null || pass.length() == 0) {
                pass = null;
            }

            // 状态为0时使用默认状态
            if (status == 0) {
                status = 17;
            }

            Bundle bundle = new Bundle();
            bundle.putString("user_name", name);
            bundle.putString("password", pass);
            bundle.putString("normalPass", normalPass);
            bundle.putInt("status", status);
            return bundle;
        } else {
            return null;
        }
    }
    public void deleteUserInfo(Activity activity,String name){
        PersonService service = new PersonService(activity);
        service.delete(name);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void clearPassword(Activity activity) {
    }
}
