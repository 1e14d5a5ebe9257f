/*
 * A LitePal record for one local order. Because the class extends LitePalSupport, each private
 * field maps to a column of the same name, so renaming a field also renames its column and breaks
 * queries written against the old name. Every value is held as text, including the timestamp and
 * the amount, so comparing create_time or total_fee as strings orders them by characters, not by
 * number.
 */
package com.norteria.sdkpubliclib.db;

import org.litepal.crud.LitePalSupport;

/**
 * 本地订单: an order placed on the pay page, kept until its payment is confirmed and reported.
 * Each field is a column of the same name (queried by uid, order_number and create_time).
 */
public class OrderInfo extends LitePalSupport {
    private String uid;
    private String access_token;
    /**
     * 订单号
     */
    private String order_number;
    /**
     * 创建时间戳(秒)
     */
    private String create_time;
    /**
     * 金额(元)
     */
    private String total_fee;
    /**
     * product, product_id, app_role_id and uid are the fields that PayParameter.from copies when
     * it builds parameters from this order.
     */
    private String product;
    private String product_id;
    private String server_id;
    private String app_role_id;
    private String app_role_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    /**
     * This holds yuan as text, for example "6.00", while PayParams carries fen as an int, so 600
     * fen there is the same amount as "6.00" here.
     */
    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_role_id() {
        return app_role_id;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public void setApp_role_name(String app_role_name) {
        this.app_role_name = app_role_name;
    }
}
