/*
 * Hosts the game under WXinSDK: onCreate keeps the screen on, sets a placeholder username,
 * initializes the SDK in landscape and registers the account and logout callbacks. A successful
 * SDK login stores the adult status, may install a real-name listener, and posts the login data to
 * the game server's secondaryValidation.php; only a ret of 1 stores the user id and access token
 * and calls enterGame. handleMsg turns game messages into SDK calls: payment for 1007, role
 * reports of types 1 to 5, and logout for 1003. The lifecycle overrides at the end forward each
 * event to the SDK.
 */
package com.sh.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainVersionActivity {
	private String TAG = "WXFX_GHZ";
	private Activity mActivity ;
	private LWCallBackListener realNameCallback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置游戏界面常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before super.onCreate runs, so APPData already holds a name during the base class's
		// creation; logoutCallback and message 1003 restore this same placeholder.
		APPData.getInstance().setUsername("ceshi");
		super.onCreate(savedInstanceState);
		mActivity = this;

		//初始化SDK（横屏）
		WXinSDK.getInstance().init(MainActivity.this, false,
				Orientation.LANDSCAPE, new CallBackListener() {
					@Override
					public void onSuccess(Object data) {
						Log.d(TAG, "init success");
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.d(TAG, "init fail");
					}
				});
		WXinSDK.getInstance().setAccountCallBackLister(mActivity,accountCallback);
		//切换账号回调设置
		WXinSDK.getInstance().setLogoutCallback(logoutCallback);
	}

	/**
	 * On an SDK account switch, the username goes back to the placeholder, ResReLoadGame is sent
	 * through MessageManager and a long toast informs the user.
	 */
	private LogoutCallback logoutCallback = new LogoutCallback() {

		@Override
		public void logout() {
			//切换账号处理
			APPData.getInstance().setUsername("ceshi");
			MessageManager.getInstance().sendMsg("ResReLoadGame"); //发送消息弹出登录界面
			Toast.makeText(
					mActivity, "SDK切换账号，退出到登录界面", Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Receives the SDK login result. If data is not valid JSON, the JSONObject constructor throws,
	 * the trace is printed and neither the real-name setup nor the secondary validation runs.
	 */
	private CallBackListener accountCallback = new CallBackListener() {

		@Override
		public void onSuccess(Object data) {
			Log.d(TAG, "login succ");

			try {
				JSONObject json = new JSONObject(data.toString());
				String is_bind_ID_card = json.optString("is_bind_ID_card"); // 为0表示需要实名
				// A missing or empty "is_adult" reads as -1, which setAdult stores as unknown.
				int isAdult = json.optInt("is_adult", -1); // 是否成年

				setAdult(isAdult);

				// Only an is_bind_ID_card of exactly "0" installs the real-name listener; a
				// missing field reads as an empty string and skips it.
				if("0".equals(is_bind_ID_card)){
					realNameCallback = new LWCallBackListener() {
						@Override
						public void onSuccess(Object data) {
							Log.i("实名信息", data.toString());

							JSONConfig jsonConfig = JSONConfig.parse(data.toString());
							// An empty is_adult maps to -1, which setAdult stores as unknown; any
							// other value is read with getInt.
							int isAdult = jsonConfig.optString("is_adult").isEmpty() ? -1 : jsonConfig.getInt("is_adult"); // 是否成年
							setAdult(isAdult);

							// After the real-name result arrives, the same reload message that
							// logoutCallback sends is issued.
							MessageManager.getInstance().sendMsg("ResReLoadGame");
						}

						@Override
						public void onFailure(int code, String errMsg) {
							Log.e("实名信息", code+":"+errMsg);
						}
					};
					// 若没有完成实名 请设置游戏实名回调
					WXinSDK.getInstance().setRealNameCallbackListener(
							mActivity, realNameCallback);
				}

				//获取二次验证所需要的参数
				String authorize_code = json.optString("authorize_code");
				String xx_game_id = json.optString("xx_game_id");
				String channel = json.optString("channel");
				String ext_info = json.optString("ext_info");
				String xx_game_secret = json.optString("xx_game_secret");
                //进行二次验证
                secondaryValidation(authorize_code, xx_game_id, xx_game_secret, channel, ext_info);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			Log.d(TAG, "login succ: " + code + msg);

		}
	};
	/**
	 * Posts xx_game_id, authorize_code, ext_info and channel as form fields to clientServer and
	 * platform from the base config joined directly, so a clientServer of A and a platform of 3
	 * give A3/php/secondaryValidation.php; clientServer therefore has to end with its own
	 * separator.
	 */
	private void secondaryValidation(String authorize_code, String xx_game_id, String xx_game_secret, String channel, String ext_info) {
		OkHttpUtils.post()
				.url(APPConfig.getInstance().getBaseConfig().getString("clientServer")
						+APPConfig.getInstance().getBaseConfig().getString("platform")+"/php/secondaryValidation.php")
				.addParams("xx_game_id", xx_game_id)
				.addParams("authorize_code", authorize_code)
				.addParams("ext_info",ext_info)
				.addParams("channel",channel)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						Toast.makeText(MainActivity.this,"二次验证："+e.getMessage(),Toast.LENGTH_SHORT).show();
						WXinSDK.getInstance().logout(mActivity);
					}


					@Override
					public void onResponse(String response, int id)
					{
						try {
							JSONObject json = new JSONObject(response);
							Log.d(TAG, "onResponse: 登录二次验证:"+json.optInt("ret"));
							// Only ret == 1 counts as success. Any other value shows the server
							// msg and logs the SDK out, which sends the user back to login, as a
							// failed request does.
							if (json.optInt("ret") == 1) {
								// A ret of 1 without a content object makes getJSONObject throw
								// into the catch below, so neither enterGame nor logout runs.
								JSONObject content = json.getJSONObject("content");
								String user_id = content.optString("user_id");
								// The server-issued user_id replaces the placeholder username in
								// APPData.
								APPData.getInstance().setUsername(user_id);
								String user_name = content.optString("user_name");
								String access_token = content.optString("access_token");
								// The token stored here is what handleMsg later puts into
								// PayParams for message 1007.
								APPConfig.getInstance().getBaseConfig().add("accessToken",access_token);
								// 上报用户信息
								WXinSDK.getInstance().dismissFloatView(
										mActivity);
								WXinSDK.getInstance().initUserInfo(
										mActivity, access_token, user_id,
										user_name);

								enterGame();  //加载游戏界面显示

							}else{
								// getString throws when msg is absent, which skips both the toast
								// and the logout.
								String msg = json.getString("msg");
								Toast.makeText(MainActivity.this,"二次验证："+msg,Toast.LENGTH_SHORT).show();
								WXinSDK.getInstance().logout(mActivity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * Maps the SDK flag to the config's is_adult code: 1 stays 1, 0 becomes 2, and anything else,
	 * such as the -1 used for a missing field, becomes 0.
	 */
	private void setAdult(int isAdult){
		if (isAdult == 1) {
			// 成年人
			APPConfig.getInstance().getBaseConfig().add("is_adult",1);
		} else if(isAdult == 0){
			// 未成年
			APPConfig.getInstance().getBaseConfig().add("is_adult",2);
		}else{
			APPConfig.getInstance().getBaseConfig().add("is_adult",0);
		}
	}


	/**
	 * Login is started without a listener; the device id request ignores the returned id and only
	 * logs failures.
	 */
	private void showLogin(){
		WXinSDK.getInstance().login(mActivity, null);
		WXinSDK.getInstance().getDeviceId(mActivity, new LWCallBackListener() {
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onFailure(int code, String errMsg) {
				Log.e(TAG, code + ":" + errMsg);
			}
		});
	}

	/**
	 * Hook override that answers a username request by opening the SDK login.
	 */
	@Override
	protected void onGetUserName() {
		showLogin();
	}


	/**
	 * super handles the message first; msg is then matched case-insensitively, and unmatched
	 * messages make no SDK call.
	 */
	@Override
	public void handleMsg(String msg, String data) {
		super.handleMsg(msg, data);

		if ("1007".equalsIgnoreCase(msg)) {
			// 充值
			JSONConfig root = JSONConfig.parse(data);
			// For 1007, data must carry orderId, sid, serverName, roleId, level, vip and roleName,
			// plus a rechargeCfg object with rmb, desc, id and name.
			JSONConfig rechargeCfg = root.getJSONObject("rechargeCfg");
			PayParams payParams = new PayParams();
			payParams.setGorder(root.getString("orderId"));   //游戏服务端生成的订单号
			int serverId = root.getInt("sid");
			payParams.setServerID(""+serverId);  //游戏服id  (sid)
			payParams.setServerName(root.getString("serverName"));  //游戏服务名称
			
			String roleId = root.getString("roleId");
			payParams.setRoleID(roleId);   //角色id
			payParams.setAccessToken(APPConfig.getInstance().getBaseConfig().getString("accessToken"));
			payParams.setRoleLevel(""+root.getInt("level"));   //角色等级
			payParams.setRoleVipLevel(""+root.getInt("vip"));  //角色VIP等级
			payParams.setRoleName(root.getString("roleName"));  //角色名称
			// rmb is multiplied by 100, e.g. an rmb of 6 is sent as 600.
			payParams.setMoney(rechargeCfg.getInt("rmb")*100);  //充值金额（单位：分）
			payParams.setRate(100);              //充值币种比例
			payParams.setProductDesc(rechargeCfg.getString("desc"));    //商品描述
			int goodsId = rechargeCfg.getInt("id");
			payParams.setProductId(""+goodsId);  //商品内部ID
			payParams.setProductName(rechargeCfg.getString("name"));       //商品名   
			payParams.setProductNumber("1");    //商品数量
			// Role, goods and server ids are joined with underscores, e.g. role 1001, goods 5 and
			// server 12 give 1001_5_12.
			payParams.setExtension(roleId+"_"+goodsId+"_"+serverId);   //游戏方自定义参数
            payParams.setNotifyUrl(APPConfig.getInstance().getBaseConfig().getString("callback_url"));

			WXinSDK.getInstance().pay(mActivity,payParams, new LWCallBackListener() {

				@Override
				public void onSuccess(Object data) {
					//充值成功(游戏方在这里可以统计充值成功的数据)
				}

				@Override
				public void onFailure(int code, String msg) {
					Toast.makeText(mActivity, "充值失败:"+code+","+msg, Toast.LENGTH_SHORT)
							.show();
				}
			});

		} else if ("Req_apiEnterSelectServerView".equalsIgnoreCase(msg)) {
			// 发送进入服务器 的上报 reportType = 1
			WXinSDK.getInstance().submitRoleInfo(mActivity,(getRoleInfo(1,data)));
		} else if ("Req_apiEnterCreateRoleView".equalsIgnoreCase(msg)) {
			// 创建角色 的上报 reportType = 2
			WXinSDK.getInstance().submitRoleInfo(mActivity,(getRoleInfo(2,data)));
		} else if ("1004".equalsIgnoreCase(msg)) {

			// 进入游戏 的上报 reportType = 3
			WXinSDK.getInstance().submitRoleInfo(mActivity,(getRoleInfo(3,data)));
		}else if ("1001".equalsIgnoreCase(msg)) {
			// 上报 reportType = 4
			WXinSDK.getInstance().submitRoleInfo(mActivity,(getRoleInfo(4,data)));
		} else if ("1005".equalsIgnoreCase(msg)) {
			// 上报 reportType = 5
			WXinSDK.getInstance().submitRoleInfo(mActivity,(getRoleInfo(5,data)));
		} else if ("1003".equalsIgnoreCase(msg)) {
			// The username is reset to the placeholder before the SDK logout, matching what
			// logoutCallback sets.
			APPData.getInstance().setUsername("ceshi");

			//弹出登录界面
			WXinSDK.getInstance().logout(mActivity);
		}
	}


	/**
	 * 根据游戏传来的角色数据构建角色上报参数。
	 *
	 * @param reportType 上报类型
	 * @param data 角色数据 JSON
	 * @return 角色上报参数
	 */
	private GameRoleParams getRoleInfo(int reportType,String data){

		// The report type is always set; when data is null or empty it is the only field filled
		// in.
		GameRoleParams gameRoleParams = new GameRoleParams();
		gameRoleParams.setReportType(reportType);

		Log.i(TAG,"测试啦啦啦啦："+data);

		if(data != null && !data.equalsIgnoreCase("")){

			JSONConfig root = JSONConfig.parse(data);
			String roleId = root.getString("roleId");
			gameRoleParams.setRoleId(roleId == null ? "" : roleId); //角色ID

			String roleName = root.getString("roleName");
			gameRoleParams.setRoleName(roleName == null ? "" : roleName);// 角色名
			int level = root.getInt("level");
			// A level of 0 or less is reported as "1"; e.g. 0 gives "1" and 35 gives "35".
			gameRoleParams.setRoleLevel((level <= 0 ? "1" : level) + "");//角色等级，最小为1
			String unionName = root.getString("unionName");
			gameRoleParams.setRoleUnionName(unionName == null ? "" : unionName);//工会名称
			int serverId = root.getInt("sid");
			gameRoleParams.setServerId(serverId+"");// 游戏服务器的ID
			String serverName = root.getString("serverName");
			gameRoleParams.setServerName(serverName == null ? "" : serverName);//游戏服务器名称
			int serverCreatedTime = root.getInt("openTime");
			// openTime is in seconds; multiplying by 1000L widens to long before the product, so
			// e.g. 1600000000 becomes 1600000000000 ms without int overflow, then it is formatted
			// as yyyy-MM-dd. A value of 0 or less leaves the field unset.
			if (serverCreatedTime > 0) {
				gameRoleParams.setServerCreatedTime(new SimpleDateFormat(
						"yyyy-MM-dd", Locale.CHINA).format(serverCreatedTime * 1000L));
				// 游戏服务器创建时间：开服时间，格式为yyyy-MM-dd
			}

			// createTime is also in seconds; for the enter-game report (type 3) a value of 0 or
			// less is replaced by the current time, while other types pass it through unchanged.
			long roleCreatedTime = root.getInt("createTime") * 1000L;
			if (3 == reportType && roleCreatedTime <= 0) {
				roleCreatedTime = System.currentTimeMillis();
			}

			gameRoleParams.setRoleCreateTime(roleCreatedTime);
			// 角色创建时间：毫秒数的时间戳

			gameRoleParams.setRoleVipLevel(root.getInt("vip")+""); // VIP等级
			// The upgrade time is the moment of the report, not a value taken from data.
			gameRoleParams.setRoleUpLevelTime(System.currentTimeMillis());
			// 角色升级时间：毫秒数的时间戳

			gameRoleParams.setRoleBalance(root.getInt("nowMoney"));
		}

		return gameRoleParams;
	}





	/**
	 * Base exit logic runs first, then the SDK's exit.
	 */
	@Override
	public void exitGame(){
		super.exitGame();
		WXinSDK.getInstance().exit(MainActivity.this);
	}


	///生命周期接口
	@Override
	protected void onStart() {
		super.onStart();
		WXinSDK.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WXinSDK.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WXinSDK.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WXinSDK.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WXinSDK.getInstance().onRestart(this);
	}

	/**
	 * super is not called, so only the SDK handles focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		WXinSDK.getInstance().onWindowFocusChanged(this,hasFocus);
	}

	/**
	 * The SDK is torn down before super.onDestroy, the reverse of the other hooks, which call
	 * super first.
	 */
	@Override
	protected void onDestroy() {
		WXinSDK.getInstance().onDestroy(this);
		super.onDestroy();
	}

	//屏幕旋转或者分辨率变化会在这里调用
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WXinSDK.getInstance().onConfigurationChanged(this,newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WXinSDK.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WXinSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WXinSDK.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WXinSDK.getInstance().onSaveInstanceState(this,outState);
	}

	/**
	 * super is not called, so the default back handling never runs and the back key is left
	 * entirely to the SDK.
	 */
	@Override
	public void onBackPressed() {
		WXinSDK.getInstance().onBackPressed(this);
	}

}
