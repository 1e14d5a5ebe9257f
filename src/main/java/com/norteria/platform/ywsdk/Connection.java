/*
 * Supplies the core Connection settings for this build by returning the BuildConfig constants plus
 * fixed login and pay paths; getInstance hands back UnionSDK's proxied controller.
 */
package com.norteria.platform.ywsdk;

import com.norteria.core.Controller;

public class Connection implements com.norteria.core.Connection {
    @Override
    public Controller getInstance() {
        return UnionSDK.getInstance();
    }

    @Override
    public String host() {
        return BuildConfig.hostName;
    }

    @Override
    public String urlHost() {
        return BuildConfig.urlHost;
    }

    @Override
    public String tokenHost() {
        return BuildConfig.tokenHost;
    }

    @Override
    public String logUpdate() {
        return BuildConfig.logupdate;
    }

    @Override
    public String newApk() {
        return BuildConfig.newApk;
    }


    @Override
    public String adHost() {
        return BuildConfig.adHost;
    }

    @Override
    public boolean isOnline() {
        return BuildConfig.isOnline;
    }

    /**
     * The path is relative with no leading slash, so joining it to a host that ends in "/" gives a
     * single slash.
     */
    @Override
    public String loginDefaultSuffix() {
        return "h5sdk/client/login";
    }

    @Override
    public String payDefaultSuffix() {
        return "h5sdk/charge";
    }

    @Override
    public String vipWindowUrl() {
        // Concatenates with no separator, so the result depends on host() ending in a slash, as
        // hostName does in this build.
        return host() + "h5sdk/apiYellowLogin/vip-customer";
    }

    @Override
    public String logHost() {
        return BuildConfig.LOG_HOST;
    }

    @Override
    public String isVipHost() {
        return BuildConfig.isVipHost;
    }
}
