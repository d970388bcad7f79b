/*
 * Probes which video decoding configurations and what maximum texture size the device supports,
 * stores the results in shared preferences, and reports them to one IHighMaxCall listener. The
 * singleton builds a fixed table of candidate formats per resolution tier at construction.
 * checkVideoProcess walks the tiers from 8K downward and stops at the first tier where DeviceTest
 * accepts a candidate. It saves the tried candidates, the chosen configs and per-tier flags, then
 * runs checkPhotoProcess and reports progress 100. Work happens only while setProcess has set the
 * process flag, either from init's polling coroutine or directly from setProcess in same-phone
 * mode.
 */
package com.sydalix.meidacore.decoder

import android.opengl.GLES20
import com.blankj.utilcode.util.GsonUtils
import com.sydalix.bean.MediaFormatInfo
import com.sydalix.bean.MediaInfoList
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.decoder.test.DeviceTest
import com.sydalix.meidacore.gles.EglCore
import com.sydalix.meidacore.gles.OffScreenSurface
import com.sydalix.util.KdSharedPreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Created only through instance; the private constructor runs initData once, so the candidate
 * tables exist before any check.
 */
class DecoderProcess private constructor() {

    companion object {

        /**
         * Preference flag read by init, setProcess and restoreDataFromCache; when true, saved
         * tried-candidate lists are reused and the polling loop stops.
         */
        const val KEY_SAME_PHONE = "same_phone"

        /**
         * Built on first access under a lock, so concurrent first callers share one instance.
         */
        val instance: DecoderProcess by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DecoderProcess()
        }

        /**
         * Tier prefixes, compared with the text before '@' in each mResolution entry.
         */
        val RESOLUTION_14K = "14K"
        val RESOLUTION_8K = "8K"
        val RESOLUTION_57K = "5.7K"
        val RESOLUTION_4K = "4K"
        val RESOLUTION_2K = "2K"

        /**
         * Preference keys for the JSON list of candidates already tried per tier, written after a
         * run only when that tier's list is non-empty.
         */
        val KEY_8K_DATA = "KEY_8K_DATA"
        val KEY_57K_DATA = "KEY_57K_DATA"
        val KEY_4K_DATA = "KEY_4K_DATA"
        val KEY_2K_DATA = "KEY_2K_DATA"

        /**
         * Preference keys for the JSON of the chosen config per tier; resetAllData blanks these
         * but leaves the *_DATA keys alone.
         */
        val KEY_8K_CONFIG = "KEY_8K_CONFIG"
        val KEY_57K_CONFIG = "KEY_5.7K_CONFIG"
        val KEY_4K_CONFIG = "KEY_4K_CONFIG"
        val KEY_2K_CONFIG = "KEY_2K_CONFIG"

        /**
         * Stored GL_MAX_TEXTURE_SIZE; once positive, checkPhotoProcess reuses it instead of
         * creating a GL context, and resetAllData does not clear it.
         */
        val KEY_MAX_PHOTO = "KEY_MAX_PHOTO"

