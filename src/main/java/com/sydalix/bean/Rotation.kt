/*
 * Carries yaw, pitch and roll as Float angles, each defaulting to 0, and lets them pass through an
 * Android Parcel.
 */
package com.sydalix.bean

import android.os.Parcel
import android.os.Parcelable

/***
 * 设备Rotation，欧拉角
 * @property yaw Float
 * @property pitch Float
 * @property roll Float
 */
data class Rotation(
    val yaw: Float = 0f,
    val pitch:Float= 0f,
    val roll:Float=0f
):Parcelable{
    override fun describeContents(): Int = 0

    /**
     * Writes yaw, pitch and roll in that order. createFromParcel must read them back in the same
     * order, or the angles get swapped.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out .writeFloat(yaw)
        out .writeFloat(pitch)
        out .writeFloat(roll)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Rotation> = Creator()
    }

    class Creator :Parcelable.Creator<Rotation>{
        override fun createFromParcel(parcel: Parcel) = Rotation (
        yaw =  parcel.readFloat(),
        pitch = parcel.readFloat(),
        roll = parcel.readFloat()

        )

        override fun newArray(size: Int): Array<Rotation?> = arrayOfNulls(size)

    }

}
