/*
 * Describes one storage volume: its path, free and total size, and flags.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

data class StorageInfo(
    val default: Boolean,
    val path: String,
    val remaining: Long,
    val storage: String,
    val total: Long,
    val upgradable: Boolean
)
