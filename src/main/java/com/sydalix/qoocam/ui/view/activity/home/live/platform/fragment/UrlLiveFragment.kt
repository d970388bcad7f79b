/*
 * Edits and saves the settings for a live stream sent to a URL. The settings list and the
 * live-path field are filled from the activity-scoped UrlViewModel. Each popup choice is written
 * back to the view model, and then the whole list is reloaded from getRecycleViewData(1). setup
 * calls updateOther before building the adapter and only then attaches listeners, because the
 * listeners, onResume's callback and the save path all use the lateinit mAdapter. Saving either
 * reports an unsupported encoder or checks the live state and closes the activity.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentUrlLiveBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.CommonLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.UrlViewModel
import java.util.Locale

class UrlLiveFragment : BaseLiveFragment<FragmentUrlLiveBinding>() {


    /**
     * activityViewModels gives this fragment the same UrlViewModel instance as its host activity,
     * so settings persist across fragments of that activity.
     */
    private val viewModel: UrlViewModel by activityViewModels()

    private lateinit var mAdapter: CommonLiveAdapter

    /**
     * Built on the first encoder failure and reused afterwards, so repeated save attempts show the
     * same dialog instead of creating new ones.
     */
    private var mEncoderDialog: TipsDialog? = null

    override fun setup() {
        viewModel.updateOther()
        initData()
        setListener()
    }

    override fun supportList(): Set<ItemType> {
        return setOf(
            ItemType.ITEM_RESOLUTION,
            ItemType.ITEM_BITRATE,
            ItemType.ITEM_ANTI_FLICKER,
            ItemType.ITEM_ENCODER
        )
    }


    private fun initData() {
        initRecycle()
        initDescription()
    }

    override fun onResume() {
        super.onResume()
        // The anti-flicker value is refreshed on every resume, and the list is rebuilt only when
        // the callback reports true.
        viewModel.updateAntiFlicker { RtnResolution ->
            if (RtnResolution) {
                mAdapter.setNewData(viewModel.getRecycleViewData(1))
            }
        }
    }

    override fun requestFocus() {
        binding.layoutDesc.etContent.requestFocus()
    }

    private fun initRecycle() {
        val itemResourceId = R.layout.layout_item_live_icon_title_value_optional
        mAdapter = CommonLiveAdapter(itemResourceId, viewModel.getRecycleViewData(1))
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.addItemDecoration(
            CustomDividerItemDecoration(
                requireActivity(),
                R.drawable.divider4_color
            )
        )
        binding.recyclerview.adapter = mAdapter

    }


    private fun initDescription() {
        val itemBean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
        binding.layoutDesc.apply {
            tvTitle.setText(R.string.camera_live_label_live_path_swp)
            etContent.apply {
                hint = StringUtils.getString(R.string.camera_live_hint_live_path)
                // Assigning an empty array removes every input filter on the field, so no length
                // or character filter applies to the typed path.
                filters = arrayOf()
                setText(itemBean.rightText)
            }
        }
    }

    private fun updateRecycleData(view: View, position: Int) {
        // The lambda maps the clicked row's item type to a popup for that bean. The view and
        // position are passed through to the base class's overload.
        updateRecycleData({ type ->
            val itemBean = viewModel.getDataByItemType(type)
            mAdapter.showPopupDialog(itemBean, view, object : IPopupListener {
                override fun setPopupListener(rightTxt: String) {
                    // An anti-flicker choice found in ANIT_ANTI_FLICKER_LIST is first applied
                    // through the view model, and the row changes only if that call reports
                    // success. Any other choice updates the row at once.
                    if (type == ItemType.ITEM_ANTI_FLICKER && LiveConstants.ANIT_ANTI_FLICKER_LIST
                            .contains(rightTxt)
                    ) {
                        viewModel.setAntiFlicker(rightTxt) { RtnResolution ->
                            if (RtnResolution) {
                                updateRangeData(itemBean, rightTxt)
                            }
                        }
                    } else {
                        updateRangeData(itemBean, rightTxt)
                    }
                }
            })
        }, view, position, true)
    }


    private fun updateRangeData(itemBean: CommonLiveBean, rightTxt: String) {
        // The bean is changed in place and then handed to the view model, and the adapter is given
        // freshly fetched data rather than the edited object alone.
        itemBean.rightText = rightTxt
        viewModel.updateItemData(itemBean)
        mAdapter.setNewData(viewModel.getRecycleViewData(1))
    }

    private fun setListener() {
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                updateRecycleData(view!!, position)
            }
        })

        binding.btnSave.setOnClickListener { saveLiveConfig() }
    }


    /**
     * 检查直播参数
     */
    private fun saveLiveConfig() {
        showWaitDialog()
        // The path is trimmed first, so a path of only spaces is sent as an empty string. A false
        // result means the config was not accepted.
        if (!viewModel.saveLiveConfig(binding.layoutDesc.etContent.text.toString().trim())) {
            val encoder = viewModel.getItemValue(ItemType.ITEM_ENCODER)
            dismissWaitDialog()
            // Comparison ignores case, so "H.264" counts as supported. For other failures the wait
            // dialog closes with no message.
            if (encoder.lowercase(Locale.ROOT) != "h.264") {
                showEncoderNoSupportDialog()
            }
        } else {
            // The activity finishes only when the check reports true, and the wait dialog is
            // dismissed in both cases.
            checkLiveState(true, false) { RtnResolution ->
                if (RtnResolution) {
                    activity?.finish()
                }
                dismissWaitDialog()
            }

        }
    }

    private fun showEncoderNoSupportDialog() {
        if (mEncoderDialog == null) {
            mEncoderDialog = TipsDialog.Builder(requireActivity())
                .setContent(Util.getStringById(R.string.camera_live_popup_msg_h265_unsupported))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    // Both button callbacks are empty, so dismissing the dialog leaves the
                    // settings unchanged.
                    override fun cancelClick() {
                    }

                    override fun confirmClick() {

                    }
                }).builder()
        }
        mEncoderDialog?.show()
    }

    override fun goToBind() {}
}
