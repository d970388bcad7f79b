package com.sydalix.qoocam.ui.view.home.fragment.setting

/**
 * Source-only marker for parameters that carry a setting group view type. It is dropped at compile
 * time.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
@MustBeDocumented
annotation class SettingGroupViewTypeAnnotation
