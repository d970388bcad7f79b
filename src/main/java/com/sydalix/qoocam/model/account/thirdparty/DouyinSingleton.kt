/*
 * Wraps the Douyin live SDK as one shared account and broadcast helper. bind logs in, then fetches
 * the account nickname and stores it, and reports the outcome to an IntegerCallback on the main
 * thread. startLive and stopLive call the SDK on an IO thread and answer on the main thread.
 * startLive records the room id that stopLive later sends, so a stop only makes sense after a
 * successful start. Failed starts also go to the last registered ErrorListener.
 */
package com.sydalix.qoocam.model.account.thirdparty

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import com.bytedance.android.openlive.broadcast.AccountAuthCallback
import com.bytedance.android.openlive.broadcast.DouyinLiveApi
import com.bytedance.android.openlive.broadcast.model.CamType
import com.bytedance.android.openlive.broadcast.model.LiveAngle
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.common.IntegerCallback
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.DouYinLiveFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections

object DouyinSingleton : AbsThirdParty() {
  interface ErrorListener {
    fun onError(statusCode: Int, prompts: String?)
  }

  private val TAG = DouyinSingleton::class.simpleName

  override fun setUserName(userName: String?) {
    mUserName = userName
    LogU.i(TAG, "setUserName:$userName")
    if (!TextUtils.isEmpty(userName)) {
      ThirdPartyUtil.saveDouyinUserName(userName)
    }
  }

  override fun setUserName(userName: String?, immediate: Boolean) {
    mUserName = userName
    LogU.i(TAG, "setUserName:$userName")
    if (!TextUtils.isEmpty(userName)) {
      ThirdPartyUtil.saveDouyinUserName(userName)
    }
  }

