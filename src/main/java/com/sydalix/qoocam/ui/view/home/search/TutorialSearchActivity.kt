/*
 * Shows a keyword search over a tutorial video list passed in through the intent, and shows a
 * stored search history while the search field is empty. initData reads the list and gives the
 * view model a history repository built on the app database, then asks it to load history. The
 * searchHistoryData observer redraws the history panel and caps the list at three entries unless
 * it is expanded. Each edit re-filters the list by name. Tapping an item plays it in the in-app
 * player or opens its url in an outside app, and a DELETE_VIDEO result from the player removes
 * that id from the history.
 */
package com.sydalix.qoocam.ui.view.home.search

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityTutorialSearchBinding
import com.sydalix.qoocam.ui.album.manager.favorite.AppDatabase
import com.sydalix.qoocam.ui.view.activity.home.TutorailsPlayActivity
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo

class TutorialSearchActivity : KdBaseActivity<TutorialSearchViewModel, ActivityTutorialSearchBinding>() {


    /**
     * Filled once in initData from the DATA extra, and only read after that as the source that
     * searchData filters.
     */
    private var categoryTutorialVideoData = ArrayList<TutorialVideo>()

    // 添加视频详情页返回的处理
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode ?: 0) {
            // Only this result code is handled, and any other code is ignored. The history is
            // reloaded even when the player sent back no "tutorial_video_id" extra.
            DELETE_VIDEO -> {
                // 视频已被删除，刷新列表
                result.data?.getStringExtra("tutorial_video_id")?.let { deletedTutorialVideoId ->
                    // 1. 删除对应的视频记录
                    mViewModel.deleteSearchRecord(deletedTutorialVideoId)
                }

                // 2. 刷新搜索历史（确保显示最新数据）
                mViewModel.loadSearchHistory()
            }
        }
    }
    /**
     * Chooses whether the history list shows every entry or only the first three. The observer,
     * the expand arrow handler and the arrow icon all read it.
     */
    private var isExpanded = false
    private lateinit var mAdapter: SearchTutorialAdapter
    private lateinit var mSearchHistoryTutorialAdapter: SearchHistoryTutorialAdapter

    /**
     * Built on the first delete tap and reused after that, so the builder runs once per activity.
     */
    private var mDeleteConfirmDialog: TipsDialog? = null


    override fun initView() {
        // The history value may still be null at this point, so the adapter starts empty and the
        // observer fills it later.
        mSearchHistoryTutorialAdapter = SearchHistoryTutorialAdapter(R.layout.item_search_history_tutorial, mViewModel.searchHistoryData.value ?: ArrayList())
        mSearchHistoryTutorialAdapter.bindToRecyclerView(mViewBinding.historyRecyclerView)
        mViewBinding.historyRecyclerView.adapter = mSearchHistoryTutorialAdapter
        mViewBinding.historyRecyclerView.layoutManager = LinearLayoutManager(this)


        mAdapter = SearchTutorialAdapter(R.layout.item_search_tutorial, ArrayList<TutorialVideo>())
        mAdapter.bindToRecyclerView(mViewBinding.searchRecyclerView)
        mViewBinding.searchRecyclerView.adapter = mAdapter
        mViewBinding.searchRecyclerView.layoutManager = LinearLayoutManager(this)

        mViewBinding.etKey.requestFocus() // 确保有焦点
    }


    override fun initData() {
        categoryTutorialVideoData = intent.getParcelableArrayListExtra(DATA) ?: ArrayList()
        val dao = AppDatabase.getDatabase(this).tutorialSearchHistoryDao()
        val repository = TutorialSearchHistoryRepository(dao)
        mViewModel.setHistoryRepository(repository)
        mViewModel.loadSearchHistory()

        LogU.d("lyx", "categoryTutorialVideoData ${categoryTutorialVideoData.size}")
    }


    /**
     * True shows the history panel and hides the results, and false does the reverse. Both
     * empty-result hints are always hidden here, and searchData turns them on again after this
     * call when a filter finds nothing. A null history counts as not empty, so the empty-history
     * label stays hidden.
     */
    private fun showSearchHistoryView(shouldShow: Boolean) {
        mViewBinding.searchRecyclerView.visibility = if (shouldShow) View.GONE else View.VISIBLE
        mViewBinding.tvSearchHistory.visibility = if (shouldShow) View.VISIBLE else View.GONE
        mViewBinding.ivEmpty.visibility = View.GONE
        mViewBinding.tvEmptyResult.visibility = View.GONE

        val videoList = mViewModel.searchHistoryData.value as? ArrayList<TutorialVideo>
        val isEmpty = videoList?.isEmpty() ?: false

        mViewBinding.historyRecyclerView.visibility = if (isEmpty || !shouldShow) View.GONE else View.VISIBLE
        mViewBinding.tvEmptyHistory.visibility = if (!isEmpty || !shouldShow) View.GONE else View.VISIBLE
        showDeleteHistoryView(shouldShow)
    }

    /**
     * Despite its name, isEmpty holds the entry count. With shouldShow true, 1 to 3 entries show
     * only the delete icon, and 4 or more also show the line and the expand arrow.
     */
    private fun showDeleteHistoryView(shouldShow: Boolean) {
        val videoList = mViewModel.searchHistoryData.value as? ArrayList<TutorialVideo>
        val isEmpty = videoList?.size ?: 0
        mViewBinding.ivDelete.visibility = if (shouldShow && isEmpty > 0) View.VISIBLE else View.GONE
        mViewBinding.line.visibility = if (shouldShow && isEmpty > 3) View.VISIBLE else View.GONE
        mViewBinding.ivExpand.visibility = if (shouldShow && isEmpty > 3) View.VISIBLE else View.GONE
        mViewBinding.ivExpand.setImageResource(if (isExpanded) R.mipmap.icon_search_arrow_up else R.mipmap.icon_search_arrow_down)
    }



    override fun createObserver() {
        super.createObserver()
        // Which panel shows depends on the field text at the moment the data arrives. For example,
        // with 5 entries and the list collapsed, only entries 0 to 2 are given to the adapter.
        mViewModel.searchHistoryData.observe(this) {
            showSearchHistoryView(mViewBinding.etKey.text.toString().isEmpty())
            val size = it.size

            if (size > 3 && !isExpanded) {
                mSearchHistoryTutorialAdapter.setNewData(it.subList(0, 3))
            } else {
                mSearchHistoryTutorialAdapter.setNewData(it)
            }

        }
    }



    override fun setEvent() {
        super.setEvent()

        // Runs on every edit, including setText("") from the clear button, so clearing the field
        // brings the history panel back.
        mViewBinding.etKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString().trim()
                searchData(keyword)
                mViewBinding.ivClear.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Only taps on search results are saved to history. Taps on history entries just play the
        // video again.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.let { tutorialVideo ->
                mViewModel.saveSearchRecord(tutorialVideo)

                playTutorial(tutorialVideo)


                LogU.d("lyx", "点击了: ${tutorialVideo.name}")
            }
        }
        mSearchHistoryTutorialAdapter.setOnItemClickListener { _, _, position ->
            mSearchHistoryTutorialAdapter.getItem(position)?.let { tutorialVideo ->
                playTutorial(tutorialVideo)
            }
        }

        mViewBinding.tvCancel.setOnClickListener {
            finish()
        }

        // The arrow is visible only when there are more than three entries, so subList(0, 3) stays
        // in range when the list collapses.
        mViewBinding.ivExpand.setOnClickListener {
            if (isExpanded) {
                val recentSearchRecord = mViewModel.searchHistoryData.value as? ArrayList<TutorialVideo>
                mSearchHistoryTutorialAdapter.setNewData(recentSearchRecord?.subList(0, 3))
            } else {
                mSearchHistoryTutorialAdapter.setNewData(mViewModel.searchHistoryData.value)
            }
            isExpanded = !isExpanded
            mViewBinding.ivExpand.setImageResource(if (isExpanded) R.mipmap.icon_search_arrow_up else R.mipmap.icon_search_arrow_down)
        }

        mViewBinding.ivDelete.setOnClickListener {
            showDeleteConfirmDialog()
        }

        mViewBinding.ivClear.setOnClickListener {
            mViewBinding.etKey.setText("")
        }


    }

    /**
     * Nothing happens when url is null. The mimetype "video" opens the in-app player with the id
     * as a string, and any other mimetype opens video_url with ACTION_VIEW.
     */
    private fun playTutorial(tutorialVideo: TutorialVideo) {
        tutorialVideo.url?.let {
            when (tutorialVideo.mimetype){
                "video" ->{
                    startTutorialPlayActivity(it.video_url, tutorialVideo.id.toString())
                }
                else ->{
                    startWebActivity(it.video_url, tutorialVideo.name)
                }
            }

        }
    }

    private fun startTutorialPlayActivity(url: String,id:String) {

        val intent = Intent(this, TutorailsPlayActivity::class.java)
        intent.putExtra("tutorails_video_url", url)
        intent.putExtra("tutorial_video_id", id)
        // Launched through startForResult so that a deletion in the player returns here as
        // DELETE_VIDEO.
        startForResult.launch(intent)
    }

    private fun startWebActivity(strWebUrl: String, webTitle: String?) {
        openUrl(Uri.parse(strWebUrl))
    }

    private fun openUrl(uri: Uri?) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // If no installed app handles the uri, the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * The panel choice uses the untrimmed field length, while filtering uses the trimmed keyword.
     * With only spaces typed, the results panel shows but the keyword is empty, so the list keeps
     * its earlier data.
     */
    private fun searchData(keyword: String) {
        val currentVisibility = mViewBinding.etKey.text.toString().length
        showSearchHistoryView(currentVisibility==0)
        if (keyword.isNotEmpty()) {
            // Matches a substring of the name without regard to case. For example, "pano" matches
            // a video named "Panorama Basics".
            val filteredList = categoryTutorialVideoData.filter { it.name.contains(keyword, true) }
            mAdapter.updateKeyword(keyword)
            mAdapter.setNewData(filteredList)
            mViewBinding.ivEmpty.visibility = if (filteredList.isEmpty()) View.VISIBLE else View.GONE
            mViewBinding.tvEmptyResult.visibility = if (filteredList.isEmpty()) View.VISIBLE else View.GONE
            LogU.d("lyx", "搜索结果: ${filteredList.size} 条")
        }
    }

    private fun showDeleteConfirmDialog() {
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = TipsDialog.Builder(this)
                .setTitle(resources.getString(R.string.tutorial_popup_msg_delete_history))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setCanceledOnTouchOutside(false)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        // Clearing is passed to the view model, and the dialog closes on its own
                        // because setClickDismiss is true.
                        mViewModel.clearAllHistory()
                    }
                })
                .builder()
        }
        mDeleteConfirmDialog?.show()
    }

    /**
     * On each ACTION_DOWN, the raw screen point is checked against the focused AppCompatEditText's
     * on-screen bounds. For example, with the field at left 40 and width 600, a touch at x 700
     * hides the keyboard. The event is always passed on to super, so the touched view still gets
     * it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val currentFocus: View? = currentFocus

            if (currentFocus is androidx.appcompat.widget.AppCompatEditText) {
                val location = IntArray(2)
                currentFocus.getLocationOnScreen(location)
                val x: Int = ev.rawX.toInt()
                val y: Int = ev.rawY.toInt()
                val left: Int = location[0]
                val top: Int = location[1]
                // 点击位置在输入框外时收起键盘
                if (x < left || x > left + currentFocus.width
                    || y < top || y > top + currentFocus.height
                ) {
                    KeyboardUtils.hideSoftInput(currentFocus)
                    currentFocus.clearFocus() // 清除焦点
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object{
        /**
         * Intent key for the parcelable TutorialVideo list that initData reads.
         */
        const val DATA = "data"
        // 删除视频
        const val DELETE_VIDEO = 1000

        const val ID = "id"
    }

}
