/*
 * Holds one album item, its media plus per-item download, selection and display flags, and copies
 * it through an Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order, because a Parcel stores values by position only. The secondary constructors
 * fill in errorSrcId as 0 and thumbnailBitmap as null, and leave every other field at its default.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.manager.download.DownloadState

data class MediaData(
    var media: KdMedia,
    var downloadState: DownloadState = DownloadState.UN_DOWNLOADED,
    var downloadProgress: Int = 0,
    var isSelected: Boolean = false,
    var isCanSelect: Boolean = true,
    var isEdit: Boolean = false,
    var isLike: Boolean = false,
    var placeHolderSrcId: Int = R.mipmap.icon_album_default,
    var errorSrcId: Int?,
    var thumbnailBitmap: Bitmap?,
    var isBadFiles: Boolean = false,
    var isDisabled: Boolean = false,
    var supportZoom: Boolean = false,
    var isReplaceMode: Boolean = false,
) :
    Parcelable {

    /**
     * The isDownloading argument is a DownloadState and becomes downloadState. errorSrcId is set
     * to 0, not null, so writing this object stores a presence flag of 1 followed by 0.
     */
    constructor(
        media: KdMedia,
        isLike: Boolean,
        isDownloading: DownloadState,
        isEdit: Boolean,
        isDisabled: Boolean,
        supportZoom: Boolean,
        isReplaceMode: Boolean,
    ) : this(
        media = media,
        downloadState = isDownloading,
        isEdit = isEdit,
        isLike = isLike,
        errorSrcId = 0,
        thumbnailBitmap = null,
        isDisabled = isDisabled,
        supportZoom = supportZoom,
        isReplaceMode = isReplaceMode
    )

    constructor(
        media: KdMedia
    ) : this(
        media = media,
        downloadState = DownloadState.UN_DOWNLOADED,
        placeHolderSrcId = R.mipmap.icon_album_default,
        errorSrcId = 0,
        thumbnailBitmap = null
    )

    /**
     * Starts from an empty KdMedia(), giving an item with all default flags and progress 0.
     */
    constructor() : this(
        KdMedia(),
        DownloadState.UN_DOWNLOADED,
        placeHolderSrcId = R.mipmap.icon_album_default,
        errorSrcId = 0,
        thumbnailBitmap = null
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // KdMedia's own reader in Creator must take back exactly the values written here, or every
        // later field is read out of place.
        media.writeToParcel(parcel, flags)
        // The enum is stored by name. On read, a missing string fails on `!!` and an unknown name
        // makes valueOf throw.
        parcel.writeString(downloadState.name)
        parcel.writeInt(downloadProgress)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isCanSelect) 1 else 0)
        parcel.writeInt(if (isEdit) 1 else 0)
        parcel.writeInt(if (isLike) 1 else 0)
        parcel.writeInt(placeHolderSrcId)
        // Nullable Int: presence flag followed by the value
        val errorSrcId = this.errorSrcId
        if (errorSrcId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errorSrcId)
        }
        // A null thumbnail is written as a null Parcelable and reads back as null.
        parcel.writeParcelable(thumbnailBitmap, flags)
        parcel.writeInt(if (isBadFiles) 1 else 0)
        parcel.writeInt(if (isDisabled) 1 else 0)
        parcel.writeInt(if (supportZoom) 1 else 0)
        parcel.writeInt(if (isReplaceMode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MediaData> {
        override fun createFromParcel(parcel: Parcel): MediaData {
            // Reads in write order. For errorSrcId, a flag of 1 followed by 7 gives 7, and a flag
            // of 0 gives null without reading a second int.
            return MediaData(
                media = KdMedia.CREATOR.createFromParcel(parcel),
                downloadState = DownloadState.valueOf(parcel.readString()!!),
                downloadProgress = parcel.readInt(),
                isSelected = parcel.readInt() != 0,
                isCanSelect = parcel.readInt() != 0,
                isEdit = parcel.readInt() != 0,
                isLike = parcel.readInt() != 0,
                placeHolderSrcId = parcel.readInt(),
                errorSrcId = if (parcel.readInt() == 0) null else parcel.readInt(),
                thumbnailBitmap = parcel.readParcelable(
                    MediaData::class.java.classLoader
                ),
                isBadFiles = parcel.readInt() != 0,
                isDisabled = parcel.readInt() != 0,
                supportZoom = parcel.readInt() != 0,
                isReplaceMode = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<MediaData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /** @suppress */
        @JvmField
        val CREATOR: Parcelable.Creator<MediaData> = Creator()

    }
}
