/*
 * Source-only marker, dropped at compile time, used on ConnectState's type-code parameter and also
 * allowed on functions.
 */
package com.sydalix.qoocam.connect.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class ConnectType
