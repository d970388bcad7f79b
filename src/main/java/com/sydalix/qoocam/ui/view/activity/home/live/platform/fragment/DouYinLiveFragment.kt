/*
 * Configures a Douyin live stream: it fills a settings list, a login row and a description field
 * from the shared DouyinViewModel, and writes user edits back to it. In setup, initRecycle runs
 * before setListener, so the adapter exists before its click listener is attached. Tapping a list
 * item opens a popup. The chosen value updates the bean and the view model, then the whole list
 * reloads; anti-flicker values first pass through setAntiFlicker. Tapping the login row binds the
 * account when it is unbound, or offers to unbind it.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentDouyinLiveBinding
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.CommonLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.DouyinViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DouYinLiveFragment : BaseLiveFragment<FragmentDouyinLiveBinding>(), DouyinSingleton.ErrorListener {


    private var isLoading: Boolean = false
    /**
     * Guards against starting a second bind flow while one is running; onStart sets it and
     * onCompletion clears it, including when the flow fails or is cancelled.
     */
    private var isBindLoading: Boolean = false
    /**
     * Assigned in initRecycle; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: CommonLiveAdapter

    /**
     * Scoped to the host activity, so this state outlives the fragment's view and is shared with
     * the activity's other fragments.
     */
    private val viewModel: DouyinViewModel by activityViewModels()


    override fun setup() {
        initData()
        setListener()
    }

    private fun initData() {
        // initRecycle calls viewModel.updateDouyin() before the description and login rows read
        // their beans from the view model.
        initRecycle()
        initDescription()
        updateLogin()
    }

    override fun goToBind() {
        bind()
    }

    override fun supportList(): Set<ItemType> {
        return setOf<ItemType>(
            ItemType.ITEM_RESOLUTION, ItemType.ITEM_BITRATE, ItemType.ITEM_ANTI_FLICKER
        )
    }

    override fun requestFocus() {
        binding.layoutDesc.etContent.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registered here and removed in onDestroyView, so the singleton holds this listener only
        // while the view exists.
        DouyinSingleton.registerErrorListener(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DouyinSingleton.unregisterErrorListener(this)
    }


    override fun onResume() {
        super.onResume()
        // The list is rebuilt only when the callback reports true.
        viewModel.updateAntiFlicker {
            if (it) {
                mAdapter.setNewData(viewModel.getRecycleViewData())
            }
        }

    }

    private fun initRecycle() {
        viewModel.updateDouyin()
        mAdapter =
            CommonLiveAdapter(R.layout.layout_item_live_icon_title_value_optional, viewModel.getRecycleViewData())
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.addItemDecoration(
            CustomDividerItemDecoration(requireActivity(), R.drawable.divider4_color)
        )
        binding.recyclerview.adapter = mAdapter
    }

    private fun updateLogin() {
        val bean = viewModel.getDataByItemType(ItemType.ITEM_LOGIN)
        LogU.i("fiware_live", "updateLogin bean:${bean}")
        binding.layoutLogin.run {
            tvStartText.text = bean.leftText
            tvEndText.text = bean.rightText
            ivIcon.setImageResource(bean.leftIcon)
            layoutItem.setBackgroundResource(R.drawable.selector_live_group_item_top_bottom)
        }
    }

    private fun initDescription() {
        val bean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
        LogU.i("fiware_live", "initDescription bean:${bean}")
        binding.layoutDesc.run {
            tvTitle.setText(R.string.camera_live_label_name)
            etContent.run {
                hint = StringUtils.getString(R.string.camera_live_hint_name)
                setText(bean.rightText)
                // The filter is set after setText, so it limits later edits to 120 characters but
                // does not shorten a longer stored description.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(120))
            }
        }
    }

    private fun updateRecycleData(view: View, position: Int) {

        // Here it is the tapped item's ItemType. The popup value is applied to that type's bean.
        updateRecycleData({
            val bean = viewModel.getDataByItemType(it)
            mAdapter.showPopupDialog(
                bean,
                view,
                object : IPopupListener {
                    override fun setPopupListener(value: String) {
                        when {
                            // Anti-flicker values are applied to the camera first; the item updates only on success
                            it == ItemType.ITEM_ANTI_FLICKER && LiveConstants.ANIT_ANTI_FLICKER_LIST.contains(
                                value
                            ) -> {
                                // Here the inner it is the Boolean result of the camera call.
                                // Anti-flicker values outside ANIT_ANTI_FLICKER_LIST take the else
                                // branch and are stored without it.
                                viewModel.setAntiFlicker(value) {
                                    if (it) {
                                        updateRangeData(bean, value)
                                    }
                                }
                            }
                            else -> {
                                updateRangeData(bean, value)
                            }
                        }
                    }
                }

            )
        }, view, position)


    }

    /**
     * Mutates the bean in place, pushes it to the view model, then replaces the adapter's data
     * with a fresh list rather than updating one row.
     */
    private fun updateRangeData(bean: CommonLiveBean, rightTxt: String) {
        bean.rightText = rightTxt
        viewModel.updateItemData(bean)
        mAdapter.setNewData(viewModel.getRecycleViewData())
    }

    private fun setListener() {

        binding.run {
            layoutLogin.layoutItem.setOnClickListener {
                bind()
            }
            mAdapter.setOnItemClickListener { _, view, position ->
                updateRecycleData(view, position)
            }
            btnSave.setOnClickListener {
                saveLiveConfig()
            }
        }

    }

    private fun saveLiveConfig() {
        showWaitDialog()
        // The description is trimmed first, so "  My stream " is saved as "My stream".
        viewModel.saveLiveConfig(binding.layoutDesc.etContent.text.toString().trim())
        // The wait dialog closes either way. The activity finishes only when the live state check
        // allows streaming.
        checkLiveState { canLive ->
            if (canLive) {
                dismissWaitDialog()
                activity?.finish()
            } else {
                dismissWaitDialog()
            }
        }
    }

    private fun bind() {
        if (!DouyinSingleton.isBound()) {
            if (!isBindLoading) {
                // The flow runs in lifecycleScope, so it is cancelled with the fragment. Each
                // emission redraws the login row.
                viewModel.bind(requireActivity())
                    .onStart { isBindLoading = true }
                    .onEach { updateLogin() }
                    .onCompletion { isBindLoading = false }.launchIn(lifecycleScope)
            }
        } else {
            showUnBindDialog()
        }
    }

    override fun onError(statusCode: Int, prompts: String?) {

    }

    private fun showUnBindDialog() {
        // On confirmation, updateLoginData runs before updateLogin, so the login row redraws from
        // the refreshed bean.
        mAdapter.showUnBindDialog(activity) {
            viewModel.unBind()
            viewModel.updateLoginData()
            updateLogin()
        }
    }

}
