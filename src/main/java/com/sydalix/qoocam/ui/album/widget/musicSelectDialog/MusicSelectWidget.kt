/*
 * A ConstraintLayout that lists music tracks in a RecyclerView and lets the user preview one in a
 * loop and pick one. The isPlay and isUse flags on each MusicData row hold all list state. The two
 * position lookups find the flagged row, and setItemPlaying or setItemSelected flip the flags and
 * redraw the affected rows. Playback goes through play and stopPlay, which run on IO coroutines
 * and replace or release the single KdBackgroundAudioPlayer under mAudioPlayerLock. Row clicks
 * first check the network on IO, then switch to Main to change any UI.
 */
package com.sydalix.qoocam.ui.album.widget.musicSelectDialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.common.util.LogU
import com.sydalix.common.util.NetworkUtil
import com.sydalix.meidacore.player.KdBackgroundAudioPlayer
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogMusicSelectWidgetBinding
import com.sydalix.qoocam.ui.album.manager.music.KdMusicManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicSelectWidget : ConstraintLayout {
    private lateinit var mBinding: DialogMusicSelectWidgetBinding
    private var mMusicSelectAdapter: MusicSelectAdapter? = null
    private var mAudioPlayer: KdBackgroundAudioPlayer? = null

    internal var mMusicSelectCallback: MusicSelectCallback? = null
    /**
     * The adapter is given this same list, so position-based lookups index the rows the adapter
     * shows; setData replaces the reference and the adapter's data together.
     */
    internal var mData: ArrayList<MusicData> = ArrayList<MusicData>()

    private val mAudioPlayerLock = Object()

    /**
     * Applied to each new player in play; this class only reads it.
     */
    private var mCurVolume = 50F

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * Every constructor ends here, so the binding, adapter and listeners exist however the view is
     * created. Loading stays visible until setData or showNetWorkError hides it.
     */
    private fun init() {
        this.mBinding = DialogMusicSelectWidgetBinding.inflate(LayoutInflater.from(context), this, true)

        showLoading()

        mMusicSelectAdapter = MusicSelectAdapter(R.layout.item_dialog_music_select, mData)

        mBinding.rvMusic?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        mBinding.rvMusic?.adapter = mMusicSelectAdapter
        mMusicSelectAdapter?.bindToRecyclerView(mBinding.rvMusic)

        setListener()
    }


    fun setMusicSelectCallback(musicSelectCallback: MusicSelectCallback) {
        this.mMusicSelectCallback = musicSelectCallback
    }


    /**
     * Stops any preview and clears every isPlay flag so no row looks playing after its player is
     * released; isUse flags are kept as given.
     */
    fun setData(data: ArrayList<MusicData>) {
        stopPlay()
        this.mData = data
        for (d in data) {
            d.isPlay = false
        }
        mMusicSelectAdapter?.setNewData(data)
        showNetWorkError(false)
    }

    /**
     * Rows whose name matches are marked used and all others cleared, so an unknown name leaves
     * nothing selected.
     */
    fun selectMusicByName(musicName: String) {
        mData.forEach { md ->
            md.isUse = (md.name == musicName)
        }

        mMusicSelectAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike a row click, this skips the network check. An unknown name is ignored, and an older
     * playing row only loses its flag, because play releases the old player itself.
     */
    fun playMusicByName(musicName: String) {
        val pos = mData.indexOfFirst { it.name == musicName }
        if (pos != -1) {
            val preItemPos = getPlayMusicItemPosition()
            if (preItemPos != -1 && preItemPos != pos) {
                mData[preItemPos].isPlay = false
                mMusicSelectAdapter?.notifyItemChanged(preItemPos)
            }
            setItemPlaying(pos, true)
        }
    }

    private fun setListener() {
        // Stopping before hiding matters, since a hidden widget would otherwise keep the looping
        // player running.
        mBinding.ivBack?.setOnClickListener {
            setItemPlaying(getPlayMusicItemPosition(), false)
            visibility = View.GONE
        }

        // Retry only forwards to the callback; the error layout stays until setData or
        // showNetWorkError(false) runs.
        mBinding.layoutNoNework?.btnRetry?.setOnClickListener {
            mMusicSelectCallback?.updateData()
        }

        // Toggles preview. With row 2 playing, tapping row 2 gives preItemPos == position, so it
        // only stops. Tapping row 4 stops row 2 and starts row 4.
        mMusicSelectAdapter?.setOnItemClickListener { adapter, view, position ->
            val preItemPos = getPlayMusicItemPosition()
            setItemPlaying(preItemPos, false)
            GlobalScope.launch(Dispatchers.IO) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    withContext(Dispatchers.Main) {
                        showNetWorkError(true)
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        if (position != preItemPos) {
                            setItemPlaying(position, true)
                        }
                    }
                }
            }
        }
        // A child click stops whichever row is previewing, then marks this row as the chosen track
        // and reports its name and url to the callback, but only when the network is available.
        mMusicSelectAdapter?.setOnItemChildClickListener { adapter, view, position ->
            setItemPlaying(getPlayMusicItemPosition(), false)
            GlobalScope.launch(Dispatchers.IO) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    withContext(Dispatchers.Main) {
                        showNetWorkError(true)
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        setItemSelected(position)
                        val musicData = mData[position]
                        mMusicSelectCallback?.selected(musicData.name, musicData.url)
                    }
                }
            }
        }

    }

    /**
     * 选择音乐
     */
    internal fun setItemSelected(position: Int) {
        // Ignores -1 from the lookup helpers and any stale position.
        if (position < 0 || position >= mData.size) return

        // Only a different previous row is cleared, so re-selecting the same row causes no redraw.
        val preItemPos = getUseMusicItemPosition()
        if (preItemPos != -1 && preItemPos != position) {
            mData[preItemPos].isUse = false
            mMusicSelectAdapter?.notifyItemChanged(preItemPos)
        }

        if (!mData[position].isUse) {
            mData[position].isUse = true
            mMusicSelectAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * 音乐播放\暂停
     */
    internal fun setItemPlaying(position: Int, isPlay: Boolean) {
        // A -1 from getPlayMusicItemPosition when nothing plays is dropped here.
        if (position < 0 || position >= mData.size) return

        val musicData = mData[position]
        musicData.apply {
            this.isPlay = isPlay
        }
        mMusicSelectAdapter?.notifyItemChanged(position)
        if (isPlay) {
            // A downloaded copy at the manager's save path is preferred; otherwise the url is used
            // directly.
            val musicPath = KdMusicManager.getSavePath(musicData.name, musicData.url)
            val file = File(musicPath)
            if (file.exists()) {
                play(musicPath)
            } else {
                play(musicData.url)
            }
        } else {
            stopPlay()
        }
    }

    private fun play(musicPath: String) {
        LogU.d("play music $musicPath")
        GlobalScope.launch(Dispatchers.IO) {
            // The shared lock keeps play and stopPlay from releasing or replacing mAudioPlayer at
            // the same time, though the order queued launches run in is left to the dispatcher.
            synchronized(mAudioPlayerLock) {

                mAudioPlayer?.let {
                    if (it.isPlaying) {
                        it.stop()
                    }
                    it.release()
                }

                // Each track gets a fresh player that loops at mCurVolume, after the previous one
                // was stopped and released above.
                mAudioPlayer = KdBackgroundAudioPlayer().also { player ->
                    player.apply {
                        setVolume(mCurVolume)
                        setLooping(true)
                        setup(musicPath)
                        play()
                    }
                }
            }
        }
    }

    /**
     * With no player this only assigns null again.
     */
    private fun stopPlay() {
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(mAudioPlayerLock) {
                mAudioPlayer?.let {
                    if (it.isPlaying) {
                        it.stop()
                    }
                    it.release()
                }
                mAudioPlayer = null
            }
        }
    }

    /**
     * Clears the playing row's flag and releases the player, so preview ends when the view leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        setItemPlaying(getPlayMusicItemPosition(), false)
        stopPlay()
        super.onDetachedFromWindow()
    }

    /**
     * Index of the first row flagged isPlay, or -1 when none; callers pass it straight to
     * setItemPlaying.
     */
    private fun getPlayMusicItemPosition(): Int {
        var i = 0
        mData.forEach {
            if (it.isPlay) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Same scan as above but over isUse, giving the selected row or -1.
     */
    private fun getUseMusicItemPosition(): Int {
        var i = 0
        mData.forEach {
            if (it.isUse) {
                return i
            }
            i++
        }
        return -1
    }

    private fun showLoading() {
        mBinding.loading?.visibility = View.VISIBLE
    }

    private fun dismissLoading() {
        mBinding.loading?.visibility = View.GONE
    }

    /**
     * true swaps the list for the notice and retry layout; false shows the list. Either way the
     * loading indicator is hidden.
     */
    fun showNetWorkError(isNetError: Boolean) {
        dismissLoading()
        mBinding.tvNotice?.visibility = if (isNetError) View.VISIBLE else View.GONE
        mBinding.rvMusic?.visibility = if (isNetError) View.GONE else View.VISIBLE
        mBinding.layoutNoNework?.layoutNoNeworkParent?.visibility =
            if (isNetError) View.VISIBLE else View.GONE

        mBinding.tvNotice?.visibility = if (isNetError) View.VISIBLE else View.GONE
        showNoticeErr(null)
    }

    /**
     * A null string leaves the current notice text unchanged.
     */
    private fun showNoticeErr(s: String?) {
        mBinding.tvNotice?.let { noticeView ->
            s?.let {
                noticeView.text = it
            }
        }
    }
}
