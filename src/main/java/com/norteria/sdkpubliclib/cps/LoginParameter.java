/*
 * Holds login data, the device IMEI and the channel number; an unset field stays null.
 */
package com.norteria.sdkpubliclib.cps;

/**
 *  登录参数
 */
public class LoginParameter {
    /**
     *  设备imei
     */
    private String imei;
    /**
     *  渠道号
     */
    private String jh_channel;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }
}
