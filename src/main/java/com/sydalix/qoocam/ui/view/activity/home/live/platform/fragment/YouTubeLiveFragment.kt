/*
 * Configures a YouTube live stream. It shows a login row, a description field and a list of stream
 * options, all backed by the activity-scoped YoutubeViewModel. setup refreshes the view model,
 * builds the adapter and description field, then wires the listeners. mAdapter is only assigned in
 * initRecycle, so onResume and every listener rely on setup having run first. Picking an option
 * writes the value back into its bean and reloads the whole list. The login row either starts a
 * bind flow or offers unbinding, and saving closes the activity only when the live-state check
 * reports true.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment

import android.content.Intent
import android.text.InputFilter
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentYoutubeLiveBinding
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.CommonLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.YtbLiveDescActivity
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.YoutubeViewModel
import com.sydalix.util.KdSharedPreferenceHelper
import com.squareup.picasso.Picasso
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class YouTubeLiveFragment : BaseLiveFragment<FragmentYoutubeLiveBinding>() {
    /**
     * Created in initRecycle during setup; onResume, the item click listener and the popups all
     * assume that order.
     */
    private lateinit var mAdapter: CommonLiveAdapter
    override fun goToBind() {
        bind()
    }

    /**
     * Set in the flow's onStart and cleared in onCompletion, so repeated taps on the login row
     * while a bind is running do not launch a second one.
     */
    private var isBindLoading = false

    override fun requestFocus() {
        binding.layoutDesc.etContent.requestFocus()
    }

    companion object {
        val TAG = "YouTubeLiveFragment" + StringUtil.getSpace()
    }

    /**
     * activityViewModels scopes this YoutubeViewModel to the host activity, so the same instance
     * is shared with anything else in that activity requesting it.
     */
    internal val viewModel by activityViewModels<YoutubeViewModel>()
    override fun setup() {
        viewModel.updateYoutube()
        initData()
        setListener()
    }

    /**
     * ITEM_LOGIN and ITEM_DESC are absent from this set; this fragment draws those two through
     * binding.layoutLogin and binding.layoutDesc instead.
     */
    override fun supportList(): Set<ItemType> {
        return setOf(
            ItemType.ITEM_RESOLUTION,
            ItemType.ITEM_BITRATE,
            ItemType.ITEM_TO_CHILD,
            ItemType.ITEM_SHARE,
            ItemType.ITEM_ANTI_FLICKER,
        )
    }

    private fun initData() {
        initRecycle()
        initDescription()
        registerYoutube()
    }

    override fun onResume() {
        updateLogin()
        // The callback's boolean gates the refresh: only when it is true does the adapter receive
        // the view model's current list.
        viewModel.updateAntiFlicker {
            if (it) {
                mAdapter.setNewData(viewModel.getRecycleViewData())
            }
        }
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogU.i("fiware_live", FacebookLiveFragment.TAG + "onActivityResult")
        // Passes every activity result, together with the host activity, on to YoutubeSingleton2.
        YoutubeSingleton2.onActivityResult(activity, requestCode, resultCode, data)
    }

    private fun initRecycle() {
        mAdapter = CommonLiveAdapter(
            R.layout.layout_item_live_icon_title_value_optional, viewModel.getRecycleViewData()
        )
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.addItemDecoration(
            CustomDividerItemDecoration(
                requireActivity(), R.drawable.divider4_color
            )
        )
        binding.recyclerview.adapter = mAdapter
    }

    private fun updateLogin() {
        // Runs on the UI thread because updateLogin is also invoked from the fetchAvatarUrl
        // callback in updateHeader.
        activity?.runOnUiThread {
            /**更新登陆item、条目的显示*/
            val bean = viewModel.getDataByItemType(ItemType.ITEM_LOGIN)
            LogU.i("fiware_live", "updateLogin bean:" + bean)
            with(binding.layoutLogin) {
                tvStartText.text = bean.leftText
                tvEndText.text = bean.rightText
                val imgUrl = KdSharedPreferenceHelper.getInstance()
                    .getString(YoutubeSingleton2.KEY_AVATER_URL)
                // A stored avatar URL is loaded with Picasso, using the bean's left icon as both
                // placeholder and error image; a null or empty URL, such as the one
                // showUnBindDialog writes, shows the icon directly.
                if (!imgUrl.isNullOrEmpty()) {
                    Picasso.with(context).load(imgUrl).placeholder(bean.leftIcon)
                        .error(bean.leftIcon).into(binding.layoutLogin.ivIcon)
                } else {
                    ivIcon.setImageResource(bean.leftIcon)
                }
                layoutItem.setBackgroundResource(R.drawable.selector_live_group_item_top_bottom)
            }
        }
    }

    private fun initDescription() {
        /**初始化描述item*/
        val bean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
        LogU.i("fiware_live", "initDescription bean:" + bean)
        binding.layoutDesc.tvTitle.setText(R.string.camera_live_label_name)
        val etContent = binding.layoutDesc.etContent
        etContent.hint = StringUtils.getString(R.string.camera_live_hint_name)
        // Caps the description at 120 characters; the filter truncates longer pasted text.
        etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(120))
        // Prefills the field with the description kept in the ITEM_DESC bean's rightText.
        etContent.setText(bean.rightText)
    }

    /**更新列表数据*/
    private fun updateRecycleData(view: View, position: Int) {
        // The lambda looks up the bean for the item type it is given and opens the adapter's popup
        // anchored on the tapped row's view.
        updateRecycleData({ itemType ->
            /**显示弹窗并且更新对应的数据*/
            val bean = viewModel.getDataByItemType(itemType)
            mAdapter.showPopupDialog(bean, view, object : IPopupListener {
                override fun setPopupListener(value: String) {
                    // Anti-flicker values found in ANIT_ANTI_FLICKER_LIST are first applied
                    // through setAntiFlicker and only written to the list when that reports true;
                    // any other item or value is written at once. So a listed value whose apply
                    // fails leaves the row showing its old value.
                    if (itemType == ItemType.ITEM_ANTI_FLICKER
                        && LiveConstants.ANIT_ANTI_FLICKER_LIST.contains(value)
                    ) {
                        viewModel.setAntiFlicker(value) {
                            if (it) {
                                updateRangeData(bean, value)
                            }
                        }
                    } else {
                        updateRangeData(bean, value)
                    }
                }
            })
        }, view, position)
    }

    /**
     * Mutates the bean in place, lets the view model store it, then reloads the whole adapter list
     * rather than one row.
     */
    internal fun updateRangeData(bean: CommonLiveBean, rightTxt: String) {
        bean.rightText = rightTxt
        viewModel.updateItemData(bean)
        mAdapter.setNewData(viewModel.getRecycleViewData())
    }

    private fun setListener() {
        binding.layoutLogin.layoutItem.setOnClickListener {
            bind()
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            /**更新列表数据*/
            updateRecycleData(view, position)
        }
        binding.btnSave.setOnClickListener {
            saveLiveConfig()
        }
        binding.tvLiveDesc.setOnClickListener {
            startActivity(Intent(activity, YtbLiveDescActivity::class.java))
        }
    }

    private fun saveLiveConfig() {
        // The wait dialog is dismissed in both branches below, so it is closed whichever result
        // the check gives.
        showWaitDialog()
        viewModel.saveConfig(binding.layoutDesc.etContent.text.toString().trim())
        // On true the host activity is finished; on false the user stays on this screen with the
        // dialog gone.
        checkLiveState {
            if (it) {
                dismissWaitDialog()
                activity?.finish()
            } else {
                dismissWaitDialog()
            }
        }

    }

    private fun bind() {
        // A tap on the login row toggles: when unbound it starts the bind flow, when bound it asks
        // to unbind.
        if (!YoutubeSingleton2.isBound) {
            if (isBindLoading.not()) {
                viewModel.bind(
                    requireActivity()
                ).onStart {
                    isBindLoading = true
                }.onEach {
                    // For each emitted result, true fetches the avatar and then redraws the login
                    // row, while false shows the bind failure state.
                    if (it) {
                        updateHeader()
                    } else {
                        updateYtbBindFail()
                    }
                }.onCompletion {
                    // onCompletion also runs when the flow fails or is cancelled with the
                    // lifecycle, so the guard flag is reset in those cases too.
                    isBindLoading = false
                }.launchIn(lifecycleScope)
            }
        } else {
            showUnBindDialog()
        }
    }

    /**更新头像*/
    private fun updateHeader() {
        val temp = requireContext()
        // After a successful bind, the callback redraws the login row, and updateLogin reads
        // KEY_AVATER_URL from preferences.
        YoutubeSingleton2.fetchAvatarUrl(temp) {
            updateLogin()
        }
    }

    private fun showUnBindDialog() {
        mAdapter.showUnBindDialog(activity) {
            // The order matters: unbind, rebuild the login bean, clear the stored avatar URL, then
            // redraw, so updateLogin falls back to the default icon.
            viewModel.unBind()
            viewModel.updateLoginData()
            KdSharedPreferenceHelper.getInstance().put(YoutubeSingleton2.KEY_AVATER_URL, "")
            updateLogin()
        }
    }

    private fun registerYoutube() {
    }
}
