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

    // Fragments are created once per page and reused from this cache
    private val fragmentMap = Collections.synchronizedMap(EnumMap<Pager, Fragment>(Pager::class.java))


    /**
     * Returns the cached fragment for this page's Pager, creating and caching it on first request.
     * The cache is keyed by Pager, not by position, so two positions with the same Pager share one
     * instance.
     */
    private fun getFragment(position: Int): Fragment {
        // A position outside mPages throws IndexOutOfBoundsException.
        val key: Pager = mPages[position]
        val fragment: Fragment
        if (fragmentMap[key] != null) {
            LogU.i("fiware_live","PlatformPagerAdapter fragment key:$key , cache:${fragmentMap[key]!!}")
            fragment = fragmentMap[key]!!
        } else {
            // This when is an exhaustive expression over Pager, so a new Pager constant will not
            // compile until it is mapped here.
            val fragment1: BaseLiveFragment<*> = when (key) {
                Pager.FaceBook -> FacebookLiveFragment()
                Pager.YouTube -> YouTubeLiveFragment()
                Pager.KShou->KwaiLiveFragment()
                Pager.DYin->DouYinLiveFragment()
                Pager.Url->UrlLiveFragment()
            }
            LogU.i("fiware_live","PlatformPagerAdapter key:$key ,fragment:$fragment1")
            fragment = fragment1
            fragmentMap[key] = fragment
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return  mPages.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = getFragment(position)
        return fragment
    }
}
