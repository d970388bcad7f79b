/*
 * Supplies the header and child row bindings for an expandable list of codec performance groups.
 * getGroupBinding and getChildBinding create the bindings that convertGroup and convertChild later
 * cast back. Each pair must therefore use the same binding class, or the cast throws. Both
 * converters attach the shared lifecycle owner before assigning the bean.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.sydalix.qoocam.databinding.LayoutCodecPerformanceContentBinding
import com.sydalix.qoocam.databinding.LayoutCodecPerformanceHeaderBinding
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceItemBean

class ExpandCodecPerformanceAdapter(
    context: Context,
    private val owner: LifecycleOwner,
    groupList: MutableList<out CodecPerformanceBean>) :
    BaseTypeExpandableListAdapter<CodecPerformanceItemBean, CodecPerformanceBean>(
        context, groupList
    ) {
    override fun convertGroup(
        groupBean: CodecPerformanceBean,
        binding: ViewBinding,
        isExpanded: Boolean
    ) {
        with((binding as LayoutCodecPerformanceHeaderBinding)) {
            // Setting lifecycleOwner lets the data-binding layout observe lifecycle-aware values
            // through the owner's lifecycle.
            lifecycleOwner = owner
            this.groupBean = groupBean
        }
    }

    override fun getGroupBinding(inflater: LayoutInflater): ViewBinding =
        LayoutCodecPerformanceHeaderBinding.inflate(inflater)

    override fun convertChild(
        childBean: CodecPerformanceItemBean,
        binding: ViewBinding
    ) {
        // The cast only succeeds for bindings from getChildBinding below.
        with((binding as LayoutCodecPerformanceContentBinding)) {
            lifecycleOwner = owner
            this.childBean = childBean
        }
    }

    override fun getChildBinding(inflater: LayoutInflater): ViewBinding =
        LayoutCodecPerformanceContentBinding.inflate(inflater)
    companion object {
        private const val TAG = "ExpandCodecPerformanceAdapter"
    }
}
