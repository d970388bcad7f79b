/*
 * Immutable record of a media file's name, path, Uri and size. Its hand-written CREATOR and
 * writeToParcel let Android pass it through a Parcel.
 */
package com.sydalix.qoocam.ui.album.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class KdMediaDocument(
    val name: String,
    val path: String,
    val uri: Uri,
    val size: Long,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<KdMediaDocument> {
        override fun createFromParcel(parcel: Parcel): KdMediaDocument {
            // Reads the fields in the same order writeToParcel writes them. The !! makes a null
            // name, path or Uri throw.
            return KdMediaDocument(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<Uri>(KdMediaDocument::class.java.classLoader)!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<KdMediaDocument?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        // The Uri is written with its class name, so readParcelable can rebuild it through this
        // class's loader.
        dest.writeParcelable(uri, flags)
        dest.writeLong(size)
    }

}
