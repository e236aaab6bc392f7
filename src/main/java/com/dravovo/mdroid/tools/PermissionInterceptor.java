package com.dravovo.mdroid.tools;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The permission requests' interceptor: the library's default handling.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
