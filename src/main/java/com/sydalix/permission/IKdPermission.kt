/*
 * Declares the permission operations the app calls: a one-time init with an interceptor, checks,
 * requests that report through KdOnPermissionCallback, opening settings with a
 * KdOnPermissionPageCallback, and permanent-denial checks. Most operations come in list, array and
 * vararg forms of the same call.
 */
package com.sydalix.permission

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * The app's runtime-permission service: checks, requests and the settings page. XXPermissionUtil
 * is the implementation KdPermissionUtil hands out.
 */
interface IKdPermission {
    fun init(interceptor: KdBasePermissionInterceptor)

    fun checkPermission(context: Context, permission: List<String>): Boolean

    fun checkPermission(context: Context, vararg permission: String): Boolean

    fun startPermissionActivity(context: Context, vararg permissions: String)

    fun startPermissionActivity(activity: Activity, permissions: Array<String>, callback: KdOnPermissionPageCallback?)

    fun startPermissionActivity(fragment: Fragment, permissions: Array<String>, callback: KdOnPermissionPageCallback?)

    fun requestPermission(context: Context, permissions: Array<String>, callback: KdOnPermissionCallback?)

    fun requestPermission(context: Context, callback: KdOnPermissionCallback?, vararg permissions: String)

    fun requestPermission(context: Context, permission: String, callback: KdOnPermissionCallback?)

    /**
     * The return type is nullable, so callers must handle the case where no interceptor is set.
     */
    fun getPermissionInterceptor(): KdBasePermissionInterceptor?

    fun isPermanentDenied(activity: Activity, vararg permissions: String): Boolean

    fun isPermanentDenied(activity: Activity, permissions: List<String>): Boolean
}
