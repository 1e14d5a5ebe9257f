/*
 * Picks the store channel used by the login flow and looks up the channel-specific SDK object. The
 * channel comes from an integer code mapped through StatusType. The SDK object is found by
 * reflection on every getInstance call, by calling a static getInstance on a fixed class name, and
 * a missing class is a hard failure. setSDKStatus combines both to rewrite COMMON_URL.URL_LOGIN,
 * so it must run before that URL is read and before getStatus or isYYB are relied on, because
 * status stays null until then.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.AbstractSDKFunction;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.lang.reflect.InvocationTargetException;

/**
 * 三方SDK辅助类
 */
public class ThirdPartySDKImpl {


    /**
     * 支持渠道
     */
    public enum StatusType {
        /**
         * Each constant pairs a numeric code, which select matches, with a query suffix for the
         * login URL; an empty suffix adds no query when the channel's own suffix is used.
         */
        YW(0, ""),
        YYB(2, "?yybframe=found"),
        HuaWei(3, "?huaweiframe=found"),
        XiaoMi(4, "?huaweiframe=miui"),
        OPPO(5, "?huaweiframe=oppo"),
        VIVO(6, "?huaweiframe=vivo"),
        UC(7, ""),
        MeiZui(8, "?huaweiframe=meizu"),
        KuPai(9, "?huaweiframe=coolpad"),
        JingLi(10, "?huaweiframe=jinli"),
        Lenovo(11, "?huaweiframe=lianxiang"),
        ThreeSixZero(12, "?huaweiframe=360"),
        BaiDu(13, "?huaweiframe=baidu"),
        WeCat_Applet(14, ""),//微信小程序
        TouTiaoGame(16, ""),
        VIVO_Game(17, ""),
        OPPOGame(18, ""),
        QQGame(19, ""),
        NineGame(21, "?huaweiframe=jiuyou"),
        VIVO4_5(22, "?huaweiframe=vivo"),
        /**
         * 支持华为4.0
         */
        HUAWEI4_0(23, "?huaweiframe=huawei"),
        /**
         * 三星
         */
        Samsung(24, "?huaweiframe=sanxing"),

        /**
         * 斗鱼
         */
        DouYu(25, "?huaweiframe=douyu"),

        /**
         * 4399
         */
        FTNN(26, "?huaweiframe=4399"),
        /**
         * 搜狗
         */
        SOGOU(27, "?huaweiframe=sogou"),
        /**
         * 大树
         */
        TreeAnt(28, "?huaweiframe=treeAnt"),
        /**
         * 云游
         */
        YunYou(29, "?huaweiframe=yunyou"),
        /**
         * 虫虫
         */
        BugBug(30, "?huaweiframe=bugBug"),
        /**
         * 小七
         */
        SmallSeven(31, "?huaweiframe=SmallSeven"),
        /**
         * QTT
         */
        QTT(32, "?huaweiframe=qtt"),
        /**
         * HJY
         */
        HJY(33, "?huaweiframe=hjy"),
        ;
        private final int code;
        /**
         * 访问地址参数
         */
        private final String urlParam;

        StatusType(int code, String urlParam) {
            this.code = code;
            this.urlParam = urlParam;
        }

        /**
         * Scans values() in order and returns the first constant whose code matches. The listed
         * codes are all distinct, so at most one matches. Any other code, such as 1, 15, 20 or a
         * negative number, falls back to YW and its empty suffix instead of returning null.
         */
        public static StatusType select(int code) {
            for (StatusType statusType : StatusType.values()) {
                if (statusType.code == code) {
                    Log.i(TAG, "select: 指定渠道 " + statusType);
                    return statusType;
                }
            }
            Log.i(TAG, "select: 未找到指定渠道 " + code);
            return YW;
        }

        public String getUrlParam() {
            return urlParam;
        }
    }

    /**
     * Also used by StatusType.select; as a compile-time constant it is usable there even though it
     * is declared after the enum.
     */
    private static final String TAG = "AppMarket-Log";

    private final static DefaultISDKFunction defaultSDK = new DefaultISDKFunction();
    /**
     * Written only through setIsUseThird; isYYB needs it to be true as well as the YYB status.
     */
    private static boolean isUseThird = false;
    private static StatusType status;

