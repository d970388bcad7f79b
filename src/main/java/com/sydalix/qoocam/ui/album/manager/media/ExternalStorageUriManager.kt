/*
 * Keeps a history of external storage entries as a JSON list in one cache file under the config
 * directory, shared through a single lazily created instance. Saving reads the whole list, appends
 * the entry only when no equal one is present, and rewrites the entire file. Loading parses the
 * file back.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.ExternalStorageHistoryData
import java.io.File
import java.lang.reflect.Type
import kotlin.LazyThreadSafetyMode

class ExternalStorageUriManager {

    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExternalStorageUriManager() }

        /**
         * This path is mutable and each method reads it on every call, so changing it redirects
         * all later reads and writes.
         */
        var externalStorageUriCacheFilePath =
            FileUtils.CONFIG_DIR + File.separator + "externalStorageCache"
    }

    fun saveInfo(uri: ExternalStorageHistoryData) {
        val file = createNewFile()
        file?.run {
            val externalStorageHistoryDataList = loadInfo()
            if (!externalStorageHistoryDataList.contains(uri)) {
                externalStorageHistoryDataList.add(uri)
            }
            writeText(GsonUtils.toJson(externalStorageHistoryDataList))
        }
    }

    fun loadInfo(): MutableList<ExternalStorageHistoryData> {
        val json = createNewFile()?.readText()
        // A freshly created or emptied file reads as empty text, which returns an empty list
        // without parsing.
        if (json.isNullOrEmpty()) {
            return mutableListOf()
        }
        val type: Type = object : TypeToken<List<ExternalStorageHistoryData>>() {}.type
        return GsonUtils.fromJson<MutableList<ExternalStorageHistoryData>>(json, type)
    }

    /**
     * Creates an empty file when it is missing so the following read finds a file; as a side
     * effect, loadInfo and saveInfo create the file.
     */
    private fun createNewFile(): File? {
        val file = File(externalStorageUriCacheFilePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun deleteFile() {
        val file = File(externalStorageUriCacheFilePath)
        if (file.exists()) {
            file.delete()
        }
    }
}
