/*
 * MainActivity is a test screen for a game SDK reached only through the fxsdkCore field: each
 * button fires one SDK call (init, login, pay, role reports, float view, anti-indulgence prompts,
 * ingot use), and each Activity lifecycle callback is forwarded to that same instance. Login runs
 * as a chain: the account listener set in onCreate gets the SDK's login JSON, may register a
 * real-name listener, then hands the authorize code to secondaryValidation, which posts a signed
 * request to the TOKEN() URL and, when the reply has ret 1, passes token, id and name to
 * initUserInfo; other outcomes end in fxsdkCore.logout. The listeners are set before init() and
 * before fxsdkCore.onCreate, and realNameCallback is the only state that one flow leaves for
 * another.
 */
package com.prinodor.issuedsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.baselibrary.utils.NetworkUtils;
import com.prinodor.baselibrary.utils.Security;
import com.prinodor.baselibrary.utils.TimeUtils;
import com.prinodor.lssuedsdk.FXSDKCore;
import com.prinodor.lssuedsdk.bean.info.PlayerInfo;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.IngotsParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.norteria.sdkpubliclib.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.melradex.tools.sdk.Auto;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final boolean isFront = false;
    private static final String TAG = "MainActivity";

    /**
     * Created once when the activity object is constructed, from Auto.instance given a class name
     * and a method name; every SDK call below goes through this field.
     */
    private final FXSDKCore fxsdkCore = Auto.instance(FXSDKCore.class, "com.wx.fx.core.WXinSDK", "getInstance");
    private Button mBtnInit, mBtLogin, mBtPay;
    private Button mBtSwitchAccount, mBtEnterGame;
    private Button mBtUpdateRoleData, mBtServerPage, mBtRoleCreatePage, mBtRoleCreateSuccess;
    private Button mBtShowFloatView, mBtDismissFloatView;
    private Button mBtIngotConsumption;
    private Context context;
    private Activity activity;

    /**
     * Stays null until a login result reports is_bind_ID_card as "0"; the tourist and child
     * buttons pass it as it is, so before that they pass null.
     */
    private LWCallBackListener realNameCallback;
    private Button mBtnTourist;
    private Button mBtnChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_interaction_image_mode_166);
        context = getApplicationContext();
        activity = MainActivity.this;
        mBtnInit = findViewById(R.id.clip_vertical);
        mBtLogin = findViewById(R.id.center_horizontal);
        mBtSwitchAccount = findViewById(R.id.chronometer);
        mBtShowFloatView = findViewById(R.id.checkbox);
        // Unlike the other buttons, this id comes from the com.sh.R class, not this package's R.
        mBtDismissFloatView = findViewById(com.sh.R.id.btn_login);
        mBtPay = findViewById(R.id.center_vertical);
        mBtServerPage = findViewById(R.id.chains);
        mBtRoleCreatePage = findViewById(R.id.chain);
        mBtRoleCreateSuccess = findViewById(R.id.bounce);
        mBtEnterGame = findViewById(R.id.buttonPanel);
        mBtUpdateRoleData = findViewById(R.id.clip_horizontal);
        mBtIngotConsumption = findViewById(R.id.center);
        mBtnTourist = findViewById(R.id.content);
        mBtnChild = findViewById(R.id.collapseActionView);
        mBtnInit.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mBtSwitchAccount.setOnClickListener(this);
        mBtShowFloatView.setOnClickListener(this);
        mBtDismissFloatView.setOnClickListener(this);
        mBtPay.setOnClickListener(this);
        mBtServerPage.setOnClickListener(this);
        mBtRoleCreatePage.setOnClickListener(this);
        mBtRoleCreateSuccess.setOnClickListener(this);
        mBtEnterGame.setOnClickListener(this);
        mBtUpdateRoleData.setOnClickListener(this);
        mBtIngotConsumption.setOnClickListener(this);
        mBtnTourist.setOnClickListener(this);
        mBtnChild.setOnClickListener(this);

        // Set before init() and the forwarded onCreate below, so the listener is already in place
        // for any login result those calls lead to.
        fxsdkCore.setAccountCallBackLister(this, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // A result whose text is not valid JSON throws JSONException, caught at the
                    // end of this method, and no second check is made.
                    JSONObject data = new JSONObject(result.toString());
                    // 日志中不输出游戏密钥和授权码
                    JSONObject loggable = new JSONObject(data.toString());
                    // loggable is parsed again from data's text, so these removals leave data
                    // whole for the reads of authorize_code and xx_game_secret below.
                    loggable.remove("xx_game_secret");
                    loggable.remove("authorize_code");
                    Log.i("LW登录信息",loggable.toString());
                    // optString gives "" for a missing key, so a missing flag does not equal "0"
                    // and no real-name listener is set.
                    String is_bind_ID_card = data.optString("is_bind_ID_card");
                    String is_adult = data.optString("is_adult");

                    // 未绑定身份证时注册实名回调
                    if (is_bind_ID_card.equals("0")){
                        realNameCallback = new LWCallBackListener() {
                            @Override
                            public void onSuccess(Object result) {
                                Log.i("实名信息",result.toString());
                            }
                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        };
                        fxsdkCore.setRealNameCallbackListener(activity,realNameCallback);
                    }

                    String authorize_code = data.optString("authorize_code");
                    String xx_game_id = data.optString("xx_game_id");
                    String channel = data.optString("channel");
                    String ext_info = data.optString("ext_info");

                    String xx_game_secret = data.optString("xx_game_secret");

                    try {
                        // URLDecoder also turns each '+' in the text into a space, so this log
                        // line can differ from the JSON actually received.
                        Log.d(TAG, "onSuccess: 登录回调(二次之前):"+ URLDecoder.decode(loggable.toString(),"utf-8") );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    secondaryValidation(authorize_code,xx_game_id,xx_game_secret,channel,ext_info);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 104 sends the player back to the SDK login with no listener; any other code
                // only shows the SDK message.
                if (code == 104) {
                    LogUtils.d("回到游戏登录页面");
                    fxsdkCore.login(activity, null);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        fxsdkCore.setLogoutCallback(new LWLogoutCallback() {
            @Override
            public void logout() {
                Log.i("MainActivity","logout");
            }
        });
        init();
        fxsdkCore.onCreate(this, savedInstanceState);
    }

    /**
     * The sign is an MD5 of key=value pairs in alphabetical key order joined by '&', e.g.
     * "authorize_code=A&channel=C&ext_info=E&ip=I&time=T&xx_game_id=G&xx_game_secret=S", where S
     * is the XX_GAME_SECRET manifest meta-data, not the xx_game_secret argument. The POST carries
     * each of these fields except the secret, plus sign. An empty value still appears as "key=" in
     * the signed string.
     */
    private void secondaryValidation(String authorize_code, String xx_game_id, String xx_game_secret, String channel, String ext_info) {
        String unixTime = TimeUtils.unixTime();
        String ipAddress = NetworkUtils.getLocalIpAddress();
        String unsignedString =
                "authorize_code="+authorize_code+
                "&channel="+channel+
                "&ext_info="+ext_info+
                "&ip="+ipAddress+
                "&time="+unixTime+
                "&xx_game_id="+xx_game_id+
                "&xx_game_secret="+Util.getMetaData(this,"XX_GAME_SECRET");
        // Lower-cased here, so the sent sign is lowercase whatever case generateMD5String returns.
        String  sign = Security.generateMD5String(unsignedString).toLowerCase();
        Log.i(TAG, "登录二验URL: "+ fxsdkCore.TOKEN() +"-->" + xx_game_id+"-->"+ext_info);

        // time and ip are read once above and reused in both the signed string and the posted
        // params, so the two always match.
        OkHttpUtils
                .post()
                .url(fxsdkCore.TOKEN())
                .addParams("xx_game_id", xx_game_id)
                .addParams("authorize_code", authorize_code)
                .addParams("ip", ipAddress)
                .addParams("ext_info", ext_info)
                .addParams("channel", channel)
                .addParams("time", unixTime)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e.toString());
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "二次验证：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        // Any transport error ends the SDK session, so the player is not left
                        // logged in without a checked token.
                        fxsdkCore.logout(activity);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parsed twice from the same text so that removing access_token from
                            // the logged copy leaves data's token for initUserInfo.
                            JSONObject data = new JSONObject(response);
                            // 日志中不输出访问令牌
                            JSONObject loggable = new JSONObject(response);
                            JSONObject loggableContent = loggable.optJSONObject("content");
                            if (loggableContent != null) {
                                loggableContent.remove("access_token");
                            }
                            Log.d(TAG, "onResponse: 登录二次验证:" + loggable.toString());
                            // optInt returns 0 when ret is missing, which takes the failure
                            // branch; there a missing msg makes getString throw, the catch below
                            // swallows it, and logout is then skipped.
                            int ret = data.optInt("ret");
                            if (ret == 1) {
                                // getJSONObject throws when content is absent, so a ret of 1
                                // without content ends in the catch and initUserInfo is not
                                // called.
                                JSONObject jsonObject = data.getJSONObject("content");
                                String playerId = jsonObject.optString("user_id");
                                String playerName = jsonObject.optString("user_name");
                                String playerToken = jsonObject.optString("access_token");
                                PlayerInfo playerInfo = new PlayerInfo();
                                playerInfo.setPlayerId(jsonObject.optString("user_id"));
                                playerInfo.setPlayerName(jsonObject.optString("user_name"));
                                playerInfo.setToken(jsonObject.optString("access_token"));
                                // Arguments go in the order token, id, name, all read from the
                                // server's content object.
                                fxsdkCore.initUserInfo(activity,playerToken,playerId,playerName);
                            } else {
                                String msg = data.getString("msg");
                                Toast.makeText(MainActivity.this, "二次验证：" + msg, Toast.LENGTH_SHORT).show();
                                fxsdkCore.logout(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by object identity against the fields set in onCreate; a view that
        // matches none of them does nothing.
        if (v == mBtLogin) {
            fxsdkCore.login(this, null);
            // Asked in the same click as login without waiting for it; the oaid from the JSON
            // result, or the SDK message, is shown as a long toast.
            fxsdkCore.getDeviceId(this, new LWCallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(result.toString());
                        String oaid = data.optString("oaid");
                        Toast.makeText(activity,"oaid: "+ oaid, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                }
            });
        } else if (v == mBtSwitchAccount) {
            fxsdkCore.switchAccount(this);
        } else if (v == mBtPay) {
            PayParams params = new PayParams();
            // The order id is the current time in whole seconds, e.g. 1700000000123 ms gives
            // "1700000000", so two taps within one second send the same id.
            params.setGorder(String.valueOf(System.currentTimeMillis() / 1000));
            params.setServerID("12321");
            params.setServerName("server_name");
            params.setRoleID("role_id_test");
            params.setAccessToken("fd30163ckpr1echovbg");
            params.setRoleLevel("111");
            params.setRoleVipLevel("1");
            params.setRoleName("role_name_中文_test");
            params.setMoney(1);
            params.setRate(100);
            params.setProductDesc("春节优惠包");
            params.setProductId("6");
            params.setProductName("test_月卡_2");
            params.setProductNumber("1");
            // The notify URL comes from the SDK instance rather than a literal, like the TOKEN()
            // URL used for login checks.
            params.setNotifyUrl(fxsdkCore.DEMO_NOTIFY());
            fxsdkCore.pay(this, params, new LWCallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    Toast.makeText(context, result.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == mBtServerPage) {
            onServerPage();
        } else if (v == mBtRoleCreatePage) {
            onRoleCreatePage();
        } else if (v == mBtRoleCreateSuccess) {
            onRoleCreateSuccess();
        } else if (v == mBtEnterGame) {
            onEnterGame();
        } else if (v == mBtUpdateRoleData) {
            onRoleUpGrade();
        } else if (v == mBtShowFloatView) {
            fxsdkCore.showFloatView(this);
        } else if (v == mBtDismissFloatView) {
            fxsdkCore.dismissFloatView(this);
        } else if (v == mBtIngotConsumption) {
            ingotConsumption();
        }else if (v ==  mBtnInit){
            init();
        }else if (v == mBtnTourist){
            // Types 1 here and 4 below are passed through unchanged to the SDK along with the
            // shared real-name listener.
            showTrigAntiIndulgence(activity,1,realNameCallback);
        }else if (v == mBtnChild){
            showTrigAntiIndulgence(activity,4,realNameCallback);
        }
    }

    private void showTrigAntiIndulgence(Activity activity, int type, LWCallBackListener listener) {
        fxsdkCore.showTrigAntiIndulgence(activity, type, listener);
    }

    /**
     * Runs from onCreate and again from the init button, so each press repeats both the splash and
     * the SDK init; results are only logged.
     */
    private void init() {
        fxsdkCore.startSplashFragment(activity,true);
        fxsdkCore.init(this,true, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.d("wzc",result.toString());
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.d("wzc","code = "+code+"msg = "+msg);
            }
        });
    }

    private void ingotConsumption() {
        //元宝消耗
        IngotsParams params = new IngotsParams();
        //消耗事件
        params.setType(0);
        //当前登录角色ID
        params.setRole_id("角色id");
        //当前登录角色名
        params.setRole_name("角色名");
        //当前登录角色所在服务器id
        params.setServer_id("服务器id");
        //当前登录角色所在服务器name
        params.setServer_name("服务器name");
        //本次交易数量
        params.setTrade_count(-100);
        //元宝余量
        params.setRemain_count(1000);
        //购买道具的名称
        params.setItem_name("购买道具名称");
        //购买道具的数量
        params.setItem_count(100);
        //本次交易的描述
        params.setTrade_desc("购买1级宝石");
        //购买时间，时间戳(秒)
        params.setTrade_time("1466407828");
        // No listener is passed, so nothing here learns whether the report was accepted.
        fxsdkCore.ingotConsumption(params);
    }

    /**
     * 跳转服务器列表页面上报角色信息
     */
    private void onServerPage() {
        // Each report method below differs only in the report type passed to getRoleInfo;
        // everything else in the payload is fixed test data.
        fxsdkCore.submitRoleInfo(this, getRoleInfo(1));
    }

    /**
     * 跳转角色创建页面
     */
    private void onRoleCreatePage() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(2));
    }

    /**
     * 角色创建成功
     */
    private void onRoleCreateSuccess() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(3));
    }

    /**
     * 进入游戏
     */
    private void onEnterGame() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(4));
    }

    /**
     * 退出游戏
     */
    private void onExitGame() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(6));
    }

    /**
     * 角色升级
     */
    private void onRoleUpGrade() {
        // One press sends three reports in turn, with types 5, 7 and 8, each built from a fresh
        // getRoleInfo call.
        fxsdkCore.submitRoleInfo(this, getRoleInfo(5));
        fxsdkCore.submitRoleInfo(this, getRoleInfo(7));
        fxsdkCore.submitRoleInfo(this, getRoleInfo(8));
    }

    /**
     * 战力更新上报角色信息
     */
    private void onBattlePowerUpdate() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(5));
    }

    /**
     * 累计充值更新上报角色信息
     */
    private void totalRechargeUpdate() {
        fxsdkCore.submitRoleInfo(this, getRoleInfo(5));
    }

    /**
     * 构造测试用的角色上报参数
     */
    private GameRoleParams getRoleInfo(int action) {
        // Read once so the create time and level-up time in one payload are the same millisecond
        // value.
        long time = System.currentTimeMillis();
        GameRoleParams roleParams = new GameRoleParams();
        roleParams.setReportType(action);
        roleParams.setRoleId("1");
        roleParams.setRoleName("测试用户名");
        roleParams.setRoleLevel("1");
        roleParams.setRoleUnionName("测试公会名");
        roleParams.setServerId("21");
        roleParams.setServerName("测试服务器名");
        roleParams.setRoleCreateTime(time);
        roleParams.setRoleVipLevel("2");
        roleParams.setRoleUpLevelTime(time);
        roleParams.setRoleBalance(111.0f);
        roleParams.setBattle_power("0");
        roleParams.setTotal_recharge(100);
        // 86400000 ms is 24 hours, so this is yesterday's date as yyyy-MM-dd in the device's
        // default time zone, e.g. a call on the 2nd gives the 1st.
        roleParams.setServerCreatedTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis()-86400000));

        return roleParams;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to exit and is consumed; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//拦截back
            fxsdkCore.exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        fxsdkCore.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fxsdkCore.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fxsdkCore.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fxsdkCore.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fxsdkCore.onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super is not called here, so only the SDK sees focus changes.
        fxsdkCore.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, the reverse of the other forwards, which
        // call super first.
        fxsdkCore.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fxsdkCore.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fxsdkCore.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fxsdkCore.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        fxsdkCore.onSaveInstanceState(this, savedInstanceState);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fxsdkCore.onConfigurationChanged(this, newConfig);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which finishes the activity, does not
        // run from here.
        fxsdkCore.onBackPressed(this);
    }
    public void isVip(String userId) {
        // Both listener branches are empty, so the VIP result is received and then dropped.
        fxsdkCore.isVip(userId, new LWCallBackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
