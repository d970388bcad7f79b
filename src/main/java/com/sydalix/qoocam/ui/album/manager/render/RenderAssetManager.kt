/*
 * Holds lsc gain maps and gamma and inverse-gamma tables that are read from app assets, and hands
 * out the set that matches a project and bit depth. WATERMELON has one set that ignores bit depth.
 * Every other project uses the cherry files, which are split into 8-bit and 10-bit tables. Until
 * load runs, every getter returns null.
 */
package com.sydalix.qoocam.ui.album.manager.render

import android.content.Context

import com.sydalix.common.util.FileUtil
import com.sydalix.meidacore.tag.Kvar

class RenderAssetManager private constructor() {
    private var mLscMapWatermelon: ByteArray? = null
    private var mLscMapCherry: ByteArray? = null
    private var mGamma8: ByteArray? = null
    private var mGamma10: ByteArray? = null
    private var mInvGamma8: ByteArray? = null
    private var mInvGamma10: ByteArray? = null
    private var mGammaWatermelon: ByteArray? = null
    private var mInvGammaWatermelon: ByteArray? = null

    /**
     * Reads all eight asset files on the calling thread. Calling it again replaces the stored
     * arrays.
     */
    fun load(context: Context) {
        mLscMapWatermelon = FileUtil.readAsset(context.assets, "render/lsc/watermelon/lsc_map.bin")
        mLscMapCherry = FileUtil.readAsset(context.assets, "render/lsc/cherry/lsc_map.bin")
        mGamma8 = FileUtil.readAsset(context.assets, "render/lsc/cherry/8bit/gamma.bin")
        mGamma10 = FileUtil.readAsset(context.assets, "render/lsc/cherry/10bit/gamma.bin")
        mInvGamma8 = FileUtil.readAsset(context.assets, "render/lsc/cherry/8bit/invgamma.bin")
        mInvGamma10 = FileUtil.readAsset(context.assets, "render/lsc/cherry/10bit/invgamma.bin")
        mGammaWatermelon = FileUtil.readAsset(context.assets, "render/lsc/watermelon/gamma.bin")
        mInvGammaWatermelon = FileUtil.readAsset(context.assets, "render/lsc/watermelon/invgamma.bin")
    }

    /**
     * Any project other than WATERMELON gets the cherry map.
     */
    fun gainMap(project: Kvar.Project): ByteArray? {
        return if (project == Kvar.Project.WATERMELON) mLscMapWatermelon else mLscMapCherry
    }

    /**
     * For projects other than WATERMELON, any bit depth except 10 uses the 8-bit table; for
     * example, 12 gives mGamma8.
     */
    fun gamma(project: Kvar.Project, bits: Int): ByteArray? {
        return if (project == Kvar.Project.WATERMELON) mGammaWatermelon else if (bits == 10) mGamma10 else mGamma8
    }

    fun invGamma(project: Kvar.Project, bits: Int): ByteArray? {
        return if (project == Kvar.Project.WATERMELON) mInvGammaWatermelon else if (bits == 10) mInvGamma10 else mInvGamma8
    }

    companion object {
        /**
         * Created once, under a lock, on first access. The constructor loads nothing, so callers
         * must call load themselves.
         */
        val instance: RenderAssetManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RenderAssetManager()
        }
    }
}
