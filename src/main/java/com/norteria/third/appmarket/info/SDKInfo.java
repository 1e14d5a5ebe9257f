/*
 * Process-wide singleton that reads SDK configuration from the app's manifest meta-data through
 * Utils.getMetaData, using the application context stored by init. Most string getters read their
 * key once and cache it in a field. Until init has run they return null without caching, so a call
 * made after init still reads the value. isDebug is read afresh on every call, while the SDK
 * version and channel name are fixed constants.
 */
package com.norteria.third.appmarket.info;

import android.content.Context;

import com.prinodor.baselibrary.utils.Utils;


public class SDKInfo {
    /**
     * volatile makes the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile SDKInfo INSTANCE;

    private SDKInfo() {
    }

    private Context mContext;


    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SDKInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKInfo();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for the singleton's lifetime; context must not be null.
        mContext = context.getApplicationContext();
    }


    private String appKey;
    private String appSecret;
    private String sdkStatus;
    private String xxGameId;
    private String xxGameSecret;
    private String jChannelId;

    public String getAppKey() {
        // The cache is filled only when the lookup returns non-null, so a key that yields null is
        // looked up again on every call; the other cached getters behave the same way.
        if (appKey != null) {
            return appKey;
        } else {
            if (mContext == null) {
                return null;
            }
            appKey = Utils.getMetaData(mContext, "YW_APPKEY");
            return appKey;
        }
    }

    public String getAppSecret() {
        if (appSecret != null) {
            return appSecret;
        } else {
            if (mContext == null) {
                return null;
            }
            appSecret = Utils.getMetaData(mContext, "APP_SECRECT");
            return appSecret;
        }
    }

    public boolean isDebug() {
        if (mContext == null) {
            return false;
        }
        // Boolean.parseBoolean gives true only for a case-insensitive "true", so a missing key or
        // any other text means false.
        return Boolean.parseBoolean(Utils.getMetaData(mContext, "YW_DEBUG"));
    }

    public String getSdkStatus() {
        if (sdkStatus != null) {
            return sdkStatus;
        } else {
            if (mContext == null) {
                return null;
            }
            sdkStatus = Utils.getMetaData(mContext, "SDK_STATUS");
            return sdkStatus;
        }
    }


    public String getSdkVersion() {
        return "1.0.0";
    }

    public String getJGameId() {
        if (xxGameId != null) {
            return xxGameId;
        } else {
            if (mContext == null) {
                return null;
            }
            xxGameId = Utils.getMetaData(mContext, "XX_GAME_ID");
            return xxGameId;
        }
    }

    public String getJGameSecret() {
        if (xxGameSecret != null) {
            return xxGameSecret;
        } else {
            if (mContext == null) {
                return null;
            }
            xxGameSecret = Utils.getMetaData(mContext, "XX_GAME_SECRET");
            return xxGameSecret;
        }
    }

    public String getJChannelId() {
        if (jChannelId != null) {
            return jChannelId;
        } else {
            if (mContext == null) {
                return null;
            }
            jChannelId = Utils.getMetaData(mContext, "J_CHANNEL_ID");
            return jChannelId;
        }
    }

    public String getChannelName(){

        return "prinodor";
    }
}
