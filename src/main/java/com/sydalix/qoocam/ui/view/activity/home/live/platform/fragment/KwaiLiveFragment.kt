/*
 * A settings screen for live streaming that shows three stream options in a list (resolution,
 * bitrate, anti-flicker), a login row for binding or unbinding a third-party social account, a
 * cover image with a title field, and a save button. Every row is built from a CommonLiveBean
 * taken from the activity-scoped KwaiViewModel. An edit writes the changed bean back with
 * updateItemData and then reloads the whole list from getRecycleViewData. setup must run
 * initRecycle before setListener, because the lateinit adapter has to exist before listeners are
 * attached to it.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.text.InputFilter
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentKshouLiveBinding
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.CommonLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.ContentResolverUtil
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.KwaiViewModel
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.squareup.picasso.Picasso
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.io.File

class KwaiLiveFragment : BaseLiveFragment<FragmentKshouLiveBinding>() {
    companion object {
        val TAG = "KwaiLiveFragment" + StringUtil.getSpace()
    }

    /**
     * activityViewModels scopes this view model to the host activity, so its item data lasts
     * longer than this fragment's view.
     */
    private val viewModel: KwaiViewModel by activityViewModels()
    private var isLoading = false
    /**
     * Blocks a second bind flow while one is running; onStart sets it and onCompletion clears it.
     */
    private var isBindLoading = false
    private lateinit var mAdapter: CommonLiveAdapter
    /**
     * The same code is matched in onActivityResult to spot the result of the cover picker.
     */
    private val REQUESTCODE_CHOOSE_IMAGE = 2

    override fun goToBind() {
        bind()
    }

    override fun requestFocus() {
        binding.layoutDesc.etContent.requestFocus()
    }

    override fun supportList(): Set<ItemType> {
        return setOf(
            ItemType.ITEM_RESOLUTION,
            ItemType.ITEM_BITRATE,
            ItemType.ITEM_ANTI_FLICKER
        )
    }

    /**
     * updateKwai is called before initData, which reads beans from the view model to fill the
     * views.
     */
    override fun setup() {
        viewModel.updateKwai()
        initData()
        setListener()
    }

    private fun initData() {
        initRecycle()
        initDescription()
        updateLogin()
    }

    /**
     * Anti-flicker is refreshed on every resume, and the list is rebuilt only when the callback
     * reports true.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateAntiFlicker {
            if (it) {
                mAdapter.setNewData(viewModel.getRecycleViewData())
            }
        }
    }

    private fun initRecycle() {
        mAdapter = CommonLiveAdapter(R.layout.layout_item_live_icon_title_value_optional, viewModel.getRecycleViewData())
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.addItemDecoration(
            CustomDividerItemDecoration(
                requireActivity(),
                R.drawable.divider2_color
            )
        )
        binding.recyclerview.adapter = mAdapter
    }

    /**
     * The login bean is read again on every call, so this also redraws the row after a bind
     * emission or an unbind.
     */
    private fun updateLogin() {
        val bean = viewModel.getDataByItemType(ItemType.ITEM_LOGIN)
        LogU.i("fiware_live", "updateLogin bean:$bean")
        binding.layoutLogin.apply {
            tvStartText.text = bean.leftText
            tvEndText.text = bean.rightText
            ivIcon.setImageResource(bean.leftIcon)
            layoutItem.setBackgroundResource(R.drawable.selector_live_group_item_top_bottom)
        }
    }

    private fun initDescription() {
        val bean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
        LogU.i("fiware_live", "initDescription bean:$bean")
        // leftText holds the cover source. A value starting with "/" is loaded by Picasso as a
        // local File, any other non-empty value is passed as a URI string, and an empty value
        // falls back to the bean's leftIcon drawable.
        if (StringUtil.isNotEmpty(bean.leftText)) {
            val cover = bean.leftText.toString()
            if (cover.startsWith("/")) {
                Picasso.with(context).load(File(cover)).into(binding.layoutDesc.ivTheCover)
            } else {
                Picasso.with(context).load(cover).into(binding.layoutDesc.ivTheCover)
            }
        } else {
            binding.layoutDesc.ivTheCover.setImageDrawable(resources.getDrawable(bean.leftIcon))
        }
        binding.layoutDesc.etContent.apply {
            this.hint = StringUtils.getString(R.string.camera_live_hint_name)
            this.setText(bean.rightText)
            // Assigning a new array replaces any existing input filters, leaving only the
            // 120-character title limit.
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(120)
            this.filters = filters
        }
    }

    /**
     * The base-class overload maps the clicked position to an item type, and the popup is then
     * shown for that item's bean. An anti-flicker value found in ANIT_ANTI_FLICKER_LIST is first
     * applied through setAntiFlicker and is stored only if that reports success. Every other value
     * is stored directly.
     */
    private fun updateRecycleData(view: View, position: Int) {
        updateRecycleData({ itemType ->
            val bean = viewModel.getDataByItemType(itemType)
            mAdapter.showPopupDialog(bean, view, object : IPopupListener {
                override fun setPopupListener(value: String) {
                    if (itemType == ItemType.ITEM_ANTI_FLICKER && LiveConstants.ANIT_ANTI_FLICKER_LIST.contains(value)) {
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
     * The bean is changed in place and written back, and the adapter then receives a freshly built
     * list instead of a single-row update.
     */
    fun updateRangeData(bean: CommonLiveBean, rightTxt: String) {
        bean.rightText = rightTxt
        viewModel.updateItemData(bean)
        mAdapter.setNewData(viewModel.getRecycleViewData())
    }

    private fun setListener() {
        binding.layoutLogin.layoutItem.setOnClickListener {
            bind()
        }
        binding.layoutDesc.ivTheCover.setOnClickListener {
            startActionPick()
        }
        mAdapter.setOnItemClickListener { _, view, position ->
            updateRecycleData(view, position)
        }
        binding.btnSave.setOnClickListener {
            saveLiveConfig()
        }
    }

    private fun startActionPick() {
        val pick = Intent(Intent.ACTION_PICK, null)
        pick.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(pick, REQUESTCODE_CHOOSE_IMAGE)
    }

    /**
     * The title is trimmed before it is saved. If checkLiveState reports true, the host activity
     * is closed; if it reports false, only the wait dialog is dismissed and the user stays on this
     * screen.
     */
    private fun saveLiveConfig() {
        showWaitDialog()
        viewModel.saveLiveConfig(binding.layoutDesc.etContent.text.toString().trim())
        checkLiveState {
            if (it){
                dismissWaitDialog()
                activity?.finish()
            }else{
                dismissWaitDialog()
            }
        }

    }

    /**
     * The login row toggles between two actions: an unbound account starts the bind flow, and a
     * bound one opens the unbind dialog. The flow is collected in lifecycleScope, so it is
     * cancelled when the fragment is destroyed. onCompletion also runs on cancellation or error,
     * which resets the flag and the dialog in every case.
     */
    private fun bind() {
        if (!KwaiSocialSingleton.getInstance().isBound) {
            if (!isBindLoading) {
                val requireActivity: Activity = requireActivity()
                viewModel.bind(requireActivity)
                    .onStart {
                        isBindLoading = true
                        showWaitDialog()
                    }
                    .onEach {
                        updateLogin()
                    }
                    .onCompletion {
                        isBindLoading = false
                        dismissWaitDialog()
                    }
                    .launchIn(lifecycleScope)
            }
        } else {
            showUnBindDialog()
        }
    }

    /**
     * updateLoginData must run before updateLogin, so that the login bean reflects the unbound
     * state when the row is redrawn.
     */
    private fun showUnBindDialog() {
        mAdapter.showUnBindDialog(activity) {
            viewModel.unBind()
            viewModel.updateLoginData()
            updateLogin()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_CHOOSE_IMAGE && data != null) {
            val uri = data.data
            val context = context
            if (context != null && uri != null) {
                val filePath = ContentResolverUtil.getRealPathFromURI(context, uri)
                // The limit is 2 × 1024 × 1024 = 2,097,152 bytes. A 1.5 MB image passes, while a
                // file of 2,097,153 bytes or an empty path shows the size toast instead.
                val length: Long = ContentResolverUtil.length(context, uri)
                LogU.i("fiware_live", "${TAG}chosen len:$length, filePath:$filePath")
                // the cover image may be at most 2 MB
                if (length <= ConvertUtils.memorySize2Byte(2L, 1024 * 1024) && StringUtil.isNotEmpty(filePath)) {
                    val drawable = Drawable.createFromPath(filePath)
                    val bean: CommonLiveBean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
                    bean.let {
                        // If the stored path starts with "/", a later initDescription loads the
                        // cover from it as a File.
                        it.leftText = filePath!!
                        viewModel.updateItemData(it)
                    }
                    binding.layoutDesc.ivTheCover.setImageDrawable(drawable)
                } else {
                    NewToast.showCenterToast(context, getString(R.string.camera_live_label_cover_max))
                }
            }
        }
    }


}
