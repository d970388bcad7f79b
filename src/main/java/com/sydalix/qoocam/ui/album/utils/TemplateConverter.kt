/*
 * Converts between the album's edit state and a JSON template file, in both directions. Loading
 * finds the template file by the file name of a TemplateBean's config URL inside TEMPLATE_DIR and
 * parses the same text three times: as TemplateModel, as MediaEditInfo and as MediaOptions. It
 * then applies the template's filter, color adjust, dashboard and music sections over the parsed
 * edit state. Saving deep-copies the edit state and rebases its time points onto the trimmed
 * timeline. It merges the edit and options JSON into one TemplateModel, fills the template
 * sections, rewrites exponent-form numbers, and writes the file through MediaStore or a direct
 * file write depending on the Android version. For 180-degree sources, projections are stored in
 * their dual form and turned back into single form on load; the object keeps no state between
 * calls.
 */
package com.sydalix.qoocam.ui.album.utils

import android.content.ContentValues
import android.graphics.PointF
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.GsonBuilder
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.ui.album.data.DashboardDrawerData
import com.sydalix.qoocam.ui.album.data.DashboardType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaBackMusic
import com.sydalix.qoocam.ui.album.data.MediaEditInfo
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection.TrimType
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.AMARO
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.EARLYBIRD
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.EDGE_DETECTION
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.INKEWELL
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.LOMO
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.LORDKELVIN
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.SUTRO
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.XPROLL
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter.ZOOMBLUR
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.StabMode
import com.sydalix.qoocam.ui.album.repository.video.ToningRepository
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.AFTERNOON
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.CINEMA_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.CINEMA_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.CLASSIC_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.CLASSIC_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.DUSK
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.FILM_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.FILM_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.MEMORIES
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.MODERN_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.MODERN_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.MORNING
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.NEGATIVE_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.NEGATIVE_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.NO_LUT
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.RETRO_1
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.RETRO_2
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.ROMANTIC
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.SHADOW_BOOST
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.SKETCH
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.TASTY
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.WONDERFUL
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum.WOW
import com.sydalix.qoocam.ui.view.home.fragment.DashboardPosition
import com.sydalix.qoocam.ui.view.home.fragment.MediaSource
import com.sydalix.qoocam.ui.view.home.fragment.TemplateColorAdjust
import com.sydalix.qoocam.ui.view.home.fragment.TemplateDashboard
import com.sydalix.qoocam.ui.view.home.fragment.TemplateFilter
import com.sydalix.qoocam.ui.view.home.fragment.TemplateModel
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min

object TemplateConverter {

