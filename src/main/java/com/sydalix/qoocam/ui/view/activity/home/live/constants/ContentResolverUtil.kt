/*
 * Media Uri helpers for live streaming: they map a content Uri to a file path through the
 * MediaStore DATA column, write a bundled default cover bitmap to a JPEG file, and measure a Uri's
 * size from a file path or a queried DATA path. No state is kept, so the calls have no required
 * order.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.constants

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.sydalix.qoocam.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ContentResolverUtil {
    // Returns "" when the query or column lookup fails, null when no cursor is returned.
    fun getRealPathFromURI(context: Context, contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor?
        try {
            // A query that throws is treated as a failed lookup and returns the empty string.
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        } catch (e: Exception) {
            return ""
        }

        if (cursor != null) {
            var `val`: String? = null
            try {
                val column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // The moveToFirst result is not checked; on an empty cursor getString throws, the
                // catch returns "", and finally still closes the cursor.
                cursor.moveToFirst()
                `val` = cursor.getString(column_index)
            } catch (e: Exception) {
                return ""
            } finally {
                cursor.close()
            }
            return `val`
        }

        return null
    }

    @Throws(IOException::class)
    fun createDefaultCoverFile(context: Context, cover: File) {
        val bitmap = BitmapFactory.decodeResource(context.resources,
                R.mipmap.the_default_live_cover)
        if (bitmap != null) {
            // If the file already exists, createNewFile just returns false and the stream below
            // truncates it; a null decode writes nothing.
            cover.createNewFile()
            val out = FileOutputStream(cover)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.close()
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Returns 0 for schemes other than file and content, an empty query, a missing DATA column or
     * a null path.
     */
    fun length(context: Context, uri: Uri): Long {
        var result = 0L
        when (uri.scheme) {
            "file" -> result = File(uri.path).length()
            "content" -> {
                val cursor = context.contentResolver
                    .query(uri, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndex gives -1 instead of throwing when DATA is absent, and the
                        // check below turns that into a null path.
                        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        val path = if (index >= 0) cursor.getString(index) else null
                        if (path != null) {
                            result = File(path).length()
                        }
                    }
                } finally {
                    cursor?.close()
                }
            }
        }
        return result
    }
}
