package com.norteria.sdkpubliclib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime-permission requests. A permission already held is accepted at once. Otherwise the
 * system dialog is shown and the answer is delivered when the Activity's
 * onRequestPermissionsResult is handed on to {@link #onRequestPermissionsResult}.
 */
public class PermissionManager {
    private static final int REQUEST_CODE_BASE = 0x3100;
    private static final int REQUEST_CODE_COUNT = 0x100;

    private static volatile PermissionManager INSTANCE;

    private final Map<Integer, Request> pending = new HashMap<>();
    private int nextRequest = 0;

    public static PermissionManager getInstance() {
        // The volatile field makes this double-checked creation publish a fully built instance.
        if (INSTANCE == null) {
            synchronized (PermissionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PermissionManager();
                }
            }
        }
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String permission, PermissionCallBack callBack) {
        // Below Android 6 every permission in the manifest is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Runs on the caller's thread before requestPermissions returns, with no dialog shown.
            callBack.accept(permission);
            return;
        }
        int requestCode;
        // pending and nextRequest are only touched under this lock.
        synchronized (pending) {
            requestCode = REQUEST_CODE_BASE + nextRequest;
            // Codes run from 0x3100 to 0x31FF. After 256 requests they wrap, and a request still
            // pending under a reused code is replaced.
            nextRequest = (nextRequest + 1) % REQUEST_CODE_COUNT;
            pending.put(requestCode, new Request(permission, callBack));
        }
        // The entry is stored before the dialog is asked for, so the result always finds it.
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Delivers the answer to a request made here; results of other requests are ignored.
     *
     * @return whether the result belonged to a request made here
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        synchronized (pending) {
            // Removed, so each request is answered once; a repeated result finds nothing and
            // returns false.
            request = pending.remove(requestCode);
        }
        if (request == null) {
            return false;
        }
        if (grantResults.length == 0) {
            // An interrupted request comes back with empty arrays: the user has not refused for good.
            request.callBack.reject(request.permission);
            return true;
        }
        boolean granted = false;
        // Matched by name, not by position, and bounded by both arrays in case their lengths
        // differ.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (request.permission.equals(permissions[i])) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        if (granted) {
            request.callBack.accept(request.permission);
        } else if (activity.shouldShowRequestPermissionRationale(request.permission)) {
            request.callBack.reject(request.permission);
        } else {
            // Denied with "don't ask again", or by policy: asking again shows no dialog.
            request.callBack.alwaysReject(request.permission);
        }
        return true;
    }

    private static final class Request {
        final String permission;
        final PermissionCallBack callBack;

        Request(String permission, PermissionCallBack callBack) {
            this.permission = permission;
            this.callBack = callBack;
        }
    }
}
