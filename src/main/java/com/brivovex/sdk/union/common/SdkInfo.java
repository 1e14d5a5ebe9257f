/*
 * Reads SDK settings from the app's manifest meta-data through one shared instance. initSdk keeps
 * the first non-null context in a static field and most getters use it; getAppKey(Context),
 * isDebugEnable and getYsdkStatus use the context passed to them. Each getter caches its value in
 * a field and treats null or 0 as not yet read, so a value that resolves to null or 0 is looked up
 * again on every call. The screen orientation is a plain static setting that starts as landscape.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivovex.sdk.union.SDKManager;

import java.util.Objects;

/**
 * 用来方便获取用到的接口数据
 * @see: AndroidManifest.xml<br/>
 */
public class SdkInfo {
	private static final String TAG = "SdkInfo";

	private static Context context;
	private static SdkInfo instance = new SdkInfo();
	private static String paySign;
	private static String appKey;
	private static String xmlChannel;
	private static final String XML_yw_APP_KEY = "YW_APPKEY";
	private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
	private static final String XML_yw_CHANNEL = "YW_CHANNEL";
	private static final String XML_yw_DEBUG = "YW_DEBUG";
	private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
	public static final int ACTIVITY = 1;
	public static final int WEB = 0;
	public static final int SENSOR = 4; // 随着重力感应自动旋转横竖屏
	public static final int LANDSCAPE = 6; // 横屏,顺时针旋转间90°旋转
	public static final int PORTRAIT = 7; //竖屏 顺时针旋转
	private static int SCREEN_ORIENTATION = LANDSCAPE; //横屏

	//-----接入移动sdk授权秘钥-----
	private static final String XML_yw_JH_SIGN = "APP_SECRECT";

	private String jhSign;//移动sdk 授权秘钥

	//-----sdk状态-----
	private static final String XML_yw_YSDK_STATUS = "SDK_STATUS";

	private int ysdkStatus = 0;//sdk 状态

	//-----集成头条sdk-----
	private static final String XML_tt_aid = "TT_AID";
	private static final String XML_tt_name = "TT_NAME";
	private int toutiaoAid;
	private String toutiaoName;

	/**
	 * Character.getNumericValue('1') is 1, so this always returns 1.
	 */
	public static int getSDKType() {
		char type = '1';
		return Character.getNumericValue(type);
	}

	/**
	 * Uses the passed context. Bundle.getBoolean gives false for an absent flag, and a missing
	 * package also gives false.
	 */
	public static boolean isDebugEnable(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getBoolean(XML_yw_DEBUG);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Always returns false, whatever the manifest says.
	 */
	public static boolean getDebug() {
		return false;
	}

	private SdkInfo(){}

	public static SdkInfo getInstance() {
		return instance;
	}

	/**
	 * Keeps only the first non-null context; later calls, and null, are logged and ignored.
	 */
	public void initSdk(Context ctx) {
		if (ctx == null) {
			Log.e(getClass().getSimpleName() + ", context is null");
		} else {
			if (context == null) {
				Log.d(TAG, getClass().getSimpleName() + ", init common sdk info");
				context = ctx;
				Log.d(TAG, getClass().getSimpleName() + ", version: " + SDKManager.getInstance().getSdkVersion());
			} else {
				Log.d(TAG, "SdkInfo 只初始化一次, 忽略重复调用");
			}
		}
	}

	/**
	 * 获取AppKey
	 *
	 * @return 返回数据为空表示未找到
	 */
	public String getAppKey() {
		try {
			if (appKey != null) {
				return appKey;
			}
			if (context == null) {
				Log.e("context is null");
				return null;
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Objects.toString keeps a missing key as null and turns non-text values into text,
			// e.g. numeric meta-data 12345 becomes "12345". The static cache is shared with
			// getAppKey(Context).
			appKey = Objects.toString(info.metaData.get(XML_yw_APP_KEY), null);
			return appKey;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same lookup and shared cache as getAppKey(), but with the caller's context, so it works
	 * before initSdk.
	 */
	public String getAppKey(Context context) {
		try {
			if (appKey != null) return appKey;
			if (context == null) {
				Log.e("context is null");
				return null;
			}

			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			appKey = Objects.toString(info.metaData.get(XML_yw_APP_KEY), null);
			return appKey;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取移动sdk授权秘钥
	 *
	 * @return 返回数据为空表示未找到
	 */
	public String getJhSign() {
		try {
			if (jhSign != null) {
				return jhSign;
			}
			if (context == null) {
				Log.e("context is null");
				return null;
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			jhSign = Objects.toString(info.metaData.get(XML_yw_JH_SIGN), null);
			return jhSign;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * sdk状态，读取失败时为 1
	 * @param context
	 * @return
	 */
	public int getYsdkStatus(Context context) {
		// 0 means not yet read. A missing key becomes the text "null", fails to parse and sets 1,
		// which is then cached; a value of 2 is cached as 2, and a stored 0 is read again on every
		// call.
		if (ysdkStatus != 0) {
			return ysdkStatus;
		}
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			ysdkStatus = Integer.parseInt(String.valueOf(info.metaData.get(XML_yw_YSDK_STATUS)));
		} catch (Exception e) {
			ysdkStatus = 1;
			e.printStackTrace();
		}
		return ysdkStatus;
	}

	public int getToutiaoAid() {
		try {
			if (toutiaoAid != 0) {
				return toutiaoAid;
			}
			if (context == null) {
				Log.e("context is null");
				return 0;
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing or non-numeric value throws and returns 0 without caching, so the next
			// call tries again.
			toutiaoAid = Integer.parseInt(String.valueOf(info.metaData.get(XML_tt_aid)));
			return toutiaoAid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public String getToutiaoName() {
		try {
			if (toutiaoName != null) {
				return toutiaoName;
			}
			if (context == null) {
				Log.e("context is null");
				return "";
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// String.valueOf turns a missing key into the text "null", which is then cached and
			// returned from then on.
			toutiaoName = String.valueOf(info.metaData.get(XML_tt_name));
			return toutiaoName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取PaySign
	 *
	 * @return 返回数据为空表示未找到
	 */
	public String getPaySign() {
		try {
			if (paySign != null) {
				return paySign;
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null for a missing or non-text value, so such a value is not
			// cached and is read again next time.
			paySign = info.metaData.getString(XML_yw_PAY_SIGN);
			return paySign;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取渠道
	 *
	 * @return
	 */
	public String getChannelFromXML() {
		try {
			if (xmlChannel != null) {
				return xmlChannel;
			}

			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			// A missing key makes toString throw. That exception, like any other, gives "debug",
			// which is not cached.
			xmlChannel = info.metaData.get(XML_yw_CHANNEL).toString();
			return xmlChannel;
		} catch (Exception e) {
			e.printStackTrace();
			return "debug";
		}
	}

	/**
	 * 设置横/竖屏
	 *
	 * @param orientation 参数为 SdkInfo.SENSOR / SdkInfo.LANDSCAPE / SdkInfo.PORTRAIT
	 */
	public void setOrientation(int orientation) {
		// Any int is stored as given and is returned by getOrientation for the whole process.
		SCREEN_ORIENTATION = orientation;
	}

	/**
	 * 获取横/竖屏
	 *
	 * @return 对应为 ActivityInfo.SCREEN_ORIENTATION_SENSOR等
	 */
	public int getOrientation() {
		return SCREEN_ORIENTATION;
	}
}
