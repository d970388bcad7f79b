/*
 * Three camera kinds, told apart by constant alone; they have no fields.
 */
package com.sydalix.qoocam.ui.album.data

enum class CameraType { CAMERA_LION, CAMERA_SWEEPEA, CAMERA_CHERRY }
