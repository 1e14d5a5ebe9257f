package com.norteria.sdkpubliclib.permission;

/**
 * The outcome of one runtime-permission request, with the permission's name.
 */
public interface PermissionCallBack {

    /**
     * 已授权
     */
    void accept(String permission);

    /**
     * 拒绝, the user may still be asked again
     */
    void reject(String permission);

    /**
     * 拒绝且不再询问
     */
    void alwaysReject(String permission);
}
