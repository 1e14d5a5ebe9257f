/*
 * Immutable value object for one rewarded-video request: the user, role and server asking, plus
 * the ad slot id. It is built once and then read only through its getters.
 */
package com.yw.lib.expend.ad;

/**
 * 激励视频请求参数: who asks for the rewarded ad (user, role, server) and which ad slot.
 */
public class RequestParams {
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    /**
     * 广告位id
     */
    private final String adCodeId;

    /**
     * Argument order matters because all six are strings, with the slot id last, as in the tests'
     * "945000001".
     */
    public RequestParams(String userId, String roleId, String roleName, String serverId, String serverName, String adCodeId) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.adCodeId = adCodeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getAdCodeId() {
        return adCodeId;
    }
}
