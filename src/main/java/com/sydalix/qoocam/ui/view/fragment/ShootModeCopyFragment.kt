/*
 * Shows the camera's shoot modes as tabs in a HorizontailIndicator and reports mode changes to an
 * OnShootModeListener. The names come from the camera's shoot_mode config. Each is labelled
 * through a string resource of the same name and mapped through mModeMap to a fixed mode number
 * kept in mListRealIndex, so tab position and mode number can differ. Tab selection and
 * setPosition hand the listener the mode number, while setPositionNoNotify moves the tab silently.
 * Tabs are built in onCreateView, so the position methods need the view to exist first.
 */
package com.sydalix.qoocam.ui.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.Utils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.customview.HorizontailIndicator

/**
 * A simple [Fragment] subclass.
 * Use the [ShootModeCopyFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class ShootModeCopyFragment : Fragment() {

    /**
     * mode is a number from mModeMap or -1; every call in this fragment passes formUser as true.
     */
    interface OnShootModeListener {
        fun onShootModeChanged(mode: Int, formUser: Boolean)
    }

    private var mParam1 = 0
    private lateinit var mUiIndicator: HorizontailIndicator
    private lateinit var mImagePoint: ImageView

    private var mView: View? = null
    private var mListener: OnShootModeListener? = null

    private var isFirstLoad = true
    private val TAG = "ShootModeFragment"
    /**
     * The order fixes the mode numbers: a name's index here is what mModeMap assigns, so
     * video_mode is 2.
     */
    private val shootMode = arrayOf(
        "dng8_mode",
        "photo_mode",
        "video_mode",
        "timelapse_mode",
        "str_live_mode",
        "str_live_pro",
        "str_vlog_mode",
        "str_hdr_mode",
        "panoramic_call",
    )

    /**
     * Maps tab position to mode number in config order; for a config of [video_mode, photo_mode]
     * it holds [2, 1].
     */
    private val mListRealIndex = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getInt(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.fragment_shoot_mode_copy, container, false)


        mUiIndicator = mView!!.findViewById(R.id.uiIndicator)
        mImagePoint = mView!!.findViewById(R.id.point)

        val list = getShootModeListData()

        configShootModeChanged(list)
        return mView
    }

    private fun configShootModeChanged(list: List<CharSequence>?) {
        LogU.i(TAG, "map size--00= ${list?.size}")

        // Tabs and the selection listener are installed once; later calls only log.
        if (isFirstLoad) {
            isFirstLoad = false
            val tabs = list?.map { HorizontailIndicator.Tab { it.toString() } }?.toTypedArray() ?: arrayOf()

            mUiIndicator.apply {
                this.setTabs(*tabs)
                this.setSelectedTextColor(Utils.getApp().getColor(R.color.xeme_green_light))
                this.setOnSelectedChangedListener { index, tag ->
                    if (null != mListener) {
                        LogU.i("index=" + index + " , tag.text=" + tag.text)
                        // The tab position is turned into the mode number before it reaches the
                        // listener.
                        mListener!!.onShootModeChanged(mListRealIndex[index], true)
                    }
                }
            }
        }
    }

    private fun notifyChange(position: Int) {
        if (null != mListener) {
            mListener!!.onShootModeChanged(mListRealIndex[position], true)
        }
    }

    private fun initListRealIndex(shootMode: Array<String>) {
        if (mListRealIndex.size > 0) {
            mListRealIndex.clear()
        }

        shootMode.forEach {
            // A mode name missing from shootMode is stored as -1.
            mListRealIndex.add(mModeMap[it] ?: -1)
        }
    }

    // Position in the tab list of the given shoot mode index
    private fun getPositionByListIndex(index: Int): Int {
        // Takes the first tab carrying this mode number; li[0] throws if no tab has it.
        val li = mListRealIndex.indices.filter {
            mListRealIndex[it] == index
        }
        return li[0]
    }

    private fun getShootModeListData(): List<CharSequence>? {
        val dataTmp = CameraManager.getInstance()
            .camera.getConfig(
                "shoot_mode"
            )

        // The config is cast straight to a string array. An empty one returns null, which leaves
        // the indicator with no tabs and mListRealIndex unchanged.
        val data: Array<String> = dataTmp as Array<String>
        if (data.isEmpty()) {
            return null
        }

        initListRealIndex(data)
        LogU.i(TAG, "shootModeListData size--11= ${mListRealIndex.size}")

        val shootModeList = mutableListOf<CharSequence>()
        data.forEach {
            // The config name doubles as the string resource name for the tab label.
            val shootMode = Util.getStringByName(context, it)
            shootModeList.add(shootMode)
        }
        return shootModeList
    }

    private val mModeMap = mutableMapOf<String, Int>()

    /**
     * Declarations run in textual order, so shootMode and mModeMap already exist here; moving this
     * block above the mModeMap declaration would hit an uninitialized map.
     */
    init {
        mModeMap[shootMode[0]] = 0
        mModeMap[shootMode[1]] = 1
        mModeMap[shootMode[2]] = 2
        mModeMap[shootMode[3]] = 3
        mModeMap[shootMode[4]] = 4
        mModeMap[shootMode[5]] = 5
        mModeMap[shootMode[6]] = 6
        mModeMap[shootMode[7]] = 7
        mModeMap[shootMode[8]] = 8
    }

    fun setListener(listener: OnShootModeListener) {
        mListener = listener
    }

    /**
     * Takes a mode number, not a tab position, and does not notify the listener.
     */
    fun setPositionNoNotify(index: Int) {
        val currentShootMode = getPositionByListIndex(index)
        mUiIndicator.currentIndex = currentShootMode
    }


    fun getPosition(): Int {
        // Returns the selected tab's mode number, not its position.
        return mListRealIndex[mUiIndicator.currentIndex]
    }

    fun setPosition(index: Int) {
        val currentShootMode = getPositionByListIndex(index)
        this.mUiIndicator.currentIndex = currentShootMode
        // Unlike setPositionNoNotify, this also reports the change to the listener.
        notifyChange(currentShootMode)
    }

    fun refreshShootModeList() {
    }

    fun setDisallowTouch(disTouch: Boolean, gray: Boolean) {
    }

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * The value goes into arguments, so onCreate reads it back into mParam1, also when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(param1: Int) =
            ShootModeCopyFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                }
            }
    }
}
