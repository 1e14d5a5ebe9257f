/*
 * Supplies the settings passed to AdShow.init: a token host, plus app name, app key, channel id
 * and metadata looked up per Context.
 */
package com.yw.lib.expend.ad;

import android.content.Context;

/**
 * 编码配置信息
 */
public interface Config {

    /**
     * 需要配置的Token域名
     * @return
     */
    String getTokenHost();

    String getAppName(Context context);
    String getYwAppKey(Context context);
    String getChannelId(Context context);
    String getMetaData(Context context, String key);
}
