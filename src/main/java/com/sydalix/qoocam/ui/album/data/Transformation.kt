/*
 * Describes how a frame is projected for viewing: a projection mode, a rotation, a field of view,
 * a center shift and a distortion amount. When those last three arguments are omitted, a new
 * Transformation takes them from its Projection, which also supplies the fov limits used for
 * scaling. The change methods return modified copies. changeProjection also resets the three
 * projection-derived values. writeToParcel and CREATOR move the five fields through a Parcel in
 * the same order.
 */
package com.sydalix.qoocam.ui.album.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.sydalix.bean.Rotation
import com.sydalix.constant.KdConstant
import com.sydalix.qoocam.R

data class Transformation(
    var projection: Projection,
    val rotation: Rotation = KdConstant.DEFAULT_ROTATION,
    val fov: Float = projection.defaultFov,
    val centerShift: Float = projection.centerShift,
    val distortion: Float = projection.distortion
) : Parcelable {

    /**
     * Scale is defaultFov divided by fov, so a larger scale means a narrower view, and minFov and
     * maxFov bound the zoom.
     */
    enum class Projection(
        val title: String,
        val value: Int,
        val centerShift: Float,
        val distortion: Float,
        val defaultFov: Float,
        val minFov: Float,
        val maxFov: Float,
        val scalable: Boolean,
        val rotatable: Boolean,
        @StringRes
        val resId: Int
    ) {
        PLANAR("perspective", 0, 0f, 0f, 100f, 30f, 170f, true, true, R.string.album_edit_label_no_distortion),
        PLANET("planet", 0, -1f, 0f, 155f, 30f, 170f, true, true, R.string.album_edit_label_planet),
        CRYSTAL("crystal", 0, -1.1f, .65f, 155f, 30f, 170f, true, true, R.string.album_edit_label_crystal_ball),
        WIDE("wide", 0, -1f, 0f, 120f, 30f, 170f, true, true, R.string.album_edit_label_wide),
        LINEAR("linear", 0, -1f, 0f, 94f, 30f, 170f, true, true, R.string.album_edit_label_liner),
        ULTRAWIDE_SINGLE("ultrawide", 0, -.4f, 0f, 110f, 30f, 170f, true, true, R.string.album_edit_label_ultrawide),
        WIDE_SINGLE("wide", 0, -.3f, 0f, 100f, 30f, 170f, true, true, R.string.album_edit_label_wide),
        LINEAR_SINGLE("linear", 0, -.2f, 0f, 90f, 30f, 170f, true, true, R.string.album_edit_label_liner),
        NARROW_SINGLE("narrow", 0, 0f, 0f, 70f, 30f, 170f, true, true, R.string.album_edit_label_narrow_angle),
        /**
         * With minFov, maxFov and defaultFov all 360, fov(fov, deltaScale) always returns 360.
         */
        EQUI("equi", 1, 0f, 0f, 360f, 360f, 360f, false, false, R.string.album_edit_label_180vr),
        CYLINDRICAL("cylindrial", 2, 0f, 0f, 90f, 90f, 90f, true, true, 0);

        /**
         * For PLANAR, 100 / 30 gives a maximum scale of about 3.33, which is reached at the
         * narrowest allowed fov.
         */
        fun maxScale(): Float = defaultFov / minFov

        /**
         * For PLANAR, 100 / 170 gives about 0.59, which is reached at the widest allowed fov.
         */
        fun minScale(): Float = defaultFov / maxFov

        fun fov(scale: Float) = defaultFov / scale

        /**
         * For PLANAR at fov 100 with deltaScale 2, the scale is 1 * 2, which gives fov 50. With
         * deltaScale 0.5 the fov would be 200, so it is clamped to 170.
         */
        fun fov(fov: Float, deltaScale: Float) = fov(scale(fov) * deltaScale).coerceIn(minFov, maxFov)

        fun scale(fov: Float) = defaultFov / fov

        fun label(context: Context) = context.resources.getString(resId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Transformation> {
            // Fields are read in the order writeToParcel writes them. The rotation is read with
            // Transformation's class loader and must not be null.
            override fun createFromParcel(
                parcel: Parcel
            ) = Transformation(
            Projection.valueOf(parcel.readString()!!),
            parcel.readParcelable(Transformation::class.java.classLoader)!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )

            override fun newArray(size: Int): Array<Transformation?> = arrayOfNulls(size)
        }

        /**
         * Default uses LINEAR, so it starts with fov 94, center shift -1 and distortion 0.
         */
        val Default = Transformation(Projection.LINEAR)
    }

    /**
     * Switching projection replaces any custom fov, center shift or distortion with the new
     * projection's defaults, and the rotation is kept.
     */
    fun changeProjection(projection: Projection): Transformation
            = copy(projection = projection, fov = projection.defaultFov, centerShift = projection.centerShift, distortion = projection.distortion)

    fun changeRotation(rotation: Rotation) = copy(rotation = rotation)

    /**
     * A null centerShift keeps the current one, so fov can be changed on its own.
     */
    fun changeFov(fov: Float, centerShift: Float? = null) = copy(fov = fov, centerShift = centerShift ?: this.centerShift)

    fun changeCenterShift(centerShift: Float) = copy(centerShift = centerShift)

    fun changeDistortion(distortion: Float) = copy(distortion = distortion)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projection.name)
        parcel.writeParcelable(rotation, flags)
        parcel.writeFloat(fov)
        parcel.writeFloat(centerShift)
        parcel.writeFloat(distortion)
    }

    override fun describeContents(): Int = 0
}
