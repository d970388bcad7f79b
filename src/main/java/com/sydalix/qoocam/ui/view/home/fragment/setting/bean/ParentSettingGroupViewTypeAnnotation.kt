package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

/**
 * 标识 组类型的注解
 */
@Retention(SOURCE)
@Target(VALUE_PARAMETER)
@MustBeDocumented
annotation class ParentSettingGroupViewTypeAnnotation
