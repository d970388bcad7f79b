/*
 * Value type with pitch, roll and yaw Doubles; equality compares all three.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class Rotation(val pitch: Double, val roll: Double, val yaw: Double)
