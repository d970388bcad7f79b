/*
 * Holds all edit settings for one media item as a mutable data class: filter, crop, trim and
 * speed, panoramic edit state, audio, color adjustment and dashboard overlays. Trim and speed data
 * move into a TimePointCollection and back through a pair of converters, so timeline editing can
 * work on the collection and write its result here. deepCopy gives an independent snapshot, and
 * the companion builds defaults whose crop depends on the media and edit type.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.PointF
import android.graphics.RectF

import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.toning.ToningData

/**
 * With no arguments this gives no filter at full strength, a 2:1 crop, a FULL trim with a null
 * range, source volume 100 and color adjustment enabled with no parameters.
 */
data class MediaEditInfo(
        // // filter
        var filterType: FilterMenuData.FilterTypeEnum = FilterMenuData.FilterTypeEnum.NONE, // 滤镜类型
        var lutStrength: Float = 1.0f, // 滤镜强度

        // // crop
        var cropType: CropMenuData.CropTypeEnum = CropMenuData.CropTypeEnum.CROP_2_1, // 目标裁剪尺寸

        // // trim & speed
        var sourceDuration: Float = 0f, // 素材总时间
        var trimType: TimePointCollection.TrimType = TimePointCollection.TrimType.FULL, // 裁剪类型
        var trim: TimeRange? = null, // 裁剪的起始点
        var speed: KdEditVideoSpeedModel = KdEditVideoSpeedModel(), // 倍速
        var timePoints: ArrayList<TimePoint> = arrayListOf(), // 所有时间点

        // // stitch & edit
        var kdEditInfo: KdEditInfo = KdEditInfo(), // 全景编辑信息

        // // audio
        var sourceAudioVolume: Float = 100f, // 原声强度(敏感度)
        var denoise: Float = 0f,
        var music: MediaBackMusic = MediaBackMusic(),

        //color adjust
        var colorAdjustEnable: Boolean = true,
        var colorAdjustParams: ArrayList<ToningData> = arrayListOf(),

        //dashboard
        var dashboard: List<DashboardDrawerData> = arrayListOf()
) {

        /**
         * Flattens the speed model into the collection's speedType and speedFull, so the
         * collection carries trim, speed and points together.
         */
        fun toTimePointCollection(): TimePointCollection {
                val collection = TimePointCollection()
                collection.sourceDuration = sourceDuration
                collection.trimType = trimType
                collection.trim = trim
                collection.speedType = speed.speedType
                collection.speedFull = speed.speedFull
                collection.addAll(timePoints)
                return collection
        }

        /**
         * The inverse of toTimePointCollection: the existing speed object is updated in place
         * rather than replaced, while timePoints is swapped for the collection's list.
         */
        fun fromTimePointCollection(collection: TimePointCollection) {
                sourceDuration = collection.sourceDuration
                trimType = collection.trimType
                trim = collection.trim
                speed.speedType = collection.speedType
                speed.speedFull = collection.speedFull
                timePoints = collection.all
        }

        /**
         * copy() alone would share every reference field, so each mutable one is rebuilt here;
         * enums, floats and the boolean pass by value.
         */
        fun deepCopy(): MediaEditInfo {
                return copy(
                        trim = trim?.copy(),
                        speed = speed.copy(),
                        timePoints = ArrayList(timePoints.map {
                                // Each point is rebuilt field by field, with its transformation,
                                // tracking range and every tracking result copied, and null kept
                                // as null.
                                TimePoint(
                                        it.type,
                                        it.fromTime,
                                        it.toTime,
                                        it.transformation?.copy(),
                                        it.speed,
                                        it.trackingRange?.copy(),
                                        it.trackingFrameIndex,
                                        it.trackingResults?.map { rotation -> rotation.copy() },
                                )
                        }),
                        kdEditInfo = kdEditInfo.copy(
                                rotation = kdEditInfo.rotation.copy(),
                                equiOrientation = kdEditInfo.equiOrientation.copy(),
                                viewPort = kdEditInfo.viewPort?.let { RectF(it) },
                                equiFov = kdEditInfo.equiFov?.let { RectF(it) }),
                        music = music.copy(),
                        colorAdjustParams = ArrayList(colorAdjustParams.map { it.copy() }),
                        dashboard = ArrayList(
                                dashboard.map {
                                        // PointF is mutable, so a fresh instance stops the copy
                                        // sharing a position with the original.
                                        it.copy(position = PointF(it.position.x, it.position.y))
                                }),
                )
        }

        companion object {
                fun defaultForType(media: KdMedia, type: EditTypeDialogWidget.EditType) = MediaEditInfo().apply {
                        // Planar media takes a crop type found from its width and height; for
                        // other media, for example a non-planar PANO edit, the crop is 2:1, and
                        // any other edit type gets 9:16.
                        cropType = if (media.isPlanar()) {
                                CropMenuData.CropTypeEnum.findCropType(media.width, media.height)
                        } else if (type == EditTypeDialogWidget.EditType.PANO) {
                                CropMenuData.CropTypeEnum.CROP_2_1
                        } else {
                                CropMenuData.CropTypeEnum.CROP_9_16
                        }
                }
        }

}
