/*
 * Shows a home screen list of templates with an advertisement banner as its list header, and opens
 * a template's detail screen or a banner's link when tapped. initData builds the adapter, binds
 * the banner header and starts the first refresh. onRefresh asks the presenter for advertisements
 * and the first template page, and the HomeFragmentCallBack overrides fill bannerData and
 * templateData from the results. currentPage is shared by refresh, load-more and the success
 * callback, which decides whether a page replaces or extends the list. The banner header must be
 * bound before any advertisement result arrives, because that callback writes to bannerBinding.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.base.BaseFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.BannerViewBinding
import com.sydalix.qoocam.databinding.FragmentHomeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.model.template.TemplateRepository
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.view.activity.home.StartCameraPreview
import com.sydalix.qoocam.ui.view.activity.home.TemplateDetailsActivity
import com.sydalix.qoocam.ui.view.customview.MyLoadMoreView
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.ui.view.home.adapter.BannerIndicator
import com.sydalix.qoocam.ui.view.home.adapter.HomeAdapter
import com.sydalix.qoocam.ui.view.home.callback.HomeFragmentCallBack
import com.sydalix.qoocam.ui.view.home.data.resp.Advertisement
import com.sydalix.qoocam.ui.view.home.data.resp.Template
import com.sydalix.qoocam.ui.view.home.data.resp.TemplateResp
import com.sydalix.qoocam.ui.view.home.presenter.HomeFragmentPresenter
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.util.DisplayHelper
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class HomeFragment :
    BaseFragment<FragmentHomeBinding, HomeFragmentCallBack, HomeFragmentPresenter>(),
    HomeFragmentCallBack {


    companion object {
        @JvmField
        var mIsFirstStart = true
    }

    /**
     * Bound in initBanner from the inflated header view; because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var bannerBinding: BannerViewBinding

    private var mHomeAdapter: HomeAdapter? = null
    /**
     * Created on first use from the fragment's context, so it must not be touched before the
     * fragment is attached.
     */
    internal val picasso: Picasso by lazy {
        Picasso.with(context)
    }
    /**
     * Lazy because it reads binding, which exists only after the view has been inflated.
     */
    private val mNoticeViewManager: NoticeViewManager by lazy {
        NoticeViewManager(
            context,
            binding.templateNoticeView.lvNoticetion
        )
    }
    private var bannerData = ArrayList<Advertisement>()
    /**
     * Starts as an ArrayList so initData can hand it to the adapter as a MutableList;
     * queryTemplateSuccess later assigns a new list rather than changing this one.
     */
    private var templateData: List<Template> = ArrayList()
    /**
     * Page index for the next template request; onRefresh resets it to 1, and it advances only
     * while the server reports more items.
     */
    private var currentPage = 1
    private val pageSize = 1000

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(layoutInflater, container, false)
    }

    private fun initBanner(view: View) {
        bannerBinding = BannerViewBinding.bind(view)
    }


    /**
     * Inflated with no parent, so the root's layout attributes are not applied here; the adapter
     * attaches it as its header.
     */
    private fun getHeaderView(): View {
        return layoutInflater.inflate(R.layout.banner_view, null)
    }

    override fun setListener() {
        // Taps on a row and taps on its child views both lead to the same detail screen.
        mHomeAdapter?.setOnItemChildClickListener { _, _, i ->
            toTemplateDetail(i)
        }
        mHomeAdapter?.setOnItemClickListener { _, _, i ->
            toTemplateDetail(i)
        }
        binding.swipeFresh.setOnRefreshListener {
            onRefresh()
        }
    }


    private fun toTemplateDetail(position: Int) {
        // Guards against a position from an outdated list, for example a click delivered after a
        // refresh replaced templateData with a shorter list.
        if (position >= templateData.size) {
            LogU.w("invalid position $position size ${templateData.size}")
            return
        }
        val templateGuideUrl = templateData[position].url?.guide_url ?: ""
        LogU.i("toTemplateDetail Template:${templateData[position]} ,appVersion:${Util.getAppVersionNumber()}")
        // The selection is stored before the fast-click check, so a rejected repeat tap still
        // updates the current template but opens no second screen.
        TemplateSampleManager.getInstance()
            .setCurSelectTemplate(templateToTemplateBean(templateData[position]))
        if (TimeTools.isFastClick()) {
            return
        }
        startActivity(Intent(context, TemplateDetailsActivity::class.java).apply {
            putExtra("cur_tempalte_path", templateGuideUrl)
            putExtra(
                "cur_tempalte_id",
                templateData[position].id
            )
        })
        StatisticsUtil.smartClipClick(context, templateData[position].id.toString())
    }

    /**
     * Copies the response fields into a TemplateBean. When url, guide_describes or music is null,
     * the matching fields stay null, while the audio id and the source's type, field of view and
     * minimum duration fall back to fixed defaults.
     */
    private fun templateToTemplateBean(template: Template) = TemplateBean().apply {
        mDuration = template.duration
        mId = template.id
        mTag = template.tag
        mTemplateName = template.name
        mTemplateVersion = template.version
        mDotUrl = template.url?.dot_url
        mSampleUrl = template.url?.sample_url
        mThumbnailUrl = template.url?.thumbnail_url
        mThumbnailSmUrl = template.url?.thumbnail_sm_url
        mGuideUrl = template.url?.guide_url
        mShootEquipment = template.guide_describes?.shoot_equipment
        mShootMethod = template.guide_describes?.shoot_method
        mShootScene = template.guide_describes?.shoot_scene
        mAudioUrl = template.music?.url
        mAudioId = template.music?.id?.toInt() ?: 0
        mConfigUrl = template.url?.config_url
        mAudioName = template.music?.name
        mSourceType = template.source?.type ?: ""
        mSourceFov = template.source?.fov ?: 0.0
        mSourceMinDuration = template.source?.min_duration ?: 0.0
    }

    internal fun toBannerDetail(position: Int) {
        // Position 1 is the local sample entry that queryAdvertisementSuccess inserts when the
        // build is not isAkaso, so it opens the album sample instead of a link.
        if (!BuildConfig.isAkaso && position == 1) {
            (activity as HomeActivity).showAlbumSample()
        } else {
            val redirectUrl = bannerData[position].redirect_url
            val map = HashMap<String, String?>().apply {
                this["name"] = bannerData[position].name
            }
            MobclickAgent.onEvent(
                requireContext(), "click_advertising_event", map//设置event的属性
            )
            // A redirect is opened only if it is longer than six characters and some installed
            // activity can handle the VIEW intent. The analytics event above is sent for every
            // tap, but homeBannerClick is recorded only when the link is opened.
            if (redirectUrl != null && redirectUrl!!.length > 6) {
                val uri: Uri = Uri.parse(redirectUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    StatisticsUtil.homeBannerClick(
                        requireContext(),
                        bannerData[position].id.toString()
                    )
                    startActivity(intent)
                }
            }
        }
    }


    private fun showLowVersionTip() {
        mNoticeViewManager.showMessage(Util.getStringById(R.string.template_detail_popup_msg_update_app))
    }

    override fun createPresenter(): HomeFragmentPresenter {
        return HomeFragmentPresenter()
    }


    override fun initData() {
        // The adapter wraps the list object that templateData holds at this point, and the
        // load-more view is set before the adapter is attached to the RecyclerView.
        mHomeAdapter = HomeAdapter(
            activity as Activity, this,
            templateData as MutableList<Template>
        ).apply {
            setLoadMoreView(MyLoadMoreView())
        }
        if (KdBaseApp.isSweepea) {
            binding.viewTitle.text = getString(R.string.home_title_smartclip_swp)
        }
        binding.swipeFresh.isRefreshing = true
        binding.recyclerview.adapter = mHomeAdapter
        // Load-more requests use currentPage, which queryTemplateSuccess has already advanced
        // after the previous page.
        mHomeAdapter?.setOnLoadMoreListener(
            {
                mPresenter?.queryTemplate(currentPage, pageSize)
            }, binding.recyclerview
        )
        val headerView = getHeaderView()
        initBanner(headerView)
        mHomeAdapter?.addHeaderView(headerView)
        binding.recyclerview.layoutManager = LinearLayoutManager(context)
        // The camera connection check runs once per process, on the first home start, and is
        // skipped when isFormOutside is set.
        if (!GlobalSetting.getInstance().isFormOutside && mIsFirstStart) {
            mIsFirstStart = false
            StartCameraPreview(activity as Activity).checkCameraConnect(false)
        }
        // The spinner was switched on above, so it shows while the first requests are pending.
        onRefresh()
    }

    override fun initView() {
        binding.swipeFresh.setColorSchemeColors(
            ContextCompat.getColor(
                AppUtil.getContext(),
                R.color.brand_color
            )
        )
    }


    override fun queryAdvertisementSuccess(advertisementData: List<Advertisement>) {
        // bannerData is refilled in place, and the adapter created below receives this same list
        // object.
        bannerData.clear()
        bannerData.addAll(advertisementData)
        // Example: advertisements A, B, C become A, sample, B, C. Nothing is inserted when the
        // server returns none, so an empty banner stays empty.
        if (bannerData.size != 0 && !BuildConfig.isAkaso) {
            bannerData.add(
                1,
                Advertisement(
                    0,
                    "",
                    "",
                    "",
                    "",
                    R.mipmap.bg_sample_banner,
                    0
                )
            )
        }
        bannerBinding.banner.setIndicator(BannerIndicator(requireContext()))
        bannerBinding.banner.setIndicatorNormalColor(resources.getColor(R.color.indicator_normal_color))
            .setIndicatorSelectedColor(resources.getColor(R.color.white))
            .setIndicatorSelectedWidth(DisplayHelper.dp2px(requireContext(), 8))
            .setIndicatorRadius(DisplayHelper.dp2px(requireContext(), 3))
            .setIndicatorNormalWidth(DisplayHelper.dp2px(requireContext(), 5))
            .setIndicatorHeight(DisplayHelper.dp2px(requireContext(), 5))
            .addBannerLifecycleObserver(this)
        val bannerAdapter: BannerAdapter<*, *> =
            object : BannerImageAdapter<Advertisement>(bannerData) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: Advertisement?,
                    position: Int,
                    size: Int
                ) {
                    // The listener is set again on every bind and ignores its data argument;
                    // toBannerDetail looks the entry up in bannerData by position.
                    setOnBannerListener { data, position ->
                        toBannerDetail(position)
                    }
                    // Every entry except the inserted sample at position 1 is loaded from its
                    // remote resource_uri. RGB_565 drops alpha and uses half the bitmap memory of
                    // ARGB_8888.
                    if (BuildConfig.isAkaso || position != 1) {
                        val url = data?.resource_uri ?: ""
                        picasso.load(url).config(Bitmap.Config.RGB_565).into(holder?.imageView)
                    } else {
                        picasso.load(data?.recourceId ?: 1).config(Bitmap.Config.RGB_565).into(holder?.imageView)
                    }
                }
            } as BannerAdapter<*, *>

        bannerBinding.banner.setAdapter(bannerAdapter as BannerAdapter<Advertisement, BannerImageHolder>?)
    }

    override fun queryTemplateSuccess(templateResp: TemplateResp) {
        LogU.d("query template success: $templateResp")
        val newList = mutableListOf<Template>()
        binding.swipeFresh.isRefreshing = false
        // On page 1 the new items replace the list; on later pages they are appended to the items
        // already shown.
        if (currentPage > 1) {
            newList.addAll(templateData)
        }
        newList.addAll(templateResp.template)
        mHomeAdapter?.emptyView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_not_data, null)
        // A fresh empty view is inflated on each result, which replaces any network error view
        // left by queryFailure.
        mHomeAdapter?.emptyView?.visibility = if (newList.isEmpty()) View.VISIBLE else View.GONE
        mHomeAdapter?.setNewData(newList)
        // Example with count_total 1500 and pageSize 1000: the first page gives 1000 items, so
        // currentPage becomes 2 and load-more stays on. The second page adds 500 items, reaching
        // 1500, so loading ends and is disabled.
        if (newList.size < templateResp.count_total) {
            currentPage++
            mHomeAdapter?.loadMoreComplete()
        } else {
            mHomeAdapter?.loadMoreEnd()
        }
        mHomeAdapter?.setEnableLoadMore(newList.size < templateResp.count_total)
        templateData = newList
        // The repository receives the whole accumulated list, not just the latest page.
        TemplateRepository.update(templateData.map { templateToTemplateBean(it) })
    }


    private fun onRefresh() {
        // If the presenter is null, nothing is reset or requested and the spinner is left as it
        // was.
        mPresenter?.apply {
            mHomeAdapter?.emptyView?.visibility = View.GONE
            // Resetting to 1 makes the next template result replace the list instead of appending
            // to it.
            currentPage = 1
            binding.swipeFresh.isRefreshing = true
            queryAdvertisement()
            queryTemplate(currentPage, pageSize)
        }
    }

    override fun queryFailure(message: String) {
        // The error layout becomes the adapter's empty view, and its retry button starts a full
        // refresh of both banner and templates.
        val emptyView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_network_error, null)
        emptyView.findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener {
            onRefresh()
        }
        mHomeAdapter?.setEmptyView(emptyView)
        mHomeAdapter?.emptyView?.visibility = View.VISIBLE
        binding.swipeFresh.isRefreshing = false
        // Ends any load-more in progress so the footer can request the page again.
        mHomeAdapter?.loadMoreComplete()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Stops the refresh spinner while the tab is hidden.
            binding.swipeFresh.isRefreshing = false
        }
    }

    override fun onResume() {
        // Marks any load-more as finished each time the fragment resumes, so the footer is not
        // left in its loading state.
        mHomeAdapter?.loadMoreComplete()
        super.onResume()
    }

    override fun isLazyLoad(): Boolean = false


}
