/*
 * Keeps a list of saved accounts in one file on external storage and reads it back to pick an
 * account for login. saveFileFromString loads the current list through getListFromFile and merges
 * the new entry by user name. It then serializes the result to JSON, strips the outer brackets,
 * Base64-encodes it and overwrites the file. getListFromFile reverses these steps by decoding the
 * text and wrapping it in brackets again. getSaveUserInfo chooses the newest entry for the running
 * package, or else the newest entry overall, and returns it as a one-element JSON array holding
 * the name and password.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.codec.Base64Decoder;
import cn.hutool.core.codec.Base64Encoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivovex.sdk.union.account.StoreUserInfo;
import com.brivovex.sdk.union.common.ApkInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public class AccountFileIOUtil {

    private static String TAG = "AUTOLOGIN";
    private static String ywPath = "/Andriod/systemyw/user/";
    /**
     * Scratch text reused by every save: it holds the JSON first, then the bracket-stripped form,
     * then the Base64 form that gets written.
     */
    private static String content;

    public static void saveFileFromString(StoreUserInfo info){
        try {
            List<StoreUserInfo> infoList = getListFromFile();
            // With no file or an empty list, the single entry is serialized on its own as a JSON
            // object, so the bracket stripping below leaves it unchanged.
            if (infoList == null || infoList.size() <= 0) {
                content = new Gson().toJson(info);
            } else {
                List<String> users = new ArrayList<>();
                for (StoreUserInfo userInfo : infoList) {
                    users.add(userInfo.getUserName());
                }
                // Entries are matched only by user name. A match keeps its other fields and gets
                // only the new time and password. An unknown name is appended to the list.
                if (users.contains(info.getUserName())) {
                    for (StoreUserInfo userInfo : infoList) {
                        if (userInfo.getUserName().equals(info.getUserName())) {
                            userInfo.setTime(info.getTime());
                            userInfo.setPswd(info.getPswd());
                            break;
                        }
                    }
                } else {
                    infoList.add(info);
                }
                content = new Gson().toJson(infoList);
            }
            // stored without the enclosing brackets; getListFromFile adds them back
            if (content.startsWith("[")) {
                // Two entries serialize as "[{a},{b}]" and are stored as "{a},{b}"; a single
                // object like "{a}" has no brackets and is stored as is.
                content = content.substring(1, content.length() - 1);
            }
            content = Base64Encoder.encode(content);
            BufferedWriter bw = null;
            // Nothing is written unless external storage is mounted, and in that case the encoded
            // text is silently discarded.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file=new File(Environment.getExternalStorageDirectory()+ywPath);
                try {
                    if (!file.exists()) {
                        if (file.mkdirs()) {
                            Log.w(TAG, "file.getCanonicalPath() == " + file.getCanonicalPath());
                        }
                    }
                    // The append flag is false, so each save replaces the whole file with the full
                    // merged list.
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getCanonicalPath()+"/systemFile.txt",false)));
                    // The file therefore starts with a line separator, followed by the Base64
                    // text.
                    bw.newLine();
                    bw.write(content);
                    Log.w(TAG, "saveFileFromString: save success");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "saveFileFromString e: " + e.toString());
        }
    }

    /**
     * Returns null when the file is absent, when it reads as empty, or when any read or parse step
     * throws. Callers treat null the same as an empty list.
     */
    public static List<StoreUserInfo> getListFromFile() {
        try {
            String filename=Environment.getExternalStorageDirectory()+ywPath+"/systemFile.txt";
            File file = new File(filename);
            if (!file.exists()) {
                return null;
            }
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // The buffer is sized from available(), and a single read call fills it with the
                // file content.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                // The stored content is Base64 text, which is plain ASCII, so reading it as GB2312
                // leaves its characters as they are.
                String resultString = new String(bytes,"GB2312");
                Log.w(TAG, "getListFromFile: " + resultString);
                if (!TextUtils.isEmpty(resultString)) {
                    String decodeStr = Base64Decoder.decodeStr(resultString);
                    // Wrapping the text in brackets makes both stored shapes parse as a list:
                    // "{a}" becomes "[{a}]" and "{a},{b}" becomes "[{a},{b}]".
                    String json = "[" + decodeStr + "]";
                    return GsonUtil.gson().fromJson(json, new TypeToken<List<StoreUserInfo>>(){}.getType());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when no entries are stored; otherwise returns the account string built by
     * getSaveLoginAccount.
     */
    public static String getSaveUserInfo(Context context) {
        List<StoreUserInfo> infoList = getListFromFile();
        String pkgName = ApkInfo.getApkPackageName(context);
        String account = null;
        if (infoList == null || infoList.size() == 0) {
            return account;
        }

        List<StoreUserInfo> userInfoList = new ArrayList<>();

        for (StoreUserInfo userInfo : infoList) {
            // Keeps only the entries saved under the package name of the running app.
            if (userInfo.getPkgName().equals(pkgName)) {
                userInfoList.add(userInfo);
            }
        }

        if (userInfoList.size() > 0) {
            // Sorts newest first by comparing o2 to o1, so index 0 holds the most recent entry for
            // this package.
            Collections.sort(userInfoList, new Comparator<StoreUserInfo>() {
                @Override
                public int compare(StoreUserInfo o1, StoreUserInfo o2) {
                    return o2.getTime().compareTo(o1.getTime());
                }
            });
            account = getSaveLoginAccount(userInfoList.get(0));
        }

        // getSaveLoginAccount always returns text wrapped in brackets, so this fallback runs only
        // when no entry matched the current package.
        if (TextUtils.isEmpty(account)) {
            // Sorts the full list in place, newest first, and takes the most recent entry from any
            // package.
            Collections.sort(infoList, new Comparator<StoreUserInfo>() {
                @Override
                public int compare(StoreUserInfo o1, StoreUserInfo o2) {
                    return o2.getTime().compareTo(o1.getTime());
                }
            });
            account = getSaveLoginAccount(infoList.get(0));
        }
        return account;
    }

    /**
     * Copies only the user name and password into a User object and wraps its JSON in brackets,
     * giving a one-element JSON array string.
     */
    private static String getSaveLoginAccount(StoreUserInfo userInfo) {
        StoreUserInfo.User user = new StoreUserInfo.User();
        user.setUser_name(userInfo.getUserName());
        user.setPassword(userInfo.getPswd());
        return "[" + new Gson().toJson(user) + "]";
    }
}
