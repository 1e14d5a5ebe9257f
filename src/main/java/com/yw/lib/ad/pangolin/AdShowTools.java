/*
 * Shows rewarded video ads through TTAdSdk after a server decides whether a viewing is allowed.
 * init stores the Config and starts the SDK on the main thread, and the init callback sets
 * ttAdSdkInitialized. showStimulateAd refuses to run until that flag is set; it then posts the
 * user, role, server and ad slot details to the token host's /pangle/begin endpoint. Depending on
 * the returned status, the server either supplies an order number, which showStimulateAdForSDK
 * attaches when loading the ad, or the user only sees a toast. SDK and UI work is posted to the
 * main looper through ui.
 */
package com.yw.lib.ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yw.lib.expend.ad.AdShow;
import com.yw.lib.expend.ad.Config;
import com.yw.lib.expend.ad.Orientation;
import com.yw.lib.expend.ad.RequestParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AdShowTools implements AdShow {
    public static final String TAG = "穿山甲SDK";
    /**
     * Bound to the main looper, so runnables posted through ui run on the UI thread whatever
     * thread the caller is on.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private Config config;
    /**
     * Written only by the SDK init callback. It stays false until success arrives, and a failed
     * init sets it back to false so ads cannot be requested.
     */
    boolean ttAdSdkInitialized = false;
    @Override
    public void init(Context context, Config config) {
        this.config = config;
        // The SDK start is posted, so the flag is still false when init returns and an immediate
        // showStimulateAd call is rejected.
        ui(() -> {
            String id = config.getMetaData(context, "TT_PANGOLIN_APP_ID");
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(id)
                            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .appName(config.getAppName(context))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)//是否必须支持多进程
                            .asyncInit(true)
                            .build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            ttAdSdkInitialized = true;
                            Log.i(TAG, "初始化成功");
                        }

                        @Override
                        public void fail(int code, String message) {
                            ttAdSdkInitialized = false;
                            Log.i(TAG, String.format("异常：%d message:%s", code, message));
                        }
                    });
        });
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams params, Orientation orientation) {
        // Both checks are needed: config is set synchronously in init, but the flag is set only
        // after the posted init succeeds.
        if (!ttAdSdkInitialized || config == null) {
            Log.i(TAG, "需要初始化后才可以调起");
            Toast.makeText(activity, "重新启动应用后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String ywAppKey = config.getYwAppKey(activity);
        if (TextUtils.isEmpty(ywAppKey)) {
            Toast.makeText(activity, "请在清单文件中配置 YW_APPKEY 后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i(TAG, "showStimulateAd: " + config.getTokenHost() + "/pangle/begin");
        // location_id carries the ad code id, the same value later used as the ad slot code. The
        // channel id comes from Config at call time.
        OkHttpUtils.post().url(config.getTokenHost() + "/pangle/begin")
                .addParams("appkey", ywAppKey)
                .addParams("user_id",params.getUserId())
                .addParams("role_id",params.getRoleId())
                .addParams("role_name",params.getRoleName())
                .addParams("server_num",params.getServerId())
                .addParams("server_name",params.getServerName())
                .addParams("location_id",params.getAdCodeId())
                .addParams("channel_id",config.getChannelId(activity)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.i(TAG, "onError: "+e.toString());
                Toast.makeText(activity,"调起失败" , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i(TAG, "onResponse: " + response);
                    JSONObject jo = new JSONObject(response);
                    // Any ret other than 1 ends the handler with no message to the user. Missing
                    // keys or malformed JSON throw JSONException, which is only printed.
                    if (1 != jo.getInt("ret")) return;
                    JSONObject content = jo.getJSONObject("content");
                    int status = content.getInt("status");
                    String order_sn = content.getString("order_sn");
                    // Status 1 continues to the SDK with order_sn, statuses 2 and 3 only inform
                    // the user, and any other value is logged as an error.
                    switch (status) {
                        case 1:     //发送广告，order_sn
                            showStimulateAdForSDK(activity, params,order_sn, orientation);
                            break;
                        case 2: //次数上限
                            Toast.makeText(activity, "今日领取次数已达上限，请明天再来。", Toast.LENGTH_SHORT).show();
                            break;
                        case 3: //达标
                            Toast.makeText(activity, "您的累计充值已达标，为您自动跳过广告，请直接领取奖励。", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Log.e(TAG, "异常数据：" + jo.toString());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showStimulateAdForSDK(Activity activity, RequestParams params, String extra, Orientation orientation) {
        // Only VERTICAL keeps the vertical default; every other Orientation value maps to
        // horizontal.
        int type = TTAdConstant.VERTICAL;
        switch (orientation) {
            case VERTICAL:
                break;
            default:
                type = TTAdConstant.HORIZONTAL;
                break;
        }

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // extra is the server's order_sn, attached to the reward video request as media extra
        // alongside the user id and ad code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(params.getAdCodeId())
                .setUserID(params.getUserId()) //用户id,必传参数
                .setMediaExtra(extra) //附加参数，可选
                .setOrientation(type)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("Callback --> onError: %d, %s", code, message));
                // 601 / 602: network errors
                if (code == 601 || code == 602) {
                    Toast.makeText(activity, "连接异常，检查网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Every other code is shown to the user with its message; Locale.CHINA fixes
                    // how %d is formatted.
                    Toast.makeText(activity, String.format(Locale.CHINA, "广告加载失败:(%d)%s", code, message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoCached");
                // The ad is shown only once its video is cached, not in onRewardVideoAdLoad.
                // showRewardVideoAd is posted through ui so it runs on the main thread.
                ui(() -> ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test"));
            }
        });
    }
    /**
     * Posts rather than runs directly, so even a main-thread caller gets the runnable later, after
     * the current call returns.
     */
    private void ui(Runnable runnable){
        HANDLER.post(runnable);
    }
}
