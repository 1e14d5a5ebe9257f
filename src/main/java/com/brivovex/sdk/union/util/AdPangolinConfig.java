/*
 * Plugs the SDK's own lookups into the Config interface of an ad library. Every method simply
 * forwards to Util, COMMON_URL or Utils and adds no logic of its own.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Util;
import com.yw.lib.expend.ad.Config;

public class AdPangolinConfig implements Config {

    @Override
    public String getMetaData(Context context, String content) {
        return Util.getMetaData(context, content);
    }

    @Override
    public String getYwAppKey(Context context) {
        return Util.getYW_APPKEY(context);
    }

    @Override
    public String getTokenHost() {
        return COMMON_URL.tokenHost;
    }

    @Override
    public String getChannelId(Context context) {
        return Utils.getChannelId(context);
    }

    @Override
    public String getAppName(Context context) {
        return Utils.getAppName(context);
    }

}
