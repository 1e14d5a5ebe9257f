/*
 * Reports the player's session to an anti-addiction endpoint at a fixed interval and reacts to the
 * server's verdict. polling cancels any earlier loop and posts a runnable on the main-thread
 * Handler; that runnable calls accessServer and then reposts itself every delayMillis. A network
 * error, a non-OK ret or a result of 0 stops the loop, while results 3 and 4 open a web page
 * through showAnti. accessServerThirdParty sends a one-off report with play time and adult flag,
 * but it shares the same handler and runnable, so its failures also stop the polling loop.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;


public class AntiAddiction {
    /**
     * Created lazily on the main looper by polling; the callbacks below assume polling has already
     * run.
     */
    public Handler handler;
    public Runnable runnable;
    /**
     * 2 * 60 * 1000 = 120000 ms, which means one request every two minutes.
     */
    private long delayMillis = 2 * 60 * 1000;
    /**
     * Holder idiom: INSTANCE is built when getInstance first loads SingleHolder.
     */
    private static class SingleHolder {
        private static AntiAddiction INSTANCE = new AntiAddiction();
    }
    public static AntiAddiction getInstance() {
        return SingleHolder.INSTANCE;
    }

    private String TAG = "AntiAddication";

    public String getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    private String is_guest="";
    /**
     * Synchronized so that overlapping calls cannot both create a handler or leave two loops
     * posted.
     */
    public synchronized void polling(final Activity activity, final String uid, final String accessToken) {

        Log.i(TAG,"防沉迷轮询=====START, uid="+uid);
        if (handler == null) {
            synchronized (Handler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // Removes the previous loop, so calling polling again (for example for another uid)
        // replaces the loop instead of adding a second one.
        handler.removeCallbacks(runnable);
        // AntiWork is a HandlerThread, but here it serves only as a Runnable: the overridden run
        // executes on the main looper, and the thread itself is never started.
        runnable = new AntiWork() {
            @Override
            public void run() {
                accessServer(activity, uid, accessToken);
                // The next request is scheduled as soon as this one is sent, not when its response
                // arrives, so the interval is measured from send to send.
                handler.postDelayed(this, delayMillis);
            }
        };
        // Posting without a delay makes the first report go out right away.
        handler.post(runnable);
    }

    private void accessServer(final Activity activity, final String uid, final String accessToken) {
        final SdkInfo sdkInfo = SdkInfo.getInstance();
        final String appkey = sdkInfo.getAppKey();
        String device_id = SDKManager.getInstance().getDeviceId();

        // The pattern ends with the AM/PM marker after a 24-hour hour, and the result is used only
        // in the log line.
        SimpleDateFormat dateFormat=new SimpleDateFormat();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss a");
        String formatTime = dateFormat.format(new Date ());

        Log.i(TAG, "ywanSDK防沉迷轮询:" + appkey +","+  device_id+"," +  uid+ " time = " + formatTime+",is_guest:"+getIs_guest());
        OkHttpUtils
                .post()
                .url(COMMON_URL.ANTI_ADDICTION)
                .addParams("appkey", appkey)
                .addParams("user_id", uid)
                .addParams("device_id", device_id)
                .addParams("access_token", accessToken)
                .addParams("is_guest", getIs_guest())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // Clears any messages with what == 0, while removeCallbacks is what
                        // actually stops the repeating runnable.
                        handler.removeMessages(0);
                        handler.removeCallbacks(runnable);
                        Log.i(TAG, "当前返回防沉迷接口Error");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i(TAG, "当前返回防沉迷状态轮询结果:" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.getInt("ret");
                            if(ret==Constants.Server.CODE_OK){
                                jsonObject = jsonObject.getJSONObject("content");
                                // optInt returns 0 when "result" is missing, so a missing result
                                // stops polling the same way an explicit 0 does.
                                int type = jsonObject.optInt("result");
                                String msg = jsonObject.optString("message");
                                Log.i(TAG, "当前返回防沉迷状态为:" + type);
                                switch (type) {
                                    case 0:
                                        handler.removeMessages(0);
                                        handler.removeCallbacks(runnable);
                                        Log.i(TAG, "当前返回防沉迷接口Type 0");
                                        break;
                                    // Result 3 opens the page with quit_type 4, and result 4 opens
                                    // it with quit_type 1. Any other result keeps polling without
                                    // showing anything.
                                    case 3:
                                        showAnti(activity, 4);
                                        break;
                                    case 4:
                                        showAnti(activity, 1);
                                        break;
                                }
                            }else{
                                handler.removeMessages(0);
                                handler.removeCallbacks(runnable);
                                Log.i(TAG, "当前返回防沉迷接口else");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "防沉迷Exception:"+e.toString());
                        }

                    }
                });

    }


    /**
     * Sends a single report with play_time and is_adult converted to strings, with no is_guest
     * field. It is not rescheduled, but it shares handler and runnable with polling.
     */
    public void accessServerThirdParty(final Activity activity, final String uid, final String accessToken, int play_time, int is_adult) {

        final SdkInfo sdkInfo = SdkInfo.getInstance();
        final String appkey = sdkInfo.getAppKey();
        String device_id = SDKManager.getInstance().getDeviceId();
        SimpleDateFormat dateFormat=new SimpleDateFormat();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss a");
        String formatTime = dateFormat.format(new Date ());
        Log.i("AntiAddication", "防沉迷轮询:" + appkey +","+  device_id+"," +  uid + " time = " + formatTime+",is_guest:"+getIs_guest());
        OkHttpUtils
                .post()
                .url(COMMON_URL.ANTI_ADDICTION)
                .addParams("appkey", appkey)
                .addParams("user_id", uid)
                .addParams("device_id", device_id)
                .addParams("access_token", accessToken)
                .addParams("play_time", String.valueOf(play_time))
                .addParams("is_adult", String.valueOf(is_adult))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        handler.removeMessages(0);
                        handler.removeCallbacks(runnable);
                        Log.i(TAG, "当前返回防沉迷接口Error");
                    }

                    @Override
                    public void onResponse(String response, int i) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.getInt("ret");
                            if(ret==Constants.Server.CODE_OK){
                                jsonObject = jsonObject.getJSONObject("content");
                                int type = jsonObject.optInt("result");
                                String msg = jsonObject.optString("message");
                                Log.i("AntiAddication", "当前返回防沉迷状态为:" + type);
                                switch (type) {
                                    case 0:
                                        handler.removeMessages(0);
                                        handler.removeCallbacks(runnable);
                                        Log.i(TAG, "当前返回防沉迷接口Type 0");
                                        break;
                                    case 3:
                                        showAnti(activity, 4);
                                        break;
                                    case 4:
                                        showAnti(activity, 1);
                                        break;

                                }
                            }else{
                                // Unlike accessServer, a non-OK ret here removes only the runnable
                                // and leaves what == 0 messages in place.
                                handler.removeCallbacks(runnable);
                                Log.i(TAG, "当前返回防沉迷接口else");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * The page URL comes from the SDK's shared preferences. When that value is missing or empty,
     * nothing is shown.
     */
    private void showAnti(final Activity activity,int quit_type) {
        String url = activity.getSharedPreferences(AppConstants.YW_SDK_SP_NAME, Context.MODE_PRIVATE).getString(AppConstants.YW_ANTIINDULGENCE_DIALOG, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A stored URL "X" becomes "X?quit_type=4" for result 3. The parameter is appended with
        // "?", so the stored URL is expected to have no query string.
        url = url + "?quit_type=" + quit_type;
        WebActivityContainer.showTrigAntiIndulgence(activity, url, new ICallback() {
            @Override
            public void onFinished(int type, JSONObject result) {
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled. For type 2 the button only dismisses it; for any
     * other type it also stops polling, finishes the activity and kills the current process.
     */
    private void showDialog(final Activity activity, String msg, final int type) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 2) {
                            dialog.dismiss();
                        } else {
                            if(handler!=null){
                                handler.removeCallbacks(runnable);
                            }
                            dialog.dismiss();
                            activity.finish();
                            int myPid = android.os.Process.myPid();
                            // killProcess is called only when myPid returns a nonzero id.
                            if (myPid != 0) {
                                android.os.Process.killProcess(myPid);
                            }
                        }
                    }
                });
        dialog.create().show();
    }
}
