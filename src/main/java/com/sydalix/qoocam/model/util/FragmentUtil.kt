/*
 * Shows a fragment under a tag unless a fragment with that tag already exists. In
 * FirmwareUpgradeActivity it replaces whatever sits in fl_container, using an open transition. Any
 * other host just adds the fragment, with no container view. If the fragment currently in the
 * container is visible, its progress, warning, name and version, size and updated-list views
 * become shared elements. This lets a matching entering fragment animate them across. The
 * transaction commits right away, and the call does nothing more after that.
 */
package com.sydalix.qoocam.model.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity

object FragmentUtil {
    fun replaceOrAddFragmentAtTransport(
        activity: FragmentActivity?,
        fragment: Fragment,
        tag: String,
    ) {
        // The host is passed in, as a new fragment has no activity yet. apply returns the non-null
        // activity, so the run branch only executes when there is no host. A bare return@apply
        // still skips it.
        activity?.apply {
            val fragmentManager = supportFragmentManager
            // An existing fragment with the same tag makes the call a no-op, so calling it again
            // does not stack duplicates.
            val findFragmentByTag = fragmentManager.findFragmentByTag(tag)
            // This is read before the transaction starts, so it finds the fragment being replaced,
            // which supplies the shared-element views.
            val findFragmentById =
                fragmentManager.findFragmentById(R.id.fl_container)
            if (findFragmentByTag != null) {
                return@apply
            }
            val beginTransaction = fragmentManager.beginTransaction()
            if (isDeepNeedUiContainer(this)) {
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.fl_container, fragment, tag)
            } else {
                // Added with no container id, the fragment is attached but its view is not put
                // into any layout.
                beginTransaction.add(fragment, tag)
            }
            // A hidden fragment, or one without a view, supplies no shared elements. Each view
            // lookup below is skipped on its own when that id is missing from the layout.
            if (findFragmentById != null && findFragmentById.isVisible) {
                findFragmentById.view?.apply {
                    findViewById<View>(R.id.indicator_progress)?.let {
                        // The transition names come from string resources. The entering fragment's
                        // views must carry the same names for each pair to match.
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_indicator_progress)
                        )
                    }

                    findViewById<View>(R.id.tv_progress)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_progress)
                        )
                    }

                    findViewById<View>(R.id.tv_op_on_progress)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_op_on_progress)
                        )
                    }

                    findViewById<View>(R.id.tv_warning)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_warning)
                        )
                    }

                    findViewById<View>(R.id.tv_cam_name_n_version)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_cam_name_n_version)
                        )
                    }

                    findViewById<View>(R.id.tv_firmware_size)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_firmware_size)
                        )
                    }

                    findViewById<View>(R.id.tv_updated_list)?.let {
                        beginTransaction.addSharedElement(
                            it,
                            StringUtils.getString(R.string.firmware_upgrade_shared_element_transition_name_tv_updated_list)
                        )
                    }

                }
            }
            // This runs synchronously and is allowed even after the state has been saved. In that
            // case the change may be lost if the activity is recreated. It also works because
            // nothing here adds the transaction to the back stack.
            beginTransaction.commitNowAllowingStateLoss()
        } ?: kotlin.run {
            LogU.e("FirmwareCheckingFragment", "There is no available FragmentActivity.")
            return
        }
    }

    /**
     * Only FirmwareUpgradeActivity gets the replace into fl_container; every other host takes the
     * plain add.
     */
    private fun isDeepNeedUiContainer(activity: Activity): Boolean {
        return activity is FirmwareUpgradeActivity
    }
}
