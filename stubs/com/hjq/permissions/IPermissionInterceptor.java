// Stand-in for XXPermissions (com.hjq.permissions) IPermissionInterceptor: hooks around a request.
// Every method has a default doing the plain thing, so an empty implementation works.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /**
     * Asks the system for allPermissions (some are not granted yet).
     */
    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions) {
        PermissionFragment.beginRequest(activity, allPermissions, this, callback);
    }

    /**
     * Reports grantedPermissions; all is true when every requested permission was granted.
     */
    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                    boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /**
     * Reports deniedPermissions; never is true when some were denied for good.
     */
    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
