package com.prinodor.baselibrary.bean;

/**
 * 服务器地址: the base URL of the SDK server and the URLs derived from it.
 */
public interface URLHost {

    /**
     * @return 服务器根地址
     */
    String host();

    /**
     * @return 登录二次验证地址 (host + "oauth/token")
     */
    String TOKEN();

    /**
     * @return 演示支付回调地址 (host + "pay/demoNotify")
     */
    String DEMO_NOTIFY();
}
