/*
 * Sets up the app process. In attachBaseContext the parent ChannelApplication runs first and the
 * SDK then gets the base context. In onCreate, LitePal, APPConfig and LogUtil are set up before
 * WXinSDK.initApplication.
 */
package com.norteria.fx.demo.application;

import android.content.Context;

import com.prinodor.lssuedsdk.ann.application.ChannelApplication;
import com.sh.config.APPConfig;
import com.sh.log.LogUtil;
import com.wx.fx.core.WXinSDK;

import org.litepal.LitePal;

/**
 * The app's Application: loads the shell's settings and hands the Application's start to the SDK.
 */
public class DemoApplication extends ChannelApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WXinSDK.getInstance().initApplicationAttach(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LitePal must be initialised before any LitePalSupport record, such as OrderInfo, is
        // saved or queried.
        LitePal.initialize(this);
        APPConfig.getInstance().init(this);
        LogUtil.init(this);
        WXinSDK.getInstance().initApplication(this);
    }
}
