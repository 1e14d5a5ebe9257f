/*
 * Hosts the Egret native runtime for the game. onCreate builds and configures the
 * EgretNativeAndroid engine from APPConfig, registers this activity with MessageManager, and
 * writes screen safe-area margins into the base config. enterGame shows the engine view once a
 * username, a server IP and a valid base version are present, and on later calls sends a reload
 * message instead. Requests from the game arrive in handleMsg and are answered through sendMsg,
 * while the lifecycle callbacks pause, resume and exit the engine.
 */
package com.sh.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.IMessageHandler;
import com.sh.msg.MessageManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainBaseActivity extends BaseActivity implements IMessageHandler{
    public EgretNativeAndroid nativeAndroid;
    protected boolean hasEnterGame = false;

    public static final int remoteCfg = 1;
    public static final int usernameok = 2;
    public static final int downLoadFail = 3;
    public static final int versionUpdate = 4;
    public static final int versionFinish = 5;
    public static final int unzipFail = 6;
    public static final int copyFail = 7;
    public static final int delFail = 8;
    public static final int mkFFail = 9;

    static {
        // Loads the native library once, when the class is initialised and before any instance
        // exists.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the landscape and immersive settings apply before the
        // engine is built. getCutoutInfo writes its margins into the same base config that
        // ReqGetUserData later sends to the game.
        super.onCreate(savedInstanceState);
        initNativeAndroid();
        MessageManager.getInstance().init(this);
        getCutoutInfo();
    }

    protected void initNativeAndroid(){
        // 初始化对象
        nativeAndroid = new EgretNativeAndroid(this);
        // 验证设备是否支持OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // The engine object already exists at this point but is left unconfigured and
            // uninitialized, and the pause, resume and exit calls still go to it.
            return;
        }
        //调试模式下显示FPS
        nativeAndroid.config.showFPS = APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.debug.Value());
        //配置log面板显示的日志，设置最大刷新频率，以秒为单位
        nativeAndroid.config.fpsLogTime = 60;
        //设置是否启用disableNativeRender模式
        nativeAndroid.config.disableNativeRender = false;
        //是否清除缓存：true 清除;false 不清除
        nativeAndroid.config.clearCache = false;
        //加载超时时间，以毫秒为单位。该值为0时不启动超时检测功能。
        nativeAndroid.config.loadingTimeout = 0;
        //immersiveMode  true,使用沉浸模式 false 非沉浸模式
        nativeAndroid.config.immersiveMode = true;
        //是否使用刘海区域
        nativeAndroid.config.useCutout = true;
        //预制资源加载的路径
        nativeAndroid.config.preloadPath = APPConfig.getInstance().getPreloadPath();

        // 以配置中的游戏地址初始化
        if (!nativeAndroid.initialize(APPConfig.getInstance().getGameUrl()))
        {
            LogUtil.tips("Initialize native failed.");
        }
    }

    protected void enterGame(){
        String userName = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.username.Value());
        String ip = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.ip.Value());
        LogUtil.i("进入游戏:"+userName+","+ip+","+APPData.getInstance().checkBaseVersionOK());
        // All three conditions must hold, or the call does nothing. The first success starts crash
        // reporting and attaches the engine's root layout. After that, hasEnterGame sends every
        // later success to the ResReLoadGame message, so the view is set only once.
        if (userName != null && userName.length()>0 && ip != null &&ip.length()>0 && APPData.getInstance().checkBaseVersionOK()){
            if (hasEnterGame){
                MessageManager.getInstance().sendMsg("ResReLoadGame");
                LogUtil.i("reload游戏:"+userName);
            }else{
                initBugly();
                setContentView(nativeAndroid.getRootFrameLayout());
                hasEnterGame = true;
                LogUtil.i("进入游戏ok:"+userName);
            }
        }
    }

    /**
     * Reports the channel as platform_qudao and the version as baseVersion_version, both read from
     * the base config, and attaches the APPData username as user data under the username key.
     */
    protected void initBugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        strategy.setAppChannel(baseConfig.getString(APPConfig.APPConfigKey.platform.Value()) + "_" + baseConfig.getString(APPConfig.APPConfigKey.qudao.Value()));
        strategy.setAppVersion(baseConfig.getString(APPConfig.APPConfigKey.baseVersion.Value()) + "_"+baseConfig.getString(APPConfig.APPConfigKey.version.Value()));

        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.putUserData(getApplicationContext(), APPConfig.APPConfigKey.username.Value(), APPData.getInstance().getUsername());
    }

    @Override
    public void addMsgHandle(String... keys) {
        // Registers each key with MessageManager, and an empty array registers nothing.
        for (int i = 0; i < keys.length; i++) {
            MessageManager.getInstance().addCallBack(keys[i]);
        }
    }

    @Override
    public void handleMsg(String key, String value) {
        // Keys are compared ignoring case, and unknown keys are ignored. ReqGetUserData is
        // answered with the whole base config as text.
        if (key.equalsIgnoreCase("ReqGetUserData")){
            MessageManager.getInstance().sendMsg("ResGetUserData",APPConfig.getInstance().getBaseConfig().toString());
        }else if(key.equalsIgnoreCase("ReqGetUserName2")){
            onGetUserName();
        }
    }

    /**
     * Subclasses may override this to answer ResGetUserName2 differently, and by default it sends
     * the APPData username.
     */
    protected void onGetUserName(){
        MessageManager.getInstance().sendMsg("ResGetUserName2",APPData.getInstance().getUsername());
    }

    @Override
    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    @Override
    protected void exitGame() {
        super.exitGame();
        // onDestroy reaches the engine's exit through this method.
        nativeAndroid.exitGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    /**
     * Converts cutout safe insets into the 1136-wide design space and stores them under four
     * margin keys in the base config. From API 28 the values are written only when the decor view
     * receives insets with a non-empty cutout, and nothing is stored otherwise. Below API 28,
     * left, right and bottom are 0 and top is the scaled status bar height.
     */
    public void getCutoutInfo(){
        Rect rectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getGlobalVisibleRect(rectangle);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
        float width = dm.widthPixels;
        // 以1136为设计宽度的缩放比例
        float rate = 1136/width;
        // Example: a 2160-pixel-wide screen gives a rate of 1136/2160 ≈ 0.526, so a 72-pixel
        // status bar becomes ceil(37.87) = 38.
        if (Build.VERSION.SDK_INT >= 28){
            int statusBarHeight = getStatusBarHeight(getResources());
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets == null){
                        // Returning the insets unchanged keeps the view hierarchy's normal inset
                        // handling.
                        return insets;
                    }
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout == null){
                        LogUtil.i("无刘海");
                    } else {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() <=0){

                        }else{
                            JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
                            // Each inset is scaled and rounded up, so an 88-pixel left inset at
                            // rate 0.5 becomes 44.
                            baseConfig.add(APPConfig.APPConfigKey.screenleftMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetLeft()*rate));
                            baseConfig.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetBottom()*rate));
                            baseConfig.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetTop()*rate));
                            baseConfig.add(APPConfig.APPConfigKey.screenrightMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetRight()*rate));
                        }
                    }
                    return insets;
                }
            });
        }else{
            int statusBarHeight = getStatusBarHeight(getResources());
            JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
            baseConfig.add(APPConfig.APPConfigKey.screenleftMargin.Value(),0);
            baseConfig.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),0);
            baseConfig.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(statusBarHeight*rate));
            baseConfig.add(APPConfig.APPConfigKey.screenrightMargin.Value(),0);
        }
    }
    public static int getStatusBarHeight(Resources res) {
        // Looks up the platform dimension named status_bar_height, and getDimensionPixelSize
        // throws Resources.NotFoundException if that identifier resolves to 0.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height","dimen","android"));
    }

    protected void init(){}
}