    /**
     * 加载模版, 返回 MediaEditInfo 和 StabMode 的三元组 ( 包含 MusicFile )
     */
    fun loadTemplateAsMediaEditInfo(
        templateBean: TemplateBean?,
        kdMedia: KdMedia?
    ): Triple<MediaEditInfo, StabMode, Boolean> {
        // Every failure in the body, including Gson errors and the enum valueOf calls inside the
        // helpers, lands in the catch below and yields the same default triple as a missing
        // template.
        return try {
            // The default result is an empty MediaEditInfo, FULL stabilization and true for the
            // third value, so a missing template never reports a filter substitution.
            if (templateBean == null) return Triple(MediaEditInfo(), StabMode.FULL, true)
            val configUrl = templateBean.mConfigUrl
            if (configUrl.isNullOrEmpty()) return Triple(MediaEditInfo(), StabMode.FULL, true)

            // 模版文件名称
            val fileName = FileUtils.getFileName(configUrl)
            // 模版文件路径
            val filePath = FileUtils.TEMPLATE_DIR + fileName
            // Only the last path part of the config URL is used, so the template must already sit
            // in TEMPLATE_DIR under that name; nothing is downloaded here.
            val file = File(filePath)
            if (!file.exists()) {
                // 模版文件不存在
                return Triple(MediaEditInfo(), StabMode.FULL, true)
            }
            val content = file.readText()
            // Parsing one text as two types works because saving merges the MediaEditInfo fields
            // and the MediaOptions fields into the top level of the template JSON. TemplateModel
            // reads the template sections (source, filter, colorAdjust, dashboard), while
            // MediaEditInfo picks up the edit fields beside them.
            val original = GsonUtils.fromJson(content, TemplateModel::class.java)
            val mediaEditInfo = GsonUtils.fromJson(content, MediaEditInfo::class.java)
            // Saving stores LINEAR and WIDE in place of their _SINGLE variants for 180-degree
            // sources, so here they are mapped back, both on the main projection and on every time
            // point transformation; other projections pass through unchanged.
            if (original.source.fov == 180) {
                mediaEditInfo.kdEditInfo.projection?.let {
                    mediaEditInfo.kdEditInfo.projection = convertProjectToSingle(it)
                }
                for (timePoint in mediaEditInfo.timePoints) {
                    timePoint.transformation?.let {
                        it.projection = convertProjectToSingle(it.projection)
                    }
                }
            }
            // The steps below run in a fixed order over the same mediaEditInfo: filter, then color
            // adjust, then dashboard, then music. Color adjust runs even when the template has no
            // such section, which resets every toning item to 0 and off.
            mediaEditInfo.sourceAudioVolume = 0F // 不使用当前素材声音
            // 10bit or 8bit
            val mediaInfo = kdMedia?.getMediaInfo()
            // The clip's bit depth decides whether the template filter fits. A dynamicRange below
            // 10 counts as 8-bit and anything from 10 up counts as 10-bit, so 10 gives 10. When
            // the media or its info is absent, 8 is assumed.
            val bits = if (mediaInfo != null) {
                if (mediaInfo.dynamicRange < 10) 8 else 10
            } else {
                8
            }
            // filter
            var isJustTemplateLutName = original.filter?.let {
                // 处理 filter
                loadFilterConfig(it, mediaEditInfo, bits)
            } ?: true
            // colorAdjust
            loadColorAdjustConfig(original.colorAdjust, mediaEditInfo)
            // dashboard
            original.dashboard?.let {
                // 处理 dashboard
                loadDashboardConfig(it, mediaEditInfo)
            }

            // music
            templateBean.mAudioUrl.let {
                // A blank audio URL leaves any music that came from the MediaEditInfo part of the
                // JSON. Otherwise the music points at the same-named file in TEMPLATE_DIR, with an
                // empty name when mAudioName is null; that file's existence is not checked here.
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    //音乐文件路径
                    val musicFilePath = FileUtils.TEMPLATE_DIR + FileUtils.getFileName(it)
                    val music = MediaBackMusic(true, templateBean.mAudioName ?: "", musicFilePath)
                    // 处理 backmusic
                    mediaEditInfo.music = music
                }
            }
            // options
            val options = GsonUtils.fromJson(content, MediaOptions::class.java)

            // Stabilization comes from MediaOptions parsed out of the same text. The third value
            // is false only when loadFilterConfig swapped the template filter for a default
            // because of a bit-depth mismatch.
            return Triple(mediaEditInfo, options.stabMode, isJustTemplateLutName ?: true)
        } catch (e: Exception) {
            e.printStackTrace()
            Triple(MediaEditInfo(), StabMode.FULL, true)
        }
    }


    /**
     * Performs the same lookup as the loader above but returns the raw TemplateModel. It gives
     * null for a null bean, an empty config URL, a missing file or any read or parse error.
     */
    fun loadTemplate(templateBean: TemplateBean?): TemplateModel? {
        if (templateBean == null) return null
        return try {
            val configUrl = templateBean.mConfigUrl
            if (configUrl.isNullOrEmpty()) return null
            // 模版文件名称
            val fileName = FileUtils.getFileName(configUrl)
            // 模版文件路径
            val filePath = FileUtils.TEMPLATE_DIR + fileName
            val file = File(filePath)
            if (!file.exists()) {
                // 模版文件不存在
                return null
            }
            val content = file.readText()
            val original = GsonUtils.fromJson(content, TemplateModel::class.java)
            original
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 将两个 JSON 字符串对象合并成一个
     * 例如：{"a":1} 和 {"b":2} -> {"a":1,"b":2}
     */
    private fun mergeJsonObjects(json1: String, json2: String): String {
        // The merge is purely textual: it strips one outer brace pair from each input and joins
        // the bodies with a comma. It therefore expects both inputs to be single JSON objects, and
        // a key present in both appears twice in the result.
        return try {
            // 去掉两个字符串首尾的 {} 括号,然后用逗号连接
            val content1 = json1.trim().removeSurrounding("{", "}")
            val content2 = json2.trim().removeSurrounding("{", "}")
            "{$content1,$content2}"
        } catch (e: Exception) {
            // 如果合并失败,返回第一个JSON
            json1
        }
    }

    /**
     * 将单目 Projection 转换为双目 Projection
     */
    private fun convertSingleProject(projection: Transformation.Projection): Transformation.Projection {
        // This is the inverse of convertProjectToSingle below and is used when saving.
        // LINEAR_SINGLE becomes LINEAR and WIDE_SINGLE becomes WIDE.
        return when (projection) {
            Transformation.Projection.LINEAR_SINGLE -> Transformation.Projection.LINEAR
            Transformation.Projection.WIDE_SINGLE -> Transformation.Projection.WIDE
            else -> projection
        }
    }

    /**
     * 将双目 Projection 转换为单目 Projection
     */
    private fun convertProjectToSingle(projection: Transformation.Projection): Transformation.Projection {
        return when (projection) {
            Transformation.Projection.LINEAR -> Transformation.Projection.LINEAR_SINGLE
            Transformation.Projection.WIDE -> Transformation.Projection.WIDE_SINGLE
            else -> projection
        }
    }

    /**
     * 保存 MediaEditInfo 为模版文件
     * @param mediaEditInfo MediaEditInfo 上下文
     * @param stabMode StabMode 上下文
     * @param source MediaSource 上下文
     * @param fileName 文件名称可空, 会有默认值, 如 "template_时间戳.json"
     * @return 保存后的文件路径, 失败返回 null
     */
    fun saveMediaEditInfoAsTemplateFile(
        mediaEditInfo: MediaEditInfo,
        stabMode: StabMode,
        source: MediaSource,
        fileName: String? = null
    ): String? {
        // The deep copy keeps the caller's live edit state untouched, since the steps below
        // rewrite time points, drop TRIM points and change projections on the copy.
        return try {
            val mediaEditInfoForTemplate = mediaEditInfo.deepCopy()
            // 处理时间点
            val processedSource = processEditInfoForTemplate(mediaEditInfoForTemplate, source)
            // 180 度素材投影转换
            if (processedSource.fov == 180) {
                // Single-lens projections are widened to their dual form for 180-degree sources,
                // matching the reverse mapping done when such a template is loaded.
                mediaEditInfoForTemplate.kdEditInfo.projection?.let {
                    mediaEditInfoForTemplate.kdEditInfo.projection = convertSingleProject(it)
                }
                for (timePoint in mediaEditInfoForTemplate.timePoints) {
                    timePoint.transformation?.let {
                        it.projection = convertSingleProject(it.projection)
                    }
                }
            }
            // The options object carries only stabMode. It is merged into the same top-level JSON
            // so loading can read it back by parsing the file as MediaOptions.
            var options = MediaOptions()
            options.stabMode = stabMode
            val json1 = GsonUtils.toJson(mediaEditInfoForTemplate)
            val json2 =  GsonUtils.toJson(options)
            val mergedJson = mergeJsonObjects(json1, json2)
            // Parsing the merged text gives a TemplateModel that already holds the edit fields.
            // The assignments below then overwrite the metadata and the source, filter,
            // colorAdjust and dashboard sections.
            val templateModel = GsonUtils.fromJson(mergedJson, TemplateModel::class.java)
            // 设置
            templateModel.author = "Example Studio"
            templateModel.createTime = TimeUtils.getNowString()
            templateModel.name = ""
            templateModel.version = "1.0"
            templateModel.source = processedSource
            templateModel.filter = convertFilterConfig(mediaEditInfoForTemplate)
            templateModel.colorAdjust = convertColorAdjustConfig(mediaEditInfoForTemplate)
            templateModel.dashboard = convertDashboardConfig(mediaEditInfoForTemplate)
            // With Gson, serializeSpecialFloatingPointValues lets NaN or Infinity in the edit
            // state be written out instead of making toJson throw.
            val prettyJson = GsonBuilder()
                .setPrettyPrinting()
                .serializeSpecialFloatingPointValues()
                .create()
                .toJson(templateModel)
            // Gson can print large or small doubles in exponent form, for example a
            // timestamp-sized value, and these are rewritten as plain decimals before writing.
            val finalJson = convertScientificNotationToDecimal(prettyJson)
            // When no name is given, the default name carries the current time in milliseconds.
            val finalFileName = fileName ?: "template_${System.currentTimeMillis()}.json"
            // From Android 10 the file goes through MediaStore into Documents/Templates; earlier
            // versions write straight into the public DCIM folder. Both paths return the saved
            // path or null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveFileUsingMediaStore(finalFileName, finalJson)
            } else {
                saveFileUsingLegacyMethod(finalFileName, finalJson)
            }
        } catch (e: Exception) {
            LogU.e("Failed to save template: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * The new duration is computed before the time points are rewritten, because the rewrite
     * removes the TRIM points it is summed from. Example: SECTION trims 2–5 and 10–12 give 3 + 2 =
     * 5; a FULL trim 1–4 gives 3; with no usable trim, sourceDuration is used.
     */
    private fun processEditInfoForTemplate(editInfo: MediaEditInfo, source: MediaSource): MediaSource {
        val sectionTrimTimePoints = editInfo.timePoints.filter { it.type == TimePoint.Type.TRIM }
        // 计算新的视频长度
        val newDuration: Double = if (editInfo.trimType == TrimType.SECTION && sectionTrimTimePoints.isNotEmpty()) {
            sectionTrimTimePoints.sumOf {
                (it.toTime - it.fromTime).toDouble()
            }
        } else {
            val trim = editInfo.trim
            if (editInfo.trimType == TrimType.FULL && trim != null) {
                (trim.to - trim.from).toDouble()
            } else {
                editInfo.sourceDuration.toDouble()
            }
        }
        // A FULL trim type with a null trim falls through to the last branch, which drops only
        // TRIM points and leaves keyframes and speed ranges at their original times.
        val trim = editInfo.trim
        // 根据裁剪类型处理时间点
        if (editInfo.trimType == TrimType.SECTION) {
            // 段落裁剪：重新映射所有时间点
            adjustTimePointsForSectionTrim(editInfo)
        } else if (editInfo.trimType == TrimType.FULL && trim != null) {
            // 整体裁剪：只保留裁剪区间内的时间点
            adjustTimePointsForFullTrim(editInfo, trim)
        } else {
            // 没有裁剪：移除所有裁剪时间点
            editInfo.timePoints.removeAll { it.type == TimePoint.Type.TRIM }
        }
        // Only the copy returned here carries the new minDuration; the caller's MediaSource is not
        // changed.
        return source.copy(minDuration = newDuration)
    }

    // 处理整段裁剪
    private fun adjustTimePointsForFullTrim(editInfo: MediaEditInfo, trim: TimeRange) {
        // Keyframes inside the inclusive trim range are shifted to the new start and speed ranges
        // are clipped to it; only those two types survive. Example with trim 2–8: a keyframe at 5
        // becomes 3 and one at 9 is dropped. Speed 1–4 becomes 0–2, while speed 8–10 overlaps only
        // at 8 and is dropped.
        val trimStart = trim.from.toDouble()
        val trimEnd = trim.to.toDouble()

        val remainingTimePoints = mutableListOf<TimePoint>()
        // 处理关键帧：保留在裁剪区间内的，并调整时间
        editInfo.timePoints.filter { it.type == TimePoint.Type.KEYPOINT }.forEach {
            val keyFrameTime = it.fromTime.toDouble()
            if (keyFrameTime in trimStart..trimEnd) {
                // 调整时间：相对于裁剪起始点
                val adjustedTime = (keyFrameTime - trimStart).toFloat()
                it.fromTime = adjustedTime
                it.toTime = adjustedTime
                remainingTimePoints.add(it)
            }
        }

        // 处理倍速：计算重叠部分，并调整时间
        editInfo.timePoints.filter { it.type == TimePoint.Type.SPEED }.forEach {
            val speedStart = it.fromTime.toDouble()
            val speedEnd = it.toTime.toDouble()
            val overlapStart = max(speedStart, trimStart)
            val overlapEnd = min(speedEnd, trimEnd)

            // 只有当倍速与裁剪有重叠时才保留
            if (overlapStart < overlapEnd) {
                val adjustedStart = (overlapStart - trimStart).toFloat()
                val adjustedEnd = (overlapEnd - trimStart).toFloat()
                it.fromTime = adjustedStart
                it.toTime = adjustedEnd
                remainingTimePoints.add(it)
            }
        }

        // 更新时间点列表
        editInfo.timePoints.clear()
        // The list is replaced wholesale, so TRIM points and any type other than KEYPOINT and
        // SPEED are gone afterwards.
        editInfo.timePoints.addAll(remainingTimePoints)
    }

    // 处理段落裁剪
    private fun adjustTimePointsForSectionTrim(editInfo: MediaEditInfo) {
        // Segments are sorted by start so the accumulated offsets follow playback order in the new
        // video. This ordering also lets the speed handling below take the first and last overlaps
        // as the span ends.
        val trimTimePoints = editInfo.timePoints
            .filter { it.type == TimePoint.Type.TRIM }
            .sortedBy { it.fromTime }

        // A SECTION trim without any TRIM point clears every time point, keyframes and speed
        // ranges included.
        if (trimTimePoints.isEmpty()) {
            editInfo.timePoints.clear()
            return
        }

        // 预先计算每个裁剪段在新视频中的起始位置和结束位置
        val segmentMappings = mutableListOf<SegmentMapping>()
        // Each kept segment is laid end to end from 0. Example: trims 2–5 and 10–12 map to 0–3 and
        // 3–5.
        var accumulated = 0.0

        for (trimRange in trimTimePoints) {
            val originalStart = trimRange.fromTime.toDouble()
            val originalEnd = trimRange.toTime.toDouble()
            val newStart = accumulated
            accumulated += (originalEnd - originalStart)

            segmentMappings.add(
                SegmentMapping(
                    originalStart = originalStart,
                    originalEnd = originalEnd,
                    newStart = newStart,
                    newEnd = accumulated
                )
            )
        }

        val remainingTimePoints = mutableListOf<TimePoint>()

        // 处理关键帧
        editInfo.timePoints.filter { it.type == TimePoint.Type.KEYPOINT }.forEach { timePoint ->
            val originalTime = timePoint.fromTime.toDouble()

            // 只处理落在裁剪区间内的关键帧
            val segment = segmentMappings.find {
                // Bounds are inclusive and find returns the first match, so a keyframe on a shared
                // boundary uses the earlier segment. With the example above, a keyframe at 5 maps
                // to 3, one at 11 maps to 4, and one at 7 falls in no segment and is dropped.
                it.originalStart <= originalTime && originalTime <= it.originalEnd
            }

            if (segment != null) {
                val relativeTime = originalTime - segment.originalStart
                val newTime = (segment.newStart + relativeTime).toFloat()

                timePoint.fromTime = newTime
                timePoint.toTime = newTime
                remainingTimePoints.add(timePoint)
            }
        }

        // 处理倍速
        editInfo.timePoints.filter { it.type == TimePoint.Type.SPEED }.forEach { timePoint ->
            val speedStart = timePoint.fromTime.toDouble()
            val speedEnd = timePoint.toTime.toDouble()

            // 收集与倍速区间有重叠的所有片段交集
            val overlaps = mutableListOf<Pair<Double, Double>>()

            // Each segment's overlap with the speed range is mapped into new time. Example: speed
            // 4–11 with segments 2–5 and 10–12 overlaps 4–5, giving 2–3, and 10–11, giving 3–4.
            for (segment in segmentMappings) {
                val overlapStart = max(speedStart, segment.originalStart)
                val overlapEnd = min(speedEnd, segment.originalEnd)

                if (overlapStart < overlapEnd) {
                    val mappedStart = segment.newStart + (overlapStart - segment.originalStart)
                    val mappedEnd = segment.newStart + (overlapEnd - segment.originalStart)
                    overlaps.add(Pair(mappedStart, mappedEnd))
                }
            }

            if (overlaps.isNotEmpty()) {
                // 找到整个倍速区间在新视频中的起始和结束位置
                val newStart = overlaps.first().first
                // The kept range runs from the first mapped start to the last mapped end, so speed
                // 4–11 in the example becomes 2–4.
                val newEnd = overlaps.last().second

                timePoint.fromTime = newStart.toFloat()
                timePoint.toTime = newEnd.toFloat()
                remainingTimePoints.add(timePoint)
            }
        }

        // As with a full trim, only the remapped keyframes and speed ranges remain.
        editInfo.timePoints.clear()
        editInfo.timePoints.addAll(remainingTimePoints)
    }

    /**
     * 使用 MediaStore 保存文件（Android 10+）
     */
    private fun saveFileUsingMediaStore(fileName: String, content: String): String? {
        // savedName starts as the requested name and is replaced by the display name read back
        // from the inserted row, so the returned path uses the stored name rather than assuming
        // it.
        var savedName = fileName
        try {
            val contentResolver = Util.getContext().contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName)
                put(MediaStore.Files.FileColumns.MIME_TYPE, "application/json")
                // The file is placed under Documents/Templates in shared storage with a JSON MIME
                // type.
                put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/Templates")
            }
            // A failed insert gives a null uri, and the method then returns null without writing
            // anything.
            val uri = contentResolver.insert(
                MediaStore.Files.getContentUri("external"),
                contentValues
            ) ?: return null
            // Kotlin's toByteArray encodes as UTF-8 here.
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(content.toByteArray())
            }
            // Only the first row's first column, the display name, is read; a null value keeps the
            // requested name.
            contentResolver.query(uri, arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) savedName = it.getString(0) ?: fileName
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // The returned path is built from the display name stored for the inserted uri and the
        // public Documents folder.
        return try {
            // DIRECTORY_DOCUMENTS 下的文件路径
            val savedPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString() + "/Templates/" + savedName
            // The path is assembled from the public Documents directory plus the same relative
            // folder used in the insert.
            LogU.d("Template saved successfully (MediaStore): $savedPath")
            savedPath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 使用传统方法保存文件（Android 9 及以下）
     */
    private fun saveFileUsingLegacyMethod(fileName: String, content: String): String? {
        try {
            // 模版保存到公共 DCIM 目录
            val savedPath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + fileName
            // The folder is created when missing. FileOutputStream replaces any existing file of
            // the same name.
            val dir = File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(savedPath)
            FileOutputStream(file).use { fos ->
                fos.write(content.toByteArray())
            }
            LogU.d("Template saved successfully (Legacy): $savedPath")
            return savedPath
        } catch (e: Exception) {
            LogU.e("Failed to save using legacy method: ${e.message}")
            e.printStackTrace()
            return null
        }
    }

    /**
     * LUT-based filters are written by name in lut with an empty filterType. Every other filter
     * goes into filterType as the renderer Filter it maps to, with no match becoming NONE, and lut
     * left empty. lutStrength is copied in both cases. loadFilterConfig reverses the same nine
     * pairs.
     */
    private fun convertFilterConfig(mediaEditInfo: MediaEditInfo): TemplateFilter {
        val filter = mediaEditInfo.filterType
        // 判断是否使用新的LUT值
        val newLutValues = listOf(
            CINEMA_1,
            CINEMA_2,
            CLASSIC_1,
            CLASSIC_2,
            FILM_1,
            FILM_2,
            MODERN_1,
            MODERN_2,
            NEGATIVE_1,
            NEGATIVE_2,
            RETRO_1,
            RETRO_2,
            SHADOW_BOOST,
            NO_LUT
        )

        // A non-empty lut is what marks a template as 10-bit when it is loaded back.
        if (filter in newLutValues) {
            // 使用新的LUT值
            return TemplateFilter(
                filterType = "",
                lut = filter.name,
                lutStrength = mediaEditInfo.lutStrength.toDouble()
            )
        } else {
            // 使用旧的Filter值
            val oldFilter = when (filter) {
                DUSK -> {
                    Filter.EARLYBIRD
                }

                AFTERNOON -> {
                    Filter.XPROLL
                }

                TASTY -> {
                    Filter.LORDKELVIN
                }

                ROMANTIC -> {
                    Filter.SUTRO
                }

                WONDERFUL -> {
                    Filter.LOMO
                }

                MORNING -> {
                    Filter.AMARO
                }

                MEMORIES -> {
                    Filter.INKEWELL
                }

                SKETCH -> {
                    Filter.EDGE_DETECTION
                }

                WOW -> {
                    Filter.ZOOMBLUR
                }

                else -> Filter.NONE
            }
            return TemplateFilter(
                filterType = oldFilter.name,
                lut = "",
                lutStrength = mediaEditInfo.lutStrength.toDouble()
            )
        }
    }

    private fun convertColorAdjustConfig(mediaEditInfo: MediaEditInfo): List<TemplateColorAdjust>? {
        // When no item is open at a nonzero value, no color adjust is written. Loading a null list
        // resets every item to 0 and off.
        val noAdjust = mediaEditInfo.colorAdjustParams.none { it.open && it.progress != 0 }
        // Once any item is open with a nonzero value, every item is written, including closed or
        // zero ones, so loading restores the full set.
        return if (noAdjust) {
            null
        } else {
            val list = mediaEditInfo.colorAdjustParams.map {
                TemplateColorAdjust(
                    type = it.toningType.name,
                    value = it.progress,
                    enabled = it.open
                )
            }
            return list
        }

    }

    /**
     * When this gives null because nothing is selected, loading leaves the dashboard list that the
     * MediaEditInfo part of the same file carried.
     */
    private fun convertDashboardConfig(mediaEditInfo: MediaEditInfo): List<TemplateDashboard>? {
        return if (mediaEditInfo.dashboard.isEmpty()) {
            null
        } else {
            val list = mediaEditInfo.dashboard.filter { it.selected }.map {
                TemplateDashboard(
                    type = it.type.name,
                    position = DashboardPosition(
                        x = it.position.x.toDouble(),
                        y = it.position.y.toDouble()
                    )
                )
            }
            if (list.isEmpty()) null else list
        }
    }

    //====================================================== 加载模版数据到 MediaEditInfo ==================================================================
    private fun loadFilterConfig(filterConfig: TemplateFilter?, mediaEditInfo: MediaEditInfo, currentBits: Int): Boolean {
        // A missing filter section changes nothing and counts as a plain template name. A
        // non-empty lut marks the template as 10-bit, otherwise it is 8-bit.
        if (filterConfig == null) return true
        val templateBits = if (!filterConfig.lut.isNullOrEmpty()) 10 else 8

        // This is true when the template applies no effect: an 8-bit template whose filterType is
        // NONE, or a 10-bit template whose lut is NO_LUT, compared after trimming spaces.
        val isJustTemplateLutName =
            (templateBits == 8 && filterConfig.filterType.trim() == Filter.NONE.name) ||
            (templateBits == 10 && filterConfig.lut?.trim() == NO_LUT.name)

        // Both branches use enum valueOf, which throws for a name outside the enum, including an
        // empty filterType. The exception reaches the caller's catch, which returns the default
        // triple.
        val lutName = filterConfig.lut
        // 有 LUT 值, 用 LUT, 无则用原版 FilterType
        if (!lutName.isNullOrEmpty()) {
            // 10bit
            mediaEditInfo.filterType = FilterTypeEnum.valueOf(lutName)
            mediaEditInfo.lutStrength = filterConfig.lutStrength.toFloat()
        } else {
            // 8bit
            val filter = Filter.valueOf(filterConfig.filterType)
            val f = when (filter) {
                EARLYBIRD -> {
                    FilterTypeEnum.DUSK
                }

                XPROLL -> {
                    FilterTypeEnum.AFTERNOON
                }

                LORDKELVIN -> {
                    FilterTypeEnum.TASTY
                }

                SUTRO -> {
                    FilterTypeEnum.ROMANTIC
                }

                LOMO -> {
                    FilterTypeEnum.WONDERFUL
                }

                AMARO -> {
                    FilterTypeEnum.MORNING
                }

                INKEWELL -> {
                    FilterTypeEnum.MEMORIES
                }

                EDGE_DETECTION -> {
                    FilterTypeEnum.SKETCH
                }

                ZOOMBLUR -> {
                    FilterTypeEnum.WOW
                }

                else -> FilterTypeEnum.NONE
            }
            mediaEditInfo.filterType = f
            mediaEditInfo.lutStrength = filterConfig.lutStrength.toFloat()
        }

        // A bit-depth mismatch replaces the filter unless the template applies no effect. Example:
        // a 10-bit template with CINEMA_2 on an 8-bit clip becomes DUSK at strength 1, and an
        // 8-bit SUTRO template on a 10-bit clip becomes CINEMA_1. Returning false tells the caller
        // a substitution happened.
        if (templateBits != currentBits && !isJustTemplateLutName) {
            if (currentBits >= 10) {
                mediaEditInfo.filterType = FilterTypeEnum.CINEMA_1
            } else {
                mediaEditInfo.filterType = FilterTypeEnum.DUSK
            }
            mediaEditInfo.lutStrength = 1F
            return false
        }

        return true
    }

    private fun loadColorAdjustConfig(colorAdjustList: List<TemplateColorAdjust>?, mediaEditInfo: MediaEditInfo) {
        // A fresh toning list is built on each call and every item in it is either set from the
        // template or reset. Template entries are matched by toningType name; entries whose type
        // is not in the repository list are ignored, and with duplicate types the last one wins.
        val colorAdjust = ToningRepository().getToningToolData()

        if (colorAdjustList != null && colorAdjustList.isNotEmpty()) {
            // 创建 Map 以提高查找效率 (O(n) 而不是 O(n²))
            val colorAdjustMap = colorAdjustList.associateBy { it.type }

            colorAdjust.forEach { toningData ->
                val key = toningData.toningType.name
                val colorAdjustData = colorAdjustMap[key]

                if (colorAdjustData != null) {
                    // 找到对应的 ColorAdjust 数据
                    toningData.progress = colorAdjustData.value
                    toningData.open = colorAdjustData.enabled
                } else {
                    // Template 中不存在此 type，设置为默认值
                    toningData.progress = 0
                    toningData.open = false
                }
            }
            mediaEditInfo.colorAdjustParams = ArrayList(colorAdjust)
            // The enable flag counts every template entry, including entries whose type matched no
            // toning item.
            mediaEditInfo.colorAdjustEnable = colorAdjustList.any { it.enabled }
        } else {
            // colorAdjustList 为 null 或为空，所有项目都设置为默认值
            colorAdjust.forEach { toningData ->
                toningData.open = false
                toningData.progress = 0
            }
            mediaEditInfo.colorAdjustParams = ArrayList(colorAdjust)
            mediaEditInfo.colorAdjustEnable = false
        }
    }

    /**
     * Only a non-empty list replaces the dashboard, and every loaded item is marked selected.
     * valueOf throws for an unknown type name, which ends the whole load in the caller's catch.
     */
    private fun loadDashboardConfig(dashboardList: List<TemplateDashboard>?, mediaEditInfo: MediaEditInfo) {
        if (dashboardList != null && dashboardList.isNotEmpty()) {
            val list = mutableListOf<DashboardDrawerData>()
            dashboardList.forEach { templateDashboard ->
                val type = DashboardType.valueOf(templateDashboard.type)
                val data = DashboardDrawerData(
                    type = type,
                    selected = true,
                    position = PointF(templateDashboard.position.x.toFloat(), templateDashboard.position.y.toFloat())
                )
                list.add(data)
            }
            if (list.isNotEmpty()) {
                mediaEditInfo.dashboard = list
            }
        }
    }

    /**
     * 将科学计数法的数字转换为常规小数格式
     * 例如：9.53509627968E11 -> 953509627968
     */
    private fun convertScientificNotationToDecimal(json: String): String {
        // 匹配字符串（原样保留）或科学计数法的数字（支持正负指数）
        val regex = "\"(?:[^\"\\\\]|\\\\.)*\"|(\\d+\\.?\\d*)E([+-]?\\d+)".toRegex(RegexOption.IGNORE_CASE)

        // Quoted strings are matched as whole alternatives and returned unchanged, so digits
        // inside strings are never rewritten; only a match with group 1 is a number. A leading
        // minus stays outside the match, so -1.5E-4 becomes -0.00015.
        return regex.replace(json) { matchResult ->
            if (matchResult.groups[1] == null) return@replace matchResult.value
            // If a match cannot be parsed as a double, the original text is kept.
            try {
                val fullMatch = matchResult.value
                val bigDecimal = BigDecimal.valueOf(fullMatch.toDouble())
                bigDecimal.toPlainString()
            } catch (e: Exception) {
                matchResult.value
            }
        }
    }

    // 裁剪段在原视频与新视频中的区间映射
    private data class SegmentMapping(
        val originalStart: Double,
        val originalEnd: Double,
        val newStart: Double,
        val newEnd: Double
    )
}