    public static ISDKFunction getInstance() {
        return getSDKInterface();
    }

    /**
     * Nothing is cached, so every call repeats the class lookup and the invocation. A missing
     * class, a missing static no-argument getInstance, or an exception thrown inside it is logged
     * and rethrown as a RuntimeException with the cause attached, so setSDKStatus and
     * checkLoginUrl fail too.
     */
    private static ISDKFunction getSDKInterface() {
        try {
            // The null receiver makes this a static call.
            ISDKFunction isdkFunction = (ISDKFunction) Class.forName("com.norteria.appmarket.ThirdPartySDKImpl").getMethod("getInstance").invoke(null);
            Log.v(TAG, "getSDKInterface: " + "找到注册类：" + isdkFunction.getClass().getSimpleName());
            return isdkFunction;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getSDKInterface:" + "没有找到注册的AppMarket类，使用默认YW ：" + e.getMessage());
            //抛出异常提示必须选择渠道
            throw new RuntimeException("没有设置应用市场！必须选择一个！", e);
        }
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public static Boolean isUseThird() {
        return isUseThird;
    }

    public static void setIsUseThird(boolean isUseThird) {
        Log.i(TAG, "setIsUseThird: " + "是否使用三方登录：" + isUseThird);
        ThirdPartySDKImpl.isUseThird = isUseThird;
    }

    /**
     * 设置当前渠道
     */
    public static void setSDKStatus(int status) {
        // Unknown codes become YW here rather than causing a failure.
        ThirdPartySDKImpl.status = StatusType.select(status);

        //获取三方配置的登录地址
        final String urlParam = getInstance().getUrlParam();

        // The SDK object's own suffix wins, and the channel suffix is only the fallback. Example:
        // code 2 with an empty SDK suffix gives "?yybframe=found"; code 99 with an empty SDK
        // suffix gives YW's empty suffix, so the login URL is just the host plus the default path.
        final String urlSuffix = TextUtils.isEmpty(urlParam) ? ThirdPartySDKImpl.status.getUrlParam() : urlParam;

        //动态配置登录地址
        COMMON_URL.URL_LOGIN = COMMON_URL.getHostName() + COMMON_URL.CONNECTION.loginDefaultSuffix() + urlSuffix;
    }

    /**
     * 获取当前渠道
     */
    public static StatusType getStatus() {
        return status;
    }

    /**
     * 当前是否为应用宝
     */
    public static boolean isYYB() {
        // Returns false whenever isUseThird is false, even if status is YYB, and also before
        // setSDKStatus runs, because status is still null then.
        return isUseThird() && getStatus() == StatusType.YYB;

    }

    /**
     * Returns the URL untouched if it already has a query or contains "thirdPlatform", so a suffix
     * is never appended twice. Unlike setSDKStatus, it uses only the SDK object's suffix and never
     * the channel's. url must be non-null because contains is called on it.
     */
    public static String checkLoginUrl(String url) {
        //有拼接参数了
        if (url.contains("?"))
            return url;
        //是三方平台
        if (url.contains("thirdPlatform"))
            return url;

        final String urlParam = getInstance().getUrlParam();

        // Example: a URL ending "/login" with the SDK suffix "?x=1" becomes ".../login?x=1"; with
        // a null or empty suffix, TextUtils.isEmpty returns true and the URL comes back unchanged.
        return TextUtils.isEmpty(urlParam) ? url : url + urlParam;
    }

    /**
     * Inert ISDKFunction: getAPPID returns null, the init, login and pay methods do nothing and
     * never call their callbacks, and exit returns false.
     */
    public static class DefaultISDKFunction extends AbstractSDKFunction {

        @Override
        public String getAPPID() {
            return null;
        }

        @Override
        public void init(Activity mainActivity) {

        }

        @Override
        public void init(Application app) {

        }

        @Override
        public void login(Activity mainActivity, ICallback iCallback) {

        }

        @Override
        public void pay(Activity mainActivity, String orderSn, ICallback iCallback) {
        }

        @Override
        public boolean exit(Activity mainActivity, ICallback back) {
            return false;
        }
    }

}
