/*
 * Holds a keyframe's projection, its display name and its image resource.
 */
package com.sydalix.qoocam.ui.album.widget.keyframe

import com.sydalix.qoocam.ui.album.data.Transformation

data class KeyframeData(var projection: Transformation.Projection, var name: String, var res: Int)