  /**
   * Only status code 0 counts as success: the nickname then becomes the user name before
   * callback.onSuccess. Any other code, or a thrown error sent as ERR_DEFAULT, goes through
   * getAccountInfoOnFailed.
   */
  @SuppressLint("CheckResult")
  private fun getAccountInfoOnSuccess(callback: IntegerCallback?) {
    // The account request goes over the network, so it runs off the main thread.
    Observable.fromCallable { DouyinLiveApi.getAccountInfo() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ resp ->
          if (resp.statusCode == 0) {
            setUserName(resp.nickName)
            callback?.onSuccess()
          } else {
            getAccountInfoOnFailed(resp.statusCode, resp.prompts ?: "", callback)
          }
        }, {
          LogU.e(TAG, "getAccountInfo error:$it")
          getAccountInfoOnFailed(ERR_DEFAULT, it.toString(), callback)
        })
  }

  /**
   * Emits one dummy item on the main-thread scheduler, so onFailed reaches the caller on the same
   * thread as successes, whether the failure came from the login callback or the account request.
   */
  @SuppressLint("CheckResult")
  private fun getAccountInfoOnFailed(errorCode: Int, errorMsg: String, callback: IntegerCallback?) {
    Observable.just(1).subscribeOn(AndroidSchedulers.mainThread())
        .subscribe({
          if (callback != null) {
            callback.onFailed(errorCode)
          }
        }, {
          LogU.e(TAG, "getAccountInfoOnFailed error:$it")
          if (callback != null) {
            callback.onFailed(ERR_DEFAULT)
          }
        })
  }

  /**
   * Account info is requested only after login succeeds; a login failure passes its code straight
   * through.
   */
  override fun bind(activity: Activity?, callback: IntegerCallback?) {
    DouyinLiveApi.login(activity, object : AccountAuthCallback {
      override fun onSuccess() {
        getAccountInfoOnSuccess(callback)
      }

      override fun onFailed(code: Int, message: String?) {
        getAccountInfoOnFailed(code, message ?: "", callback)
      }
    })
  }

  override fun unbind() {
    DouyinLiveApi.quitLogin()
  }

  override fun isBound(): Boolean {
    return DouyinLiveApi.isAuthorized()
  }

  /**
   * Set by a successful startLive and read by stopLive; it stays empty until the first successful
   * start and is not reset on stop.
   */
  var openRoomId = ""
  var isLiveing = false

  // status code, description, live url, stream id.
  fun startLive(callback: ((statusCode: Int, err: String, liveUrl: String, streamId: String) -> Unit)) {
    val angle = if (LiveConstants.isSweepea360Live) LiveAngle.ANGLE_360 else LiveAngle.STANDARD
    Observable.fromCallable { DouyinLiveApi.startBroadcast(angle, CamType.CAM) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ resp ->
          if (resp.statusCode == 0) {
            openRoomId = resp.openRoomId ?: ""
            isLiveing = true
            callback(0, "", resp.rtmpPushUrl ?: "", openRoomId)
          } else {
            // Only a non-zero SDK status reaches the error listener; a thrown error below reports
            // to the callback alone, with ERR_DEFAULT.
            errorOccurs(resp.statusCode, resp.prompts ?: "")
            callback(resp.statusCode, resp.prompts ?: "", "", "")
          }
        }, {
          LogU.e(TAG, "startLive error:$it")
          callback(ERR_DEFAULT, it.toString(), "", "")
        })
  }

  // status code, description
  fun stopLive(callback: ((statusCode: Int, err: String) -> Unit)) {
    Observable.fromCallable { DouyinLiveApi.turnOffBroadcast(openRoomId) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ resp ->
          isLiveing = false
          // isLiveing was cleared for every status code, failures included; only a thrown error
          // leaves it unchanged.
          callback(resp.statusCode, resp.prompts ?: "")
        }, {
          LogU.e(TAG, "stopLive error:$it")
          callback(ERR_DEFAULT, it.toString())
        })
  }

  private fun errorOccurs(statusCode: Int, msg: String) {
    // For status 30012 whose prompt contains this text, an extra hint is appended before the
    // listener sees it; other cases pass the message as is. Only the last listener is told, and
    // nothing happens when none is registered.
    if (statusCode == 30012 && msg.contains("完成实名认证")){
      errorListeners.takeIf { it.isNotEmpty() }?.last()?.onError(statusCode =statusCode,prompts = msg+"(若已实名,请在10分钟后再试)")
      return
    }
    errorListeners.takeIf { it.isNotEmpty() }?.last()?.onError(statusCode, msg)
  }

  /**
   * Order matters: errorOccurs reports only to the last entry, so registration keeps the newest
   * caller at the end.
   */
  private val errorListeners = mutableListOf<ErrorListener>()

  fun registerErrorListener(errorListener: DouYinLiveFragment) {
    // With fewer than two entries, the listener is appended unless it is already registered.
    if (errorListeners.size > 1) {
      val index = errorListeners.indexOf(errorListener)
      if (index >= 0) {
        if (index != errorListeners.lastIndex) {
          LogU.i(TAG, "registerErrorListener:$errorListener,交换")
          Collections.swap(errorListeners, errorListeners.lastIndex, index)
        } else {

          LogU.i(TAG, "registerErrorListener:$errorListener,已经在最后")
        }

      } else {
        LogU.i(TAG, "registerErrorListener:$errorListener,添加")
        errorListeners.add(errorListener)
      }
    } else if (!errorListeners.contains(errorListener)) {
      LogU.i(TAG, "registerErrorListener:$errorListener,添加")
      errorListeners.add(errorListener)
    }
  }

  fun unregisterErrorListener(errorListener: ErrorListener) {
    errorListeners.remove(errorListener)
    LogU.i(TAG, "unregisterErrorListener")
    // Finished or destroyed activities are gathered first and removed afterwards, since removing
    // inside forEach would change the list while it is being iterated.
    val destroyListeners = mutableListOf<ErrorListener>()
    errorListeners.forEach {
      if (it is Activity && (it.isFinishing || it.isDestroyed)) {
        destroyListeners.add(it)
      }
    }
    destroyListeners.forEach {
      errorListeners.remove(it)
    }
  }

  private const val ERR_DEFAULT = -1
}
