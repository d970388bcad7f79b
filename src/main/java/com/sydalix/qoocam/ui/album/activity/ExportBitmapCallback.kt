/*
 * Takes an exported bitmap, saves it as a JPEG in the cache directory, and opens the watermark
 * editor for the media through the activity's result launcher, passing the saved path. It then
 * marks watermarking as enabled on the export settings dialog, if there is one.
 */
package com.sydalix.qoocam.ui.album.activity

import android.content.Intent
import android.graphics.Bitmap
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import java.io.File

class ExportBitmapCallback(private val media: KdMedia, private val activity: OnlinePreviewActivity) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // The media name becomes part of the file name, so a media named X is saved as
        // CACHE_DIR/BitmapX.jpg.
        val tempFilePath = FileUtils.CACHE_DIR + File.separator + "Bitmap" + media.name + ".jpg"
        BitmapUtil.saveBitmap(bitmap, tempFilePath)
        val intent =
            Intent(activity, EditWaterMarkActivity::class.java)
        intent.putExtra("mediaData", media)
        intent.putExtra("ediType", EditTypeDialogWidget.EditType.FLAT)
        intent.putExtra("FORM_TYPE", 2)
        intent.putExtra("bitmapPath", tempFilePath)
        activity.startForResult.launch(intent)
        activity.exportSettingDialog?.updateWaterEnable(true)
    }
}
