/*
 * Shows a bottom-sheet dialog of preview settings for one media item, as a parent list of settings
 * and a child list of options for the tapped setting. updateMedia must run before initParams,
 * which pushes the media and options into an activity-scoped view model and reads back its lists.
 * The parent list shows clippingPreviewSettingData or imageProcessingPreviewSettingData, chosen by
 * tab and by whether the media is stitched. Switch toggles and child-option taps are written back
 * to the view model, and LiveData observers reload the parent list when its data changes.
 */
package com.sydalix.qoocam.ui.album.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogMediaPreviewSettingBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.adapter.MediaChildPreviewSettingAdapter
import com.sydalix.qoocam.ui.album.adapter.MediaPreviewSettingAdapter
import com.sydalix.qoocam.ui.album.data.ChildMediaPreviewSettingData
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingData
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.view.activity.camera.decoration.SettingSpecialDecoration
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.util.DisplayHelper

class MediaPreviewSettingFragment : BaseDialogFragment<DialogMediaPreviewSettingBinding>() {

    /**
     * Lateinit and assigned in initParams, as is mChildAdapter; setListener dereferences both, so
     * initParams must have run first.
     */
    private lateinit var mAdapter: MediaPreviewSettingAdapter

    private lateinit var mChildAdapter: MediaChildPreviewSettingAdapter

    /**
     * Scoped to the hosting activity, so every fragment of that activity shares the same lists and
     * tips.
     */
    private val mViewModel: MediaPreviewSettingViewModel by activityViewModels()

    /**
     * mKdMedia, mEditType and mediaOptions are set only by updateMedia; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mKdMedia: KdMedia

    private lateinit var mEditType: EditTypeDialogWidget.EditType

    private lateinit var mediaOptions: MediaOptions

    /**
     * Tab to open on: 0 selects the clipping list and any other value the image processing list;
     * onTabSelect keeps it current.
     */
    var mPreviewSettingTabIndex: Int = 0

    /**
     * Parent rows currently handed to mAdapter.
     */
    private var mData: List<MediaPreviewSettingData> = mutableListOf()

    /**
     * Starts empty and is replaced by the childData of whichever parent row is tapped.
     */
    private var mChildSettingData = mutableListOf<ChildMediaPreviewSettingData>()

    private lateinit var specialDecoration: SettingSpecialDecoration

    /**
     * Recomputed in initParams: true for video and for types other than image or video; for
     * images, true only when the edit type is PANO.
     */
    var showAddSpecialDecoration: Boolean = true

    override var mAllowedOutside = false

