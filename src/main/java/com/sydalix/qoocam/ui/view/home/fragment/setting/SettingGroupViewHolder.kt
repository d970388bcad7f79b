/*
 * Builds a RecyclerView row holder whose layout depends on an integer view type, choosing one of
 * three generated layout bindings. The constructor's default arguments inflate the matching
 * binding before the superclass call runs. The when block then hands that binding's root to
 * RecyclerView.ViewHolder. Callers read whichever binding property matches viewType.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.databinding.LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding
import com.sydalix.qoocam.databinding.LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding
import com.sydalix.qoocam.databinding.LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding
import com.sydalix.qoocam.ui.view.customview.LoadingButton

// By default only the binding that matches viewType is inflated; the others stay null.
class SettingGroupViewHolder(
    viewGroup: ViewGroup,
    val viewType: Int,
    val type1TitleLeftTextRightLoadingTextBinding: LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding? =
        if (viewType == 1) {
            /**
             * attachToRoot is false because RecyclerView adds the row to its parent itself.
             */
            LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding.inflate(
                LayoutInflater.from(
                    viewGroup.context
                ), viewGroup, false
            )
        } else null,
    val type2LeftTextRightTextClickableBinding: LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding? =
        if (viewType == 2) {
            LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding.inflate(
                LayoutInflater.from(
                    viewGroup.context
                ), viewGroup, false
            )
        } else null,
    val type3LeftTextRightSwitchBinding: LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding? =
        if (viewType == 3) {
            LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding.inflate(
                LayoutInflater.from(
                    viewGroup.context
                ), viewGroup, false
            )
        } else null
    ):RecyclerView.ViewHolder(
    when(viewType) {
        // The binding for the chosen type is non-null here when defaults are used, so the !!
        // cannot fail.
        1            -> {
            type1TitleLeftTextRightLoadingTextBinding!!.root
        }
        2            -> {
            type2LeftTextRightTextClickableBinding!!.root
        }
        3            -> {
            type3LeftTextRightSwitchBinding!!.root
        }
        else         -> {
            // For any other viewType the type-1 binding must be passed in explicitly, because its
            // default is null here and !! would throw.
            type1TitleLeftTextRightLoadingTextBinding!!.root
        }
    }
) {

    // Created only on first read and then reused, so rows that never show loading never build the
    // animation; the lambda keeps the parent viewGroup reachable until then.
    val loadingDrawable: AnimationDrawable by lazy{
        LoadingButton.loadingDrawable(viewGroup.resources, 0)
    }

}
