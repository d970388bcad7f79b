package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's file record (the SDK of the XEME camera is not served): what the
 * camera reports for one file on its card. Values the constructor does not take stay 0 or null
 * until the camera would fill them.
 */
public class ICatchFile {
    private final int fileHandle;
    private final ICatchFileType fileType;
    private final String filePath;
    private final String fileName;
    private final long fileSize;
    private String fileDate;
    private double frameRate;
    private long fileWidth;
    private long fileHeight;
    private int fileDuration;
    private int fileProtection;

    public ICatchFile(int fileHandle, ICatchFileType fileType, String filePath, String fileName, long fileSize) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public ICatchFileType getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public long getFileWidth() {
        return fileWidth;
    }

    public long getFileHeight() {
        return fileHeight;
    }

    public int getFileDuration() {
        return fileDuration;
    }

    public int getFileProtection() {
        return fileProtection;
    }

    public void setFileProtection(int fileProtection) {
        this.fileProtection = fileProtection;
    }

    @Override
    public String toString() {
        return "ICatchFile{handle=" + fileHandle + ", type=" + fileType + ", path=" + filePath
                + ", name=" + fileName + ", size=" + fileSize + "}";
    }
}
