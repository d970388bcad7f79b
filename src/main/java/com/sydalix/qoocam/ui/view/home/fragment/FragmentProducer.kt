/*
 * Returns the same Fragment instance on every call, as a zero-argument function.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
