package com.norteria.sdkpubliclib.isdk;

import com.norteria.sdkpubliclib.cps.RoleParameter;

/**
 * Role and server reporting events. The meaning of the String argument differs between methods and
 * between implementations.
 */
public interface DataUpdate {

    /**
     * 游戏选择服务器后 调用游戏数据记录的方法
     * @param serverName 服务器名称
     */
    void beginGame(String serverName, RoleParameter roleParameter);

    /**
     * 进入创角页面的时候 记录回调方法
     * @param serverName 服务器名称
     */
    void onCreateRolePage(String serverName,RoleParameter roleParameter);

    /**
     * 创建角色事件 表示游戏内角色创建成功
     *
     * @param transactionId  订单号
     * @param roleParameter        角色参数
     */
    void roleCreateEvent(String transactionId, RoleParameter roleParameter);

    /**
     * 角色升级事件 表示游戏内额角色等级升级
     *
     * @param level   角色的等级
     * @param roleParameter 角色参数
     */
    void roleUpgradeEvent(int status,String level,  RoleParameter roleParameter);

    /**
     * 选服界面调用记录
     * @param transactionId 服务器名字
     */
    void onSelectServerPage(String transactionId,RoleParameter roleParameter);

    /**
     * 角色创建接口 -- 在需要限制的情况下可用
     * @param params
     * @param roleParameter 角色参数
     * @return
     */
    boolean cplRoleCreateEvent(String params, RoleParameter roleParameter);

    /**
     * 角色升级数据提交 -- 在需要限制的情况下可用
     * @param type
     * @param params
     * @param roleParameter 角色参数
     * @return
     */
    boolean cplRoleUpgradeEvent(int type ,String params, RoleParameter roleParameter);
}
