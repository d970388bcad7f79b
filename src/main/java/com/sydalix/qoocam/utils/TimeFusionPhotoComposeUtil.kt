/*
 * Joins the left half of one photo and the right half of another into a single side-by-side JPEG,
 * then replaces the two source files with it. composeTimeFusionPhoto drives the whole path: it
 * orders the two paths, decodes one half of each with getBitmap, and draws them onto one canvas
 * with mergeBitmap. It then writes the result to a temporary file with saveImage, copies
 * stabilization metadata from the right-hand source with copyExifData, deletes both sources and
 * renames the temporary file to the left source's name. The metadata copy has to run before the
 * right file is deleted, and the rename only after the left file is gone, because that name is
 * reused.
 */
package com.sydalix.qoocam.utils

import android.graphics.Bitmap
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Rect
import com.blankj.utilcode.util.FileUtils
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.TagInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

//时间融合拍照合成工具类
object TimeFusionPhotoComposeUtil {
    private const val TAG = "TimeFusionPhotoComposeUtil"
    /**
     * Region selectors for getBitmap; any value other than LEFT_REGION decodes the right half.
     */
    private const val LEFT_REGION = 0  // 左半部分
    private const val RIGHT_REGION = 1 // 右半部分
    //自定义的文件后缀名
    const val RIGHT_SUFFIX     = "2.JPG" //右相机照片的后缀名
    /**
     * LEFT_SUFFIX is the text swapped for COMPOSE_SUFFIX when the temporary name is built, e.g.
     * "IMG1.JPG" becomes "IMG3.JPG".
     */
    const val LEFT_SUFFIX      = "1.JPG" //左相机照片的后缀名
    const val COMPOSE_SUFFIX   = "3.JPG" //合成照片的后缀名

    //合成2张照片
    fun composeTimeFusionPhoto(paths: List<String>) {
        // Exactly two paths are required; any other count returns without reading or touching any
        // file.
        if (paths.size != 2) return
        // With a shared prefix, the lexicographic sort puts the "...1.JPG" name before the
        // "...2.JPG" one, so index 0 is the left camera and index 1 the right.
        val sortedPaths = paths.sorted()
        val leftFile = File(sortedPaths[0])
        val rightFile = File(sortedPaths[1])
        //获取左右眼的照片图片
        val leftBitmap = getBitmap(leftFile, LEFT_REGION)
        // Each source contributes only half its width: the left half of the left file and the
        // right half of the right file.
        val rightBitmap = getBitmap(rightFile, RIGHT_REGION)
        LogU.d("composeTimeFusionPhoto leftFile:${(leftFile.length() / (1024 * 1024.0.toFloat()))} ,rightFile:${(rightFile.length() / (1024 * 1024.toFloat()))}, width ${rightBitmap?.width}  " +
                "hight ${rightBitmap?.height}")
        // If either half fails to decode, nothing is written and both files are kept.
        if(leftBitmap == null || rightBitmap == null) return
        // Two 4000x3000 sources give halves of 2000x3000 each, which merge back into a 4000x3000
        // image.
        val bitmap = mergeBitmap(leftBitmap,rightBitmap)
        LogU.d("composeTimeFusionPhoto bitmap:${getBitmapSize(bitmap) / (1024 * 1024.0.toFloat())} ,left:${getBitmapSize(leftBitmap) / (1024 * 1024.0.toFloat())} ," +
                "right:${getBitmapSize(rightBitmap) / (1024 * 1024.0.toFloat())}")
        // The canvas has already copied the halves' pixels into the merged bitmap, so they can be
        // freed before the JPEG is encoded.
        if(!leftBitmap.isRecycled){
            leftBitmap.recycle()
        }
        if(!rightBitmap.isRecycled){
            rightBitmap.recycle()
        }
        //先输出到临时的文件,图片写入完后，再拷贝元数据到合成的照片中
        val temporaryPath = composeTimeFusionTemporaryName(sortedPaths)
        LogU.d("composeTimeFusionPhoto width ${bitmap?.width}  hight ${bitmap?.height}")
        // saveImage deletes a partly written file on failure, so the existence check that follows
        // is the success signal; if it fails, both originals remain.
        saveImage(bitmap, temporaryPath)
        if (!File(temporaryPath).exists()) return
        //拷贝元数据
        copyExifData(temporaryPath, rightFile.absolutePath)
        //删除右边的拍照照片
        FileUtils.delete(rightFile)
        // The left file is deleted once the composed photo is written, and its name is reused
        // for the composed photo.
        FileUtils.delete(leftFile)
        //将temporaryFile改名为左边照片的文件名
        FileUtils.rename(temporaryPath,leftFile.name)
    }

