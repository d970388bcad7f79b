package com.sydalix.permission

import android.Manifest

/**
 * The permission service (see IKdPermission) and the permission groups the app asks for.
 */
class KdPermissionUtil {
    companion object {
        val permission: IKdPermission = XXPermissionUtil()

        /**
         * The same service as [permission], callable as a function from Kotlin.
         */
        @JvmName("permissionOf")
        fun getPermission(): IKdPermission = permission

        val PERMISSIONS_LOCATION = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /**
         * Before Android 13 (TIRAMISU).
         */
        val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * From Android 13 (TIRAMISU) on, media reads replace the storage permissions.
         */
        val PERMISSIONS_HIGH_STORAGE = arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )

        val PERMISSIONS_STORAGE_LOCATION = PERMISSIONS_STORAGE + PERMISSIONS_LOCATION

        val PERMISSIONS_HIGH_STORAGE_LOCATION = PERMISSIONS_HIGH_STORAGE + PERMISSIONS_LOCATION

        const val PERMISSION_CAMERA = Manifest.permission.CAMERA

        val PERMISSIONS_CAMERA = arrayOf(PERMISSION_CAMERA)

        /**
         * From Android 12 (S) on.
         */
        val PERMISSION_HIGH_BLE = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )

        /**
         * Before Android 12 (S), scanning needs location.
         */
        val PERMISSION_LOW_BLE = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        const val PERMISSION_ACCOUNT = Manifest.permission.GET_ACCOUNTS
    }
}
