/*
 * A contract for tracking the top FragmentActivity, with a bind call and a matching unbind call
 * for the same activity.
 */
package com.sydalix.qoocam.connect

import androidx.fragment.app.FragmentActivity

interface IAppActivityLifeCycle {
    fun bindTopActivity(topActivity : FragmentActivity)
    fun unBindTopActivity(topActivity : FragmentActivity)
}
