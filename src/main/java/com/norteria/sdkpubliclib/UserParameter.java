/*
 * Holds registration data: user id, user name, channel number and device IMEI. Each is set through
 * a plain setter that checks nothing, so any unset field stays null.
 */
package com.norteria.sdkpubliclib;

/**
 *  注册参数
 */
public class UserParameter {
    /**
     *  用户ID
     */
    private String userId;
    /**
     *  用户名
     */
    private String userName;
    /**
     *  渠道号
     */
    private String jh_channel;
    /**
     *  设备imei
     */
    private String imei;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
