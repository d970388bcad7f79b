/*
 * Binds a Google account for YouTube access and uses it to create a live broadcast, returning its
 * RTMP push address. Binding starts in bind, which checks Google Play services and opens the
 * account picker. The host activity must forward its results to onActivityResult, which saves the
 * chosen name and reports to the pending IntegerCallback. The credential and YouTube client are
 * created lazily and shared by every call. fetchAvatarUrl and getLivePushUrl make their network
 * calls off the main thread and call back on the main thread.
 */
package com.sydalix.qoocam.model.account.thirdparty

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.util.DateTime
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.YouTubeScopes
import com.google.api.services.youtube.model.CdnSettings
import com.google.api.services.youtube.model.IngestionInfo
import com.google.api.services.youtube.model.LiveBroadcast
import com.google.api.services.youtube.model.LiveBroadcastContentDetails
import com.google.api.services.youtube.model.LiveBroadcastSnippet
import com.google.api.services.youtube.model.LiveBroadcastStatus
import com.google.api.services.youtube.model.LiveStream
import com.google.api.services.youtube.model.LiveStreamSnippet
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.common.IntegerCallback
import com.sydalix.util.KdSharedPreferenceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object YoutubeSingleton2 : AbsThirdParty() {

    val TAG: String = "YoutubeSingleton2"

    val KEY_AVATER_URL: String = "KEY_AVATER_URL"

    /**
     * Failure codes passed to IntegerCallback.onFailed. The request code REQUEST_AUTHORIZATION is
     * also reported through onFailed by onActivityResult.
     */
    const val BINDING_FAIL_CODE = -101;
    const val NETWORK_ERROR_CODE = -100;
    const val GOOGLE_SERVICE_FAIL = -103;
    /**
     * Request codes for startActivityForResult and the Play services dialog. onActivityResult
     * switches on them, so they must stay distinct.
     */
    const val REQUEST_ACCOUNT_PICKER = 1000;
    const val REQUEST_AUTHORIZATION = 1001;
    const val REQUEST_GOOGLE_PLAY_SERVICES = 1002;

    /**
     * Created once by initCredentailIfNeeded and shared by the account picker and getService, so
     * an account selected later also applies to the already built client.
     */
    private var  mCredential : GoogleAccountCredential? = null;
    /**
     * Built once by getService and never reset here, so unbind leaves it in place.
     */
    private var mService : YouTube? = null;

    var liveName: String = "QooCam's LIVE"
    var liveDesc: String = ""
    var liveShareTo: String = "public"

    init {
        // Restores the saved user name when the object is first accessed.
        mUserName = ThirdPartyUtil.loadYoutubeUserName()
    }

    override fun setUserName(username: String?) {
        setUserName(username, false)
    }

    /**
     * Every call stamps the current time and saves the name. A null or empty name skips the
     * permanent copy, so this method never overwrites the last bound name there.
     */
    override fun setUserName(username: String?, immediate: Boolean) {
        mUserName = username
        LogU.d(TAG, "setUserName:${username}")
        ThirdPartyUtil.saveYoutubeTime(TimeUtils.getNowString())
        ThirdPartyUtil.saveYoutubeUserName(username, immediate)
        if (!StringUtils.isEmpty(username)) {
            ThirdPartyUtil.saveYoutubePermanentlyUserName(username)
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts. Any other status returns false, including ones the
     * user could resolve.
     */
    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context)
        return connectionStatusCode == ConnectionResult.SUCCESS
    }

    fun acquireGooglePlayServices(act: Activity) {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(act)
        // Only user-resolvable errors show a dialog, and its result returns as
        // REQUEST_GOOGLE_PLAY_SERVICES. For other errors nothing is shown and no callback fires.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            val dialog = apiAvailability.getErrorDialog(act, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES)
            dialog?.show()
        }
    }

    /**
     * The callback is cleared after dispatch, so each bind attempt reports at most once. Later
     * results with no pending callback are dropped.
     */
    private fun dispatchBindOnFail(code: Int) {
        callback?.onFailed(code)
        callback = null
    }

    private fun dispatchBindOnSucc() {
        callback?.onSuccess()
        callback = null
    }

    /**
     * Holds at most one pending bind callback. A new bind replaces one that has not reported yet.
     */
    private var callback: IntegerCallback? = null

    override fun bind(activity: Activity?, callback: IntegerCallback?) {
        // A null activity returns without ever calling the callback.
        if (activity == null) return

        // The callback must be stored before the availability check, because the failure path
        // reads it.
        this.callback = callback

        if (!isGooglePlayServicesAvailable(activity)) {
            dispatchBindOnFail(GOOGLE_SERVICE_FAIL)
        } else {
            chooseGoogleAccount(activity)
        }
    }

    private fun chooseGoogleAccount(act: Activity) {
        // The credential must exist before its picker intent can be built. The picked account
        // comes back through onActivityResult as REQUEST_ACCOUNT_PICKER.
        initCredentailIfNeeded(act)

        mCredential?.newChooseAccountIntent()?.let{
            act.startActivityForResult(it, REQUEST_ACCOUNT_PICKER)
        }
    }

    private fun initCredentailIfNeeded(context: Context) {
        if (mCredential == null) {
            val SCOPES = listOf(YouTubeScopes.YOUTUBE)

            mCredential = GoogleAccountCredential.usingOAuth2(context, SCOPES)
                .setBackOff(ExponentialBackOff())
            // Seeded with the saved user name, so a previously bound account is preselected.
            mCredential!!.selectedAccountName = mUserName
        }
    }

    /**
     * Remove bind
     *
     */
    override fun unbind() {
        // Passes immediate=true. Because isBound reads the saved name, it returns false
        // afterwards. The credential and client are left untouched.
        setUserName(null, true)
    }

    /**
     * Query bind status
     *
     */
    override fun isBound(): Boolean {
        val saveUsername = ThirdPartyUtil.loadYoutubeUserName()
        LogU.d(TAG, "isBound: username=$mUserName ,saveUsername=$saveUsername")
        // The result follows the persisted name, not mUserName.
        return !TextUtils.isEmpty(saveUsername)
    }

    /**
     * The host must call this from its own onActivityResult. Request codes not listed below are
     * ignored.
     */
    fun onActivityResult(activity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?) {
        LogU.d(TAG,"onActivityResult requestCode=$requestCode  ,resultCode=$resultCode")
        LogU.i(TAG, "pushStream --33--:$requestCode")

        var playServicesAvailable: Boolean
        when (requestCode) {
            REQUEST_GOOGLE_PLAY_SERVICES -> {
                // A successful resolution only logs and does not restart binding, so the callback
                // stays pending.
                if (resultCode != Activity.RESULT_OK) {
                    dispatchBindOnFail(GOOGLE_SERVICE_FAIL)
                } else {
                    LogU.d(TAG, "REQUEST_GOOGLE_PLAY_SERVICES succ")
                }
            }
            REQUEST_ACCOUNT_PICKER -> {
                LogU.d(TAG, "chooseAccount --REQUEST_ACCOUNT_PICKER--11:")
                // A RESULT_OK without extras is treated as a failure, the same as a cancel.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    val accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    LogU.d(TAG, "chooseAccount --REQUEST_ACCOUNT_PICKER--22:")
                    // An OK result with a null account name dispatches neither success nor
                    // failure, so the callback stays pending.
                    if (accountName != null) {
                        LogU.d(TAG, "chooseAccount --REQUEST_ACCOUNT_PICKER--33:${accountName}")
                        (mCredential)?.selectedAccountName = accountName
                        setUserName(accountName, true)
                        dispatchBindOnSucc()
                    }
                } else {
                    LogU.d(TAG, "chooseAccount --REQUEST_ACCOUNT_PICKER--44:")
                    dispatchBindOnFail(BINDING_FAIL_CODE)
                }
            }
            REQUEST_AUTHORIZATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With a null activity, nothing is dispatched.
                    if (activity != null) {
                        playServicesAvailable = isGooglePlayServicesAvailable(Utils.getApp())
                        if (!playServicesAvailable) {
                            LogU.i(TAG, "pushStream has not isGooglePlayServicesAvailable")
                            acquireGooglePlayServices(activity)
                            return
                        }
                        // Only an empty name reopens the picker. A null name makes the comparison
                        // false and falls through to the failure dispatch below.
                        if (mCredential?.selectedAccountName?.isEmpty() == true) {
                            LogU.i(TAG, "pushStream selectedAccountName empty")
                            chooseGoogleAccount(activity)
                            return
                        }
                        LogU.i(TAG, "pushStream request authorization")
                        dispatchBindOnFail(REQUEST_AUTHORIZATION)
                    }

                } else {
                    LogU.d("unNetWrok --33--")
                    dispatchBindOnFail(NETWORK_ERROR_CODE)
                }
            }
        }
    }

    /**
     * Uses the shared credential object, so accounts picked after the build still apply to this
     * client.
     */
    internal fun getService(context: Context): YouTube {
        if (mService == null) {
            initCredentailIfNeeded(context)
            val mCredential = this.mCredential
            mService = com.google.api.services.youtube.YouTube.Builder(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance(),
                mCredential)
                .setApplicationName("com.sydalix.qoocam").build()
        }
        return mService!!
    }

    /**
     * Requests the caller's own channels with mine=true and takes the first item whose default
     * thumbnail URL is non-empty. The result is stored under KEY_AVATER_URL, or an empty string
     * when there is none.
     */
    fun fetchAvatarUrl(context: Context, callback: (String?) -> Unit) {
        LogU.d(TAG, "fetchYouTubeChannelInfo avatarUrl start")
        // 使用协程获取头像URL
        CoroutineScope(Dispatchers.IO).launch {
            // On any exception the callback gets null and nothing is stored.
            try {
                val service = getService(context)
                // 创建请求
                val request = service.channels().list("snippet")
                request.setMine(true)
                
                // 执行请求
                val response = request.execute()

                // 切换到主线程
                withContext(Dispatchers.Main) {
                    // If the first channel's URL is empty and the second's is set, the second
                    // channel's URL is used.
                    val avatarUrl: String? = response.items.firstOrNull {
                        it.snippet.thumbnails.default.url.isNullOrEmpty().not()
                    }?.snippet?.thumbnails?.default?.url
                    KdSharedPreferenceHelper.getInstance().put(KEY_AVATER_URL, avatarUrl ?: "")

                    callback(avatarUrl)
                }
            } catch (e: Exception) {
                LogU.e(TAG, "fetchAvatarUrl failed: ${e}")
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
    
    // 定义一一个常量来处理特定错误
    const val LIVE_STREAMING_NOT_ENABLED: String = "liveStreamingNotEnabled"

    /**
     * Runs five steps on the IO scheduler: build the broadcast, insert it, insert a stream with
     * the given CDN settings, read its ingestion info, and bind the broadcast to the stream. The
     * whole chain is limited to 8 seconds, and the callback runs on the main thread.
     */
    fun getLivePushUrl(
        context: Context,
        liveName: String,
        description: String,
        liveShareTo: String,
        useMadeForKids: Boolean,
        is360Project: Boolean,
        relolution: String,
        frameRate: String,
        onRtmpUrlCallback: (String?, Throwable?) -> Unit) {
        // Set in the fourth step and read by both subscribe handlers. A failure before that step
        // leaves it empty.
        var rtmpUrl = ""
        Observable.just(1)
            .subscribeOn(Schedulers.io())
            .map { _: Int ->
                val broadcast = LiveBroadcast()

                broadcast.setKind("youtube#liveBroadcast")
                val broadcastSnippet = LiveBroadcastSnippet()
                broadcastSnippet.title = liveName
                broadcastSnippet.description = description
                broadcastSnippet.publishedAt = DateTime(System.currentTimeMillis())
                // Both times are now, so the broadcast is scheduled to start immediately.
                broadcastSnippet.scheduledStartTime = DateTime(System.currentTimeMillis())
                broadcast.setSnippet(broadcastSnippet)

                val status = LiveBroadcastStatus()
                status.privacyStatus = liveShareTo
                status.selfDeclaredMadeForKids = useMadeForKids
                broadcast.setStatus(status)

                val contentDetails = LiveBroadcastContentDetails()
                if (is360Project) {
                    // Projection is set only for 360 content. Otherwise it is left unset.
                    contentDetails.projection = "360"
                }
                broadcast.setContentDetails(contentDetails)
                broadcast
            }
            .map { broadcast ->
                val service = getService(context)
                // 因为要返回多个值, 所以返回 Pair
                val insertBroadcast = service
                    .liveBroadcasts()
                    .insert("snippet,status,contentDetails", broadcast)
                // The inserted broadcast returned here carries the id that the bind step needs.
                Pair(service, insertBroadcast.execute())
            }
            .map { pair ->
                val service = pair.first
                val broadcast = pair.second
                val liveStreams: YouTube.LiveStreams = service.liveStreams()
                val stream = LiveStream()
                stream.setKind("youtube#liveStream")

                val streamSnippet = LiveStreamSnippet()
                streamSnippet.title = liveName
                stream.snippet = streamSnippet
                val cdnSettings = CdnSettings()
                cdnSettings.resolution = relolution
                cdnSettings.frameRate = frameRate
                // Asks for RTMP ingestion, and the ingestion info read later is used to build the
                // push URL.
                cdnSettings.ingestionType = "rtmp"
                stream.cdn = cdnSettings
                val insertLiveStream = liveStreams
                    .insert("snippet,cdn", stream)
                val liveStream = insertLiveStream.execute()
                Triple(service, liveStream, broadcast)
            }
            .map { triple ->
                val service = triple.first
                val liveStream = triple.second
                val broadcast = triple.third
                val ingestionInfo: IngestionInfo = liveStream.getCdn().getIngestionInfo()

                // For ingestion address A and stream name K, the result is "A/K".
                rtmpUrl = (ingestionInfo.getIngestionAddress() + "/"
                        + ingestionInfo.getStreamName())

                Triple(service, liveStream, broadcast)
            }
            .map { triple ->
                val service = triple.first
                val liveStream = triple.second
                val broadcast = triple.third
                val liveBroadcasts = service.liveBroadcasts()
                // Links the inserted broadcast's id to the inserted stream's id. The returned
                // broadcast is ignored by the success handler.
                val call = liveBroadcasts.bind(broadcast.id, "id,contentDetails")
                call.setStreamId(liveStream.id)
                call.execute()
            }
            .timeout(8, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rtmpUrl.let {
                    // the stream name is the stream key, so only the ingestion address is logged
                    LogU.e(TAG, "rtmpUrl got: ${it.substringBeforeLast("/")}")
                }
                // On success the URL is passed with a null throwable.
                onRtmpUrlCallback(rtmpUrl, null)
            },
                { throwable ->
                    when (throwable) {
                        is UserRecoverableAuthIOException -> {
                            // Only logged. Its recovery intent is not launched here, but the
                            // caller still receives the exception below.
                            LogU.e(TAG, "UserRecoverableAuthIOException: ${throwable}")
                        }
                        is com.google.api.client.googleapis.json.GoogleJsonResponseException -> {
                            LogU.e(TAG, "GoogleJsonResponseException: ${throwable}")
                            throwable.details?.errors?.forEach { error ->
                                error?.reason?.let {
                                    // A matching reason replaces rtmpUrl with the marker so the
                                    // caller can recognise it. return@forEach only skips the rest
                                    // of the current item, not the remaining errors.
                                    if (it == LIVE_STREAMING_NOT_ENABLED) {
                                        rtmpUrl = LIVE_STREAMING_NOT_ENABLED
                                        return@forEach
                                    }
                                }
                            }
                        }
                        else -> {
                            LogU.e(TAG, "getLivePushUrl throwable: ${throwable}")
                        }
                    }
                    // Every failure passes a non-null throwable. rtmpUrl may be empty, the marker,
                    // or a URL built before a later step or the timeout failed.
                    onRtmpUrlCallback(rtmpUrl, throwable)
                })
    }


}
