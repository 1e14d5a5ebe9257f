/*
 * Decides which floating-ball icon to show and what a tap opens, and reports those taps to a
 * tracking endpoint. check() tries three outcomes in priority order (strong remind, active-event
 * icon, default). It hands the first match to a ConfigCheckResult as an icon flag, URL, remind
 * flag and click listener. Shared state lives in the instance from single(): the in-memory
 * ActiveFloatConfig and a weakly held ConfigRegister. notifyChange and the active-icon tap call
 * that register through the Handler so the icon can be rebuilt. clickSubmit posts each tap as JSON
 * through OkHttp without waiting for the reply.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FloatConfig {
    /**
     * Enum holder: the JVM creates INSTANCE, and with it the FloatConfig, once, when Single is
     * first used by single().
     */
    private enum Single{
        INSTANCE;
        FloatConfig config = new FloatConfig();
    }
    public static FloatConfig single(){
        return Single.INSTANCE.config;
    }
    public static final String TAG = "sy-float-config";
    private final ActiveFloatConfig activeFloatConfig = new ActiveFloatConfig();
    private WeakReference<ConfigRegister> configRegisterWr ;
    /**
     * new Handler() binds to the looper of the thread that constructs this FloatConfig, so that
     * thread needs a looper, and every posted runnable runs there.
     */
    private final Handler handler = new Handler();

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public FloatConfig(){
        // Starts with an empty reference, so configRegisterWr.get() returns null instead of
        // throwing before register is called.
        configRegisterWr = new WeakReference<>(null);
    }
    /**
     * Any exception while reading the uid, such as missing user info, counts as logged out.
     */
    private static boolean isLogin() {
        String uid=null;
        try{
            uid = UserManager.getInstance().getUserInfo().getUid();
        }catch (Exception e){
            e.printStackTrace();
        }
        return uid != null;
    }

    public ActiveFloatConfig getActiveFloatConfig() {
        return activeFloatConfig;
    }

    /**
     * Returns without ever calling result when no user is logged in. Otherwise it calls
     * result.iconMake exactly once, from the first of the three branches that matches.
     */
    public void check(final Context context, ConfigCheckResult result){
        if(!isLogin()){
            return;
        }
        // Used by the default branch and as the fallback of the active-icon tap. It opens the
        // saved float URL unchanged and reports BALL_WITHOUT_STRONG_REMIND.
        View.OnClickListener defaultOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = context.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE);
                String floatUrl = sp.getString("FLOAT_URL", "https://h5.sdkhost.example/h5sdk/floatWindow");
                Log.d(TAG, "加载地址： " + floatUrl);
                WebActivityContainer.newFloatView(context, floatUrl);
                clickSubmit(context,FloatClickType.BALL_WITHOUT_STRONG_REMIND);
            }
        };
        boolean forceRemindValue = RemindFloat.isForceRemind(context);
        boolean isClickValue;
        try{
            String uid = UserManager.getInstance().getUserInfo().getUid();
            // If reading the uid throws, the icon counts as not clicked, which lets a pending
            // forced remind still show.
            isClickValue = RemindFloat.isClick(context) || uid==null;
        }catch (Exception e){
            isClickValue = false;
        }
        // The strong remind wins only while it is forced and not yet clicked. Its icon URL comes
        // from RemindFloat, and its remind flag is always false.
        if(!isClickValue && forceRemindValue){
            result.iconMake(true ,RemindFloat.getUrl(context), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = context.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE);
                    String floatUrl = sp.getString("FLOAT_URL", "https://h5.sdkhost.example/h5sdk/floatWindow");
                    // The separator depends on the saved URL: "/page" becomes "/page?" and
                    // "/page?a=1" becomes "/page?a=1&" before the remind parameters are appended.
                    floatUrl = (floatUrl.contains("?") ? floatUrl+"&":floatUrl+"?");
                    SharedPreferences sp2 = context.getSharedPreferences("sy-RemindFloat", Context.MODE_PRIVATE);
                    int remindArticleId = sp2.getInt("sp_remind_float_remind_article_id", 0);
                    int remindType = sp2.getInt("sp_remind_float_remind_type", 0);
                    int menuId = sp2.getInt("sp_remind_float_remind_menu_id", 0);
                    // Missing stored IDs read as 0, so with only article 12 saved the suffix is
                    // FRArticleId=12&FRType=0&FRMenuId=0.
                    floatUrl += String.format(Locale.CHINA, "FRArticleId=%d&FRType=%d&FRMenuId=%d",
                            remindArticleId, remindType ,menuId);
                    Log.d(TAG, "加载地址： " + floatUrl);
                    WebActivityContainer.newFloatView(context, floatUrl);
                    // Recording the click makes the next check skip this branch, so the strong
                    // remind shows until it is tapped once.
                    RemindFloat.setClick(context);
                    clickSubmit(context,FloatClickType.BALL_WITH_STRONG_REMIND);
                }
            });
            return;
        }
        boolean remindFloatVal = RemindFloat.isWeakRemind(context);
        boolean clickStatusVal = activeFloatConfig.isClickStatus();
        boolean switchIcon = activeFloatConfig.isSwitchIcon();
        // The active-event icon shows while its switch is on and it has not been tapped.
        // clickStatus is held only in memory, in the singleton's ActiveFloatConfig.
        if(!clickStatusVal && switchIcon){
            result.iconMake(true , activeFloatConfig.getIconUrl(), remindFloatVal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String float_url = ActionFloatView.sp(context).getFloatUrl();
                    Log.d("FloatWindowSmallView", "openFloatPage:float_url: " + float_url);
                    // Re-checked at tap time because the listener stays on the icon until it is
                    // rebuilt. A second tap, or an empty float URL, falls back to the default
                    // page.
                    if(activeFloatConfig.isClickStatus() || TextUtils.isEmpty(float_url)){
                        defaultOnclickListener.onClick(v);
                        return;
                    }
                    WebActivityContainer.actionFloatView(context, float_url);
                    activeFloatConfig.setClickStatus(true);
                    // 点击后延迟300ms刷新一次，刷新按钮状态
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The register may have been collected or replaced; a null reference
                            // just skips the refresh.
                            ConfigRegister configRegister = configRegisterWr.get();
                            if(configRegister==null){
                                return;
                            }
                            configRegister.configChangeInvoke();
                        }
                    },300);
                }
            });
            return;
        }

        // Default outcome: no active icon and no URL, with the weak-remind flag passed through.
        result.iconMake(false, null, remindFloatVal, defaultOnclickListener);
    }

    public void notifyChange(){
        // Posting moves configChangeInvoke onto the handler's thread even when notifyChange is
        // called from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfigRegister configRegister = configRegisterWr.get();
                if(configRegister==null){
                    return ;
                }
                configRegister.configChangeInvoke();
            }
        });
    }

    /**
     * 注册并触发变更
     */
    public void notifyChange(FloatWindowSmallView configRegister){
        register(configRegister);
        notifyChange();
    }

    /**
     * 注册监听，会覆盖原来的
     */
    public void register(ConfigRegister configRegister){
        this.configRegisterWr = new WeakReference<>(configRegister);
    }

    /**
     * 点击事件上报
     */
    public void clickSubmit(Context context, FloatClickType clickType) {
        // Reads the uid without a guard, so this needs a logged-in user. The JSON keys come from
        // ClickBean's @SerializedName names.
        ClickBean bean = new ClickBean();
        bean.setAppKey(Util.getYW_APPKEY(context))
                .setDeviceId(DeviceInfo.getInstance(context).getIMEI())
                .setEvent(clickType.getType())
                .setOs("android")
                .setUserId(UserManager.getInstance().getUserInfo().getUid());

        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        Request request = new Request.Builder().url(COMMON_URL.getHostName() + "noncore/event-track")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean)))
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's threads. Failures are dropped and a success only
        // logs the body, so callers never learn the outcome.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Log.d(TAG, "点击上报结果：" + response.body().string());
                } catch (IOException e) {

                }
            }
        });
    }

    /**
     * Request body for clickSubmit. Its setters return this so the fields can be chained.
     */
    public static class ClickBean{
        @SerializedName("appkey")
        private String appKey;
        @SerializedName("event")
        private String event;
        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("os")
        private String os;
        @SerializedName("user_id")
        private String userId;

        public String getAppKey() {
            return appKey;
        }

        public ClickBean setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public String getEvent() {
            return event;
        }

        public ClickBean setEvent(String event) {
            this.event = event;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public ClickBean setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getOs() {
            return os;
        }

        public ClickBean setOs(String os) {
            this.os = os;
            return this;
        }

        public String getUserId() {
            return userId;
        }

        public ClickBean setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

    public interface ConfigCheckResult {
        /**
         * isActiveIcon and iconUrl pick the icon, isRemind asks for a weak-remind marker, and
         * callback is the tap handler that check built.
         */
        void iconMake(boolean isActiveIcon, String iconUrl, boolean isRemind, View.OnClickListener callback);
    }
    public interface ConfigRegister{
        /**
         * Called on the Handler's thread, either after notifyChange or 300 ms after an active-icon
         * tap.
         */
        void configChangeInvoke();
    }
    /**
     * Its setters only change fields. The icon reflects them only after the register is invoked
     * and check runs again.
     */
    public static class ActiveFloatConfig{
        private boolean switchIcon = false;
        private String iconUrl;
        private boolean clickStatus = false;

        public boolean isSwitchIcon() {
            return switchIcon;
        }

        public ActiveFloatConfig setSwitchIcon(boolean switchIcon) {
            this.switchIcon = switchIcon;
            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public ActiveFloatConfig setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public boolean isClickStatus() {
            return clickStatus;
        }

        public ActiveFloatConfig setClickStatus(boolean clickStatus) {
            this.clickStatus = clickStatus;
            return this;
        }
    }

    public enum FloatClickType{
        /**
         * 强提醒小球
         */
        BALL_WITH_STRONG_REMIND("BALL_WITH_STRONG_REMIND"),

        /**
         * 无强提醒小球
         */
        BALL_WITHOUT_STRONG_REMIND("BALL_WITHOUT_STRONG_REMIND"),

        /**
         * 菜单栏公众号
         */
        MENU_BAR_OFFICIAL_ACCOUNT("MENU_BAR_OFFICIAL_ACCOUNT"),

        /**
         * 首页Banner
         */
        HOME_PAGE_BANNER("HOME_PAGE_BANNER"),

        /**
         * 礼物点击复制
         */
        GIFT_CLICK_COPY("GIFT_CLICK_COPY"),

        /**
         * 攻略点击复制
         */
        STRATEGY_CLICK_COPY("STRATEGY_CLICK_COPY"),

        /**
         * 消息提醒复制点击
         */
        MESSAGE_CLICK_COPY("MESSAGE_CLICK_COPY");

        /**
         * Each constant's type string equals its name and is sent as the event value by
         * clickSubmit.
         */
        private FloatClickType(String type){this.type = type;}
        private final String type;
        public String getType() {
            return type;
        }
    }
}
