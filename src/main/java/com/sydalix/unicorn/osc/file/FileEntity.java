/*
 * Holds one file's metadata as a changeable bean behind the IFile interface: location, size, date
 * and time zone, position, dimensions, encoding defaults, preview data and status flags. Every
 * setter stores its value as given, with no checks, and every getter but one returns the stored
 * field unchanged. getFileCount is the only derived read, so mode and fileCount together decide
 * the reported count.
 */
package com.sydalix.unicorn.osc.file;

import com.sydalix.file.IFile;

/**
 * Entity Class for storing File(Photo/Video) Information.
 */
public class FileEntity implements IFile {
    /**
     * Fields have package access, so code in this package can write them directly and skip the
     * setters.
     */
    String name;
    String fileUrl;
    long size;
    String dateTimeZone;
    double lat;
    double lng;
    int width;
    int height;
    /**
     * bits starts at 8 and framerate at 30 rather than zero, so an entity whose source never sets
     * them still reports these values.
     */
    int bits = 8;
    int framerate = 30;
    String thumbnail;
    boolean isProcessed;
    String previewUrl;

    /**
     * Starts false and changes only through setDownloadProxyFile, which getDownloadProxyFile reads
     * back.
     */
    boolean downloadProxyFile = false;
    long mDuration = 0;
    /**
     * An entity counts as valid from construction and turns invalid only through setValid(false).
     */
    boolean mIsValid = true;
    boolean mIsAntiShake;
    boolean mIsRectified;
    long mPreviewSize;
    String mPreviewName;

    int id;

    /**
     * mediaVersion starts at 1, while fileCount and metaCount start at 0 until they are set.
     */
    int mediaVersion = 1;
    int fileCount;
    int metaCount;
    /**
     * mode feeds getFileCount; null is allowed and leaves the stored fileCount in effect.
     */
    String mode;

    /**
     * stitched, lensMode and fov all start at 0 and are stored as given, with no range check.
     */
    int stitched = 0;

    int lensMode = 0;

    int fov = 0;

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getSize() {
        return size;
    }

    public String getDateTimeZone() {
        return dateTimeZone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateTimeZone(String dateTimeZone) {
        this.dateTimeZone = dateTimeZone;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    /**
     * Duration reads 0 until setDuration is called; both accessors use the mDuration field.
     */
    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Implements the IFile setter and does nothing beyond storing the flag.
     */
    @Override
    public void setDownloadProxyFile(boolean downloadProxyFile) {
        this.downloadProxyFile = downloadProxyFile;
    }

    public boolean getDownloadProxyFile() {
        return downloadProxyFile;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setValid(boolean valid) {
        this.mIsValid = valid;
    }

    public boolean isAntiShake() {
        return mIsAntiShake;
    }

    public void setAntiShake(boolean antiShake) {
        this.mIsAntiShake = antiShake;
    }

    public boolean isRectified() {
        return mIsRectified;
    }

    public void setRectified(boolean rectified) {
        this.mIsRectified = rectified;
    }

    /**
     * Returns the value stored by setPreviewSize.
     */
    public long getmPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(long previewSize) {
        this.mPreviewSize = previewSize;
    }

    public String getPreviewName() {
        return mPreviewName;
    }

    public void setPreviewName(String previewName) {
        this.mPreviewName = previewName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The match is exact and case-sensitive: with fileCount 4, mode "aeb" gives 1, while "AEB" or
     * null gives 4.
     */
    public int getFileCount() {
        // an "aeb" entry is reported as a single file
        if ((mode != null && mode.equals("aeb"))) {
            return 1;
        }
        return fileCount;
    }

    /**
     * Stores the count even while mode is "aeb", so a later change of mode away from "aeb" makes
     * getFileCount return this stored value again.
     */
    public void setFileCount(int count) {
        fileCount = count;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getMediaVersion() {
        return mediaVersion;
    }

    public void setMediaVersion(int mediaVersion) {
        this.mediaVersion = mediaVersion;
    }

    public int getMetaCount() {
        return metaCount;
    }

    public void setMetaCount(int metaCount) {
        this.metaCount = metaCount;
    }

    public int getStitched() {
        return stitched;
    }

    public void setStitched(int stitched) {
        this.stitched = stitched;
    }

    public int getLensMode() {
        return lensMode;
    }

    public void setLensMode(int lensMode) {
        this.lensMode = lensMode;
    }

    public int getFov() {
        return fov;
    }

    public void setFov(int fov) {
        this.fov = fov;
    }

    @Override
    public String toString() {
        // Prints the raw fileCount field, not the result of getFileCount, so an "aeb" entry with
        // fileCount 3 shows fileCount=3 here although getFileCount returns 1.
        return "FileEntity{"
                + "name='" + name + '\'' + ", fileUrl='" + fileUrl + '\''
                + ", size=" + size + ", dateTimeZone='" + dateTimeZone + '\''
                + ", lat=" + lat + ", lng=" + lng + ", width=" + width + ", height=" + height
                + ", bits=" + bits + ", framerate=" + framerate + ", thumbnail='" + thumbnail + '\''
                + ", isProcessed=" + isProcessed + ", previewUrl='" + previewUrl + '\''
                + ", downloadProxyFile=" + downloadProxyFile
                + ", mDuration=" + mDuration + ", mIsValid=" + mIsValid
                + ", mIsAntiShake=" + mIsAntiShake + ", mIsRectified=" + mIsRectified
                + ", mPreviewSize=" + mPreviewSize + ", mPreviewName='" + mPreviewName + '\'' +
                ", id=" + id + "" + ", fileCount=" + fileCount + ", metaCount=" + metaCount + ", "
                + "mode='" + mode + '\'' + ", mediaVersion='" + mediaVersion + '\'' + ", "
                + "stitched='" + stitched + '\'' + ", fov='" + fov + '\'' + '}';
    }
}
