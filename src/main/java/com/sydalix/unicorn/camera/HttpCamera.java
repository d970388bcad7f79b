/*
 * A camera driven over HTTP through the shared `HttpCommandManager` singleton, with an IJK preview
 * built without a camera type. Firmware upload, upgrade and stop do nothing, no playback player is
 * offered, and the firmware version code reads as 0.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.file.IFile;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.unicorn.http.HttpCommandManager;
import com.sydalix.unicorn.osc.preview.PreviewIjk;

public class HttpCamera extends Camera {

    public HttpCamera(Context context) {
        super(context, "");
        // All `HttpCamera` instances share this one command manager.
        mCommandManager = HttpCommandManager.getInstance();
        mPreview = new PreviewIjk(context, mCommandManager, null);
    }

    @Override
    public void startUploadFileWithoutUploadCompleteOtherThanUnicorn(String filePath, String destPath, final IUpgradeCallBack iUpgradeCallBack) {
        //这是一个空实现
    }

    @Override
    public void upgradeFirmwareV5_0_1(long verCode, IUpgradeCallBack callBack) {
        //这是一个空实现
    }

    @Override
    public void upgradeFirmware(String filePath, int type, boolean mod0To4, String fileCheckStr, IUpgradeCallBack callBack) {
        //这是一个空实现
    }

    @Override
    public void stopUpgradeFirmware(ICommandCallBack callBack) {
        //这是一个空实现
    }

    @Override
    public IMediaPlayer getPlayBackPlayer(final IFile file){
        // Callers get null, so they must handle a camera with no playback player.
        return null;
    }

    @Override
    public int getFirmwareVersionCode() {
        // A fixed 0 is returned instead of a version read from the camera.
        return 0;
    }

}
