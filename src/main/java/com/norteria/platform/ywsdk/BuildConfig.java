package com.norteria.platform.ywsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.norteria.platform.ywsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.norteria.platform.ywsdk";
    public static final String urlHost = "https://h5.sdkhost.example/";
    public static final String logupdate = "null";
    public static final String tokenHost = "https://h5.sdkhost.example/";
    public static final String hostName = "https://h5.sdkhost.example/";
    public static final String newApk = "null";
    public static final String adHost = "https://apithird.sdkhost.example/";
    public static final boolean isOnline = true;
    public static final String LOG_HOST = "https://h5.sdkhost.example/";
    public static final String isVipHost = "https://h5.sdkhost.example/api/v1/";
}
