/*
 * Holds one role report from the game, covering role, server, level, balance, VIP, recharge and
 * power, filled in through setters. toMap flattens it into string key-value pairs, renaming fields
 * to snake-case keys and converting numbers with String.valueOf.
 */
package com.prinodor.lssuedsdk.bean.params;

import java.util.HashMap;

public class GameRoleParams {
    /**
     * power, login_time and extraInfo are stored here, but toMap does not emit them.
     */
    private String power;
    private String login_time;

    /**
     * Sent as report_type in decimal, and as "0" when never set.
     */
    private int reportType;

    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * roleCreateTime and roleUpLevelTime are longs emitted as plain digits, so 42 becomes "42",
     * and they give "0" when unset.
     */
    private long roleCreateTime;
    private String roleVipLevel;
    private long roleUpLevelTime;
    private String roleUnionName;
    /**
     * Because this is a float, String.valueOf keeps a decimal point: 12 becomes "12.0" and 12.5
     * becomes "12.5".
     */
    private float roleBalance;

    private String serverId;
    private String serverName;
    /**
     * toMap reads serverCreatedTime and turnLevel straight from their fields rather than through
     * getters.
     */
    private String serverCreatedTime;

    private String extraInfo;
    private String battle_power;
    /**
     * Emitted as a decimal int, and as "0" when unset.
     */
    private int total_recharge;

    private String turnLevel;

    /**
     * Builds a new HashMap with sixteen entries on every call. String fields that were never set
     * are stored as null values rather than left out, since HashMap accepts nulls.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("report_type", String.valueOf(getReportType()));
        map.put("role_id", getRoleId());
        map.put("role_name", getRoleName());
        map.put("role_create_time", String.valueOf(getRoleCreateTime()));
        map.put("role_up_level_time", String.valueOf(getRoleUpLevelTime()));
        map.put("server_id", getServerId());
        map.put("server_name", getServerName());
        map.put("level", getRoleLevel());
        map.put("balance", String.valueOf(getRoleBalance()));
        // The same balance goes under both "balance" and "money", so the two keys always hold
        // identical text.
        map.put("money", String.valueOf(getRoleBalance()));  //余额
        map.put("guild", getRoleUnionName()); //工会名
        map.put("vip_level", getRoleVipLevel()); //CP 游戏vip等级
        map.put("total_recharge", String.valueOf(getTotal_recharge())); //CP 游戏累计充值
        map.put("battle_power", getBattle_power()); //CP 游戏战力
        // Unlike every other key here, this one starts with an uppercase S, and it is matched
        // exactly as written.
        map.put("Server_created_at", serverCreatedTime);
        map.put("turn_level", turnLevel); //轮回等级
        return map;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public long getRoleUpLevelTime() {
        return roleUpLevelTime;
    }

    public void setRoleUpLevelTime(long roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public String getRoleUnionName() {
        return roleUnionName;
    }

    public void setRoleUnionName(String roleUnionName) {
        this.roleUnionName = roleUnionName;
    }

    public float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getServerCreatedTime() {
        return serverCreatedTime;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public String getBattle_power() {
        return battle_power;
    }

    public void setBattle_power(String battle_power) {
        this.battle_power = battle_power;
    }

    public int getTotal_recharge() {
        return total_recharge;
    }

    public void setTotal_recharge(int total_recharge) {
        this.total_recharge = total_recharge;
    }

    public String getTurnLevel() {
        return turnLevel;
    }

    public void setTurnLevel(String turnLevel) {
        this.turnLevel = turnLevel;
    }
}
