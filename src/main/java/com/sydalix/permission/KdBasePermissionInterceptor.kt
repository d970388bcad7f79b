package com.sydalix.permission

import com.hjq.permissions.IPermissionInterceptor

/**
 * The app's permission interceptor: the request steps of IPermissionInterceptor, plus closing the
 * permission dialog the app shows while a request runs.
 */
open class KdBasePermissionInterceptor : IPermissionInterceptor {
    open fun dismissPermissionDialog() {}
}
