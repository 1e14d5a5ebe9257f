/*
 * Holds the role data sent with game-start and role reports, all as strings with plain getters and
 * setters. create builds one from a string map whose snake_case keys differ from the field names.
 * Any key missing from the map leaves its field null. jh_channel is not read from the map and is
 * only set through setJh_channel.
 */
package com.norteria.sdkpubliclib.cps;

import java.util.HashMap;

/**
 *  创角参数
 */
public class RoleParameter {
    /**
     *  用户ID
     */
    public String uID;
    /**
     *  游戏ID
     */
    public String appkey;
    /**
     *  角色ID
     */
    public String roleid;
    /**
     *  角色名称
     */
    public String rolename;
    /**
     *  服务器ID
     */
    public String serverid;
    /**
     *  服务器名称
     */
    public String servername;
    /**
     *  角色等级
     */
    public String level;
    /**
     *  公会
     */
    public String guild;
    /**
     *  角色拥有的货币数
     */
    public String money = "0";
    /**
     *  用户的登录令牌
     */
    public String accessToken;
    /**
     *  直接登录返回的用户id
     */
    private String user_id;
    /**
     *  激活直接登录的渠道标记
     */
    private String jh_channel;
    /**
     * vip等级(字符串)
     */
    private String vip_level;
    /**
     * 区服创建时间
     */
    private String serverCreatedTime;

    /**
     * Filled from the "turn_level" map key by create and read through getTurn_level.
     */
    private String turn_level;

    /**
     * Calls HashMap.get once per field, so the map must be non-null or the first get throws
     * NullPointerException. Keys map onto differently named fields: "role_id" fills roleid,
     * "server_name" fills servername and "server_created_at" fills serverCreatedTime. Keys in the
     * map that are not listed here are ignored.
     */
    public static RoleParameter create(HashMap<String, String> hashMap) {
        RoleParameter roleParameter = new RoleParameter();
        // "uid" fills the public uID field, while "user_id" below fills the separate private
        // user_id. The two values are kept apart and are never copied into each other.
        roleParameter.setuID(hashMap.get("uid"));
        roleParameter.setUser_id(hashMap.get("user_id"));
        roleParameter.setAppkey(hashMap.get("appkey"));
        roleParameter.setRoleid(hashMap.get("role_id"));
        roleParameter.setRolename(hashMap.get("role_name"));
        roleParameter.setServerid(hashMap.get("server_id"));
        roleParameter.setServername(hashMap.get("server_name"));
        roleParameter.setLevel(hashMap.get("level"));
        roleParameter.setGuild(hashMap.get("guild"));
        // When the map has no "money" key, this stores null over the field's "0" default.
        roleParameter.setMoney(hashMap.get("money"));
        roleParameter.setAccessToken(hashMap.get("access_token"));
        roleParameter.setVip_level(hashMap.get("vip_level"));
        roleParameter.setServerCreatedTime(hashMap.get("server_created_at"));
        roleParameter.setTurn_level(hashMap.get("turn_level"));
        return roleParameter;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Accepts null, which overwrites the "0" default.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getJh_channel() {
        return jh_channel;
    }

    /**
     * The only code path that sets jh_channel; create leaves it null.
     */
    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getServerCreatedTime() {
        return serverCreatedTime;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public String getTurn_level() {
        return turn_level;
    }

    public void setTurn_level(String turn_level) {
        this.turn_level = turn_level;
    }
}
