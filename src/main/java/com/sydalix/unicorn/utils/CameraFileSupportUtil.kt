/*
 * Turns a camera's FileFormatSupport entries into ResolutionSupportMode groupings for display: by
 * resolution label, by frame rate within one recording type, or by recording type. Resolution
 * labels come from getLionKey, which maps a pixel width and firmware code to strings such as "4K"
 * or "5.7K". The type-based lookups first group everything through getAllFormatSupportTypeMap,
 * then filter against a format parsed from a JSON string. Each call builds fresh collections and
 * keeps no state between calls.
 */
package com.sydalix.unicorn.utils

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.camera.FileFormatSupport
import com.sydalix.unicorn.osc.file.ResolutionSupportMode

object CameraFileSupportUtil {
    // 按分辨率去重后降序排列的支持列表
    fun getResolutionData(
        data: List<FileFormatSupport>?,
        firmwareVersionCode: Int,
        mode: String,
    ): Map<String, ResolutionSupportMode> {
        val dataList = HashMap<String, ResolutionSupportMode>()

        data?.forEach {
            val supportMode = ResolutionSupportMode()
            supportMode.resolution = getLionKey(it.width, firmwareVersionCode)
            supportMode.command = it
            // The first entry for each label wins; later duplicates are skipped, and so is a 5.7K
            // label on Sweepea.
            if (!dataList.containsKey(supportMode.resolution)) {
                // Sweepea 不支持 5.7K
                if (KdBaseApp.isSweepea && supportMode.resolution == "5.7K") {

                } else {
                    dataList[supportMode.resolution] = supportMode
                }
            }

        }

        // Keys are compared as strings, so "5.7K" sorts before "4K" and "3.4K"; associate keeps
        // that order in the returned map.
        val sortDataList = dataList.entries.sortedByDescending { it.key }
        return sortDataList.associate { it.key to it.value }
    }

    // 获取指定录制类型下不同分辨率的fps支持列表
    fun getFpsData(
        data: List<FileFormatSupport>?,
        firmwareVersionCode: Int,
        mode: String,
    ): Map<String, ArrayList<ResolutionSupportMode>> {
        val dataList = HashMap<String, ArrayList<ResolutionSupportMode>>()
        // Only entries whose type equals mode exactly are grouped; null data yields an empty map.
        data?.filter {
            it.type == mode
        }?.forEach {
            val supportMode = ResolutionSupportMode()
            val resolutionKey = getLionKey(it.width, firmwareVersionCode)
            supportMode.resolution = resolutionKey
            supportMode.fps = it.framerate.toString()
            supportMode.command = it

            var resolutionDataList = ArrayList<ResolutionSupportMode>()
            // Appends to the label's existing list or starts a new one, so each list keeps input
            // order; the map is a HashMap, so labels come back in no set order.
            if (dataList[resolutionKey] != null) {
                resolutionDataList = dataList[resolutionKey] as ArrayList<ResolutionSupportMode>
                resolutionDataList.add(supportMode)
            } else {
                resolutionDataList.add(supportMode)
            }

            dataList[resolutionKey] = resolutionDataList
        }
        return dataList
    }

    /**
     * 根据固件版本号（firmwareVersionCode）和宽（width）返回显示用的分辨率字符串
     * 宽 3472 在固件版本号大于 1742529064 时显示为 4K，6K 显示为 5.7K
     */
    fun getLionKey(width: Int, firmwareVersionCode: Int = 0): String {
        // Example: width 3472 gives "4K" above that firmware code and "3.4K" at or below it.
        if (width == 3472 && firmwareVersionCode > 1742529064) {
            return "4K"
        } else if (width == 3472) {
            return "3.4K"
        } else if (width == 2880) {
            return "2.8K"
        }
        // Other widths use integer division by 960: 3840 gives "4K", 1920 gives "2K", and 5760
        // gives 6, which is shown as "5.7K"; widths under 960 give "0K".
        val key = width / 960
        var keyText = "${key}K"
        if (keyText == "6K") {
            keyText = "5.7K"
        }
        return keyText
    }


    // 获取全部支持的录制格式
    fun getAllFormatSupportType(
        data: List<FileFormatSupport>?,
        content: String,
    ): ArrayList<ResolutionSupportMode> {
        var sourceData: FileFormatSupport? = null
        try {
            // If parsing throws, sourceData stays null and the method switches to one entry per
            // type.
            sourceData = GsonUtils.fromJson(
                content,
                FileFormatSupport::class.java
            ) as FileFormatSupport?
        } catch (e: Exception) {
        }

        val result = arrayListOf<ResolutionSupportMode>()
        val dataMap = getAllFormatSupportTypeMap(data)
        dataMap.entries.forEach {
            val list = it.value
            if (list != null) {
                if (sourceData != null) {
                    list.forEach { source ->
                        val dataSingle = source.command as FileFormatSupport
                        // Matching uses width and height only, across every type, so one
                        // resolution may yield several entries.
                        if (sourceData.width == dataSingle.width && sourceData.height == dataSingle.height) {
                            result.add(source)
                        }
                    }
                } else {
                    // Without a source format, the first entry of each type group is taken; the
                    // map builder never stores an empty list.
                    result.add(list[0])
                }
            }
        }
        return result
    }

    // 获取与指定格式同类型的全部支持的录制格式
    fun getAllFormatSupportMP(
        data: List<FileFormatSupport>?,
        content: String,
    ): ArrayList<ResolutionSupportMode> {
        var sourceData: FileFormatSupport? = null
        try {
            sourceData = GsonUtils.fromJson(
                content,
                FileFormatSupport::class.java
            ) as FileFormatSupport?
        } catch (e: Exception) {
        }
        val result = arrayListOf<ResolutionSupportMode>()
        val dataMap = getAllFormatSupportTypeMap(data)
        dataMap.entries.forEach {
            val list = it.value
            // Unlike the method above, a failed parse yields an empty list instead of a fallback.
            if (list != null && sourceData != null) {
                list.forEach { source ->
                    val dataSingle = source.command as FileFormatSupport
                    // Compares the raw type, while the groups are keyed by its uppercase form.
                    if (sourceData.type == dataSingle.type) {
                        result.add(source)
                    }
                }
            }
        }
        return result
    }

    private fun getAllFormatSupportTypeMap(data: List<FileFormatSupport>?): HashMap<String, ArrayList<ResolutionSupportMode>> {
        val dataList = HashMap<String, ArrayList<ResolutionSupportMode>>()

        data?.forEach {
            val supportMode = ResolutionSupportMode()
            // Here the resolution field holds the uppercased type instead of a resolution label,
            // so types that differ only in case share one group.
            val resolutionKey = it.type.uppercase()
            supportMode.resolution = resolutionKey
            supportMode.fps = it.framerate.toString()
            supportMode.command = it

            if (dataList.containsKey(resolutionKey) && dataList[resolutionKey] != null) {
                val resolutionDataList = dataList[resolutionKey]
                resolutionDataList?.let {
                    it.add(supportMode)
                    dataList[resolutionKey] = it
                }
            } else {
                dataList[resolutionKey] = arrayListOf<ResolutionSupportMode>().also { itA ->
                    itA.add(supportMode)
                }
            }

        }

        return dataList
    }
}
