/*
 * Permission interceptor that, after the interface's default denial handling, tells the user about
 * the denial. When the denial is permanent, it also opens this app's system settings page.
 */
package com.android.basiclib.engine.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.basiclib.R;
import com.android.basiclib.uitls.ToastUtils;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 权限申请拦截器：被拒绝时提示用户，勾选了“不再询问”时带用户去应用设置页手动开启
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean never, OnPermissionCallback callback) {
        // The interface's default handling runs before either toast.
        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback);
        if (never) {
            // Toast text comes from string resources, so it follows the device locale.
            ToastUtils.makeText(activity, activity.getString(R.string.permission_denied_forever));
            // A package-scheme Uri carrying this app's package name points the details screen at
            // this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } else {
            ToastUtils.makeText(activity, activity.getString(R.string.permission_denied));
        }
    }
}
