/*
 * Adapts the XXPermissions library to the app's IKdPermission interface, so callers never touch
 * the library directly. init must run first: it installs the app's interceptor and turns off the
 * library's check mode, and getPermissionInterceptor later reads that interceptor back. Checks,
 * permanent-denial queries and settings-page launches pass straight through. Request and page
 * callbacks are wrapped so that a null caller callback is simply skipped. The array-based request
 * funnels into the vararg one, whose wrapper also forwards the caller's dialog settings with fixed
 * fallbacks.
 */
package com.sydalix.permission

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.XXPermissions

class XXPermissionUtil: IKdPermission {
    override fun init(interceptor: KdBasePermissionInterceptor) {
        XXPermissions.setInterceptor(interceptor)
        XXPermissions.setCheckMode(false)
    }

    override fun checkPermission(context: Context, permission: List<String>): Boolean {
        return XXPermissions.isGranted(context, permission)
    }

    override fun checkPermission(context: Context, vararg permission: String): Boolean {
        // The vararg arrives as an Array<String>, so this calls the library's array overload
        // rather than the list one used above.
        return XXPermissions.isGranted(context, permission)
    }

    override fun startPermissionActivity(context: Context, vararg permissions: String){
        XXPermissions.startPermissionActivity(context, permissions)
    }

    override fun startPermissionActivity(activity: Activity, permissions: Array<String>, callback: KdOnPermissionPageCallback?)
    {
        // Adapts the app's page callback to the library's; with a null callback the settings page
        // still opens and its result is dropped.
        XXPermissions.startPermissionActivity(activity, permissions, object : OnPermissionPageCallback {
            override fun onGranted() {
                callback?.onGranted()
            }

            override fun onDenied() {
                callback?.onDenied()
            }
        })
    }

    override fun startPermissionActivity(fragment: Fragment, permissions: Array<String>, callback: KdOnPermissionPageCallback?) {
        XXPermissions.startPermissionActivity(fragment, permissions, object : OnPermissionPageCallback {
            override fun onGranted() {
                callback?.onGranted()
            }

            override fun onDenied() {
                callback?.onDenied()
            }
        })
    }

    override fun requestPermission(context: Context, permissions: Array<String>, callback: KdOnPermissionCallback?) {
        // Spreads the array into the vararg overload so that both request paths share one wrapper.
        requestPermission(context, callback, *permissions)
    }

    override fun requestPermission(context: Context, callback: KdOnPermissionCallback?, vararg permissions: String) {
        XXPermissions.with(context)
            .permission(permissions)
            .request(object : KdOnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    callback?.onGranted(permissions, all)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // Runs the interface's default denial handling before the caller hears of the
                    // denial.
                    super.onDenied(permissions, never)
                    callback?.onDenied(permissions, never)
                }

                override fun permissionDialogButtonText(): String {
                    return callback?.permissionDialogButtonText() ?: ""
                }

                override fun permissionDialogTitle(): String {
                    return callback?.permissionDialogTitle() ?: ""
                }

                override fun permissionDialogShowClose(): Boolean {
                    return callback?.permissionDialogShowClose() ?: true
                }

                override fun permissionDialogOnlyShowOnce(): Boolean {
                    return callback?.permissionDialogOnlyShowOnce() ?: false
                }

                override fun permissionDialogCloseAction() {
                    callback?.permissionDialogCloseAction()
                }

                override fun permissionDialogCloseConfirmDialog(): Boolean {
                    return callback?.permissionDialogCloseConfirmDialog() ?: false
                }

            })
    }
    override fun requestPermission(context: Context, permission: String, callback: KdOnPermissionCallback?) {
        XXPermissions.with(context)
            .permission(permission)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    callback?.onGranted(permissions, all)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    callback?.onDenied(permissions, never)
                }
            })
    }

    override fun getPermissionInterceptor(): KdBasePermissionInterceptor? {
        // A missing interceptor fails the non-null cast just as an interceptor of another type
        // does; both exceptions are caught and turned into a null result.
        try {
            return XXPermissions.getInterceptor() as KdBasePermissionInterceptor
        } catch (e: Exception) {

        }
        return null
    }

    override fun isPermanentDenied(activity: Activity, vararg permissions: String): Boolean {
        return XXPermissions.isPermanentDenied(activity, permissions)
    }

    override fun isPermanentDenied(activity: Activity, permissions: List<String>): Boolean {
        return XXPermissions.isPermanentDenied(activity, permissions)
    }
}
