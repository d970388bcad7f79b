/*
 * Holds a video's thumbnail and video address and passes them through a Parcel as two strings.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

import android.os.Parcel
import android.os.Parcelable

data class TutorialVideoUrl(
  val thumbnail: String,
  val video_url: String
  ) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(thumbnail)
    parcel.writeString(video_url)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<TutorialVideoUrl> {
    /**
     * Reads thumbnail and then video_url, matching the write order; if either string read back is
     * null, the non-null assertion throws.
     */
    override fun createFromParcel(parcel: Parcel): TutorialVideoUrl =
      TutorialVideoUrl(
        parcel.readString()!!,
        parcel.readString()!!)

    override fun newArray(size: Int): Array<TutorialVideoUrl?> = arrayOfNulls(size)
  }
}
