/*
 * Holds one shared FirmwareInfo in a lazily created, process-wide instance. On the first read it
 * fills that value from the JSON string kept in SettingSharedPreferences, or with an empty
 * FirmwareInfo when nothing is stored. setFirmwareInfo replaces the held value but does not write
 * it back to preferences. checkState is a separate field that callers read and write directly.
 */
package com.sydalix.qoocam.model.update.manager

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class FirmwareInfoManager private constructor() {

    /**
     * 最新固件数据
     */
    private var mFirmwareInfo: FirmwareInfo? = null

    /**
     * 更新状态
     */
    var checkState = CheckState.CODE_NEWEST_NOT_DOWNLOADED

    /**
     * 获取最新固件信息
     */
    fun getFirmwareInfo(): FirmwareInfo {
        // Passing null to setFirmwareInfo makes the next call reload from the stored JSON.
        if(null==mFirmwareInfo){
            //从SharePreference取出firmwareInfo缓存
            val sInfo = SettingSharedPreferences.getCameraFirmwareInfo()
            mFirmwareInfo = if (StringUtil.isNotEmpty(sInfo)) {
                //缓存json转FirmwareInfo
                GsonUtils.fromJson(sInfo, FirmwareInfo::class.java)
            } else {
                //缓存为空 创建
                FirmwareInfo("")
            }
        }
        return mFirmwareInfo!!
    }

    /**
     * 设置最新固件信息
     */
    fun setFirmwareInfo(firmwareInfo: FirmwareInfo?) {
        mFirmwareInfo = firmwareInfo
    }

    /**
     * 用来保持FirmwareInfoManager实例的唯一
     */
    companion object {

        /**
         * SYNCHRONIZED mode means concurrent first accesses still build only one instance.
         */
        val instance:FirmwareInfoManager by lazy(mode= LazyThreadSafetyMode.SYNCHRONIZED) { FirmwareInfoManager() }
    }
}
