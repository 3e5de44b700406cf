// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Hooks around a permission request; the default behaviour lives in the project's a_2.
 */
public interface IPermissionInterceptor {

    /** Asks the system for the permissions. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        a_2.d(this, activity, allPermissions, callback);
    }

    /** Some or all permissions were granted. */
    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean all,
                                          OnPermissionCallback callback) {
        a_2.c(this, activity, allPermissions, grantedPermissions, all, callback);
    }

    /** Some permissions were refused. */
    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean never,
                                         OnPermissionCallback callback) {
        a_2.a(this, activity, allPermissions, deniedPermissions, never, callback);
    }

    /** The request is over; skipRequest is true when nothing had to be asked. */
    default void finishPermissionRequest(Activity activity, List<String> allPermissions,
                                         boolean skipRequest, OnPermissionCallback callback) {
        a_2.b(this, activity, allPermissions, skipRequest, callback);
    }
}
