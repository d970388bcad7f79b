/*
 * Holds a tutorial category, including a mutable checked flag, and passes it through an Android
 * Parcel. The write and read order must stay the same: id, name, then flag.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

import android.os.Parcel
import android.os.Parcelable

data class TutorialCategoryResp(
  val id: String? = null,
  val name: String = "",
  var isChecked: Boolean = false
  ) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
    // The Boolean is stored as an Int, 1 for true and 0 for false, and any non-zero value reads
    // back as true.
    parcel.writeInt(if (isChecked) 1 else 0)
    }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<TutorialCategoryResp> {
    override fun createFromParcel(parcel: Parcel): TutorialCategoryResp {
        return TutorialCategoryResp(
          parcel.readString(),
          parcel.readString()!!,
          parcel.readInt() != 0
        )
      }

    override fun newArray(size: Int): Array<TutorialCategoryResp?> = arrayOfNulls(size)
  }
}
