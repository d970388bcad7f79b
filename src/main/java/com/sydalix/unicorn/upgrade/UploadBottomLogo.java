/*
 * Uploads two logo images one after the other, then queues a command that sets them as the bottom
 * logo. Each step starts from the previous step's uploadComplete with a fresh UploadFile on the
 * shared command manager, and the two paths are kept in fields so the last step can reuse them.
 * The caller's callback gets either the first upload failure or the set-logo command's result;
 * upload progress is dropped.
 */
package com.sydalix.unicorn.upgrade;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.util.FileUtil;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.osc.upgrade.Upgrade;

public class UploadBottomLogo {

    private String mThumbnailPath = null;
    private String mEquiLogoPath = null;
    private ICommandCallBack mCommandCallBack;
    private ICommandManager mCommandManager;

    public UploadBottomLogo(ICommandManager commandManager, ICommandCallBack callBack) {
        mCommandManager = commandManager;
        mCommandCallBack = callBack;
    }

    /**
     * The paths stay in fields until startSetBottomLogo reads them, so a second call before the
     * chain ends changes which names are sent.
     */
    public void startUploadLogo(String thumbnailPath, String equiLogoPath) {
        mThumbnailPath = thumbnailPath;
        mEquiLogoPath = equiLogoPath;
        uploadThumbnail();
    }


    private void uploadThumbnail() {
        UploadFile equi = new UploadFile(mCommandManager, new IUploadFileCallBack() {

            @Override
            public void uploadProgress(int progress) {
            }

            // A failure here ends the chain: the equi logo is not uploaded and mCommandCallBack
            // gets the failure.
            @Override
            public void uploadFailure(int code, String error) {
                //can't upload file
                mCommandCallBack.onResult(code, 0, error);
            }


            @Override
            public void uploadComplete(String fileName) {
                uploadEquiFile();
            }
        });
        // The one-argument startUploadFile sends no file type and runs the CRC completion step
        // before uploadComplete fires.
        equi.startUploadFile(mThumbnailPath);
    }

    private void uploadEquiFile() {
        UploadFile equi = new UploadFile(mCommandManager, new IUploadFileCallBack() {

            @Override
            public void uploadProgress(int progress) {
            }

            // Reached only after the thumbnail is already uploaded; the caller gets the code,
            // progress 0 and the error text as the result.
            @Override
            public void uploadFailure(int code, String error) {
                //can't upload file
                mCommandCallBack.onResult(code, 0, error);
            }


            @Override
            public void uploadComplete(String fileName) {
                //both files uploaded, so set the bottom logo
                startSetBottomLogo();
            }
        });
        equi.startUploadFile(mEquiLogoPath);
    }

    private void startSetBottomLogo() {
        // Only the bare names go to the device, the same names UploadFile derived when it
        // announced each upload.
        String thumbnail = FileUtil.getFileName(mThumbnailPath);
        String equi = FileUtil.getFileName(mEquiLogoPath);
        Upgrade upgrade = new Upgrade();
        Command command = upgrade.startUploadBottomLogo(thumbnail, equi);
        // Success here means the set-logo command itself succeeded, not just the two uploads.
        command.setCommandCallBack(mCommandCallBack);
        mCommandManager.queueCommand(command);
    }

}
