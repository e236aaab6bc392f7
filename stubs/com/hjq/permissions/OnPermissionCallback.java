// Stand-in for XXPermissions (com.hjq.permissions) OnPermissionCallback: the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * permissions were granted; all is true when every requested permission was.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * permissions were denied; never is true when some of them were denied for good ("don't ask
     * again"), so only the settings page can grant them.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
