/*
 * A plain holder for one currency trade report. Counts are ints, so an unset count reads 0 and
 * cannot be told apart from a real zero. The string fields read null until they are set.
 */
package com.prinodor.lssuedsdk.bean.params;

/**
 * 元宝交易参数: one spend or gain of the game's virtual currency.
 */
public class IngotsParams {
    /**
     * type is an int with no range check; whatever code the caller sets is kept as it is.
     */
    private int type;
    private String role_id;
    private String role_name;
    private String server_id;
    private String server_name;
    private int trade_count;
    private int remain_count;
    private String item_name;
    private int item_count;
    private String trade_desc;
    /**
     * 交易时间戳(秒)
     */
    private String trade_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    /**
     * This is the only field without a getter, so server_name can be written but not read back
     * through this class.
     */
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public int getTrade_count() {
        return trade_count;
    }

    public void setTrade_count(int trade_count) {
        this.trade_count = trade_count;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public void setRemain_count(int remain_count) {
        this.remain_count = remain_count;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public String getTrade_desc() {
        return trade_desc;
    }

    public void setTrade_desc(String trade_desc) {
        this.trade_desc = trade_desc;
    }

    public String getTrade_time() {
        return trade_time;
    }

    /**
     * The time is text, not a number, so no unit or range check is made, and a value in
     * milliseconds is stored just as readily as one in seconds.
     */
    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
