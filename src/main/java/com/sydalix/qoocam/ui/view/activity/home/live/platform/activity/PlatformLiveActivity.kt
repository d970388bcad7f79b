/*
 * Shows a pager of live-streaming platform pages, one for each entry in
 * SwitchLiveViewModel.listData, and keeps the title and visible page in step with the platform
 * string held by LiveConstants. The platform can arrive in the launching intent, in a new intent,
 * or in a result from SwitchPlatformActivity, and every one of these paths goes through
 * showPlatForm, which stores the key and then moves the pager. A NoticesFragment in
 * fl_notice_container displays messages queued through NoticeItemsViewModel. Classic
 * onActivityResult calls are forwarded to the page currently on screen.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.activity

import android.content.Intent
import android.graphics.Color
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.sydalix.base.BaseVMActivity
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityPlatformLiveBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.live.LiveUtil
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.PlatformPagerAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.Pager
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.SwitchLiveViewModel

class PlatformLiveActivity : BaseVMActivity<ActivityPlatformLiveBinding>() {

    /**
     * Page order follows listData order, and getCurPosition returns indexes into this list, so it
     * must be filled before the adapter is set.
     */
    private val mPagerList: MutableList<Pager> = mutableListOf()
    private lateinit var mPageAdapter: PlatformPagerAdapter

    /**
     * Set true at the end of setup; onResume re-syncs the title and page only once it is true.
     */
    private var isFirstLoad = false
    private val mSwitchVModel by viewModels<SwitchLiveViewModel>()
    private val mNoticeItemsViewModel by viewModels<NoticeItemsViewModel>()

    override fun setup() {
        Util.changeStatusBar(this, R.color.wificonnection_statusbar_color, false)
        binding.tvName.text = getPlatformName()
        initData()
        setListener()
        isFirstLoad = true
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            binding.tvName.text = getPlatformName()
            // Reads the platform from LiveConstants again on every resume, so the title and page
            // follow any change stored while this screen was paused.
            binding.viewPager.setCurrentItem(getCurPosition(), false)
        }
    }

    private fun setListener() {
        binding.ivLeft.setOnClickListener { finish() }
        binding.ivRight.setOnClickListener {
            val intent = Intent(this, SwitchPlatformActivity::class.java)
            intent.putExtra(NEED_RESULT, true)
            mLauncher.launch(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogU.i("fiware_live", "$TAG position:${binding.viewPager.currentItem}")
        // Any non-zero code is forwarded, not only ACTIVITY_OK; zero is Activity.RESULT_CANCELED.
        // If getCurFragment returns null, nothing is forwarded.
        if (resultCode != 0) {
            val fragment = mPageAdapter.getCurFragment(binding.viewPager.currentItem)
            LogU.i("fiware_live", "${TAG}fragment:$fragment")
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showPlatForm(intent)
    }

    private fun initData() {
        mPagerList.clear()
        mSwitchVModel.listData.forEachIndexed { _, data ->
            mPagerList.add(getCurPager(data.platFormName))
        }

        mPageAdapter = PlatformPagerAdapter(mPagerList, this)
        binding.viewPager.adapter = mPageAdapter
        // Swiping is disabled, so the page changes only through setCurrentItem calls driven by the
        // stored platform.
        binding.viewPager.isUserInputEnabled = false
        // Example: a stored "youtube" maps to Pager.YouTube; if listData holds facebook then
        // youtube, this selects position 1.
        binding.viewPager.setCurrentItem(getCurPosition(), false)
        showPlatForm(intent)

        // AndroidX requires registration before the activity is STARTED, so it is done here during
        // setup. The callback acts only on result code 100 (ACTIVITY_OK), not on
        // Activity.RESULT_OK.
        mLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == ACTIVITY_OK) {
                showPlatForm(it.data)
            }
        }

        // After recreation the fragment manager restores the fragment, so it is reused and added
        // only when absent, which keeps a second notice fragment out of the container.
        val restoredNotices =
            supportFragmentManager.findFragmentById(R.id.fl_notice_container) as? NoticesFragment
        mNoticesFragment = restoredNotices ?: NoticesFragment.newInstance()
        if (restoredNotices == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_notice_container, mNoticesFragment)
                .show(mNoticesFragment)
                .commitAllowingStateLoss()
        }
    }

    private lateinit var mNoticesFragment: NoticesFragment

    private fun showPlatForm(intent: Intent?) {
        val key = intent?.getStringExtra(ACTIVITY_KEY)
        // A missing or empty key leaves the stored platform and the current page unchanged.
        if (!StringUtil.isNotEmpty(key)) return
        LiveConstants.setCurPlatForm(intent?.getStringExtra(ACTIVITY_KEY)!!)
        LogU.i(
            "fiware_live",
            "curIndex:${getCurPosition()} ,curPlatform:${LiveConstants.getCurPlatForm()} ,save-platForm:${LiveUtil.getSelectedLivePlatform()}"
        )
        binding.tvName.text = getPlatformName()
        binding.viewPager.setCurrentItem(getCurPosition(), false)
    }

    private fun getCurPosition(): Int {
        val curPager = getCurPager(LiveConstants.getCurPlatForm())
        LogU.i("fiware_live", "platName:${LiveConstants.getCurPlatForm()},curPage:$curPager")
        // Returns -1 when the mapped Pager is not present in mPagerList.
        return mPagerList.indexOf(curPager)
    }

    /**
     * Any string not listed maps to FaceBook, so a Pager is always returned.
     */
    private fun getCurPager(platForm: String): Pager {
        return when (platForm) {
            "facebook" -> Pager.FaceBook
            "youtube" -> Pager.YouTube
            "douyin" -> Pager.DYin
            "kwai" -> Pager.KShou
            "other" -> Pager.Url
            else -> Pager.FaceBook
        }
    }

    private fun getPlatformName(): String {
        val resId = when (LiveConstants.getCurPlatForm()) {
            "youtube" -> {
                R.string.common_platform_label_youtube
            }
            "facebook" -> {
                R.string.common_platform_label_facebook
            }

            "douyin" -> {
                R.string.common_platform_label_douyin
            }
            "kwai" -> {
                R.string.common_platform_label_kwai
            }
            "other" -> {
                // The label for "other" depends on the connected camera model as reported by
                // isSweepea.
                if (CameraManager.getInstance().isSweepea) {
                    R.string.camera_live_label_url
                } else {
                    R.string.camera_live_label_others
                }
            }
            else -> R.string.common_platform_label_facebook
        }

        return getString(resId)
    }

    /**
     * Differs from showNormalNotice only in the third builder argument (2 versus 0) and the text
     * color; both set a 3000 ms startDelay and let the notice hide itself with animation.
     */
    fun showSuperWarningNotice(note: String) {
        mNoticeItemsViewModel.addItemByNoContains(
            NoticeItem.Builder("", note, 2).apply {
                cancelImmediately = false
                shouldAnimHideSelf = true
                textColor = Color.parseColor("#EDFFFFFF")
                startDelay = 3000L
                onClickListener = null
            }.build()
        )
    }

    fun showNormalNotice(note: String) {
        mNoticeItemsViewModel.addItemByNoContains(
            NoticeItem.Builder("", note, 0).apply {
                cancelImmediately = false
                shouldAnimHideSelf = true
                textColor = Color.parseColor("#262626")
                startDelay = 3000L
                onClickListener = null
            }.build()
        )
    }

    /**
     * setListener runs after initData, so this is assigned before ivRight can launch it.
     */
    private lateinit var mLauncher: ActivityResultLauncher<Intent>

    companion object {
        // Custom result code checked by the launcher callback; it is distinct from
        // Activity.RESULT_OK.
        const val ACTIVITY_OK = 100
        const val ACTIVITY_KEY = "Key"
        const val NEED_RESULT = "needResult"
        const val REQUIRE_FOCUS = "REQUIRE_FOCUS"
        const val REQUIRE_AUTO_BIND = "REQUIRE_AUTO_BIND"
        val TAG = "PlatformLiveActivity" + StringUtil.getSpace()
    }
}
