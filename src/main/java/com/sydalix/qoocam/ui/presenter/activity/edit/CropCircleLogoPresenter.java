/*
 * Saves a cropped logo bitmap as a PNG in the bottom-logo folder under a name stamped with the
 * current time, creating the folder first if it is missing. A failed save is only logged, so the
 * caller gets no result and no exception.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.graphics.Bitmap;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.CropCircleLogoCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CropCircleLogoPresenter extends BasePresenter<CropCircleLogoCallback> {

    private static final String CUSTOM_LOGO_FOLDER_DIR = FileUtils.BOTTOM_LOGO_DIR;

    public void saveCropBottomLogoBmp(Bitmap bitmap){
        // The timestamp has one-second resolution and Locale.US keeps its digits ASCII, e.g.
        // bottom_logo_ followed by fourteen digits; two saves in the same second build the same
        // path.
        String generatedFilename = CUSTOM_LOGO_FOLDER_DIR + File.separator
                + "bottom_logo_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                .format(new Date(System.currentTimeMillis())) + ".png";
        File imagePath = new File(generatedFilename);
        if (!imagePath.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            imagePath.getParentFile().mkdirs();
        }
        try {
            FileUtils.savePNGImage(bitmap,imagePath.getAbsolutePath(),false);
        } catch (IOException e) {
            LogU.e(e);
        }
    }
}
