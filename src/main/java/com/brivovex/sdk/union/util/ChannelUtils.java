package com.brivovex.sdk.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.utils.Util;

/**
 * The channel written into the manifest (meta-data YW_CHANNEL), for builds that carry no channel
 * from the multi-channel packer or the CPS SDK.
 */
public final class ChannelUtils {

    private static final String CHANNEL_KEY = "YW_CHANNEL";

    private ChannelUtils() {
    }

    public static String getChannel(Context context, String defaultValue) {
        String channel = Util.getMetaData(context, CHANNEL_KEY);
        // A missing or empty YW_CHANNEL gives defaultValue, which may itself be null.
        return TextUtils.isEmpty(channel) ? defaultValue : channel;
    }
}
