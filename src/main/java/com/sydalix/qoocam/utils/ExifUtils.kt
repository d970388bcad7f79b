/*
 * Copies a fixed set of EXIF tags from a source image into a target image. It then rewrites the
 * target's UserComment as a PairManager string with STITCHED set to "1" and saves the target in
 * place.
 */
package com.sydalix.qoocam.utils

import androidx.exifinterface.media.ExifInterface
import com.sydalix.meidacore.tag.PairManager
import java.nio.charset.Charset

object ExifUtils {

    //复制Exif信息到输出文件，并把stitch tag设为已拼接
    fun writOutputExifInterfaceFile(source: String, targetPath: String) {
        try {
            val oldExif = ExifInterface(source)
            val newExif = ExifInterface(targetPath)
            //需要复制的Exif Attribute列表
            val exifAttributeList = listOf(
                "DateTime",
                "Flash",
                "FocalLength",
                "GPSAltitude",
                "GPSAltitudeRef",
                "GPSDateStamp",
                "GPSLatitude",
                "GPSLatitudeRef",
                "GPSLongitude",
                "GPSLongitudeRef",
                "GPSProcessingMethod",
                "GPSTimeStamp",
                "ImageLength",
                "ImageWidth",
                "Make",
                "Model",
                "Orientation",
                "WhiteBalance",
                "UserComment"
            )
            //对list进行循环，对属性进行赋值
            for (tag in exifAttributeList) {
                // A tag missing in the source is skipped, so the target keeps whatever value it
                // already had.
                oldExif.getAttribute(tag)?.also { newExif.setAttribute(tag, it) }
            }
            // If the string read gives nothing, the raw bytes are tried instead.
            var userComment = oldExif.getAttribute(ExifInterface.TAG_USER_COMMENT) ?: ""
            if (userComment.isEmpty()) {
                //跳过前8字节的字符编码头
                oldExif.getAttributeBytes(ExifInterface.TAG_USER_COMMENT)?.let {
                    if (it.size > 8) {
                        // For a 20-byte value, bytes 8 to 19 are decoded as UTF-8. A value of 8
                        // bytes or fewer leaves the comment empty.
                        userComment = String(it.copyOfRange(8, it.size), Charset.forName("UTF-8"))
                    }
                }
            }
            // With no comment found, the copied tags are still saved, but no STITCHED pair is
            // written.
            if (userComment.isNotEmpty()) {
                PairManager(userComment).apply {
                    setPair("STITCHED", "1")
                    newExif.setAttribute(ExifInterface.TAG_USER_COMMENT, toString())
                }
            }
            //保存各项参数
            newExif.saveAttributes()
        } catch (e: Exception) {
            // Any failure, such as an unreadable file or a failed save, is only printed, and the
            // target may be left unchanged.
            e.printStackTrace()
        }
    }
}
