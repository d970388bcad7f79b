/*
 * Copies media into the shared collection through MediaStore. Each save inserts a row with display
 * name, MIME type, the project title and the DCIM/<title> relative path, marked pending. It then
 * writes the content through the resolver's output stream and clears the pending flag. Videos and
 * audio come from an input stream via insert, while bitmaps are compressed as JPEG. A null Uri
 * means the row could not be inserted.
 */
package com.sydalix.common.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.InputStream

/**
 * Android Q 及以上的分区存储：把私有目录中的媒体通过 MediaStore 写入公共相册（DCIM/<应用名>）
 */
object AndroidQStorageSaveUtils {

    private const val TAG = "AndroidQStorageSaveUtils"

    /**
     * @param isJni 文件是否由 native 层写出；写入方式相同
     */
    fun saveVideo2Public(context: Context, input: InputStream, path: String, isJni: Boolean): Uri? {
        LogU.d(TAG, "saveVideo2Public $path jni=$isJni")
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, File(path).name, "video/mp4", input)
    }

    fun saveAudio2Public(context: Context, input: InputStream, path: String, isJni: Boolean): Uri? {
        LogU.d(TAG, "saveAudio2Public $path jni=$isJni")
        return insert(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, File(path).name, "audio/mpeg", input)
    }

    fun saveBitmap2Public(context: Context, bitmap: Bitmap, filePath: String, folder: String, fileName: String): Uri? {
        LogU.d(TAG, "saveBitmap2Public $filePath folder=$folder")
        val values = contentValues(fileName, "image/jpeg")
        val resolver = context.contentResolver
        // Returns null when the resolver refuses the insert. Otherwise the bitmap is compressed at
        // quality 100 straight into the new item.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        finishPending(context, uri)
        return uri
    }

    private fun insert(context: Context, collection: Uri, name: String, mime: String, input: InputStream): Uri? {
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, contentValues(name, mime))
        // input is closed on this early return, and by use on the copy path below, so the caller
        // need not close it after the call returns.
        if (uri == null) {
            input.close()
            return null
        }
        input.use { src -> resolver.openOutputStream(uri)?.use { src.copyTo(it) } }
        finishPending(context, uri)
        return uri
    }

    private fun contentValues(name: String, mime: String): ContentValues {
        return ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.TITLE, AppUtil.getMediaTitle())
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtil.getMediaTitle())
            // IS_PENDING 1 keeps the item hidden from other apps while it is being written, and
            // finishPending sets it back to 0.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }

    private fun finishPending(context: Context, uri: Uri) {
        val values = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
        context.contentResolver.update(uri, values, null, null)
    }
}
