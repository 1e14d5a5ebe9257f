/*
 * Channel-attribution plug-in for the CPS framework that derives a channel id from the package
 * channel string read by HumeSDK, but only when the manifest flag YW_USE_TT_CHANNEL is "true".
 * Both init and channelId go through getTTChannel, which reformats the raw channel. All login,
 * logout, pay and register hooks are empty, so this class reports no events.
 */
package com.yw.du.tt_zb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.utils.Util;

public class TTSDKImpl extends AbstractCPSImpl {

    public static final String TT_CHANNEL = "YW_USE_TT_CHANNEL";
    public static final String TAG = "头条渠道参数";

    @Override
    public void init(Application application) {
        Log.d(TAG, "init: 初始化使用头条SDK获取参数");
        Util.getMetaData(application, TT_CHANNEL);
        if (useChannelId(application)) {
            // The result is discarded here; channelId recomputes the channel from HumeSDK on each
            // call.
            getTTChannel(application);
            HumeSDK.getVersion();
        }
    }

    @Override
    public boolean useChannelId(Context application) {
        // This is an exact, case-sensitive match, so a missing key, "TRUE" or any other value
        // leaves the channel id unused.
        return "true".equals(Util.getMetaData(application, TT_CHANNEL));
    }

    @Override
    public String channelId(Context application) {
        return getTTChannel(application);
    }

    // Channel is "<a>_<b>"; a Toutiao prefix gives "<a>#<b>", otherwise "<b>#null#<a>"
    private String getTTChannel(Context application) {
        String channel = HumeSDK.getChannel(application);
        if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
            // "tt123_456" gives "tt123#456" and "abc_789" gives "789#null#abc". The "tt" test
            // matches anywhere in the first part, so "xttx_5" also takes the first branch. split
            // drops trailing empty strings, so "abc_" yields one part, while "_abc" yields
            // "abc#null#".
            String[] split = channel.split("_");
            if (2 == split.length) {
                if (!TextUtils.isEmpty(split[0]) && split[0].contains("tt")) {
                    return split[0] + "#" + split[1];
                } else {
                    return split[1] + "#null#" + split[0];
                }
            }
        }
        // Fallback for an empty channel, one without an underscore, or one that does not split
        // into exactly two parts, such as "a_b_c".
        return "debug";
    }

    @Override
    public void initAct(Activity activity) {

    }

    @Override
    public void loginEvent(String userId, String accessToken, CPSType.LoginState state, LoginParameter extraParam) {
    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void payTrainEvent(String orderId, double orderAmount, PayParameter extraData) {

    }

    @Override
    public void registerEvent(boolean isSuccess, CPSType.RegisterType registerType, String accountId, UserParameter param, String packageName) {

    }

    @Override
    public void payResultEvent(String transactionId, boolean isSuccess, double orderAmount, CPSType.PayType payType, PayParameter param) {

    }


}
