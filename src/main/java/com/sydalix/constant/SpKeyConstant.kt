/*
 * Holds one file-name string and three key strings as compile-time constants for the code that
 * imports them.
 */
package com.sydalix.constant

object SpKeyConstant {

    const val spFileName = "kd_sp"

    const val hostUrl = "hostUrl"

    /**
     * 固件升级缓存
     */
    const val FIRMWARE_UPGRADE_CACHE = "FIRMWARE_UPGRADE_CACHE"

    const val KEY_PREVIEW_FIRST_LIVE = "key_preview_first_live"

}
