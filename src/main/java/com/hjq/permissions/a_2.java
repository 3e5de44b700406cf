/*
 * Static helpers that pass permission results to an OnPermissionCallback and start a request
 * through PermissionFragment. a and c forward the denied or granted list, together with the
 * doNotAskAgain flag, to onDenied or onGranted, and they do nothing when the callback is null.
 */
package com.hjq.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求回调调度器
 */
public final class a_2 {

    public static void a(IPermissionInterceptor interceptor, @NonNull Activity activity, @NonNull List allPermission,
                         @NonNull List deniedPermission, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedPermission, doNotAskAgain);
    }

    public static void c(IPermissionInterceptor interceptor, @NonNull Activity activity, @NonNull List allPermission,
                         @NonNull List grantedPermission, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermission, doNotAskAgain);

    }

    /**
     * 进行权限申请
     */
    public static void d(IPermissionInterceptor interceptor, @NonNull Activity activity, @NonNull List permissions,
                         @Nullable OnPermissionCallback callback) {
            // The permissions are copied into a new ArrayList, so the fragment holds its own list
            // and later changes to the caller's list do not reach it.
            PermissionFragment.launch(activity, new ArrayList<>(permissions), interceptor, callback);
    }

    public static void b(IPermissionInterceptor interceptor, @NonNull Activity activity, @NonNull List allPermission,
                         boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
    }
}
