/*
 * Holds mutable view edit settings: both rotations start as Rotation(0, 0, 0), flatFov starts at
 * 0, and projection, viewPort and equiFov stay null until set.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.RectF
import com.sydalix.bean.Rotation

data class KdEditInfo(
    var projection: Transformation.Projection? = null,
    var flatFov: Float = 0.0f,
    var rotation: Rotation = Rotation(0.0f, 0.0f, 0.0f),
    var equiOrientation: Rotation = Rotation(0.0f, 0.0f, 0.0f),
    var viewPort: RectF? = null,
    var equiFov: RectF? = null,
) {


}
