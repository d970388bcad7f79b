/*
 * Holds the settings for exporting one media item and carries them between Android components as a
 * Parcelable. writeToParcel writes every constructor field in declaration order, and CREATOR reads
 * them back positionally in that same order, so adding, removing or reordering a field means
 * changing both in step. Enums travel as their names and are restored with valueOf, and booleans
 * travel as 1 or 0 ints. The nullable timePointCollection and dashboard values are each preceded
 * by a 0/1 presence flag.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.sydalix.bean.Rotation
import com.sydalix.constant.KdConstant
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator

/**
 * The defaults give a 3840 by 1920 frame (a 2:1 ratio), 30 for frameRate, and a bitRate that
 * evaluates to 30,000,000.
 */
data class ExportParamData(
    var mMedia: KdMedia,
    var mediaIndex: Int = 0,
    var editType: EditType = EditType.PANO,
    var outputType: MediaType = MediaType.UNKNOW,
    var livePhoto: Boolean = false,
    var isDefaultParam: Boolean = true,
    var frameRate: Int = 30,
    var width: Int = 3840,
    var height: Int = 1920,
    var bits: Int = 0,
    var bitRate: Int = 30 * 1000 * 1000,
    var projection: Transformation.Projection = Transformation.Projection.EQUI,
    var superSteadyType: Int = 2,
    var gravityCorrection: Boolean = true,
    var colorCorrection: Boolean = true,
    var equiOrientation: Rotation? = Rotation(0F, 0F, 0F),
    var equiFov: RectF? = null,
    var viewport: RectF? = null,
    var brightness: Float = 0F,
    var smoothness: Float = 0F,
    var filter: RenderWorkerRenderer.Filter = RenderWorkerRenderer.Filter.NONE,
    var volume: Float = 1.0f,
    var denoise: Float = 0F,
    var fov: Float = 100F,
    var rotation: Rotation = KdConstant.DEFAULT_ROTATION,
    var mediaBackMusic: MediaBackMusic = MediaBackMusic(),
    var timePointCollection: TimePointCollection? = null,
    var lutData: Triple<String?, Float, Boolean>? = null,
    var colorAdjustParams: Pair<Boolean, FloatArray>? = null,
    var dashboard: List<DashboardDrawerData>? = null,
    var useProxy: Boolean = false//是否使用代理文件效果
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExportParamData> = object : Parcelable.Creator<ExportParamData> {

            override fun createFromParcel(source: Parcel): ExportParamData {
                // The constructor arguments are positional, so each read must line up with the
                // matching write in writeToParcel. A null enum name fails on !!, and a name
                // unknown to valueOf throws IllegalArgumentException.
                return ExportParamData(
                    KdMedia.CREATOR.createFromParcel(source),
                    source.readInt(),
                    EditType.valueOf(source.readString()!!),
                    MediaType.valueOf(source.readString()!!),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    Transformation.Projection.valueOf(source.readString()!!),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readParcelable(ExportParamData::class.java.classLoader),
                    source.readParcelable(ExportParamData::class.java.classLoader),
                    source.readParcelable(ExportParamData::class.java.classLoader),
                    source.readFloat(),
                    source.readFloat(),
                    RenderWorkerRenderer.Filter.valueOf(source.readString()!!),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readParcelable(ExportParamData::class.java.classLoader),
                    MediaBackMusic.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else parcelableCreator<TimePointCollection>().createFromParcel(source),
                    source.readSerializable() as Triple<String?, Float, Boolean>?,
                    source.readSerializable() as Pair<Boolean, FloatArray>?,
                    if (source.readInt() == 0) null else mutableListOf<DashboardDrawerData>().also {
                        // The element count follows the presence flag, matching the size written
                        // just before the list elements.
                        repeat(source.readInt()) { _ ->
                            it.add(DashboardDrawerData.CREATOR.createFromParcel(source))
                        }
                    },
                    source.readInt() != 0,
                )
            }

            // Returns an array of nulls of the requested size, as the Creator contract expects.
            override fun newArray(size: Int): Array<ExportParamData?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class EditType{
        PANO,FLAT//PANO：全景编辑  FLAT：平面编辑
    }

    /**
     * Returns 0 because nothing written here is flagged as containing file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Media comes first because createFromParcel reads it first through KdMedia.CREATOR.
        mMedia.writeToParcel(dest, flags)
        dest.writeInt(mediaIndex)
        dest.writeString(editType.name)
        dest.writeString(outputType.name)
        dest.writeInt(if(livePhoto) 1 else 0)
        dest.writeInt(if(isDefaultParam) 1 else 0)
        dest.writeInt(frameRate)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(bits)
        dest.writeInt(bitRate)
        dest.writeString(projection.name)
        dest.writeInt(superSteadyType)
        dest.writeInt(if(gravityCorrection) 1 else 0)
        dest.writeInt(if(colorCorrection) 1 else 0)
        // These three nullable values go through writeParcelable, which records null itself, so
        // readParcelable returns null without an extra flag.
        dest.writeParcelable(equiOrientation,flags)
        dest.writeParcelable(equiFov,flags)
        dest.writeParcelable(viewport,flags)
        dest.writeFloat(brightness)
        dest.writeFloat(smoothness)
        dest.writeString(filter.name)
        dest.writeFloat(volume)
        dest.writeFloat(denoise)
        dest.writeFloat(fov)
        dest.writeParcelable(rotation,flags)
        mediaBackMusic.writeToParcel(dest,flags)
        // Writing 0 for null, or 1 followed by the object, lets the reader know whether to call
        // the TimePointCollection creator.
        if(timePointCollection == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            timePointCollection?.writeToParcel(dest,flags)
        }
        dest.writeSerializable(lutData)
        // Kotlin's Pair is Serializable, so the cast succeeds whenever the value is non-null, and
        // a null value is written as a serialized null.
        dest.writeSerializable(colorAdjustParams as? Serializable)
        if (dashboard == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, a list of three items writes 1, then 3, then three parceled entries,
            // which the reader consumes with repeat(3).
            dest.writeInt(dashboard!!.size)
            dashboard!!.forEach { it.writeToParcel(dest,flags) }
        }
        // useProxy is written last and read last, so it must remain the final value in both
        // methods.
        dest.writeInt(if(useProxy) 1 else 0)
    }
}
