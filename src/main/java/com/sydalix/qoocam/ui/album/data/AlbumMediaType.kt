/*
 * Lists album media filters grouped by where the media lives: camera, phone or external storage,
 * and each constant switches on exactly one of three location flags. A parcel carries only the
 * constant's name, which is looked up again when it is read back.
 */
package com.sydalix.qoocam.ui.album.data

import android.os.Parcel
import android.os.Parcelable

enum class AlbumMediaType: Parcelable {
    CAMERA_ALL{
        override val isCamera: Boolean
            get() = true
    }, // 机内图库全部
    CAMERA_IMAGE{
        override val isCamera: Boolean
            get() = true
    }, // 机内图片
    CAMERA_VIDEO{
        override val isCamera: Boolean
            get() = true

    }, // 机内视频
    LOCAL_ALL{
        override val isLocal: Boolean
            get() = true
    }, // 手机图库全部
    LOCAL_IMAGE{
        override val isLocal: Boolean
            get() = true
    }, // 手机图片
    LOCAL_VIDEO{
        override val isLocal: Boolean
            get() = true
    }, // 手机视频
    LOCAL_FAVOURITE{
        override val isLocal: Boolean
            get() = true
    }, // 手机图库-收藏

    /**
     * The sample center counts as local, so isLocal is true here, as it is for the phone gallery
     * entries.
     */
    SAMPLE_ALL{
        override val isLocal: Boolean
            get() = true
    }, // 手机图库-样片中心

    DOCUMENT_ALL{
        override val isDocument: Boolean
            get() = true
    }, // 外部存储图库全部
    DOCUMENT_IMAGE{
        override val isDocument: Boolean
            get() = true
    }, // 外部存储图库-图片
    DOCUMENT_VIDEO{
        override val isDocument: Boolean
            get() = true
    }, // 外部存储图库-视频
    DOCUMENT_FAVOURITE{
        override val isDocument: Boolean
            get() = true
    }; // 外部存储图库-收藏

    open val isCamera: Boolean
        get() = false

    open val isLocal: Boolean
        get() = false

    open val isDocument: Boolean
        get() = false

    class Creator : Parcelable.Creator<AlbumMediaType> {
        override fun createFromParcel(parcel: Parcel): AlbumMediaType {
            // Lookup is by name, so a renamed constant or a null string throws instead of falling
            // back to a default; for example, LOCAL_VIDEO is written as "LOCAL_VIDEO" and read
            // back as LOCAL_VIDEO.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AlbumMediaType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Only the name is written, so reordering constants does not change what a parcel holds.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumMediaType> = Creator()
    }
}
