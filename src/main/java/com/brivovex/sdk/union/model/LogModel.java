/*
 * Reports the player's progress through the login page, server selection, role creation and
 * entering the game to the SDK server, and passes the same events on to the CPS plugin and a
 * third-party SDK. logReport is the entry point from the game: it turns null values into empty
 * strings, needs a logged-in user, then dispatches on the event type. Page reports are posted as
 * forms built on getCommonInfo and are retried through one shared counter. Entering the game also
 * fetches threshold rules and builds one LineRule per condition type, with its baseline taken from
 * the entry values. After that, thresholdReport uploads each threshold crossed since the last
 * baseline whenever level, recharge or battle power is reported.
 */
package com.brivovex.sdk.union.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.network.SDKStringCallback;
import com.brivovex.sdk.union.network.StringResponseWithCode;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.brivovex.sdk.union.util.GlobalParams;
import com.brivovex.sdk.union.util.GsonUtil;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.InternetUtil;
import com.brivovex.sdk.union.util.Time;
import com.brivovex.sdk.union.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the rule list, the LineRule baselines, the retry counter and the
 * player info are shared by every caller in the process.
 */
public class LogModel {

    private static final String TAG = "logModel";
    /**
     * Keyed by condition type (LineRule.LEVEL_KEY, RECHARGE_KEY, BATTLE_POWER_KEY). An entry is
     * created the first time a rule of that type arrives and is kept afterwards, so its baseline
     * survives later rule fetches.
     */
    private static final Map<Integer, LineRule> lineRuleMap = new HashMap<>();
    /**
     * Replaced as a whole by savePlayerInfo and handed out directly by getPlayerInfo.
     */
    private static HashMap<String, String> playerInfoMap = new HashMap<String, String>();
    /** Failed page reports are sent again at most this many times in a row. */
    private static final int REPORT_RETRIES = 3;
    /**
     * A single counter shared by serverPage, roleCreate, roleCreateSuccess and enterGame, so a
     * success from any of them resets the count for all of them.
     */
    private static int reportRetries = 0;

