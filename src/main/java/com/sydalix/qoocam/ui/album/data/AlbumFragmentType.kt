/*
 * Names the five album sources, from camera to external storage.
 */
package com.sydalix.qoocam.ui.album.data

enum class AlbumFragmentType {
    CAMERA, LOCAL, CLOUD, SAMPLE, EXTERNAL_STORAGE
}
