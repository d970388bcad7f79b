package com.sydalix.qoocam.ui.view.activity.home.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.view.activity.home.live.bean.Pager
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.DouYinLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.FacebookLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.KwaiLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.UrlLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.YouTubeLiveFragment
import java.util.Collections
import java.util.EnumMap

class PlatformPagerAdapter(private val mPages: List<Pager>, fm: FragmentActivity) :
    FragmentStateAdapter(fm) {

    // The fragment last created for each Pager, read by getCurFragment
    private val fragmentMap = Collections.synchronizedMap(EnumMap<Pager, Fragment>(Pager::class.java))


    /**
     * Creates a new fragment for this page's Pager on every request, as FragmentStateAdapter needs
     * a new instance each time, and keeps it as that Pager's current fragment.
     */
    private fun getFragment(position: Int): Fragment {
        // A position outside mPages throws IndexOutOfBoundsException.
        val key: Pager = mPages[position]
        // This when is an exhaustive expression over Pager, so a new Pager constant will not
        // compile until it is mapped here.
        val fragment: BaseLiveFragment<*> = when (key) {
            Pager.FaceBook -> FacebookLiveFragment()
            Pager.YouTube -> YouTubeLiveFragment()
            Pager.KShou->KwaiLiveFragment()
            Pager.DYin->DouYinLiveFragment()
            Pager.Url->UrlLiveFragment()
        }
        LogU.i("fiware_live","PlatformPagerAdapter key:$key ,fragment:$fragment")
        fragmentMap[key] = fragment
        return fragment
    }

    /** The fragment last created for this position's Pager, or null if none was created yet. */
    fun getCurFragment(position: Int): Fragment? = fragmentMap[mPages[position]]

    override fun getItemCount(): Int {
        return  mPages.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = getFragment(position)
        return fragment
    }
}