    //登录页进页上报（启动游戏）
    public static void loginPageComplete(Context context) {
        // Sends only the common device and app fields, with no user id; a failure is printed and
        // not retried.
        HashMap<String, String> params = getCommonInfo(context);

        OkHttpUtils.post().url(COMMON_URL.LOGIN_PAGE_COMPLETE_LOG).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "onResponse: " + id + "===" + response);
            }
        });
    }

    //进页面埋点
    public static void logReport(Activity context, int type, HashMap<String, String> map, Activity pageActivity) {
        // Putting a value under an existing key is not a structural change to a HashMap, so this
        // loop may safely rewrite values while iterating; note that the caller's map itself is
        // changed.
        for (String key : map.keySet()) {
            if (map.get(key) == null) {
                map.put(key, "");
            }
        }
        // Without a logged-in user nothing is reported or forwarded, whatever the type.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Log.d(TAG, "logReport: 无用户信息，请先登录");
            return;
        }
        String uid = userInfo.getUid();
        // Written into the caller's map, so the role parameter and every report below carry the
        // uid.
        map.put("user_id", userInfo.getUid());
        RoleParameter params = RoleParameter.create(map);
        // Runs before the switch, so the floating view gets the role parameter even for types the
        // switch ignores.
        ActionFloatView.sp(context).setRoleParameter(params);
        Log.e("logreport  type:", type + "<------->params:" + map.toString());

        // Each case has its own try/catch, so an exception skips the rest of that case but never
        // reaches the game.
        switch (type) {
            case Constants.LogType.ROLE_CREATE_PAGE: //进页面埋点：创建角色页
                try {
                    Log.e("LogModel ：", "进入角色创建页");
                    roleCreate(pageActivity, map, uid);
                    CpsSDKPlugin.getCpsSDK().onCreateRolePage(uid);
                    ThirdPartySDKImpl.getInstance().onCreateRolePage(uid, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.LogType.ROLE_CREATE_SUCCESS: //角色创建成功
                try {
                    Log.e("LogModel ：", "角色创建成功时");
                    // The same map is passed as both params and roleInfo, so every game field is
                    // copied into the report.
                    roleCreateSuccess(pageActivity, map, uid, map);

                    // When the CPL event returns false, the role info is updated and the plain
                    // role-create event is sent instead; the CPS event below is sent in both
                    // cases.
                    if (!ThirdPartySDKImpl.getInstance().cplRoleCreateEvent(uid, params)) {
                        SDKManager.getInstance().updateRoleInfo(map, null);
                        ThirdPartySDKImpl.getInstance().roleCreateEvent(uid, params);
                    }
                    CpsSDKPlugin.getCpsSDK().roleCreateEvent(uid, RoleParameter.create(map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.LogType.ENTER_GAME: //正式进入游戏
                try {
                    Log.e("LogModel ：正式进入游戏::", map.toString());
                    // enterGame also fetches the threshold rules that later BATTLE_POWER,
                    // TOTAL_RECHARGE and LEVEL_UPGRADE reports depend on.
                    enterGame(pageActivity, map, uid, map);
                    ActionFloatView.checkPopup(context, params);
                    CpsSDKPlugin.getCpsSDK().beginGame(uid, RoleParameter.create(map));
                    ThirdPartySDKImpl.getInstance().beginGame(uid, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.LogType.SERVER_PAGE: //进入区服选择页
                try {
                    Log.e("LogModel ：", "进入区服选择页");
                    serverPage(pageActivity, map, uid);
                    CpsSDKPlugin.getCpsSDK().onSelectServerPage(uid);
                    ThirdPartySDKImpl.getInstance().onSelectServerPage(uid, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.LogType.BATTLE_POWER:
            // These types only feed thresholdReport, which does nothing until enterGame has loaded
            // at least one rule.
            case Constants.LogType.TOTAL_RECHARGE: //仅做门槛值上报
                try {
                    thresholdReport(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.LogType.LEVEL_UPGRADE: //角色升级
                try {
                    Log.e("LogModel ：", "角色升级时");
                    // A missing or non-numeric level throws here; the exception is caught below
                    // and skips the whole upgrade case, including the threshold check.
                    int level = Integer.parseInt(String.valueOf(map.get("level")));
                    if (!ThirdPartySDKImpl.getInstance().cplRoleUpgradeEvent(level, uid, params)) {
                        SDKManager.getInstance().updateRoleInfo(map, null);
                        ThirdPartySDKImpl.getInstance().roleUpgradeEvent(level, uid, params);
                    }
                    thresholdReport(map);
                    CpsSDKPlugin.getCpsSDK().roleUpgradeEvent(level, uid, RoleParameter.create(map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    //区服选择
    public static void serverPage(final Activity context, final HashMap<String, String> params, final String userId) {
        // A null user id shows a tip and sends nothing.
        if (userId == null) {
            Utils.showTips(context, "请检查user_id");
            return;
        }
        HashMap<String, String> logParams = getCommonInfo(context);
        logParams.put("user_id", userId);// 游戏内的账号id

        // The report carries only the common fields plus the user id; the game's params are not
        // read.
        OkHttpUtils.post().url(COMMON_URL.SERVER_PAGE_LOG).params(logParams).build().execute(new SDKStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Retries call the method again straight away, up to REPORT_RETRIES times in a
                // row (see retryReport). Passing null params is fine here because serverPage does
                // not read them.
                if (retryReport(true)) {
                    serverPage(context, null, userId);
                }
            }

            @Override
            public void onResponse(StringResponseWithCode response, int id) {
                Log.i(TAG, "onResponse: " + response.toString());
                // A response code other than 200 counts as a failure and uses the same retry limit
                // as a network error.
                if (retryReport(response.getCode() != 200)) {
                    serverPage(context, null, userId);
                }
            }
        });
    }

    /**
     * Whether a page report that failed is sent again: up to REPORT_RETRIES times in a row; a
     * report the server takes starts the count again.
     */
    private static boolean retryReport(boolean failed) {
        // Example: starting from 0, three failures in a row give 1, 2 and 3, and each is retried.
        // A fourth failure gives 4 and is not retried. Later failures from any page report are
        // then not retried either, until a success sets the count back to 0.
        reportRetries = failed ? reportRetries + 1 : 0;
        return failed && reportRetries <= REPORT_RETRIES;
    }

    /**
     * Needs the user id and a non-empty server_id and server_name, otherwise it shows a tip and
     * sends nothing. Only the user, server and channel fields are added to the common info.
     */
    public static void roleCreate(final Context context, final HashMap<String, String> params, final String userId) {
        if (userId == null) {
            Utils.showTips(context, "请检查user_id");
            return;
        }

        String serverId = params.get("server_id");
        String serverName = params.get("server_name");
        Log.d(TAG, "roleCreate:" + params.toString() + userId);

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            Log.d(TAG, "roleCreate: server_id or server_name is null");
            Utils.showTips(context, "请检查server_id server_name");
            return;
        }

        HashMap<String, String> logParams = getCommonInfo(context);
        logParams.put("user_id", userId);// 游戏内的账号id
        logParams.put("server_id", serverId);//游戏区服id
        logParams.put("server_name", serverName);//游戏区服名称
        logParams.put("channel", SDKManager.getInstance().getChannelId());//sdk 渠道
        OkHttpUtils.post().url(COMMON_URL.ROLE_CREATE_LOG).params(logParams).build().execute(new SDKStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "创角页面上报失败" + e.toString());
                // Retries at once, within the limit, like the other page reports.
                if (retryReport(true)) {
                    roleCreate(context, params, userId);
                }
            }

            @Override
            public void onResponse(StringResponseWithCode response, int id) {
                Log.i(TAG, "创角页面上报成功" + response.toString());
                // A retry calls the method again with the same arguments, so the common info,
                // including device_time, is rebuilt for each attempt.
                if (retryReport(response.getCode() != 200)) {
                    roleCreate(context, params, userId);
                }
            }
        });
    }

    /**
     * Works like roleCreate, but also copies every roleInfo field into the report before the fixed
     * fields.
     */
    public static void roleCreateSuccess(final Context context, final HashMap<String, String> params, final String userId, final HashMap<String, String> roleInfo) {
        if (userId == null) {
            Utils.showTips(context, "请检查user_id");
            return;
        }

        String serverId = params.get("server_id");
        String serverName = params.get("server_name");
        Log.d(TAG, "roleCreateSuccess: " + params.toString());

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            Utils.showTips(context, "请检查server_id server_name");
            return;
        }

        HashMap<String, String> logParams = getCommonInfo(context);
        // roleInfo goes in after the common info, so a game key with the same name replaces the
        // common value. The puts below then set user_id, the server fields and channel from the
        // arguments.
        logParams.putAll(roleInfo);
        logParams.put("user_id", userId);//游戏内的账号id
        logParams.put("server_id", serverId);//游戏区服id
        logParams.put("server_name", serverName);//游戏区服名称
        logParams.put("channel", SDKManager.getInstance().getChannelId());
        OkHttpUtils.post().url(COMMON_URL.ROLE_CREATE_SUCCESS_LOG).params(logParams).build().execute(new SDKStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: 创角成功上报失败" + e.toString());
                if (retryReport(true)) {
                    roleCreateSuccess(context, params, userId, roleInfo);
                }
            }

            @Override
            public void onResponse(StringResponseWithCode response, int id) {
                Log.i(TAG, "创角成功上报成功：" + response.toString());
                if (retryReport(response.getCode() != 200)) {
                    roleCreateSuccess(context, params, userId, roleInfo);
                }
            }
        });
    }

    /**
     * Sends the enter-game report, then fetches the threshold rules, whose callback creates or
     * updates the LineRules and runs a first threshold check.
     */
    public static void enterGame(final Context context, final HashMap<String, String> params, final String userId, final HashMap<String, String> roleInfo) {
        if (userId == null) {
            Utils.showTips(context, "请检查user_id");
            return;
        }

        //server_id/server_name不为空
        String serverId = params.get("server_id");
        String serverName = params.get("server_name");
        // A missing or empty value becomes 0. A non-numeric value throws before anything is sent
        // and goes up to the caller. The three values are captured for the rule callback below, to
        // set the initial baselines.
        long enterLevel = Long.parseLong(TextUtils.isEmpty(params.get("level")) ? "0" : params.get("level")); // 进入游戏时的等级
        long enter_power = Long.parseLong(TextUtils.isEmpty(params.get("battle_power")) ? "0" : params.get("battle_power")); // 角色战力值
        long enter_recharge = Long.parseLong(TextUtils.isEmpty(params.get("total_recharge")) ? "0" : params.get("total_recharge")); // 进入游戏时的累计充值
        Log.e("LogModel>>enterGame:", params.toString());
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            // Both a toast and a tip are shown, and neither the report nor the rule fetch is made.
            Toast.makeText(context, "server_id or server_name is null", Toast.LENGTH_SHORT).show();
            Utils.showTips(context, "请检查server_id server_name");
            return;
        }

        // This try covers only the enter-game report; the rule fetch below runs either way.
        try {
            HashMap<String, String> logParams = getCommonInfo(context);
            logParams.putAll(roleInfo);

            logParams.put("user_id", userId);//游戏内的账号id
            logParams.put("server_id", serverId);//游戏区服id
            logParams.put("server_name", serverName);//游戏区服名称
            OkHttpUtils.post().url(COMMON_URL.ENTER_GAME_LOG).params(logParams).build().execute(new SDKStringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (retryReport(true)) {
                        enterGame(context, params, userId, roleInfo);
                    }
                }

                @Override
                public void onResponse(StringResponseWithCode response, int id) {
                    if (retryReport(response.getCode() != 200)) {
                        enterGame(context, params, userId, roleInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds the same three fields that are sent in the form; the sign is computed over this
        // map and sent alongside them.
        HashMap<String, String> sign_map = new HashMap<>();
        sign_map.put("appkey", SDKManager.getInstance().getAppKey());
        // Needs a logged-in user; logReport checks this before it calls enterGame.
        sign_map.put("access_token", UserManager.getInstance().getUserInfo().getAccessToken());
        sign_map.put("user_id", UserManager.getInstance().getUserInfo().getUid());
        OkHttpUtils.post().url(COMMON_URL.SDKPACKETS_RULE)
                .addParams("appkey", SDKManager.getInstance().getAppKey())
                .addParams("access_token", UserManager.getInstance().getUserInfo().getAccessToken())
                .addParams("user_id", UserManager.getInstance().getUserInfo().getUid())
                .addParams("sign", HttpParam.SDKSign(sign_map, "=", "YOUR_SIGN_KEY"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "sdkpackets_ruleResponse: " + jsonObject.toString());
                    // The old rules are cleared only when ret is 1, so a failed or rejected fetch
                    // keeps the rules already loaded.
                    if (jsonObject.getInt("ret") == 1) {
                        ruleList.clear();

                        JSONArray content = jsonObject.getJSONArray("content");
                        for (int i = 0; i < content.length(); i++) {
                            JSONObject sub_jsonObject = content.getJSONObject(i);
                            Rule rule = new Rule();
                            // condition_type arrives as a string. An entry that does not parse
                            // throws, which ends processing: ruleList keeps the entries read so
                            // far, and no LineRule is touched.
                            rule.setCondition_type(Integer.parseInt(sub_jsonObject.getString("condition_type")));
                            rule.setRelationship(sub_jsonObject.getString("relationship"));
                            rule.setThreshold(sub_jsonObject.getString("threshold"));
                            ruleList.add(rule);
                        }

                        // An empty content array leaves ruleList empty, which turns
                        // thresholdReport off; the LineRules already in lineRuleMap stay there.
                        if (ruleList.size() < 1) {
                            return;
                        }

                        for (int i = 0; i < ruleList.size(); i++) {
                            Rule rule = ruleList.get(i);
                            LineRule lineRule;
                            int conditionType = rule.getCondition_type();
                            // A LineRule is created once per type, with its baseline taken from
                            // the values at that entry. Later fetches reuse it with its current
                            // baseline and add thresholds to its sets, so a repeated threshold is
                            // stored once.
                            if ((lineRule = lineRuleMap.get(conditionType)) == null) {
                                lineRule = new LineRule();
                                if (conditionType == LineRule.LEVEL_KEY) { //进入时为1级则从0级开始判定
                                    // Example: entering at level 1 sets begin to 0, so a ">="
                                    // threshold of 1 counts (1 > 0 and 1 <= 1). Entering at level
                                    // 5 sets begin to 5, so a ">=" threshold of 5 is not reported.
                                    if (enterLevel == 1) {
                                        lineRule.setBegin(enterLevel - 1);
                                    } else {
                                        lineRule.setBegin(enterLevel);
                                    }
                                } else if (conditionType == LineRule.RECHARGE_KEY) {
                                    // 充值金额的开始判定就从进入游戏的时候开始
                                    lineRule.setBegin(enter_recharge);
                                } else if (conditionType == LineRule.BATTLE_POWER_KEY) {
                                    lineRule.setBegin(enter_power);
                                }
                                lineRuleMap.put(conditionType, lineRule);
                            }

                            // A relationship holding both "=" and ">" goes to the at-least set,
                            // exactly ">" goes to the only-bigger set, and anything else is
                            // ignored.
                            if (rule.getRelationship().contains("=") && rule.getRelationship().contains(">")) {
                                lineRule.getAtLeast().add(Long.valueOf(rule.getThreshold()));
                                lineRule.setNeedSubOne(false);
                            } else if (">".equals(rule.getRelationship())) {
                                lineRule.getOnlyBig().add(Long.valueOf(rule.getThreshold()));
                                lineRule.setNeedSubOne(true);
                            }
                        }
                        // For a LineRule just created from these same values, this usually reports
                        // nothing, except for the level-1 case above. A reused LineRule with an
                        // older baseline reports every threshold crossed since then.
                        thresholdReport(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private static void thresholdReport(HashMap<String, String> params) {
        // The switch is ruleList, not lineRuleMap, so LineRules kept from earlier fetches are
        // skipped while the latest rule list is empty.
        if (ruleList.size() < 1) {
            return;
        }

        String serverId = params.get("server_id");
        String serverName = params.get("server_name");
        String roleId = params.get("role_id");
        String roleName = params.get("role_name");

        String levelStr = params.get("level");
        long level;
        if (levelStr == null || "".equals(levelStr)) {
            levelStr = "0";
        }
        // Unlike recharge and power below, a non-numeric level is not caught here and throws to
        // the caller.
        level = Long.parseLong(levelStr);
        LineRule lineRule = lineRuleMap.get(LineRule.LEVEL_KEY);
        if (lineRule != null) {
            // calc runs before setBegin, so each crossing is reported once. Example: begin 10,
            // level 20 and atLeast {15} upload 15 and move begin to 20, so a later report at 20
            // sends nothing. If the value drops, begin drops too, and climbing back reports the
            // threshold again.
            List<Long> thresholdList = lineRule.calc(level);
            thresholdUpload(serverId, serverName, roleId, roleName, LineRule.LEVEL_KEY, thresholdList, level);
            lineRule.setBegin(level);
        }

        String rechargeStr = params.get("total_recharge");
        long recharge = 0;

        try {
            if (rechargeStr == null || "".equals(rechargeStr)) {
                rechargeStr = "0";
            }
            // An unparseable value is printed and counted as 0, which also moves the recharge
            // baseline to 0.
            recharge = Long.parseLong(rechargeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        lineRule = lineRuleMap.get(LineRule.RECHARGE_KEY);
        if (lineRule != null) {
            List<Long> thresholdList = lineRule.calc(recharge);
            thresholdUpload(serverId, serverName, roleId, roleName, LineRule.RECHARGE_KEY, thresholdList, recharge);
            lineRule.setBegin(recharge);
        }

        String powerStr = params.get("battle_power");
        long power = 0;

        try {
            if (powerStr == null || "".equals(powerStr)) {
                powerStr = "0";
            }
            // Same rule as recharge: an unparseable battle power counts as 0 and resets the
            // baseline to 0.
            power = Long.parseLong(powerStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        lineRule = lineRuleMap.get(LineRule.BATTLE_POWER_KEY);
        if (lineRule != null) {
            List<Long> thresholdList = lineRule.calc(power);
            thresholdUpload(serverId, serverName, roleId, roleName, LineRule.BATTLE_POWER_KEY, thresholdList, power);
            lineRule.setBegin(power);
        }
    }

    private static void thresholdUpload(String server_num, String serverName, String role_id, String roleName, int condition_type, List<Long> thresholdList, long current) {
        // Makes one signed upload for each crossed threshold.
        if (thresholdList.size() > 0) {
            for (Long threshold : thresholdList) {
                updateThreshold(server_num, role_id, roleName, serverName, condition_type, threshold);
            }
        }
    }

    /**
     * 门槛值上报
     */
    private static void updateThreshold(String server_num, String role_id, String roleName, String serverName, int condition_type, long threshold) {
        // Reads the current user at upload time, so a user must be logged in.
        String user_id = UserManager.getInstance().getUserInfo().getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", SDKManager.getInstance().getAppKey());
        params.put("server_num", server_num);
        params.put("role_id", role_id);
        params.put("condition_type", String.valueOf(condition_type));
        params.put("threshold", String.valueOf(threshold));
        params.put("user_id", user_id);
        params.put("role_name", roleName);
        params.put("server_name", serverName);
        // The sign is computed over every field before "sign" is added, so it does not cover
        // itself.
        String sign = HttpParam.SDKSign(params, "=", "YOUR_SIGN_KEY");
        params.put("sign", sign);
        uploadThresholdReport(params, condition_type);
    }

    /**
     * Retries every 2 seconds, without limit, on a network error or a ret other than 1, resending
     * the same map and sign. new Handler() binds to the looper of the thread running the callback.
     */
    private static void uploadThresholdReport(final HashMap<String, String> params, final int condition_type) {
        com.brivovex.sdk.union.common.Log.d(TAG, "updateCurrInt: " + params.toString());
        PostFormBuilder builder = OkHttpUtils.post().params(params);
        builder.url(COMMON_URL.THRESHOLDREPORT).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadThresholdReport(params, condition_type);
                    }
                }, 2000);
            }

            @Override
            public void onResponse(String msg, int id) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // ret may be any JSON type and is parsed through its string form. A body that
                    // is not JSON, or has no ret, throws and is only logged, with no retry.
                    if (Integer.parseInt(String.valueOf(json.get("ret"))) != 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadThresholdReport(params, condition_type);
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    com.brivovex.sdk.union.common.Log.d(TAG, "onResponse:" + e.getMessage());
                }
            }
        });
    }


    //获取统一上报参数
    private static HashMap<String, String> getCommonInfo(Context context) {
        // Builds a new map on each call, so callers can add fields without affecting other
        // reports.
        HashMap<String, String> params = new HashMap<>();

        String deviceId = DeviceInfo.getInstance(context).getIMEI();
        String androidId = AndroidOSInfo.getAndroidId(context);
        params.put("device_id", deviceId);// 设备后台ID
        params.put("device_id_second", androidId);//备用设备号 AndroidID
        params.put("device_type", AndroidOSInfo.getSystemModel());
        params.put("network", InternetUtil.getNetwork(context));
        params.put("op", AndroidOSInfo.getOperator(context));
        params.put("os", "android");
        params.put("osversion", AndroidOSInfo.getAndroidVersion());
        // Taken when the map is built, so a retried report carries a new device time.
        params.put("device_time", Time.formatSTime(new Date().getTime()));
        params.put("appkey", SDKManager.getInstance().getAppKey());
        params.put("game_version", ApkInfo.getApkVersion(context));
        params.put("sdk_version", SDKManager.getInstance().getSdkVersion());

        String channelId = SDKManager.getInstance().getChannelId();
        String SDKAndroidId = SDKManager.getInstance().getAndroidId();

        HashMap<String, String> extraMap = new HashMap<>();//以下字段值都存在extra_data里
        extraMap.put("android_uuid", GlobalParams.getLocalUUID(context));// 设备uuid
        extraMap.put("oaid", DeviceInfo.getInstance(context).getOAID());
        extraMap.put("imei", DeviceInfo.getInstance(context).getIMEIDefaultNull());
        // A null or empty channel or SDK Android id is sent as an empty string.
        extraMap.put("jh_channel", TextUtils.isEmpty(channelId) ? "" : channelId);//游戏厂商自定义渠道
        extraMap.put("android_id", TextUtils.isEmpty(SDKAndroidId) ? "" : SDKAndroidId);// 采集androrIdId放，供参考
        extraMap.put("appkey", SDKManager.getInstance().getAppKey());
        params.put("extra_data", GsonUtil.toJson(extraMap));//记录额外的信息(json 格式)
        // Runs after extra_data is serialized, so the same fields appear both inside the JSON and
        // as top-level form fields.
        params.putAll(extraMap);
        return params;
    }

    /**
     * 单个规则
     */
    private static class Rule {

        /**
         * 条件类型 ，1，2，3
         */
        private int condition_type;
        /**
         * 关系，>，>=
         */
        private String relationship;
        /**
         * 门槛值
         */
        private String threshold;

        public int getCondition_type() {
            return condition_type;
        }

        public void setCondition_type(int condition_type) {
            this.condition_type = condition_type;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }
    }

    /**
     * Replaced on each successful rule fetch; while it is empty, thresholdReport returns at once.
     */
    private static List<Rule> ruleList = new ArrayList<Rule>();

    /**
     * 判断规则
     */
    public static class LineRule {

        /**
         * Match the condition_type values in the fetched rules and are used as keys in
         * lineRuleMap.
         */
        public static final int LEVEL_KEY = 1;
        public static final int RECHARGE_KEY = 2;
        public static final int BATTLE_POWER_KEY = 3;

        //大于等于规则的门槛值
        private final Set<Long> atLeast = new HashSet<>();
        //只有大于规则的门槛值
        private final Set<Long> onlyBig = new HashSet<>();

        /**
         * Reused by every calc call: the returned list is this field and is cleared on the next
         * call, so a caller must finish with it first, as thresholdUpload does.
         */
        private List<Long> thresholdList = new ArrayList<>();
        /**
         * The value thresholds are compared against; it stays 0 until setBegin is called.
         */
        private long begin = 0;
        private boolean isNeedSubOne = false;

        public void setNeedSubOne(boolean isNeedSubOne) {
            this.isNeedSubOne = isNeedSubOne;
        }

        /**
         * Returns the thresholds crossed since the last baseline: a ">=" threshold counts when
         * begin < g <= current, a ">" threshold when begin <= g < current. Example: begin 10,
         * current 20, atLeast {15, 20}, onlyBig {20} gives [15, 20]; the ">" 20 is not reached until
         * the value exceeds 20.
         */
        public List<Long> calc(long current) {
            // The at-least hits come first, then the only-bigger hits, each in HashSet order; a
            // value held in both sets can appear twice.
            thresholdList.clear();
            for (Long g : atLeast) {
                if (g > begin && g <= current) {
                    thresholdList.add(g);
                }
            }
            for (Long g : onlyBig) {
                if (g >= begin && g < current) {
                    thresholdList.add(g);
                }
            }
            return thresholdList;
        }

        /**
         * Called by thresholdReport after each calc, and when the LineRule is created, with the
         * value at entry.
         */
        public void setBegin(long current) {
            this.begin = current;
        }

        public Set<Long> getAtLeast() {
            return atLeast;
        }

        public Set<Long> getOnlyBig() {
            return onlyBig;
        }
    }


    /**
     * 游戏端 数据传递
     */
    public static void savePlayerInfo(HashMap<String, String> map) {

        // A null or empty map is ignored, and the previous player info is kept.
        if (map == null || map.size() == 0) {
            return;
        }
        // Clearing first makes this a full replacement: keys missing from the new map are dropped.
        playerInfoMap.clear();
        playerInfoMap.putAll(map);
        android.util.Log.d(TAG, "savePlayerInfo: map.size= " + playerInfoMap.size());
    }

    public static HashMap getPlayerInfo() {
        // Returns the live static map, not a copy, so later savePlayerInfo calls change what
        // callers hold.
        return playerInfoMap;
    }
}
