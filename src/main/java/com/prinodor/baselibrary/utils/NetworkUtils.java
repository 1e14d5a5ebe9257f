/*
 * Passes the local IPv4 address lookup to InternetUtil and returns its result unchanged.
 */
package com.prinodor.baselibrary.utils;

import com.brivovex.sdk.union.util.InternetUtil;

public class NetworkUtils {

    /**
     * 本机 IPv4 地址
     */
    public static String getLocalIpAddress() {
        return InternetUtil.getLocalIpAddress();
    }
}
