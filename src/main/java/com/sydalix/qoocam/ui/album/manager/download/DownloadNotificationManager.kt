/*
 * Keeps one download notification on a single low-importance channel, driven through
 * showNotification. The first call creates the channel and builder and posts a 0% bar, and later
 * calls reuse that builder to change the title, text and progress. Progress updates are limited to
 * one per second. A call with showProgress false posts a dismissable final state one second later.
 * All state lives in this singleton, and cancelNotification removes the notification and any
 * pending final post so the next showNotification starts over.
 */
package com.sydalix.qoocam.ui.album.manager.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.ThreadUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.home.HomeActivity

object DownloadNotificationManager {
    private const val downloadChannelId = "download_channel"
    private const val downloadChannelName = "Download Notifications"
    /**
     * A single fixed id means every download shares one notification slot, and cancel and both
     * lookups match on it.
     */
    private const val notificationId = 1

    private val context: Context = Util.getContext()

    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var isInitialized = false
    private var isNotificationShowing = false
    /**
     * Time of the last progress notify, used by the one-second limit; it starts at 0, so the first
     * progress update always passes.
     */
    private var mCurrentTime: Long = 0L
    /**
     * Holds the pending delayed final post so cancelNotification can remove it before it runs.
     */
    private var finalStateRunnable: Runnable? = null

    // 确保通知已经初始化
    private fun ensureInitialized() {
        // The flag is set only here, so the channel is created once per process.
        if (!isInitialized) {
            initializeNotificationChannel()
            isInitialized = true
        }
    }

    private fun initializeNotificationChannel() {
        val channel = NotificationChannel(
            downloadChannelId,
            downloadChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }

    private fun initializeNotificationBuilder(
        title: String,
    ) {
        // The builder is built once and reused; later titles reach it only through the
        // setContentTitle calls in the update methods.
        if (notificationBuilder == null) {
            val intent = Intent(context, HomeActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            notificationBuilder = NotificationCompat.Builder(context, downloadChannelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(true)
        }
    }

    private fun startDownloadNotification(
        title: String,
    ) {
        ensureInitialized()  // 确保通知渠道初始化
        // The guard keeps a repeated start from resetting a visible bar back to 0.
        if (!isNotificationShowing) {
            initializeNotificationBuilder(title)
            notificationBuilder?.setProgress(100, 0, false)
            notificationManager?.notify(notificationId, notificationBuilder?.build())
            isNotificationShowing = true
        }
    }

    // 更新下载通知进度
    private fun updateDownloadNotification(
        progress: Int,
        title: String,
        content: String,
        showProgress: Boolean,
    ) {
        if(NotificationUtils.areNotificationsEnabled().not()) {
            return
        }

        ensureInitialized()

        // Updates apply only after startDownloadNotification has posted the notification.
        if (isNotificationShowing) {
            // A false showProgress marks the final state, which is posted on the main handler
            // after 1000 ms.
            if (!showProgress) {
                val finalState = Runnable {
                    // The reference is cleared first so a later cancel does not remove a runnable
                    // that has already run.
                    finalStateRunnable = null
                    notificationBuilder?.setContentTitle(title)
                    notificationBuilder?.setContentText(content)
                    // A progress of (0, 0, false) removes the bar, and ongoing false lets the user
                    // swipe the notification away.
                    notificationBuilder?.setProgress(0, 0, false)
                    notificationBuilder?.setOngoing(false)
                    notificationManager?.notify(notificationId, notificationBuilder?.build())
                    LogU.d("DownloadNotify", "notification notify")
                }
                finalStateRunnable = finalState
                ThreadUtils.getMainHandler().postDelayed(finalState, 1000)
            } else {
                val current = System.currentTimeMillis()
                // For example, with the last notify at 5000 ms, a call at 5600 is dropped and one
                // at 6000 posts. Dropped values are not queued, so a late percentage may never
                // appear.
                if (current - mCurrentTime >= 1000) {  // 每秒更新一次
                    mCurrentTime = current
                    notificationBuilder?.setContentTitle(title)
                    notificationBuilder?.setContentText(content)
                    notificationBuilder?.setProgress(100, progress, false)
                    notificationBuilder?.setOngoing(true)
                    notificationManager?.notify(notificationId, notificationBuilder?.build())
                    LogU.d("DownloadNotify", "notification notify")
                }
            }
        }
    }

    fun showNotification(
        progress: Int,
        title: String,
        content: String,
        showProgress: Boolean,
    ) {

        // When notifications are disabled nothing is tracked, and isNotificationShowing stays
        // unchanged.
        if(NotificationUtils.areNotificationsEnabled().not()) {
            return
        }

        ensureInitialized()

        if (isNotificationShowing) {
            updateDownloadNotification(progress, title, content, showProgress)
        } else {
            startDownloadNotification(title)
            // The start posts 0%, then this call sets the real values, unless a notify within the
            // last second holds it back.
            updateDownloadNotification(progress, title, content, showProgress)
        }
    }

    // 动态更新通知标题
    fun updateNotificationTitle(title: String) {
        // This reuses the current builder, so the text and progress shown stay as they were.
        notificationBuilder?.setContentTitle(title)
        notificationManager?.notify(notificationId, notificationBuilder?.build())
    }

    // 取消通知
    fun cancelNotification() {
        finalStateRunnable?.let { ThreadUtils.getMainHandler().removeCallbacks(it) }
        finalStateRunnable = null
        // Resetting the flag makes the next showNotification go through startDownloadNotification
        // again, while the builder is kept.
        isNotificationShowing = false
        notificationManager?.cancel(notificationId)
    }

    // 获取当前通知是否显示
    fun isNotificationActive(): Boolean {
        // This asks the system, so it reflects a notification the user dismissed, which
        // isNotificationShowing does not.
        val activeNotifications = notificationManager?.activeNotifications
        return activeNotifications?.any { it.id == notificationId } ?: false
    }

    // 获取当前通知的标题
    fun getNotificationTitle(): String? {
        val activeNotifications = notificationManager?.activeNotifications
        val notification = activeNotifications?.firstOrNull { it.id == notificationId }
        // Returns null when no notification with this id is currently posted.
        return notification?.notification?.extras?.getString(NotificationCompat.EXTRA_TITLE)
    }
}
