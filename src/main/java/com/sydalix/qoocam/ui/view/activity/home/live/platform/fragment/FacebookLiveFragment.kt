/*
 * Configures a Facebook live stream through a settings list, a description field and a separate
 * login row, all filled from the activity-scoped FacebookViewModel. For login, the fragment
 * registers a LoginManager callback when the view is created, sends activity results to it, and
 * unregisters it when the view is destroyed. After a successful login, a Graph "me" request reads
 * the id and name, stores them in FacebookSingleton, and the login row is redrawn. Tapping a row
 * opens a popup whose chosen value is written back through the view model before the list is
 * reloaded, and saving stores the trimmed description and then waits on checkLiveState.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentFacebookLiveBinding
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton
import com.sydalix.qoocam.ui.view.activity.camera.decoration.CustomDividerItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.CommonLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener
import com.sydalix.qoocam.ui.view.activity.home.live.platform.base.BaseLiveFragment
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.FacebookViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class FacebookLiveFragment : BaseLiveFragment<FragmentFacebookLiveBinding>() {
    private lateinit var mAdapter: CommonLiveAdapter
    /**
     * Guards against starting a second bind flow while one is still running; it is set in the
     * flow's onStart and cleared in onCompletion, so it resets on both success and failure.
     */
    private var isBindLoading = false
    private var isSaveLoading = false
    /**
     * Scoped to the host activity, so the activity and any other fragment in it share this
     * instance and its live settings.
     */
    internal val viewModel: FacebookViewModel by activityViewModels()
    /**
     * Receives the results forwarded from onActivityResult and hands them to the callback that
     * registerFaceBook attaches to LoginManager.
     */
    private val faceBookCallbackManager = CallbackManager.Factory.create()


    /**
     * initData must run before setListener, because setListener attaches a click listener to
     * mAdapter, which is lateinit and only assigned in initRecycle.
     */
    override fun setup() {
        viewModel.updateFacebook()
        initData()
        setListener()
    }

    override fun supportList(): Set<ItemType> {
        return setOf(
            ItemType.ITEM_RESOLUTION,
            ItemType.ITEM_BITRATE,
            ItemType.ITEM_ANTI_FLICKER,
            ItemType.ITEM_TO_CHILD,
            ItemType.ITEM_SHARE
        )
    }

    override fun requestFocus() {
        binding.layoutDesc.etContent.requestFocus()
    }

    private fun initData() {
        initRecycle()
        initDescription()
        updateLogin()
    }


    override fun goToBind() {
        bind()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The callback is registered once per view and paired with the unregister in
        // onDestroyView, so recreating the view does not stack duplicate callbacks.
        val createView = super.onCreateView(inflater, container, savedInstanceState)
        registerFaceBook()
        return createView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a login result arriving after the view is gone could call updateLogin,
        // which touches the destroyed binding.
        LoginManager.getInstance().unregisterCallback(faceBookCallbackManager)
    }


    override fun onResume() {
        super.onResume()
        // The list is redrawn only when the callback reports true, for example when the stored
        // anti-flicker value changed while the fragment was paused.
        viewModel.updateAntiFlicker {
            if (it) {
                mAdapter.setNewData(viewModel.getRecycleViewData())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogU.i("fiware_live", "${TAG}onActivityResult requestCode:${requestCode} ,data:${data}")
        // The callback manager must see every result, or the login callback registered in
        // registerFaceBook never fires.
        faceBookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun registerFaceBook() {
        val callback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                LogU.i("fiware_live", TAG + "onSuccess:" + result)
                val accessToken = AccessToken.getCurrentAccessToken()
                // The lambda runs when the asynchronous Graph request completes, so the
                // FacebookSingleton and UI updates happen after onSuccess has already returned.
                val request = GraphRequest.newMeRequest(accessToken) { jsonObject, graphResponse ->
                    val id = jsonObject?.getLong("id")
                    val name = jsonObject?.optString("name")
                    LogU.i("fiware_live", TAG + "response")
                    // The account is stored only when both id and name are present; otherwise the
                    // login state is left unchanged and only the failure is logged.
                    if (id != null && name != null) {
                        LogU.i(
                            "fiware_live",
                            "${TAG}newMeRequest login get uid & name onCompleted succ:$jsonObject,$graphResponse"
                        )
                        FacebookSingleton.getInstance().setUserName(name, true);
                        FacebookSingleton.getInstance().setUid(id, true);
                        // The login bean is refreshed from the singleton first, so that
                        // updateLogin reads the new name rather than the previous value.
                        viewModel.updateLoginData()
                        updateLogin()
                    } else {
                        LogU.i(
                            "fiware_live",
                            "${TAG}newMeRequest login get uid & name onCompleted fail:$jsonObject,$graphResponse"
                        )
                    }

                }
                val parameters = Bundle()
                // The request asks for five fields, but this callback reads only id and name.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.parameters = parameters
                request.executeAsync();
            }

            override fun onCancel() {
                LogU.i("fiware_live", TAG + "onCancel")
            }

            override fun onError(exception: FacebookException) {
                LogU.i("fiware_live", TAG + "onError:" + exception)

            }
        }
        LogU.i("fiware_live", TAG + "registerFaceBook")
        LoginManager.getInstance().registerCallback(faceBookCallbackManager, callback)
    }


    private fun initRecycle() {
        // The adapter starts with the current list, and every later change replaces the whole list
        // through setNewData rather than updating single rows.
        mAdapter =
            CommonLiveAdapter(R.layout.layout_item_live_icon_title_value_optional, viewModel.getRecycleViewData())

        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.addItemDecoration(
            CustomDividerItemDecoration(
                requireActivity(),
                R.drawable.divider4_color
            )
        )
        binding.recyclerview.adapter = mAdapter
    }


    private fun updateLogin() {
        // The login entry sits outside the recycler in its own layout, so list reloads do not
        // redraw it and it has to be refreshed explicitly here.
        val bean: CommonLiveBean = viewModel.getDataByItemType(ItemType.ITEM_LOGIN)
        LogU.i(TAG, "updateLogin bean:${bean}")
        binding.layoutLogin.let {
            it.tvStartText.setText(bean.leftText)
            it.tvEndText.setText(bean.rightText)
            it.ivIcon.setImageResource(bean.leftIcon)
            it.layoutItem.setBackgroundResource(R.drawable.selector_live_group_item_top_bottom)
        }
    }


    private fun initDescription() {
        val descBean: CommonLiveBean = viewModel.getDataByItemType(ItemType.ITEM_DESC)
        LogU.i(TAG, "initDescription bean:${descBean}")

        binding.layoutDesc.let {
            it.tvTitle.setText(R.string.camera_live_label_name)
            it.etContent.apply {
                hint = StringUtils.getString(R.string.camera_live_hint_name)
                setText(descBean.rightText)
                // Caps the description at 120 characters; text that is pasted in beyond the limit
                // is cut off by the filter.
                filters = arrayOf(InputFilter.LengthFilter(120))
            }
        }
    }

    private fun updateRecycleData(view: View, position: Int) {
        // The lambda receives the ItemType of the tapped row; the popup opens for the mapped type,
        // and the chosen value is written into that type's bean.
        updateRecycleData({ itemType ->
            // The to-child item opens the popup of the share item
            val newItemType = if (itemType == ItemType.ITEM_TO_CHILD) ItemType.ITEM_SHARE else itemType
            val bean: CommonLiveBean = viewModel.getDataByItemType(newItemType)
            mAdapter.showPopupDialog(bean, view, object : IPopupListener {
                override fun setPopupListener(value: String) {
                    // An anti-flicker value found in ANIT_ANTI_FLICKER_LIST is applied through
                    // setAntiFlicker first, and the row changes only if that call reports true;
                    // every other item or value updates the row immediately.
                    if (newItemType == ItemType.ITEM_ANTI_FLICKER && LiveConstants.ANIT_ANTI_FLICKER_LIST.contains(value)) {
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
     * Mutates the bean in place, stores it in the view model, and then reloads the full list so
     * the adapter shows the stored state.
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

        mAdapter.setOnItemClickListener { _, view, position ->
            updateRecycleData(view, position)
        }
        binding.btnSave.setOnClickListener {
            saveLiveConfig()
        }
    }


    private fun saveLiveConfig() {
        showWaitDialog();
        // The description is trimmed, so " My stream " is saved as "My stream".
        viewModel.saveLiveConfig(binding.layoutDesc.etContent.text.toString().trim())
        // On true, the login row is refreshed and the activity closes; on false, only the wait
        // dialog is dismissed, so the user stays on the form to retry.
        checkLiveState {
            if (it) {
                updateLogin()
                dismissWaitDialog()
                activity?.finish()

            } else {
                dismissWaitDialog()
            }
        }

    }


    /**
     * Tapping the login row toggles its role: it starts a bind when no account is bound and offers
     * an unbind when one is.
     */
    private fun bind() {
        LogU.i(
            "fiware_live",
            "${TAG}isUnBound:${!FacebookSingleton.getInstance().isBound()} ,isBindLoading:${isBindLoading}"
        )
        if (!FacebookSingleton.getInstance().isBound()) {
            if (!isBindLoading) {
                LogU.i("fiware_live", "${TAG}start bind")
                // The flow is collected in lifecycleScope, so it is cancelled with the fragment,
                // and each emission redraws the login row.
                viewModel.bind(requireActivity())
                    .onStart {
                        LogU.i("fiware_live", "${TAG}start bind start")
                        isBindLoading = true
                    }
                    .onEach {
                        updateLogin()
                    }
                    .onCompletion {
                        LogU.i("fiware_live", "${TAG}start bind end")
                        isBindLoading = false
                    }
                    .launchIn(lifecycleScope)
            }
        } else {
            showUnBindDialog()
        }
    }

    private fun showUnBindDialog() {
        // The view model is cleared and reloaded only after the dialog confirms, and the row is
        // redrawn last so it reads the cleared data.
        mAdapter.showUnBindDialog(activity) {
            viewModel.unBind()
            viewModel.updateLoginData();
            updateLogin()
        }
    }


    companion object {
        /**
         * A space is appended so that messages built as TAG plus text read as separate words in
         * the log.
         */
        val TAG = "FacebookLiveFragment" + StringUtil.getSpace()
    }
}