        /**
         * Per-tier booleans written after every run; when true, checkConfig returns the stored
         * config without testing again.
         */
        val KEY_HAS_8K = "KEY_HAS_8K"
        val KEY_HAS_57K = "KEY_HAS_5.7K"
        val KEY_HAS_4K = "KEY_HAS_4K"
        val KEY_HAS_2K = "KEY_HAS_2K"

    }

    /**
     * Methods run on whichever thread executes checkVideoProcess: the IO coroutine for polling
     * passes, or the caller of setProcess.
     */
    interface IHighMaxCall {
        /**
         * A tier below the first one found is not retested in that run, so its argument is
         * whatever an earlier run left, or null.
         */
        fun checkVideoFinish(k8MaxConfig: MediaFormatInfo?, k5MaxConfig: MediaFormatInfo?, k4MaxConfig: MediaFormatInfo?, k2MaxConfig: MediaFormatInfo?)
        /**
         * maxWidth is the GL max texture size from the cache or a fresh query; this is not called
         * when the query throws.
         */
        fun checkPhotoFinish(maxWidth : Int, k4MaxConfig: MediaFormatInfo?, k2MaxConfig: MediaFormatInfo?)
        /**
         * Percent of all candidates tried across the tiers, followed by a final 100.
         */
        fun progress(progress : Int)
    }

    /**
     * Upper bound on polling passes in init; each pass waits 300 ms.
     */
    private val mRepeatCount =  999999999
    private val TAG = "DecoderProcess"

    /**
     * Result of the latest run per tier; a run reassigns only the tiers the cascade reaches.
     */
    private var m8KHighConfig: MediaFormatInfo? = null
    private var m57KHighConfig: MediaFormatInfo? = null
    private var m4KHighConfig: MediaFormatInfo? = null
    private var m2KHighConfig: MediaFormatInfo? = null

    private var mCall: IHighMaxCall? = null
    /**
     * Gate for all checking: polling passes do nothing while false, and checkConfig returns null
     * or leaves its loop once it turns false.
     */
    private var mIsProcess: Boolean = false

    /**
     * Order matters: checkConfig accepts the first supported entry within a tier, so frame rates
     * listed earlier win.
     */
    private val mResolution = arrayListOf(
        "8K@30",
        "8K@25",
        "8K@24",
        "5.7K@30",
        "4K@120",
        "4K@100",
        "4K@60",
        "4K@50",
        "4K@30",
        "4K@25",
        "4K@24",

        "2K@30"
    )

    /**
     * Bits per second, highest first, so each frame rate tries 60000000, then 30000000, then
     * 10000000.
     */
    private val mBitrate = arrayListOf(
        60000000 ,
        30000000 ,
        10000000
    )

    /**
     * Every candidate, 36 in all; only its size is used, as the progress denominator.
     */
    private val mAllData = ArrayList<MediaFormatInfo>()

    /**
     * Candidates per tier in test order; getUnCheckData removes tried entries from these lists in
     * place.
     */
    private val mAll8KData = ArrayList<MediaFormatInfo>()
    private val mAll57KData = ArrayList<MediaFormatInfo>()
    private val mAll4KData = ArrayList<MediaFormatInfo>()
    private val mAll2KData = ArrayList<MediaFormatInfo>()

    /**
     * Candidates tested in this run or restored from cache, per tier; an entry is added before its
     * test, and the summed sizes drive setProgress.
     */
    private val mHas8KCheckData = ArrayList<MediaFormatInfo>()
    private val mHas57KCheckData = ArrayList<MediaFormatInfo>()
    private val mHas4KCheckData = ArrayList<MediaFormatInfo>()
    private val mHas2KCheckData = ArrayList<MediaFormatInfo>()

    init {
        initData()
    }

    private fun initData() {
        // Builds 12 resolution strings times 3 bitrates, giving 36 entries: 9 for 8K, 3 for 5.7K,
        // 21 for 4K and 3 for 2K. For "4K@60", frameRate is 60 and size is (3840, 1920).
        mResolution.forEach {
            // The text after '@' must parse as Int, which every mResolution entry provides.
            val frameRate = it.split("@")[1].toInt()
            // An unknown prefix would fall to (0, 0) and join only mAllData, because the later
            // when has no else branch.
            val size = when (it.split("@")[0]) {
                RESOLUTION_8K -> Pair(7680, 3840)
                RESOLUTION_57K -> Pair(5760, 2880)
                RESOLUTION_4K -> Pair(3840, 1920)
                RESOLUTION_2K -> Pair(1920, 960)
                else -> Pair(0, 0)
            }

            mBitrate.forEach { bitrate ->
                val mediaFormatInfo = MediaFormatInfo(size.first, size.second, frameRate, bitrate)
                // all data
                mAllData.add(mediaFormatInfo)
                when (it.split("@")[0]) {
                    RESOLUTION_8K -> mAll8KData.add(mediaFormatInfo)
                    RESOLUTION_57K -> mAll57KData.add(mediaFormatInfo)
                    RESOLUTION_4K -> mAll4KData.add(mediaFormatInfo)
                    RESOLUTION_2K -> mAll2KData.add(mediaFormatInfo)
                }
            }
        }
    }

    /**
     * Each call starts another independent loop on Dispatchers.IO.
     */
    fun init() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A pass with the flag unset only sleeps, so the loop waits for setProcess(true);
                // while the flag stays true, checkVideoProcess reruns after each 300 ms pause.
                for (i in 1..mRepeatCount){
                    // 同款手机跳过
                    if(KdSharedPreferenceHelper.getInstance().getBoolean(KEY_SAME_PHONE)) {
                        // Leaves the loop for good; from then on same-phone runs come only from
                        // setProcess.
                        return@launch
                    }

                    if(mIsProcess) {
                        checkVideoProcess()
                    }

                    // 延迟300毫秒进行下一轮的检查
                    delay(300)
                }

            } catch (e: Exception) {
                // Any exception thrown during a pass ends the whole loop after logging.
                LogU.i(TAG ,"init e:$e")
                e.printStackTrace()
            }
        }
    }


    fun addProcessListener(call: IHighMaxCall?) {
        // Only one listener is kept; a new call replaces the previous one, and null clears it.
        this.mCall = call
    }


    /**
     * The lock keeps the polling coroutine and a setProcess call from running two checks on this
     * instance at once.
     */
    @Synchronized
    fun checkVideoProcess() {
        // Rechecked inside the lock because the flag may have changed after the caller tested it.
        if(mIsProcess) {
            // Must run first: it either reloads the tried lists for the same phone or clears the
            // stored flags, and the has*HighConfig reads below depend on that.
            restoreDataFromCache()

            LogU.d(
                TAG,
                "checkCodecPerformanceProcess start" +
                        " has8KHighConfig:${has8KHighConfig()}" +
                        " ,has4KHighConfig:${has4KHighConfig()}" +
                        " ,has2KHighConfig:${has2KHighConfig()}" +
                        " ,mAll8KData:${mAll8KData.size}" +
                        " ,mAll4KData:${mAll4KData.size}" +
                        " ,mHas8KCheckData:${mHas8KCheckData.size}" +
                        " ,mHas4KCheckData:${mHas4KCheckData.size}"
            )

            // Tiers cascade from the highest: 8K and 5.7K are tested with supportH265 true, 4K and
            // 2K with the default false. For example, no 8K support but an accepted 5.7K@30 sets
            // m57KHighConfig and leaves 4K and 2K untouched.
            m8KHighConfig = checkConfig(KEY_8K_CONFIG, mAll8KData, mHas8KCheckData, has8KHighConfig(), true)
            if (m8KHighConfig == null) {
                LogU.d(TAG, "checkCodecPerformanceProcess m5.7KHighConfig process ")
                m57KHighConfig = checkConfig(
                    KEY_57K_CONFIG,
                    mAll57KData,
                    mHas57KCheckData,
                    has57KHighConfig(),
                    true
                )
                if (m57KHighConfig == null) {

                    LogU.d(TAG, "checkCodecPerformanceProcess m4KHighConfig process ")
                    m4KHighConfig = checkConfig(KEY_4K_CONFIG, mAll4KData, mHas4KCheckData, has4KHighConfig())
                    if (m4KHighConfig == null) {

                        LogU.d(TAG, "checkCodecPerformanceProcess m2KHighConfig process ")
                        m2KHighConfig = checkConfig(KEY_2K_CONFIG, mAll2KData, mHas2KCheckData, has2KHighConfig())
                    }
                }
            }


            // Tried lists are saved even when no config was found, so a same-phone run can skip
            // them; an empty list writes nothing and leaves the older saved value in place.
            if (!mHas8KCheckData.isEmpty()) {
                KdSharedPreferenceHelper.getInstance()
                    .put(KEY_8K_DATA, GsonUtils.toJson(MediaInfoList(mHas8KCheckData)))
            }

            if (!mHas57KCheckData.isEmpty()) {
                KdSharedPreferenceHelper.getInstance()
                    .put(KEY_57K_DATA, GsonUtils.toJson(MediaInfoList(mHas57KCheckData)))
            }

            if (!mHas4KCheckData.isEmpty()) {
                KdSharedPreferenceHelper.getInstance()
                    .put(KEY_4K_DATA, GsonUtils.toJson(MediaInfoList(mHas4KCheckData)))
            }

            if (!mHas2KCheckData.isEmpty()) {
                KdSharedPreferenceHelper.getInstance()
                    .put(KEY_2K_DATA, GsonUtils.toJson(MediaInfoList(mHas2KCheckData)))
            }


            // A null config writes nothing, so an earlier stored config under that key remains;
            // the KEY_HAS_* flags below mark which ones are valid.
            m8KHighConfig?.let {
                KdSharedPreferenceHelper.getInstance().put(KEY_8K_CONFIG, GsonUtils.toJson(it))
            }

            m57KHighConfig?.let {
                KdSharedPreferenceHelper.getInstance().put(KEY_57K_CONFIG, GsonUtils.toJson(it))
            }

            m4KHighConfig?.let {
                KdSharedPreferenceHelper.getInstance().put(KEY_4K_CONFIG, GsonUtils.toJson(it))
            }

            m2KHighConfig?.let {
                KdSharedPreferenceHelper.getInstance().put(KEY_2K_CONFIG, GsonUtils.toJson(it))
            }


            // Written on every run; a field left over from an earlier run also counts as true
            // here.
            KdSharedPreferenceHelper.getInstance().put(KEY_HAS_8K, m8KHighConfig != null)
            KdSharedPreferenceHelper.getInstance().put(KEY_HAS_57K, m57KHighConfig != null)
            KdSharedPreferenceHelper.getInstance().put(KEY_HAS_4K, m4KHighConfig != null)
            KdSharedPreferenceHelper.getInstance().put(KEY_HAS_2K, m2KHighConfig != null)


            // Reported before the photo check, so the listener receives video results first.
            mCall?.checkVideoFinish(m8KHighConfig, m57KHighConfig , m4KHighConfig , m2KHighConfig)

            LogU.d(
                TAG,
                "checkCodecPerformanceProcess end " +
                        "has8KHighConfig:${has8KHighConfig()}" +
                        ", has5.7KHighConfig:${has57KHighConfig()}" +
                        " ,has4KHighConfig:${has4KHighConfig()}" +
                        " ,has2KHighConfig:${has2KHighConfig()}" +
                        " ,mAll8KData:${mAll8KData.size}" +
                        " ,mAll4KData:${mAll4KData.size}" +
                        " ,mHas8KCheckData:${mHas8KCheckData.size}" +
                        " ,mHas4KCheckData:${mHas4KCheckData.size}"
            )

            // 最后设置100,也是设置一次结束
            checkPhotoProcess()

            LogU.d(
                TAG,
                "progress:100"
            )

            // Sent after checkPhotoProcess even when that check failed, marking the end of the
            // run.
            mCall?.progress(100)

        }
    }

    /**
     * 设置是否执行检测
     */
    fun setProcess(process : Boolean) {

        // Setting false makes a running checkConfig stop before its next candidate.
        mIsProcess = process

        // 同款手机
        if(KdSharedPreferenceHelper.getInstance().getBoolean(KEY_SAME_PHONE)) {
            // Same-phone mode runs the check at once on the calling thread and blocks it until
            // DeviceTest and the GL query finish; with process false the check returns without
            // work.
            checkVideoProcess()
        } else {
            // Only disabling resets; enabling waits for init's polling loop to pick it up.
            if(!process) {
                // 重置所有数据
                resetAllData()
            }
        }

    }

    /**
     * 1、如果缓存中存在最大配置时直接返回
     * 2、缓存中不存在最大配置，遍历未检查的数据获取到第一个可用编码配置
     * 3、都不可用时返回null
     */
    private fun checkConfig(
        keyConfig: String,
        allKData: ArrayList<MediaFormatInfo>,
        hasCheckData: ArrayList<MediaFormatInfo>,
        hasHighConfig: Boolean = false,
        supportH265: Boolean = false
    ): MediaFormatInfo? {

        // The caller reads null as an unsupported tier and moves down, where the lower tiers also
        // return null.
        if(!mIsProcess) {
            return null
        }

        // 缓存中存在最大配置时直接返回
        if (hasHighConfig) {
             // Relies on the stored flag; if the stored config string is blank, getCacheMax gives
             // null and the cascade moves down a tier.
             return getCacheMax(keyConfig)
        } else {
            // 缓存中不存在最大配置，遍历未检查的数据获取到第一个可用编码配置
            var allUniqueKData = allKData

            // With nothing tried, the full tier list is used as is; otherwise the tried entries
            // are removed first.
            if (hasCheckData.isNotEmpty()) {
                allUniqueKData = getUnCheckData(allKData, hasCheckData)
            }

            // For 8K with nothing tried, this tests 8K@30 at 60000000, 30000000 and 10000000, then
            // 8K@25, and returns the first accepted one.
            for(i in 0 until allUniqueKData.size) {
                if(!mIsProcess) {
                    break
                }

                // Recorded before the test, so a candidate counts as tried and toward progress
                // even when it is accepted.
                hasCheckData.add(allUniqueKData[i])
                setProgress()

                if (DeviceTest.CheckDecoderSupport(allUniqueKData[i], supportH265)) {
                    // 返回第一个支持的编码配置
                    return allUniqueKData[i]
                }
            }

        }

        // Reached when the tier has no accepted candidate, the loop was stopped, or every
        // candidate was already tried.
        return null
    }

    private fun setProgress() {
        LogU.d(TAG, "setProgress call " +
                "mHas8KCheckData:${mHas8KCheckData.size}" +
                " ,plus size:${mHas8KCheckData.size + mHas4KCheckData.size}" +
                " ,mAllData:${mAllData.size}")
        mCall?.let {
            // With 9 8K and 2 5.7K candidates tried, 11 / 36 * 100 = 30.55, truncated to 30;
            // restored lists count too, so progress can start above 0.
            it.progress(((mHas8KCheckData.size + mHas57KCheckData.size +  mHas4KCheckData.size + mHas2KCheckData.size).toDouble() / mAllData.size * 100).toInt())

        }
    }


    /**
     * Reads m4KHighConfig and m2KHighConfig, so its callback reflects the latest video run.
     */
    fun checkPhotoProcess() {
        // Only a positive stored value counts as cached; anything else triggers a fresh GL query.
        val cacheSize = KdSharedPreferenceHelper.getInstance().getInt(KEY_MAX_PHOTO)
        if (cacheSize > 0) {

            LogU.i(TAG, "checkPhotoProcess cacheSize:$cacheSize")

            mCall?.checkPhotoFinish(cacheSize, m4KHighConfig, m2KHighConfig)

        } else {

            var egl: EglCore? = null
            var offScreenSurface: OffScreenSurface? = null
            try {
                egl = EglCore()
                offScreenSurface = OffScreenSurface(egl, 1, 1)
                // GLES20 queries need a current EGL context, and a 1x1 offscreen surface is enough
                // to make one current.
                offScreenSurface.makeCurrent()
                val size = IntArray(1)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0)

                LogU.i(TAG, "checkPhotoProcess size:${size[0]}")

                // Stored so later calls skip the GL setup.
                KdSharedPreferenceHelper.getInstance().put(KEY_MAX_PHOTO, size[0])

                mCall?.checkPhotoFinish(size[0], m4KHighConfig, m2KHighConfig)

            } catch (e: Exception) {
                // On failure nothing is stored and checkPhotoFinish is not called.
                LogU.i(TAG, "checkPhotoProcess e:$e")
                e.printStackTrace()
            } finally {
                // The surface is released before the context it was made from; null checks cover a
                // failed construction.
                offScreenSurface?.releaseEglSurface()
                egl?.release()
            }
        }
    }

    /**
     * 从缓存中恢复数据
     */
    private fun restoreDataFromCache() {


        // Cleared first so this run's lists never mix with leftovers held in memory.
        mHas8KCheckData.clear()
        mHas57KCheckData.clear()
        mHas4KCheckData.clear()
        mHas2KCheckData.clear()

        // Only the same phone reuses saved tried lists; otherwise flags and configs are reset so
        // every tier is tested again.
        if (KdSharedPreferenceHelper.getInstance().getBoolean(KEY_SAME_PHONE)) {
            val c8k: String = KdSharedPreferenceHelper.getInstance().getString(KEY_8K_DATA) ?: ""
            val c5k: String = KdSharedPreferenceHelper.getInstance().getString(KEY_57K_DATA) ?: ""
            val c4k: String = KdSharedPreferenceHelper.getInstance().getString(KEY_4K_DATA) ?: ""
            val c2k: String = KdSharedPreferenceHelper.getInstance().getString(KEY_2K_DATA) ?: ""

            // A missing or blank entry is skipped, and that tier starts with an empty tried list.
            if (c8k.isNotEmpty() && !c8k.isBlank()) {
                val map = GsonUtils.fromJson(c8k, MediaInfoList::class.java)
                mHas8KCheckData.addAll(map.list)
            }

            if (c5k.isNotEmpty() && !c5k.isBlank()) {
                val map = GsonUtils.fromJson(c5k, MediaInfoList::class.java)
                mHas57KCheckData.addAll(map.list)
            }


            if (c4k.isNotEmpty() && !c4k.isBlank()) {
                val map = GsonUtils.fromJson(c4k, MediaInfoList::class.java)
                mHas4KCheckData.addAll(map.list)
            }

            if (c2k.isNotEmpty() && !c2k.isBlank()) {
                val map = GsonUtils.fromJson(c2k, MediaInfoList::class.java)
                mHas2KCheckData.addAll(map.list)
            }

        } else {
            resetAllData()
        }
    }

    /**
     * Parses the stored JSON config under the given key; a missing or blank value returns null.
     */
    private fun getCacheMax(resolution: String): MediaFormatInfo? {
        val cache = KdSharedPreferenceHelper.getInstance().getString(resolution) ?: ""
        if (cache.isNotEmpty() && !cache.isBlank()) {
            return GsonUtils.fromJson(cache, MediaFormatInfo::class.java)
        }

        return null
    }


    /**
     * Read from preferences on every call, so it reflects the latest write, including one from
     * resetAllData.
     */
    private fun has8KHighConfig() = KdSharedPreferenceHelper.getInstance().getBoolean(KEY_HAS_8K)

    private fun has57KHighConfig() = KdSharedPreferenceHelper.getInstance().getBoolean(KEY_HAS_57K)

    private fun has4KHighConfig() = KdSharedPreferenceHelper.getInstance().getBoolean(KEY_HAS_4K)

    private fun has2KHighConfig() = KdSharedPreferenceHelper.getInstance().getBoolean(KEY_HAS_2K)


    /**
     * The tried-candidate lists and KEY_MAX_PHOTO stay stored.
     */
    private fun resetAllData() {
        KdSharedPreferenceHelper.getInstance().put(KEY_HAS_8K, false)
        KdSharedPreferenceHelper.getInstance().put(KEY_HAS_57K, false)
        KdSharedPreferenceHelper.getInstance().put(KEY_HAS_4K, false)
        KdSharedPreferenceHelper.getInstance().put(KEY_HAS_2K, false)
        KdSharedPreferenceHelper.getInstance().put(KEY_8K_CONFIG, "")
        KdSharedPreferenceHelper.getInstance().put(KEY_57K_CONFIG, "")
        KdSharedPreferenceHelper.getInstance().put(KEY_4K_CONFIG, "")
        KdSharedPreferenceHelper.getInstance().put(KEY_2K_CONFIG, "")
    }

    /**
     * 去掉已检查过的数据
     */
    private fun getUnCheckData(
        allData: ArrayList<MediaFormatInfo>,
        hasCheckData: ArrayList<MediaFormatInfo>
    ): ArrayList<MediaFormatInfo> {
        // Removes entries from the passed tier list in place and returns that same list, so they
        // stay gone for later runs; matching uses MediaFormatInfo's equals and hashCode.
        allData.removeAll(hasCheckData.toSet())
        return allData
    }


}