    /**
     * Estimates memory at 4 bytes per pixel (ARGB_8888), and is used only in log output; e.g.
     * 4000x3000 gives 48,000,000 bytes, about 45.8 MB.
     */
    private fun getBitmapSize(bitmap: Bitmap?) :Int{
       if(bitmap == null) return 0
       return bitmap.width * bitmap.height * 4
    }

    //根据当前的文件路径获取合成后的保存路径
    fun composeTimeFusionName(paths: List<String>): String {
        // Returns "" for a wrong path count; otherwise it returns the sorted-first path, which is
        // where the final rename puts the composed photo.
        if (paths.size != 2) return ""
        val sortedPaths = paths.sorted()
        val leftFile = File(sortedPaths[0])
        return leftFile.absolutePath
    }

    //获取合成后的临时文件路径(中间成像路径)
    fun composeTimeFusionTemporaryName(paths: List<String>): String {
        if (paths.size != 2) return ""
        paths.sorted()
        // The temporary file sits in the same directory as the first path's file; the name
        // replacement is case-sensitive.
        val leftFile = File(paths[0])
        //把文件左相机后半段的字符，改成合成后的相机后半段的字符
        return "${leftFile.parentFile.absolutePath}${File.separator}${leftFile.name.replace(LEFT_SUFFIX,COMPOSE_SUFFIX,false)}"
    }

    //获取照片的区域图像
    private fun getBitmap(file: File, region: Int): Bitmap? {
        var bitmap: Bitmap? = null
        // If the decoder can't be created, null is returned and the caller stops before writing
        // anything.
        val decoder: BitmapRegionDecoder = try {
            BitmapRegionDecoder.newInstance(file.absolutePath, false)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        try {
            // width / 2 uses integer division and the Rect's right edge is exclusive, so for a
            // width of 4001 the left half is 2000 px wide and the right half 2001 px.
            val set = Rect()
            //通过BitmapRegionDecoder来获取原图片的高宽
            val width = decoder.width
            val height = decoder.height
            LogU.d(TAG,"getBitmap width: $width,height: $height")
            // 设置需要截取的左边或者右边区域
            if (region == LEFT_REGION) {
                // 左半部分
                set.set(0, 0, width / 2, height)
            } else {
                // 右半部分
                set.set(width / 2, 0, width, height)
            }
            // 根据设置的区域解码图片
            bitmap = decoder.decodeRegion(set, null)
        } catch (e: Exception) {
            // A decode failure leaves bitmap null; the decoder is still released in finally before
            // null is returned.
            e.printStackTrace()
        } finally {
            // 释放解码器资源
            decoder.recycle()
        }

        return bitmap
    }

    //合并bitmap
    private fun mergeBitmap(left:Bitmap,right:Bitmap):Bitmap {
        // The height comes from the left bitmap only, and the right bitmap is drawn at x =
        // left.width so the halves meet without a gap.
        val bitmap = Bitmap.createBitmap(left.width + right.width, left.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(left, 0f, 0f, null)
        canvas.drawBitmap(right, left.width.toFloat(), 0f, null)
        return bitmap
    }

    //保存图片
    private fun saveImage(bitmap: Bitmap?, filePath: String) {
        if(bitmap == null) return
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(filePath)
            // A false return from compress means the JPEG wasn't fully written, so the file is
            // removed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) FileUtils.delete(filePath)
        } catch (e: IOException) {
            e.printStackTrace()
            FileUtils.delete(filePath)
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    //从一个文件中拷贝部分元数据到另外一个文件里面
    private fun copyExifData(filePath: String, exifFilePath: String) {
        // Stabilization info is read from the right-hand source and written into the composed JPEG
        // only when present. The result is only logged, so the caller goes on to delete the
        // sources either way.
        val tagInfo = TagInfo(exifFilePath, false)
        val stabInfo = tagInfo.stabInfo
        var bAddStab = false
        if (stabInfo != null) {
            bAddStab = tagInfo.addJpgStabInfo(filePath, stabInfo, false)
            LogU.e(TAG, "bAddStab: $bAddStab,export: $stabInfo")
        }
    }
}
