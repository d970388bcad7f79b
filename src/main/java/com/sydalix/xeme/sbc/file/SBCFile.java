/*
 * Adapts a camera-side ICatchFile to the IFile interface. Every getter reads from the wrapped
 * object, so SBCFile holds no state of its own and shares changes with anyone else holding the
 * same ICatchFile.
 */
package com.sydalix.xeme.sbc.file;

import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.sydalix.file.IFile;

public class SBCFile implements IFile {
    private ICatchFile mCatchFile = null;

    /**
     * Builds a new ICatchFile; only image or video types can be produced here, chosen by isVideo.
     */
    public SBCFile(int fileHandle, boolean isVideo, String filePath, String fileName, long fileSize) {
        ICatchFileType fileType = ICatchFileType.ICH_TYPE_IMAGE;
        if (isVideo) {
            fileType = ICatchFileType.ICH_TYPE_VIDEO;
        }
        mCatchFile = new ICatchFile(fileHandle, fileType, filePath, fileName, fileSize);
    }

    /**
     * Wraps the given object as is; a null argument makes every later getter throw
     * NullPointerException.
     */
    public SBCFile(ICatchFile cFile) {
        mCatchFile = cFile;
    }

    public int getFileHandle() {
        return mCatchFile.getFileHandle();
    }

    public String getFilePath() {
        return mCatchFile.getFilePath();
    }

    public String getFileName() {
        return mCatchFile.getFileName();
    }

    public String getFileDate(){
        return mCatchFile.getFileDate();
    }

    public ICatchFileType getFileType(){
        return mCatchFile.getFileType();
    }

    public long getFileSize() {
        return mCatchFile.getFileSize();
    }

    public double getFrameRate() {
        return mCatchFile.getFrameRate();
    }

    public long getFileWidth(){
        return mCatchFile.getFileWidth();
    }

    public long getFileHeight(){
        return mCatchFile.getFileHeight();
    }
    public int getFileDuration(){
        return mCatchFile.getFileDuration();
    }

    public int getFileProtection(){
        return mCatchFile.getFileProtection();
    }

    /**
     * Changes the wrapped ICatchFile itself, so the change is visible through getCatchFile and any
     * other reference to it.
     */
    public void setFileProtection(int protectValue){
        mCatchFile.setFileProtection(protectValue);
    }

    /**
     * Returns the wrapped object itself; FileManager passes it to the camera for downloads,
     * deletes and previews.
     */
    public ICatchFile getCatchFile() {
        return mCatchFile;
    }


    @Override
    public void setDownloadProxyFile(boolean downLoadProxyFile) {
    }

    /**
     * True only for the video type; images and any other type give false.
     */
    public boolean isVideo() {
        return (this.getFileType() == ICatchFileType.ICH_TYPE_VIDEO);
    }


}
