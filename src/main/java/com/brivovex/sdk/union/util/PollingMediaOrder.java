/*
 * Tracks a user's locally stored orders and reports the paid ones, and separately checks the
 * user's account status. `polling` runs `selectOrder` every minute on one background thread.
 * `selectOrder` reloads reported order numbers into `orderSuccNumList` and deletes local orders
 * already on that list. It sends each remaining order older than two minutes to `queryOrder`,
 * which records a confirmed payment as an `Order2MeidaSucc` row and deletes the `OrderInfo` row.
 * `deleteAll` runs the same pass over all of the user's orders and then purges stale rows from
 * both tables. `pollUserStatus` repeats a status check on the main looper, and a status of 0 opens
 * a dialog that ends the process.
 */
package com.brivovex.sdk.union.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.db.Order2MeidaSucc;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class PollingMediaOrder {

    private static class SingleHolder {
        /**
         * Holder-class idiom: the JVM creates the instance on the first `getInstance` call, and
         * class initialisation is thread-safe.
         */
        private static PollingMediaOrder INSTANCE = new PollingMediaOrder();
    }

    public static PollingMediaOrder getInstance() {
        return SingleHolder.INSTANCE;
    }

    private PollingMediaOrder() {
    }

    /**
     * 5 × 60 × 1000 = 300,000 ms between account-status checks in `pollUserStatus`.
     */
    private long delayMillis = 5 * 60 * 1000;  //默认5分钟
    private String TAG = "PollingMediaOrder&UserStatus";
    //平台订单号集合
    private ArrayList<String> orderSuccNumList = new ArrayList<>();
    /**
     * With one worker thread, `selectOrder` runs never overlap; a run that overruns the period
     * delays the next one rather than running alongside it.
     */
    private ScheduledExecutorService singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
    /**
     * `handler` and `runnable` are shared by `pollUserStatus`, the status-check error callback and
     * the dialog button, which all remove `runnable` to stop the loop.
     */
    public Handler handler;
    public Runnable runnable;

    @SuppressLint("LongLogTag")
    public void polling(final String userID, final String access_token) {
        // Once the executor is shut down, `polling` returns without scheduling anything.
        if (singleThreadScheduledPool == null) return;
        if (singleThreadScheduledPool.isShutdown()) return;
        // Each call adds a further periodic task, so two calls run `selectOrder` twice per minute.
        // The first run comes 60 s after the call.
        singleThreadScheduledPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // `selectOrder` catches every exception; an exception escaping to
                // `scheduleAtFixedRate` would cancel all later runs.
                selectOrder(userID, access_token);
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    /**
     * 查询最近30分钟内创建且已超过2分钟的本地订单
     */
    @SuppressLint("LongLogTag")
    private void selectOrder(String userId, String accessToken) {
        // Times are in whole seconds. For example, now = 10,000 gives a lower bound of 8,200 for
        // the query and a skip threshold of 9,880.
        long nowSeconds = System.currentTimeMillis() / 1000;
        String thirtyMinutesAgo = String.valueOf(nowSeconds - 30 * 60);
        long twoMinutesAgo = nowSeconds - 2 * 60;
        try {
            // Oldest first, and only this user's orders created within the last 30 minutes; older
            // orders are no longer polled here.
            List<OrderInfo> orderInfoList = LitePal.where("create_time > ? and uid = ?", thirtyMinutesAgo, userId).order("create_time").find(OrderInfo.class);
            Log.d("PollingTTOrder", "- selectOrder  查询到本地有" + orderInfoList.size() + "条订单未支付");
            // Fills `orderSuccNumList` before the loop, so orders already reported are recognised
            // without a server call.
            getMediaSuccOrdersList(userId, "PollingTTOrder - selectOrder ");
            if (orderInfoList.size() > 0) {
                for (OrderInfo order : orderInfoList) {
                    String order_number = order.getOrder_number();
                    if (orderSuccNumList != null && orderSuccNumList.size() > 0 && orderSuccNumList.contains(order_number)) {
                        // A reported order is dropped locally without querying the server.
                        LitePal.deleteAll(OrderInfo.class, "order_number = ? and uid = ?", order_number, userId);
                        continue;
                    }
                    // Orders younger than two minutes stay in the table and are checked on a later
                    // tick. A non-numeric `create_time` throws here, and the outer catch ends this
                    // tick's loop.
                    if (Long.parseLong(order.getCreate_time()) > twoMinutesAgo) continue;
                    // Asynchronous: returns before the server answers, so the loop sends all its
                    // requests without waiting.
                    queryOrder(accessToken, order);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单
     */
    @SuppressLint("LongLogTag")
    private void queryOrder(String accessToken, OrderInfo order) {
        String orderNumber = order.getOrder_number();
        String user_id = order.getUid();
        final String appKey = SDKManager.getInstance().getAppKey();
        // Posts the order number with the user id, token and app key. The reply is handled in
        // `onResponse`, and a network failure is only logged.
        OkHttpUtils.post().url(COMMON_URL.QUERY_ORDER_RESULTS)
                .addParams("uid", user_id)
                .addParams("access_token", accessToken)
                .addParams("jh_app_id", appKey)  // app 编号
                .addParams("order_sn", orderNumber)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("NorteRia - 轮询订单-接口返回错误", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("NorteRia - 轮询订单-接口返回", jsonObject.toString());
                    // `optInt` yields 0 when `ret` is missing, so such a reply is ignored.
                    int ret = jsonObject.optInt("ret");
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject conObject = jsonObject.getJSONObject("content");
                        // `getJSONObject` throws when `content` is absent, and the catch below
                        // handles that case.
                        if (conObject == null) return;
                        int pay_status = conObject.optInt("pay_status");
                        // Only `pay_status` 1 triggers reporting. Any other value leaves the row
                        // in place, so later ticks query it again while it is inside the 30-minute
                        // window.
                        if (pay_status == 1) {
                            // A `total_fee` that does not parse throws before anything is reported
                            // or saved.
                            double fCny = Double.parseDouble(order.getTotal_fee());
                            String successOrderNumber = order.getOrder_number();
                            // Runs in this order: report the payment event, record the order as
                            // reported, then delete the local row.
                            CpsSDKPlugin.getCpsSDK().payTrainEvent(orderNumber, fCny, PayParameter.from(order));
                            Order2MeidaSucc mediaSucc = new Order2MeidaSucc();
                            // The uid comes from the top level of the response, and `optString`
                            // gives "" when it is missing.
                            mediaSucc.setUid(jsonObject.optString("uid"));
                            mediaSucc.setOrder_number(successOrderNumber);
                            // Seconds timestamp that `deleteAll` later compares against a 24-hour
                            // limit.
                            mediaSucc.setSave_time(String.valueOf(System.currentTimeMillis() / 1000));
                            if (mediaSucc.save()) Log.e(TAG, "to Media succ saveSucc " + successOrderNumber);
                            else Log.e(TAG, "to Media succ saveFail " + successOrderNumber);
                            // Deleting the row keeps `selectOrder` and `deleteAll` from querying
                            // this order again.
                            List<OrderInfo> orderInfoList = LitePal.where("order_number = ? and uid = ?", orderNumber, user_id).order("create_time").find(OrderInfo.class);
                            if (orderInfoList.size() > 0)
                                LitePal.deleteAll(OrderInfo.class, "order_number = ? and uid = ?", orderNumber, user_id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("NorteRia - 轮询订单-接口返回异常", String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 处理已上报的订单数据库
     */
    @SuppressLint("LongLogTag")
    public void deleteAll(String userId, String accessToken) {
        // Unlike `selectOrder`, there is no age window and no two-minute skip, so every unreported
        // order of the user is queried.
        List<OrderInfo> orderInfoList = LitePal.where("uid = ?", userId).order("create_time").find(OrderInfo.class);
        Log.d("PollTTOrder - deleteAll", "查询该用户所有订单数为" + orderInfoList.size() + "条订单未支付");
        getMediaSuccOrdersList(userId, "PollTTOrder - deleteAll");
        if (orderInfoList.size() > 0) {
            for (OrderInfo order : orderInfoList) {
                String order_number = order.getOrder_number();
                if (orderSuccNumList != null && orderSuccNumList.size() > 0 && orderSuccNumList.contains(order_number)) {
                    LitePal.deleteAll(OrderInfo.class, "order_number = ? and uid = ?", order_number, userId);
                    continue;
                }
                queryOrder(accessToken, order);
            }
        }
        String todayStartTime = Time.getTodayStartTime();   //当日凌晨0点0分0秒
        // The queries sent above hold their own loaded `OrderInfo` objects, so deleting rows here
        // does not stop them.
        List<OrderInfo> orderInfoList2 = LitePal.where("create_time < ? and uid = ?", todayStartTime, userId).order("create_time").find(OrderInfo.class);
        if (orderInfoList2.size() > 0)
            LitePal.deleteAll(OrderInfo.class, "create_time < ? and uid = ?", todayStartTime, userId);

        // Purges reported records older than 86,400 s. For example, a row saved at 100 is deleted
        // once now exceeds 86,500.
        List<Order2MeidaSucc> orderSuccList = LitePal.where("uid = ?", userId).find(Order2MeidaSucc.class);
        Log.d("PollTTOrder - deleteAll", "查询到本地有" + orderSuccList.size() + "条订已上报的订单");
        if (orderSuccList.size() > 0) {
            for (Order2MeidaSucc order2 : orderSuccList) {
                String save_time = order2.getSave_time();
                long nowSeconds = System.currentTimeMillis() / 1000;
                // The delete matches `order_number` alone, so rows with that number are removed
                // for every uid.
                if (nowSeconds - Long.parseLong(save_time) > 24 * 3600)
                    LitePal.deleteAll(Order2MeidaSucc.class, "order_number  = ?", order2.getOrder_number());
            }
        }
    }

    /**
     * 读取已上报的订单号
     */
    @SuppressLint("LongLogTag")
    private void getMediaSuccOrdersList(String userId, String from) {
        // `from` serves only as the log tag. Numbers are appended to whatever `orderSuccNumList`
        // already holds.
        List<Order2MeidaSucc> orderSuccList = LitePal.where("uid = ?", userId).find(Order2MeidaSucc.class);
        Log.d(from, "查询到本地有" + orderSuccList.size() + "条已上报的订单");
        if (orderSuccList.size() > 0) {
            if (orderSuccNumList == null) {
                orderSuccNumList = new ArrayList<>();
            }
            for (Order2MeidaSucc order2 : orderSuccList) {
                orderSuccNumList.add(order2.getOrder_number());

            }
        }
    }

    /**
     * 用户状态轮询 (5分钟一次)
     */
    public synchronized void pollUserStatus(final Activity activity, final String userID) {
        // Checks status once right away; repeats start after `delayMillis`.
        pollingUserStatusStart(activity, userID);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // `runnable` is built only once and captures the activity and user id of the first call.
        // Each later call posts that same runnable again, which starts another self-repeating
        // chain.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "用户状态轮询=====START1");
                    pollingUserStatusStart(activity, userID);
                    // Reposts itself, so the check repeats until someone calls
                    // `removeCallbacks(runnable)`.
                    handler.postDelayed(this, delayMillis);
                }
            };
        }
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 开始轮询
     */
    private void pollingUserStatusStart(final Activity activity, String userID) {
        Log.d(TAG, "用户状态轮询=====START0");
        // Asynchronous POST. The result is handled in the callbacks below.
        OkHttpUtils.post().url(COMMON_URL.USER_STATUS)
                .addParams("user_id", userID)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.d(TAG, "用户状态轮询=====Error");
                // Any network error stops the repeating check.
                handler.removeMessages(0);
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // `getInt` throws when `ret` is missing, and the `JSONException` catch
                    // swallows it.
                    int ret = jsonObject.getInt("ret");
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        // `optInt` gives 0 when `status` is absent, so a reply without it also
                        // opens the dialog.
                        int status = content.optInt("status");
                        Log.d(TAG, "当前返回用户账号状态为:" + status);
                        if (status == 0) {
                            showDialog(activity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out. It stops the
     * status loop, finishes the activity and kills this app's process.
     */
    private void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示").setMessage("网络波动，请重新连接！")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        dialog.dismiss();
                        activity.finish();
                        int pid = android.os.Process.myPid();
                        if (pid != 0) {
                            android.os.Process.killProcess(pid);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
