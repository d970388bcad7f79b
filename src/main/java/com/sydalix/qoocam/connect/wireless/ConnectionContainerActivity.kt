/*
 * Hosts a two-page help flow in the single container fl_container: page 0 is a camera list and
 * page 1 is the detail page for one CamItem. Each page is added under a tag equal to its page
 * number, and the page already shown is hidden rather than replaced. Only page 1 goes on the back
 * stack, so popping it shows the list again. Fragment results under two request keys either switch
 * the page or change the title.
 */
package com.sydalix.qoocam.connect.wireless

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.sydalix.base.BaseKdActivity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.wireless.helperpage.CamItem
import com.sydalix.qoocam.connect.wireless.helperpage.ConnectionHelpCamListFragment
import com.sydalix.qoocam.connect.wireless.helperpage.ConnectionHelpSpecificCamDetailFragment
import com.sydalix.qoocam.databinding.ActivityContainerBinding

class ConnectionContainerActivity : BaseKdActivity<ActivityContainerBinding, ConnectionContainerView, ConnectionContainerPresenter>(),
    ConnectionContainerView {
    override fun getViewBinding(inflater: LayoutInflater) = ActivityContainerBinding.inflate(inflater, null, false)

    override fun initView() {
        // Initial title; a "BUSS_CONTAINER_CHANGE_TITLE" result can replace it later.
        title = resources.getString(R.string.connect_help_title_connect)

        // Translucent gray while pressed, transparent otherwise. The empty state set must be added
        // last, because StateListDrawable uses the first entry that matches and an empty set
        // matches every state.
        binding.llTitle.ivBack.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.parseColor("#338e8e8e")))
            addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun initData() {
        // After recreation the tag "0" is found already added, so no second list page is stacked.
        showFragment(0)
    }

    /**
     * Hides whatever fragment sits in the container instead of removing it, so its view and state
     * stay alive, then adds newFragment under tag. Both callers pass the page number as className
     * and as tag. commitAllowingStateLoss commits without throwing even if the activity state has
     * already been saved.
     */
    private fun addAndShow(className: Int, newFragment: Fragment, tag: Int) {
        val ft = supportFragmentManager.beginTransaction()

        // hide current
        val curFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        curFragment?.let {
            ft.hide(curFragment)
        }

        // add and show
        ft.add(
            R.id.fl_container,
            newFragment,
            tag.toString()
        ).apply {
            // The list page stays off the back stack, so popping can go from page 1 back to the
            // list but never removes the list itself.
            if (isNotFirstFragment(className)) {
                addToBackStack(tag.toString())
            }
        }.commitAllowingStateLoss()
    }

    /**
     * Any page number other than 0 counts as a later page.
     */
    private fun isNotFirstFragment(className: Int) = className != 0

    /**
     * Example: a result holding page 1 and a CamItem looks up tag "1". If nothing is found, it
     * creates the detail fragment with that item, adds it, and pushes it under back-stack name
     * "1".
     */
    private fun showFragment(className: Int, camItem: CamItem? = null) {
        // try to get cache fragment
        val fragmentTag = className.toString()
        val nextFragment = supportFragmentManager.findFragmentByTag(fragmentTag)

        // A request for a page that is already added is ignored, so a newer camItem for page 1
        // does not reach the existing detail fragment.
        if (nextFragment != null && nextFragment.isAdded) {
            // Already held, e.g. restored after recreation, with its shown or hidden state kept.
            return
        } else if (nextFragment != null) {
            // The fragment instance exists but is detached from the container, so the same
            // instance is added again.
            addAndShow(className, nextFragment, className)
        } else {
            // create and show new fragment
            val newFragment = when (className) {
                0 -> ConnectionHelpCamListFragment.newInstance()
                1 -> ConnectionHelpSpecificCamDetailFragment.newInstance(camItem)
                else -> null
            }
            // Page numbers other than 0 and 1 give null, and nothing is added.
            newFragment?.let { addAndShow(className, it, className) }
        }
    }

    override fun setListener() {
        binding.llTitle.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun createPresenter(): ConnectionContainerPresenter {
        return ConnectionContainerPresenter()
    }

    /**
     * Handles the two request keys listed by
     * ConnectionContainerPresenter.getFragmentResultRequestKeys.
     */
    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey == "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL") {
            // A missing page number reads as -1 and falls into the empty else branch.
            when (val className = result.getInt("BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY", -1)) {
                0 -> {
                    showFragment(0)
                }
                1 -> {
                    // Null if the bundle holds no item, in which case the detail fragment is
                    // created with null. A value of another type fails the cast.
                    val camItem = result.getSerializable(
                        "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY_1"
                    ) as CamItem?
                    showFragment(className, camItem)
                }
                else -> {
                }
            }
        } else if (requestKey == "BUSS_CONTAINER_CHANGE_TITLE") {
            val targetTitle = result.getString("BUSS_CONTAINER_CHANGE_TITLE_KEY", "")
            // A missing or empty title leaves the current one unchanged.
            if (!targetTitle.isNullOrEmpty()) {
                title = targetTitle
            }
        }
    }

    /**
     * The title-bar back arrow is handled in setListener through onBackPressed instead.
     */
    override fun onBackClick() {
        // do nothing
    }
}
