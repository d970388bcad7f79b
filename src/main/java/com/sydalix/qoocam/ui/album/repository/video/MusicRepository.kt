/*
 * Fetches a music file into FileUtils.TEMPLATE_DIR, reusing a copy that is already there, and
 * reports the local path or a notice triple through IMusic. The file name from
 * KdMusicManager.getSaveName is used for both the existence check and the download target.
 */
package com.sydalix.qoocam.ui.album.repository.video

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.manager.music.KdMusicManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import java.io.File

class MusicRepository {

    fun downloadMusic(musicUrl: String, musicName: String, iMusic: IMusic?) {
        val saveName = KdMusicManager.getSaveName(musicName, musicUrl)
        val file = File(FileUtils.TEMPLATE_DIR, saveName)
        // When the file already exists, no request is made and the callback runs at once on the
        // calling thread.
        if (file.exists()) {
            iMusic?.onSuccess(file.path)
        } else {
            val request = OkGo.get<File>(musicUrl).tag(musicUrl)
            request.execute(object : FileCallback(FileUtils.TEMPLATE_DIR, saveName) {
                override fun onSuccess(response: Response<File>) {
                    LogU.d("download onSuccess $musicName")
                    // Reports the precomputed target path, not the path held in the response.
                    iMusic?.onSuccess(file.path)
                }

                override fun onCacheSuccess(response: Response<File>) {
                    super.onCacheSuccess(response)
                    LogU.d("download onCacheSuccess $musicName")
                    iMusic?.onSuccess(file.path)
                }

                // A failure sends the network-error text, the number 2 and white. iMusic may be
                // null, in which case both results are dropped.
                override fun onError(response: Response<File>) {
                    LogU.d("download onError $musicName")
                    val noticeViewItem = Triple(
                        Util.getStringById(R.string.common_popup_msg_network_error), 2, Util.getColorById(
                            R.color.white
                        )
                    )
                    iMusic?.onFail(noticeViewItem)
                }
            })
        }
    }

    interface IMusic {
        fun onSuccess(path: String)
        fun onFail(noticeItem: Triple<String, Int, Int>)
    }
}
