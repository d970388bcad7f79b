/*
 * Describes one tutorial video and writes it into an Android Parcel, nesting its optional category
 * and URL through their own writers and creators.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

import android.os.Parcel
import android.os.Parcelable

data class TutorialVideo(
  val description: String,
  val id: Int,
  val mimetype: String,
  val name: String,
  val tag: String,
  val category: TutorialCategoryResp? = null,
  val url: TutorialVideoUrl?
  ) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(description)
    parcel.writeInt(id)
    parcel.writeString(mimetype)
    parcel.writeString(name)
    parcel.writeString(tag)
    // Each optional part starts with an Int marker: 0 means null and nothing follows, while 1
    // means the nested fields come next.
    if (category == null) {
       parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      category.writeToParcel(parcel, flags)
    }
    if (url == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      url.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<TutorialVideo> {
    /**
     * Reads fields in the same order they were written, and reads each marker before the nested
     * object it guards. Kotlin evaluates arguments in the written order, so category's marker and
     * fields come before url's.
     */
    override fun createFromParcel(parcel: Parcel): TutorialVideo =
      TutorialVideo(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        category = if (parcel.readInt() == 0) null else TutorialCategoryResp.createFromParcel(parcel),
        url =  if (parcel.readInt() == 0) null else TutorialVideoUrl.createFromParcel(parcel))

    override fun newArray(size: Int): Array<TutorialVideo?> = arrayOfNulls(size)
  }
}
