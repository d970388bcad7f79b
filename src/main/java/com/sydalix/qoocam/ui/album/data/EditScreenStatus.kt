/*
 * Three screen layouts for editing: ordinary, full portrait and full landscape.
 */
package com.sydalix.qoocam.ui.album.data

enum class EditScreenStatus { ORDINARY, FULL_PORTRAIT, FULL_LANDSCAPE }
