/*
 * This is a callback that takes a rendered bitmap and saves it as a JPEG in the cache directory.
 * It then launches the watermark editor with the media, the edit type, a form type and the saved
 * path. After the launch it marks the watermark as enabled on the export settings dialog, if one
 * exists.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.activity.EditWaterMarkActivity
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import java.io.File

internal class WaterMarkBitmapCallback(
    private val media: KdMedia,
    private val activity: AppCompatActivity,
    private val viewModel: EditViewModel,
    private val startForResult: ActivityResultLauncher<Intent>
) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        // The path depends only on the media name, so a second save for the same media overwrites
        // the earlier file.
        val path = FileUtils.CACHE_DIR + File.separator + "Bitmap" + media.name + ".jpg"
        BitmapUtil.saveBitmap(it, path)
        val intent = Intent(activity, EditWaterMarkActivity::class.java)
        intent.putExtra("mediaData", media)
        intent.putExtra("ediType", viewModel.mEditType)
        // FORM_TYPE is 1 when the media is an image and mIsPhotoToVideo is false; otherwise it is
        // 2.
        val isVideo = media.type == MediaType.IMAGE && !viewModel.mIsPhotoToVideo
        intent.putExtra("FORM_TYPE", if (isVideo) 1 else 2)
        intent.putExtra("bitmapPath", path)
        startForResult.launch(intent)
        // This runs right after the launch, before the editor returns any result.
        viewModel.exportSettingDialog?.updateWaterEnable(true)
    }
}
