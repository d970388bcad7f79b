/*
 * Shows the tutorial videos for a chosen camera model and filters them locally by a horizontal row
 * of category chips. Each resume picks the camera: it comes from the global setting unless the
 * user has chosen one in the popup. onRefresh then asks the presenter for categories. The category
 * callback selects the first category and requests page 1 of videos. The video callback keeps the
 * unfiltered result in allTutorialData and copies the matching subset into tutorialData, the list
 * the video adapter shows. Either failed query swaps in a retry view that starts the chain again.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.base.BaseFragment
import com.sydalix.common.util.LogU
import com.sydalix.dialog.ListDialogData
import com.sydalix.dialog.LocationListDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentTurorialBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.activity.home.TutorailsPlayActivity
import com.sydalix.qoocam.ui.view.adapter.CameraTutorialsAdapter
import com.sydalix.qoocam.ui.view.customview.MyLoadMoreView
import com.sydalix.qoocam.ui.view.home.adapter.TutorialCategoryAdapter
import com.sydalix.qoocam.ui.view.home.callback.TutorialFragmentCallBack
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResp
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoResp
import com.sydalix.qoocam.ui.view.home.presenter.TutorialPresenter
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchActivity
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager
import com.sydalix.qoocam.utils.StatisticsUtil

class TutorialFragment : BaseFragment<FragmentTurorialBinding, TutorialFragmentCallBack, TutorialPresenter>(),
    TutorialFragmentCallBack, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private val TAG = TutorialFragment::class.java.simpleName

    /**
     * Next page to request. It is reset to 1 by refreshTutorialData and advanced only after a
     * response that leaves videos still unfetched.
     */
    private var currentPage: Int = 1
    private var pageSize: Int = 1000
    /**
     * Backing list handed to the video adapter. It is refilled in place and followed by
     * notifyDataSetChanged rather than replaced, so the adapter keeps seeing the same instance.
     */
    private val tutorialData: ArrayList<TutorialVideo> = ArrayList()
    /**
     * Every video fetched for the current camera, regardless of category. It is the source for
     * local filtering and is passed whole to the search screen.
     */
    private val allTutorialData: ArrayList<TutorialVideo> = ArrayList()
    private val tutorialCategoryData: ArrayList<TutorialCategoryResp> = ArrayList()
    private var mTutorialsAdapter: CameraTutorialsAdapter? = null
    private lateinit var categoryAdapter: TutorialCategoryAdapter
    /**
     * Category whose id drives filterTutorialDataByCategory. It is set to the first category after
     * each category load and to the tapped chip afterwards.
     */
    private var selectTutorialCategoryResp: TutorialCategoryResp? = null
    private val mNoticeViewManager by lazy {
        NoticeViewManager(context, binding.templateNoticeView.lvNoticetion)
    }
    /**
     * Camera names offered in the picker popup. With a single entry, the arrow is hidden and taps
     * on the camera label do nothing.
     */
    private val cameraList = "QooCam 3,QooCam 3 Ultra".split(",")
    private var currentCamera: String? = null
    /**
     * Becomes true once the user picks a camera in the popup. After that, onResume keeps
     * currentCamera instead of reloading it from GlobalSetting, unless it is null or empty.
     */
    private  var hasUserSelectedCamera = false ;

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTurorialBinding =
        FragmentTurorialBinding.inflate(layoutInflater, container, false)

    /**
     * categoryAdapter is lateinit and is assigned in initView only when a context exists. It must
     * be assigned before this runs, or accessing it throws.
     */
    override fun setListener() {
        mTutorialsAdapter?.setOnItemClickListener(this)
        binding.swipeFresh.setOnRefreshListener(this)
        binding.tvCamera.setOnClickListener {
            if (cameraList.size > 1) {
                showCategoryDialog()
            }
        }
        binding.ivArrow.setOnClickListener {
            if (cameraList.size > 1) {
                showCategoryDialog()
            }
        }
        // Search works on the full unfiltered list, so results are not limited to the selected
        // category.
        binding.llSearch.setOnClickListener() {
            val intent = Intent(activity, TutorialSearchActivity::class.java)
            intent.putParcelableArrayListExtra("data", allTutorialData)
            startActivity(intent)
        }

        // Exactly one chip is left checked. The selection then filters the cached videos, or
        // fetches them if none are cached yet.
        categoryAdapter.setOnItemClickListener { adapter, view, position ->
            tutorialCategoryData.forEach {
                it.isChecked = false
            }
            tutorialCategoryData[position].isChecked = true
            categoryAdapter.setNewData(tutorialCategoryData)
            selectTutorialCategoryResp = tutorialCategoryData[position]
            filterOrRefreshTutorialData()
        }
    }

    override fun createPresenter(): TutorialPresenter = TutorialPresenter()

    override fun initView() {
        binding.swipeFresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        binding.ivArrow.visibility = if (cameraList.size > 1) View.VISIBLE else View.GONE
        // The category adapter is bound here, but its data arrives later through
        // queryTutorialCategoryDataSuccess.
        context?.let {
            categoryAdapter =
                TutorialCategoryAdapter(R.layout.item_tutorial_category, tutorialCategoryData)
            categoryAdapter.bindToRecyclerView(binding.rvCategory)
            binding.rvCategory.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            binding.rvCategory.adapter = categoryAdapter
        }
    }

    override fun initData() {
        LogU.d("lyx", "cameaList  " + cameraList.size)
        binding.viewTitle.text = Util.getStringById(R.string.home_title_tutorial)
        mTutorialsAdapter = CameraTutorialsAdapter(R.layout.layout_tutorials_item, tutorialData)
        mTutorialsAdapter!!.setLoadMoreView(MyLoadMoreView())
        // The spinner shows until the first video response or an error view clears it.
        binding.swipeFresh.isRefreshing = true
        binding.recyclerview.adapter = mTutorialsAdapter
        binding.recyclerview.layoutManager = LinearLayoutManager(context)
    }

    override fun queryTutorialSuccess(result: TutorialVideoResp) {
        LogU.i(TAG, "queryTutorialSuccess")
        binding.swipeFresh.isRefreshing = false
        // A page-1 response replaces earlier results instead of appending to them, so a refresh
        // does not duplicate videos.
        if (currentPage == 1) {
            tutorialData.clear()
            allTutorialData.clear()
        }

        // New items are appended before filtering, so the category filter always runs over
        // everything fetched so far.
        allTutorialData.addAll(result.tutorial_video)
        filterTutorialDataByCategory()
        // currentPage advances only while the fetched count is below count_total; otherwise
        // load-more is ended.
        if (allTutorialData.size < result.count_total) {
            // For example, if count_total is 1200 and the first 1000-item page arrives, 1000 <
            // 1200, so currentPage becomes 2. If count_total is 40 and all 40 arrived, loadMoreEnd
            // is called instead.
            currentPage++
            mTutorialsAdapter?.loadMoreComplete()
        } else {
            mTutorialsAdapter?.loadMoreEnd()
        }

    }

    override fun queryDataFailure(message: String) {
        LogU.i(TAG, "queryDataFailure:$message")
        showNetworkErrorView()
    }

    /**
     * Shared by both query failures. The retry button calls onRefresh, which restarts from the
     * category request.
     */
    private fun showNetworkErrorView() {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_network_error, null)
        val retryButton = view.findViewById<AppCompatButton>(R.id.btn_retry)
        retryButton.setOnClickListener {
            onRefresh()
        }

        // This replaces whatever empty view was set before, such as the no-data view. A later
        // successful filter replaces it back.
        mTutorialsAdapter?.setEmptyView(view)
        mTutorialsAdapter?.emptyView?.visibility = View.VISIBLE
        binding.swipeFresh.isRefreshing = false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps are ignored while a refresh is running, because the lists may be cleared and
        // refilled underneath the tapped position.
        if (!binding.swipeFresh.isRefreshing) {
            playTutorial(position)
        }
    }

    override fun onRefresh() {
        // The cache is emptied before categories load, so a category tap during the reload fetches
        // from the server instead of filtering stale videos from the previous camera.
        allTutorialData.clear()
        // Falls back to the stored tutorial camera code when no camera has been resolved yet.
        val cameraCode = currentCamera ?: GlobalSetting.getInstance().tutorialCameraCode
        mPresenter?.queryTutorialCategoryData(cameraCode)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before the camera is resolved and the data reloaded.
        APConnectManager.getInstance().changeToMobile()
        if(!hasUserSelectedCamera){
            currentCamera = GlobalSetting.getInstance().getTutorialCameraCode()
        }else{
            if(currentCamera.isNullOrEmpty()){
                currentCamera = GlobalSetting.getInstance().getTutorialCameraCode()
            }
        }
        LogU.d("lyx", "onResume  currentCamera  " + currentCamera)
        binding.tvCamera.text = currentCamera
        // Reloading on each resume means returning from the player or the search screen fetches
        // categories and videos again.
        onRefresh()
    }

    /**
     * Always starts from page 1 with pageSize 1000 and an empty string argument. It hides any
     * existing empty view so an error view does not linger during the request.
     */
    private fun refreshTutorialData(selectCameraType: String) {
        mTutorialsAdapter?.emptyView?.visibility = View.GONE
        currentPage = 1
        mPresenter?.queryTutorialData(currentPage, pageSize, "", selectCameraType)
    }

    /**
     * Avoids a network request when videos for this camera are already cached.
     */
    private fun filterOrRefreshTutorialData() {
        if (allTutorialData.isNotEmpty()) {
            filterTutorialDataByCategory()
        } else {
            refreshTutorialData(currentCamera!!)
        }
    }

    /**
     * If the selection is null, its id is null, so only videos whose category or category id is
     * null match.
     */
    private fun filterTutorialDataByCategory() {
        val selectCategoryId = selectTutorialCategoryResp?.id
        // An empty category id keeps every video
        val filteredData = allTutorialData.filter { video ->
            video.category?.id == selectCategoryId || selectCategoryId?.isEmpty() == true
        }
        tutorialData.clear()
        tutorialData.addAll(filteredData)
        // A fresh no-data view is inflated on every filter pass. It is shown only when the
        // filtered list is empty.
        mTutorialsAdapter?.setEmptyView(
            LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_not_data, null))
        mTutorialsAdapter?.emptyView?.visibility = if (tutorialData.isEmpty()) View.VISIBLE else View.GONE
        mTutorialsAdapter?.notifyDataSetChanged()
    }

    /**
     * Videos without a url are ignored, and no statistic is recorded for them. Only the mimetype
     * "video" opens the in-app player. Any other mimetype hands the url to an external app.
     */
    private fun playTutorial(position: Int) {
        tutorialData[position].url?.let {
            StatisticsUtil.tutorialClick(context, tutorialData[position].id.toString())
            if (tutorialData[position].mimetype == "video") {
                startTutorialPlayActivity(
                    tutorialData[position].url!!.video_url,
                    tutorialData[position].id.toString()
                )
            } else {
                startWebActivity(tutorialData[position].url!!.video_url, tutorialData[position].name)
            }
        }
    }

    private fun startWebActivity(strWebUrl: String, webTitle: String?) {
        openUrl(Uri.parse(strWebUrl))
    }

    /**
     * Without an activity that can handle ACTION_VIEW, startActivity would throw
     * ActivityNotFoundException. In that case the tap silently does nothing.
     */
    private fun openUrl(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun startTutorialPlayActivity(strTutorialUrl: String, tutorialId: String) {
        // The player reads the url and id through these two extra keys.
        val intent = Intent(context, TutorailsPlayActivity::class.java)
        intent.putExtra("tutorails_video_url", strTutorialUrl)
        intent.putExtra("tutorial_video_id", tutorialId)
        startActivity(intent)
    }

    /**
     * Builds one popup row per entry in cameraList. The row equal to currentCamera is marked as
     * checked.
     */
    private fun getLocationData(): ArrayList<ListDialogData> {
        val locationData = ArrayList<ListDialogData>()
        for (name in cameraList) {
            locationData.add(ListDialogData(name, currentCamera == name))
        }
        return locationData
    }

    private fun showCategoryDialog() {
        activity?.run {
            val locationData = getLocationData()
            // The popup is anchored to the selectCameraType view, near its top-left corner.
            LocationListDialog.Builder(this)
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setRecyclerViewData(locationData)
                .setShowLocationView(binding.selectCameraType)
                .setVerticalMargin(Util.dp2px(32f).toFloat())
                .setCornersRadius(Util.dp2px(12f).toFloat())
                .setGravity(Gravity.TOP or Gravity.LEFT)
                .setWidth(Util.dp2px(260f))
                .setHorizontalMargin(Util.dp2px(16f).toFloat())
                .setAdjuest(false)
                .setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                    hasUserSelectedCamera = true ;
                    // Position indexes locationData, which has the same order as cameraList.
                    currentCamera = locationData[position].content
                    currentCamera?.let {
                        binding.tvCamera.text = currentCamera
                        // Switching cameras reloads categories and then videos for the new camera
                        // code.
                        onRefresh()
                    }
                })
                .build().show()
        }
    }

    override fun queryTutorialCategoryDataSuccess(result: List<TutorialCategoryResp>) {
        tutorialCategoryData.clear()
        tutorialCategoryData.addAll(result)
        // Each category load resets the selection to the first category. An empty result leaves
        // the selection null.
        selectTutorialCategoryResp = tutorialCategoryData.firstOrNull()
        val selectId = selectTutorialCategoryResp?.id
        tutorialCategoryData.forEach {
            it.isChecked = false
            if (it.id == selectId) {
                it.isChecked = true
            }
        }
        categoryAdapter.setNewData(tutorialCategoryData)
        // Videos are requested only after categories have arrived, so the first filter pass
        // already has a selected category.
        refreshTutorialData(currentCamera!!)
    }

    /**
     * A category failure stops the chain before any video request is made.
     */
    override fun queryTutorialCategoryDataFailure(message: String) {
        showNetworkErrorView()
    }

}
