package com.norteria.sdkpubliclib.cps;

import com.norteria.sdkpubliclib.db.OrderInfo;

/**
 *  支付参数
 */
public class PayParameter {
    /**
     *  游戏角色ID
     */
    private String app_role_id;
    /**
     *  产品ID
     */
    private String product_id;
    /**
     *  商品名称
     */
    private String product;
    /**
     *  渠道号
     */
    private String jh_channel;
    /**
     *  用户ID
     */
    private String user_id;

    /**
     * Builds the parameters from a locally stored order: product, product id, role id and the
     * order's uid as user_id. The order holds no channel, so jh_channel stays null.
     */
    public static PayParameter from(OrderInfo orderInfo) {
        PayParameter payParameter = new PayParameter();
        // A null order throws NullPointerException here.
        payParameter.setApp_role_id(orderInfo.getApp_role_id());
        payParameter.setProduct_id(orderInfo.getProduct_id());
        payParameter.setProduct(orderInfo.getProduct());
        // user_id takes the order's uid; OrderInfo has no separate user id.
        payParameter.setUser_id(orderInfo.getUid());
        return payParameter;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * from() never calls this, so a channel has to be set after building.
     */
    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
