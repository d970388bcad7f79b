/*
 * Source-only marker for ScanState's type parameter, allowed only on value parameters.
 */
package com.sydalix.qoocam.connect.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ScanType
