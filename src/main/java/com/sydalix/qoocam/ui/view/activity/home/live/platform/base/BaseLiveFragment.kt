/*
 * Supplies the shared behaviour for live-platform fragments: wait and tip dialogs, checks of the
 * live environment, YouTube bind-result notices and mapping list positions to item types.
 * Subclasses provide the supported item types, focus handling and the route to the bind screen,
 * and the base calls back into them from dialogs and lifecycle events. A tip dialog helper is
 * created in onCreateView, and the wait dialog is created the first time it is shown. Most notices
 * appear only when the host activity is a PlatformLiveActivity.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.sydalix.base.BaseVMFragment
import com.sydalix.common.util.LogU
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.helper.TipDialogHelper
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveStateResponsibility
import com.sydalix.util.KdSharedPreferenceHelper

abstract class BaseLiveFragment<T : ViewBinding> : BaseVMFragment<T>() {

    /**
     * The set of item types this fragment accepts; updateRecycleData forwards a type only if it is
     * in this set.
     */
    protected abstract fun supportList(): Set<ItemType>

    //处理焦点
    protected abstract fun requestFocus()

    //跳转到绑定界面
    protected abstract fun goToBind()

    /**
     * Created lazily on the first showWaitDialog while attached to an activity, then reused for
     * later show and dismiss calls.
     */
    private var mWaitingDialog: LoadingDialog? = null
    /**
     * Stays null until onCreateView runs; until then the safe calls in checkLiveState and
     * showYtbAccountAuthorFail show nothing.
     */
    private var mTipDialogHelper: TipDialogHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mTipDialogHelper = TipDialogHelper()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // This is posted to the created view, so goToBind() is called once setup has run.
        view?.post { requestAutoBind() }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so focus is restored after returning from the bind screen or
        // another page.
        requestFocus()
    }

    override fun setup() {

    }

    protected fun showWaitDialog() {
        activity.apply {
            // If there is no dialog yet and the fragment is not attached, nothing is created and
            // the show call below does nothing.
            if (mWaitingDialog == null && this != null) {
                mWaitingDialog = LoadingDialog(this, false)
            }
            mWaitingDialog?.show()
        }
    }

    protected fun dismissWaitDialog() {
        activity.apply {
            // Dismisses only a dialog that is showing, so calling this with no dialog or a hidden
            // one is harmless.
            if (mWaitingDialog?.isShowing == true)
                mWaitingDialog?.dismiss()
        }
    }

    /**
     * 检查当前直播环境
     * @param checkUrl 判断推流地址是否为空
     */
    protected fun checkLiveState(
        checkUrl: Boolean = false,
        checkNet: Boolean = true,
        callback: ((Boolean) -> Unit)
    ) {
        // The callback receives the result as soon as the check completes, whether or not a dialog
        // was opened, so callers cannot assume the user has answered the dialog.
        LiveStateResponsibility.instance
            .checkLiveState(checkUrl, checkNet, false) { result, stateList ->
                if (!result && stateList.isNotEmpty()) {
                    // Only the first state in the list picks the notice; any later states are
                    // ignored here.
                    when (stateList[0]) {
                        LiveState.NET_NOT_WIFI_AVAILABLE -> {
                            showNotWifi()
                        }
                        // In this and the next two dialogs, confirm calls requestFocus and cancel
                        // finishes the host activity.
                        LiveState.LIVE_ADDRESS_NULL -> {//推流地址为空
                            mTipDialogHelper?.showUrlNull(activity, false, {
                                requestFocus()
                            }, {
                                activity?.finish()
                            })
                        }

                        LiveState.LIVE_ADDRESS_NOT_AVAILABLE -> {//推流地址失效
                            mTipDialogHelper?.showUrlNotAvailable(activity, false, {
                                requestFocus()
                            }, {
                                activity?.finish()
                            })
                        }

                        // Confirming sends the user to the subclass's bind screen; cancelling
                        // finishes the host activity.
                        LiveState.LIVE_ACCOUNT_UNBIND -> {//账号未绑定
                            mTipDialogHelper?.showAccountUnbind(
                                activity,
                                false,
                                {
                                    goToBind()//去绑定账号
                                },
                                {
                                    activity?.finish()
                                }
                            )
                        }

                        LiveState.LIVE_YOUTUBE_NOT_LIVE_DESCRIBE -> {
                            mTipDialogHelper?.showYoutubeNotLiveDesc(
                                activity, false,
                                {
                                    requestFocus()
                                },
                                {
                                    activity?.finish()
                                }
                            )
                        }
                        // Which notice appears depends on the stored bind result code, not on this
                        // state alone.
                        LiveState.LIVE_YOUTUBE_BIND_FAIL -> {
                            updateYtbBindFail()
                        }

                        else -> {}
                    }
                }
                callback.invoke(result)
            }
    }

    protected fun showNotWifi() {
        val activity = activity
        // Shows nothing when the host is any other activity or the fragment is detached.
        if (activity is PlatformLiveActivity) {
            activity.showSuperWarningNotice(getString(R.string.common_popup_msg_network_error))
        }
    }

    private fun showYtbAccountAuthorFail() {
        // Confirming only closes the dialog; cancelling finishes the host activity.
        mTipDialogHelper?.showYtbAccountAuthorFail(activity,
            false,
            {
                //点击确定啥也不做
            },
            {
                activity?.finish()
            })
    }

    private fun showYtbAccountBindFail() {
        val activity = activity
        if (activity is PlatformLiveActivity) {
            activity.showNormalNotice(getString(R.string.camera_live_msg_unbind))
        }
    }

    protected fun updateYtbBindFail() {
        // Codes other than the two handled below show no notice.
        val errorCode = KdSharedPreferenceHelper.getInstance()
            .getInt("YOUTUBE_BIND_RESULT")
        when (errorCode) {
            -101 -> {
                showYtbAccountBindFail()
            }
            1001 -> {
                showYtbAccountAuthorFail()
            }
        }

    }

    /**
     * 宿主页面要求自动绑定时跳转到绑定界面
     */
    private fun requestAutoBind() {
        activity.apply {
            // Goes to the bind screen only when the host is a PlatformLiveActivity whose intent
            // carries the REQUIRE_AUTO_BIND extra set to true.
            if (this is PlatformLiveActivity && this.intent.getBooleanExtra(
                    "REQUIRE_AUTO_BIND",
                    false
                )
            ) {
                goToBind()
            }
        }
    }

    protected fun updateRecycleData(
        callback: ((ItemType) -> Unit),
        view: View,
        position: Int,
        isUrlFragment: Boolean = false
    ) {
        val types = ItemType.values()
        // The position is offset by two into the enum order: position 0 selects types[2], and
        // position -3 gives index -1, which is out of range and falls back to ITEM_RESOLUTION.
        val index = position + 2
        //越界时使用默认类型
        val bean = if (index >= 0 && index < types.size) {
            types[index]
        } else {
            ItemType.ITEM_RESOLUTION
        }
        LogU.d("updateRecycleData bean itemType:$bean ,adjustedPosition:$index")

        // If the chosen type is not in supportList, the callback is never invoked.
        if (supportList().contains(bean))
            callback.invoke(bean)
    }
}
