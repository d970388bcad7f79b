package com.sydalix.camera;

/**
 * Progress is an int here, while IUpgradeCallBack reports progress as a float.
 */
public interface IUploadFileCallBack {
    /**
     * upload progress changed
     * @param progress upload progress
     */
    public void uploadProgress(int progress);

    /**
     * upload failed
     * @param errorCode error code
     * @param msg log message
     */
    public void uploadFailure(int errorCode, String msg);

    /**
     * @param localPath path of the uploaded file
     */
    public void uploadComplete(String localPath);
}
