/*
 * Requests runtime permissions via XXPermissions from an Activity or Fragment, passing each
 * request through PermissionInterceptor and running the caller's block only when all permissions
 * are granted; partial grants or denials run nothing.
 */
package com.android.basiclib.engine.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import com.hjq.permissions.XXPermissions

fun Activity.extRequestPermission(permissions: Array<String>, block: () -> Unit) {
    XXPermissions.with(this)
        .permission(permissions)
        .interceptor(PermissionInterceptor())
        .request { _, all ->
            // 仅在全部权限都被授予时执行
            if (all) block()
        }
}

fun Fragment.extRequestPermission(permissions: Array<String>, block: () -> Unit) {
    XXPermissions.with(this)
        .permission(permissions)
        .interceptor(PermissionInterceptor())
        .request { _, all ->
            // 仅在全部权限都被授予时执行
            if (all) block()
        }
}
