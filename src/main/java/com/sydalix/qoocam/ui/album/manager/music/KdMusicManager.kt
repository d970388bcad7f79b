/*
 * Keeps a list of template music: loadFromRemote asks TemplateSampleManager for the next group of
 * music, passes the list to the caller and, when the list is non-empty, writes it as JSON to a
 * cache file on a background thread. loadFromLocal reads that cache file on the same thread and
 * returns only the entries whose downloaded file exists in the template directory. Both methods
 * share one single-thread executor, so a save queued by a remote load finishes before a local load
 * queued after it reads the file. getSaveName and getSavePath give the file name and path that
 * each entry is expected to be stored under.
 */
package com.sydalix.qoocam.ui.album.manager.music

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.template.MusicBean
import com.sydalix.qoocam.model.template.TemplateSampleManager
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class KdMusicManager private constructor() {

    /**
     * One worker thread runs cache writes and reads in order, so a read never overlaps a write
     * that was queued before it.
     */
    private val mExecutorService: ExecutorService = Executors.newSingleThreadExecutor()

    private val mCacheFilePath = FileUtils.TEMPLATE_DIR + "music_list.json"

    /**
     * This wrapper gives the cached JSON an object with a single list field, and loadFromLocal
     * parses the same shape back.
     */
    private data class KdMusicData(
            val list: List<MusicBean>
    )

    companion object {
        val instance: KdMusicManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            KdMusicManager()
        }

        /**
         * The name is the part of the URL after the last slash, so "a/b/song.mp3" gives
         * "song.mp3". A URL with no slash, or an empty URL, falls back to musicName. A URL that
         * ends in a slash gives an empty name.
         */
        fun getSaveName(musicName: String, musicUrl: String): String {
            return if (musicUrl.isNotEmpty()) {
                val index = musicUrl.lastIndexOf('/')
                if (index == -1) {
                    musicName
                } else {
                    musicUrl.substring(index + 1)
                }
            } else {
                musicName
            }
        }

        fun getSavePath(musicName: String, musicUrl: String): String {
            return FileUtils.TEMPLATE_DIR + getSaveName(musicName, musicUrl)
        }
    }

    fun loadFromRemote(successCallback: (List<MusicBean>) -> Unit,
                       errorCallback: ((String?) -> Unit)? = null) {
        LogU.d("load music list")
        TemplateSampleManager.getInstance().pullNextGroupMusic(object:TemplateSampleManager.NetDataCallBack {
            override fun noMore() {}

            // The callback carries no data, so the list is read back from TemplateSampleManager's
            // listMusic.
            override fun onSuccess() {
                val musics = TemplateSampleManager.getInstance().listMusic
                if (musics != null && musics.isNotEmpty()) {
                    // Only non-empty lists are cached, so an empty result never overwrites a list
                    // cached earlier. A write failure is printed and otherwise ignored.
                    mExecutorService.execute {
                        try {
                            LogU.d("save music list to file")
                            val data = KdMusicData(musics)
                            val file = File(mCacheFilePath)
                            file.writeText(GsonUtils.toJson(data))
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                }
                // An empty list still goes to successCallback, and only null counts as an error.
                // successCallback runs on the thread that calls onSuccess, possibly before the
                // cache write has finished.
                if (musics != null) {
                    successCallback(musics)
                } else {
                    errorCallback?.invoke(null)
                }
            }

            override fun onError() {
                LogU.d("load music list error")
                errorCallback?.invoke(null)
            }
        })
    }

    fun loadFromLocal(successCallback: (List<MusicBean>) -> Unit,
                      errorCallback: ((String?) -> Unit)?) {
        // Both callbacks here run on the executor thread, not on the caller's thread.
        mExecutorService.execute {
            LogU.d("load musics from local")
            try {
                val file = File(mCacheFilePath)
                if (!file.exists()) {
                    errorCallback?.invoke(null)
                    return@execute
                }
                val data = GsonUtils.fromJson<KdMusicData>(file.readText(), KdMusicData::class.java)
                val musics = mutableListOf<MusicBean>()
                // Entries whose file is missing are dropped. For example, three cached entries
                // with only one file on disk give a list of one entry.
                data.list.forEach {
                    val saveName = getSaveName(it.mName, it.mUrl)
                    if (File(FileUtils.TEMPLATE_DIR, saveName).exists()) {
                        LogU.d("music ${it.mName} ${it.mUrl} found")
                        musics.add(it)
                    }
                }
                LogU.d("musics loaded from local $musics")
                // A cache where no listed file exists is reported like a missing cache, through
                // errorCallback(null).
                if (musics.isNotEmpty()) {
                    successCallback(musics)
                } else {
                    errorCallback?.invoke(null)
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                errorCallback?.invoke(null)
            }
        }
    }
}
