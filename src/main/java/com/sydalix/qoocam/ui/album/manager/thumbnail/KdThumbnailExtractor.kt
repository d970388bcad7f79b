/*
 * Produces scaled thumbnail bitmaps from images and videos, given either a file path or a content
 * Uri. Both entry points first get a full bitmap or an early video frame. They then use updateSize
 * to fit the longer side to outputSize, or to halve it for square sources, and scale the result
 * with BitmapUtil.resize. The path-based video route is different: it sets the frame size inside
 * KeyFrameExtractor before decoding. Unsupported media types give null, and so do decodes that
 * fail without throwing.
 */
package com.sydalix.qoocam.ui.album.manager.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size

import com.sydalix.common.util.LogU
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.MediaType

/**
 * outputSize is the target length in pixels of a thumbnail's longer side; square sources get half
 * of it on each side.
 */
class KdThumbnailExtractor(val outputSize: Int) {

    /**
     * A video path returns the KeyFrameExtractor frame already sized, with no second resize. An
     * image is decoded at full resolution before scaling, and a file BitmapFactory cannot decode
     * gives null.
     */
    fun extractFromFile(mediaType: MediaType, path: String): Bitmap? {
        if (mediaType == MediaType.VIDEO) {
            return getVideoThumbnailBitmap(path)
        } else if (mediaType == MediaType.IMAGE) {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            // The larger side of the fitted size is what BitmapUtil.resize receives. For example,
            // a 4000x3000 image with outputSize 400 is fitted to 400x300 and resized with 400.
            val currentSize = this.updateSize(Size(bitmap.width, bitmap.height))
            val largerSide = Math.max(currentSize.width, currentSize.height)
            val scaledBitmap =
                BitmapUtil.resize(bitmap, largerSide, true)
            return scaledBitmap
        }
        return null
    }
    /**
     * Uses the same fitting as extractFromFile, but images and videos are both read through the
     * ContentResolver and every non-null result is resized. Any other media type returns null.
     */
    fun extractFromUri(mediaType: MediaType, uri: Uri): Bitmap? {
        var bitmap:Bitmap? = null
        when(mediaType){
            MediaType.IMAGE->{
                bitmap = getImageFromUri(uri)
            }
            MediaType.VIDEO->{
                bitmap = getVideoFrameFromUri(uri)
            }
            else->{
                bitmap = null
            }
        }
        if(bitmap != null){
            val currentSize = this.updateSize(Size(bitmap!!.width, bitmap!!.height))
            val largerSide = Math.max(currentSize.width, currentSize.height)
            val scaledBitmap =
                BitmapUtil.resize(bitmap, largerSide, true)
            return scaledBitmap
        }
        return null
    }

    /**
     * Keeps the aspect ratio while making the longer side equal to outputSize, using integer math
     * that truncates: 1920x1080 with outputSize 400 gives 400x225. Square inputs instead get
     * outputSize / 2 per side, so 1000x1000 gives 200x200. Because the square check comes first, a
     * 0x0 size also maps to half size.
     */
    private fun updateSize(size: Size): Size {
        if (size.width == size.height) {
            return Size(this.outputSize / 2, this.outputSize / 2)
        }
        val largerSize = Math.max(size.width, size.height)

        if (largerSize == 0) {
            return size
        }

        return Size(size.width * this.outputSize / largerSize, size.height * this.outputSize / largerSize)
    }

    /**
     * Decodes the whole image at full resolution from a read-only descriptor and closes the
     * descriptor right after decoding. A null resolver or a failed decode returns null.
     */
    private fun getImageFromUri(fileUri: Uri): Bitmap? {
        val fileDescriptor = Util.getContext()
            .contentResolver?.openFileDescriptor(fileUri, "r")
        if (fileDescriptor != null) {
            val bitmap =
                BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor)
            fileDescriptor.close()
            if (bitmap != null) {
                return bitmap
            }
        }
        return null
    }

    /**
     * Takes the sync frame closest to time 0 (OPTION_CLOSEST_SYNC), so the result may not be the
     * exact first frame. Exceptions are printed and swallowed, which leaves null. The finally
     * block releases the retriever and closes the descriptor, even on the early return taken when
     * no descriptor opens.
     */
    private fun getVideoFrameFromUri(fileUri: Uri): Bitmap? {
        var retriever: MediaMetadataRetriever
        var descriptor: ParcelFileDescriptor? = null
        var bitmap: Bitmap? = null

        val contentResolver = Util.getContext().contentResolver

        retriever = MediaMetadataRetriever()

        try {
            descriptor = contentResolver?.openFileDescriptor(fileUri, "r")
            val fileDescriptor = descriptor
                    ?.fileDescriptor
                    ?: return null

            retriever.setDataSource(fileDescriptor)

            bitmap = retriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
            descriptor?.close()
        }

        return bitmap
    }

    /**
     * Opens the file with KeyFrameExtractor and feeds its reported outputSize through updateSize.
     * It sets that as the decode size and grabs the frame at 0, so the bitmap comes back already
     * scaled. Any exception yields null, and the extractor is released in finally whether or not
     * init succeeded.
     */
    private fun getVideoThumbnailBitmap(videoPath: String): Bitmap?
    {
        LogU.d("lzh", "getVideoThumbnailBitmap  ${videoPath}")
        var keyFrameExtractor: KeyFrameExtractor? = null
        var scaledBitmap: Bitmap? = null
        try {
            keyFrameExtractor = KeyFrameExtractor()
            keyFrameExtractor.init(videoPath)

            val videoSize = keyFrameExtractor.outputSize
            val currentSize = this.updateSize(videoSize)

            keyFrameExtractor.setOutputSize(currentSize.width, currentSize.height)
            scaledBitmap = keyFrameExtractor.getFrameAt(0)

        }catch (e:Exception)
        {
            LogU.d("extractor error: ${e.message}")
            e.printStackTrace()
            scaledBitmap = null
        }finally {
            keyFrameExtractor?.release()
        }

        val width = scaledBitmap?.width
        val height = scaledBitmap?.height
        LogU.d("lzh", "getOrginBitmap size  " + width + "    height: " + height)
        return scaledBitmap

    }
}