    override var mBgAlpha = 0.6f

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogMediaPreviewSettingBinding {
        return DialogMediaPreviewSettingBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is already in place when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.selectAlbumTypeDialog)
    }

    override fun initParams() {
        super.initParams()
        //Initialize the MediaPreviewSettingViewModel here
        mViewModel.apply {
            // Inside apply the bare names resolve to the view model's properties, so the qualified
            // this is needed to read the fragment's own fields.
            mKdMedia = this@MediaPreviewSettingFragment.mKdMedia
            mediaOptions = this@MediaPreviewSettingFragment.mediaOptions
            // Called after media and options are assigned so the lists match them; the !! reads
            // below throw if a list value is still null.
            updateData()
        }
        // For example, tab 0 with unstitched media gives the clipping list; tab 0 with stitched
        // media, or tab 1, gives the image processing list.
        val list = if (mPreviewSettingTabIndex == 0) {
            if (!mKdMedia.isStitched()) {
                mViewModel.clippingPreviewSettingData.value!!
            } else {
                mViewModel.imageProcessingPreviewSettingData.value!!
            }
        } else {
            mViewModel.imageProcessingPreviewSettingData.value!!
        }
        mAdapter = MediaPreviewSettingAdapter(list, R.layout.item_media_preview_setting)
        mAdapter.bindToRecyclerView(binding.recyclerview)
        // Stitched media hides the tabs but keeps their space (INVISIBLE) and shows the image
        // processing heading instead.
        binding.tabLayout.visibility = if (mKdMedia.isStitched()) View.INVISIBLE else View.VISIBLE
        binding.tvImageProcessing.visibility = if(mKdMedia.isStitched()) View.VISIBLE else View.GONE
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.adapter = mAdapter
        // No item animator, so wholesale setNewData replacements redraw without change animations.
        binding.recyclerview.itemAnimator = null
        mBinding?.tabLayout?.setTabData(mViewModel.tabLayoutData.toTypedArray())
        mBinding?.tabLayout?.currentTab = mPreviewSettingTabIndex
        // Position of the row that gets the special divider depends on media type and edit mode
        specialDecoration = if (BuildConfig.isAkaso) {
            SettingSpecialDecoration(
                R.color.black_26,
                Util.dp2px(20f),
                intArrayOf(if (KdMediaUtil.getMediaType(mKdMedia.name) == MediaType.IMAGE) 0 else 1)
            )
        } else {
            // Traced: an image gives 0; a video in FLAT gives 0; non-FLAT single-lens gives 0;
            // non-FLAT dual-lens with lensMode 0 gives 1; with another lensMode, stitched gives 0
            // and unstitched 1.
            SettingSpecialDecoration(
                R.color.black_26,
                Util.dp2px(20f),
                intArrayOf(if (KdMediaUtil.getMediaType(mKdMedia.name) == MediaType.IMAGE) {
                    0
                } else if (mEditType != EditTypeDialogWidget.EditType.FLAT) {
                    if (!mKdMedia.isSingleLenEye()) {
                        if (mKdMedia.lensMode != 0) {
                            if (mKdMedia.isStitched()) 0 else 1
                        } else {
                            1
                        }
                    } else {
                        0
                    }
                } else {
                    0
                })
            )
        }
        // Child list is created here so mChildAdapter exists before setListener attaches its click
        // handler.
        setChildRecycleView()
        showAddSpecialDecoration =
            when (KdMediaUtil.getMediaType(mKdMedia.name)) {
                MediaType.VIDEO -> true
                MediaType.IMAGE -> {
                    mEditType == EditTypeDialogWidget.EditType.PANO
                }
                else -> {
                    true
                }
            }
        // The unstitched clipping list opens without the decoration; it is only added for the
        // image processing list.
        if (mPreviewSettingTabIndex == 0) {
            if (!mKdMedia.isStitched()) {
                return
            }
        }
        if(showAddSpecialDecoration){
            binding.recyclerview.addItemDecoration(specialDecoration)
        }
    }

    override fun setListener() {
        super.setListener()
        // updateData runs first so the list taken for the new tab is fresh; leaving for tab 0
        // removes the decoration, which only the image processing tab uses.
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewModel.updateData()
                mPreviewSettingTabIndex = position
                if (position == 0) {
                    mData = mViewModel.clippingPreviewSettingData.value!!
                    binding.recyclerview.removeItemDecoration(specialDecoration)
                    mAdapter.setNewData(mData)
                } else {
                    mData = mViewModel.imageProcessingPreviewSettingData.value!!
                    if (showAddSpecialDecoration || BuildConfig.isAkaso) {
                        binding.recyclerview.addItemDecoration(specialDecoration)
                    }
                    mAdapter.setNewData(mData)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Clearing tips lets the tips observer hide tvTips, then the parent list is rebuilt for
        // the current tab.
        binding.ivBack.setOnClickListener {
            showChildView(false)
            mViewModel.tips.value = ""
            mViewModel.updateData()
            resetDataRecycler()
        }
        // Rows with a switch are driven by kdOnCheckedChangeListener, and rows whose childData is
        // null do nothing; other rows open their child list under the row's title.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.data[position].showSwitch) {
            } else mAdapter.data[position].childData.let {
                if (it != null) {
                    mChildSettingData = it
                    mChildAdapter.setNewData(mChildSettingData)
                    showChildView(true)
                    binding.tvTitle.text =
                        mAdapter.data[position].title
                    // The color space row also shows the two HDR messages, joined by a newline, as
                    // tips.
                    if (mAdapter.data[position].eventType == MediaPreviewSettingEventType.EVENT_COLOR_SPACE) {
                        mViewModel.tips.value =
                            (resources.getString(R.string.album_preview_popup_message_hdr)) + "\n" + (resources.getString(
                                R.string.album_preview_popup_message_hdr_note
                            ))
                    }
                }
            }
        }
        // Each toggle sends the row's event type, 0 in the middle slot and the new checked state.
        mAdapter.kdOnCheckedChangeListener = object : KdOnCheckedChangeListener {
            override fun onCheckedChange(position: Int, checked: Boolean) {
                val sensorData = mAdapter.data[position]
                val value =
                    Triple(sensorData.eventType, 0, checked)
                mViewModel.updateCheckData(value)
            }
        }
        // Tapping a disabled option returns before anything is written.
        mChildAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mChildAdapter.data[position]
            if (!data.isEnable) {
                return@setOnItemClickListener
            }
            // Child options report their parent's event type with the chosen value and a null
            // third slot.
            val currentItemActionValue =
                Triple(data.parentEventType, data.value, null)
            mViewModel.itemActionData.value = currentItemActionValue
            // Marks only the tapped option: tapping position 2 of four gives false, false, true,
            // false; the same item objects are changed in place and passed back.
            var index = 0
            mChildAdapter.setNewData(mChildAdapter.data.map { item ->
                item.check = index == position
                ++index
                item
            })
        }
        createObserver()
    }

    /**
     * Observers use the fragment as lifecycle owner, and each applies new data only when its list
     * is the one being shown.
     */
    private fun createObserver() {
        mViewModel.clippingPreviewSettingData.observe(this) {
            if (binding.tabLayout.getCurrentTab() == 0 && !mKdMedia.isStitched()) {
                mData = it!!
                binding.recyclerview.removeItemDecoration(specialDecoration)
                mAdapter.setNewData(mData)
            }
        }
        mViewModel.imageProcessingPreviewSettingData.observe(this) {
            // The decoration is removed before being re-added, so repeated updates leave a single
            // copy on the list.
            if (binding.tabLayout.getCurrentTab() == 1 || mKdMedia.isStitched()) {
                mData = it!!
                binding.recyclerview.removeItemDecoration(specialDecoration)
                if (showAddSpecialDecoration) {
                    binding.recyclerview.addItemDecoration(specialDecoration)
                }
                mAdapter.setNewData(mData)
            }
        }

        // An empty tip hides the tips view; a non-empty one shows it with that text.
        mViewModel.tips.observe(this) {
            if (it!!.isNotEmpty()) {
                binding.tvTips.visibility = View.VISIBLE
                binding.tvTips.text = it
            } else {
                binding.tvTips.visibility = View.GONE
            }
        }

    }

    /**
     * Picks the list by the same rule as initParams but reads the tab layout's current tab, and
     * leaves decorations untouched.
     */
    private fun resetDataRecycler() {
        if (binding.tabLayout.getCurrentTab() == 0) {
            if (!mKdMedia.isStitched()) {
                mData = mViewModel.clippingPreviewSettingData.value!!
                mAdapter.setNewData(mData)
                return
            }
        }
        mData = mViewModel.imageProcessingPreviewSettingData.value!!
        mAdapter.setNewData(mData)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature is called before the dialog's content is set, as Window requires; the
        // window is bottom-anchored, full width and 464 dp tall.
        dialog.window?.let { window ->
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.attributes.let {
                it.gravity = Gravity.BOTTOM
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = DisplayHelper.dp2px(464f)
                it.x = 0
                it.y = 0
                window.attributes = it
            }
            window.setWindowAnimations(R.style.BottomDialogAnimation)
        }
        return dialog
    }

    /**
     * Applies the same 464 dp full-width size that onCreateDialog sets.
     */
    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        attributes.height = DisplayHelper.dp2px(464f)
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Gives the child list a rounded 12 dp background and binds an adapter over mChildSettingData,
     * which later taps replace through setNewData.
     */
    private fun setChildRecycleView() {
        binding.childRecyclerView.background =
            DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.white_10))
                .setCornersRadius(DisplayHelper.dp2px(12f))
                .build()
        mChildAdapter =
            MediaChildPreviewSettingAdapter(
                mChildSettingData,
                R.layout.item_child_media_preview_setting
            )
        mChildAdapter.bindToRecyclerView(binding.childRecyclerView)
        binding.childRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.childRecyclerView.adapter = mChildAdapter
        binding.childRecyclerView.itemAnimator = null
    }

    /**
     * Switches between parent and child views; for stitched media the tabs stay INVISIBLE either
     * way, and the image processing heading shows only while the parent list is visible.
     */
    private fun showChildView(show: Boolean) {
        binding.tabLayout.visibility =
            if (show) View.INVISIBLE else (if (!mKdMedia.isStitched()) View.VISIBLE else View.INVISIBLE)
        binding.recyclerview.visibility = if (show) View.GONE else View.VISIBLE
        binding.ivBack.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvTitle.visibility = if (show) View.VISIBLE else View.GONE
        binding.childRecyclerView.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvImageProcessing.visibility = if(show) View.GONE else if(!mKdMedia.isStitched()) View.GONE else View.VISIBLE
    }

    /**
     * Only stores the values; lists already shown are not refreshed until initParams or updateData
     * runs.
     */
    fun updateMedia(
        media: KdMedia,
        options: MediaOptions,
        editType: EditTypeDialogWidget.EditType
    ) {
        mKdMedia = media
        mediaOptions = options
        mEditType = editType
    }
}
