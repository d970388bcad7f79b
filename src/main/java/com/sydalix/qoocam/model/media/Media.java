/*
 * Mutable record for one camera or local media item. It holds where the item lives (local URI,
 * second URI, download and preview URLs), int codes for type, time-lapse mode and resolution,
 * timestamps, and list-screen state such as selection, download progress and grouping. It can also
 * hold related Media lists and a separate preview Media. Two Media are equal when they share a
 * non-null URI and the same media type, and hashCode matches that rule. copy() moves the
 * descriptive fields from another instance, and getPreviewMedia() builds on it to return a fresh
 * instance aimed at the preview file. The stored file count includes metaCount, which
 * getFileCount() subtracts again.
 */
package com.sydalix.qoocam.model.media;

import com.blankj.utilcode.util.StringUtils;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Media {
    /**
     * Values for mTimeLapseMode, which starts at NON_TIMELAPSE_MODE.
     */
    public static final int NON_TIMELAPSE_MODE = 0;
    public static final int TIMELAPSE_VIDEO = 1;
    public static final int TIMELAPSE_PHOTO = 2;
    /**
     * Media type as local Kandao video file
     */
    public static final int MEDIA_TYPE_VIDEO = 0;
    /**
     * Media type as local Kandao photo file
     */
    public static final int MEDIA_TYPE_PHOTO = 1;
    /**
     * the photo file will transform to video file
     */
    public static final int PHOTO_TO_VIDEO = 3;
    /**
     * With PHOTO_TO_VIDEO and the KD_ codes below, these ints run from 3 through 11 without
     * reusing the media type values 0 and 1.
     */
    public static final int FAST_DNG8_PHOTO = 4;
    public static final String TIME_FUSION_MODE = "time_fusion";
    /**
     * Codes for mResolution, which defaults to RESOLUTION_4K; 100 and 101 do not overlap the other
     * int constants in this class.
     */
    public static final int RESOLUTION_4K = 100;
    public static final int RESOLUTION_8K = 101;
    /**
     * A value for fromType, which otherwise defaults to 0.
     */
    public static final int FROM_EGO_CLOUD=1;
    /**
     * Raw total that includes metaCount; getFileCount() returns it minus metaCount.
     */
    private int fileCount;
    /**
     * Compared by exact string equality against the WARPING_ constants in is3D(), so the leading
     * underscore in values like "_180x180_sphere_lr" must match.
     */
    private String mWarping;
    /**
     * flatLeft | flatTop
     */
    public static final String WARPING_90_FLAT_LR = "_90x90_flat_lr";

    /**
     * sphere:180_180 left ||top right || bottom
     */
    public static final String WARPING_180_SPHERE_LR = "_180x180_sphere_lr";
    public static final String WARPING_360_SPHERE_MONO_EQUI = "equi_360x180_sphere_mono";

    // 360_180_sphere 全景
    public static final String WARPING_360_SPHERE_MONO = "_360x180_sphere_mono";
    public static final String WARPING_INTERVAL = "Interval";
    public static final int KD_RAW_PHOTO = 5;
    public static final int KD_VLOG_VIDEO = 6;
    public static final int KD_HDR_PHOTO = 7;
    public static final int KD_INSIDE_HDR_PHOTO = 8;
    public static final int KD_WITH_PHONE_IMU_FILE = 9;
    public static final int KD_AEB_PHOTO = 10;
    public static final int TIME_FUSION_PHOTO = 11;
    private int mResolution = RESOLUTION_4K; // 分辨率
    private int mBits = 8;
    private int mFramerate = 30; // 帧率
    /**
     * Only read by getPreviewMedia(), where it becomes the size of the preview copy; copy() does
     * not transfer it.
     */
    private long mPreviewSize;
    private String mUri; //本地地址
    private String mSecondUri; // 本地地址 only for _90x90_flat_lr
    private String mDownloadUrl; // 下载地址
    /**
     * Becomes the name of the instance built by getPreviewMedia().
     */
    private String preViewName;
    private long mSize;

    /**
     * Any positive value makes isCorrected() true; zero or negative reads as not corrected.
     */
    private int mCorrected = 0; //纠正状态
    private int mAntiShaken = 0;   //防抖状态
    private boolean mIsValid = true;  //文件是否有效，可用
    private boolean mIsLoadThumb = false;
    private int mHandle;               //句柄

    /**
     * Defaults to 1 and is carried over by copy().
     */
    private int mediaVersion = 1;
    private long mCreateTime;     //文件创建时间
    private long mShootTime;     //记录生成视频的时间戳 ，用来显示
    private long mParagraph; //记录视频生成的时间戳 ,用来分段
    private String mCreateDate;    //格式化后的文件创建时间
    private String mShootDate;     //格式化后的拍摄时间
    private int mMediaType;        //文件类型，视频或图片

    private boolean mSelected = false; // 文件是否被选中
    private boolean mDownloaded = false; // 文件是否已经下载
    private boolean mClickable = true; //文件是否能点击
    private boolean isProxyFile = false; // 是否为 proxy file
    private int mDownloadProgress = 0; //下载进度
    /**
     * Starts at 1; copy() leaves it unchanged on the target.
     */
    private int mGroupNumber = 1;    //用于分组
    private int mTimeLapseMode = NON_TIMELAPSE_MODE; //快门拍摄模式
    /**
     * Not transferred by copy().
     */
    private int fromType = 0;


    private int lensMode = 0; //双镜合景 or 单镜
    private int stitched = 0;
    private int fov = 0;
    /**
     * Not transferred by copy().
     */
    private int mCurFovIndex = 0;
    public int getFov() {
        return fov;
    }

    public void setFov(int fov) {
        this.fov = fov;
    }

    public int getStitched() {
        return stitched;
    }

    public void setStitched(int stitched) {
        this.stitched = stitched;
    }

    public int getCurFovIndex() {
        return mCurFovIndex;
    }

    public void setCurFovIndex(int curFovIndex) {
        mCurFovIndex = curFovIndex;
    }

    public int getMetaCount() {
        return metaCount;
    }

    public void setMetaCount(int metaCount) {
        this.metaCount = metaCount;
    }

    /**
     * Subtracted from fileCount by getFileCount(), so setting it changes the reported count:
     * fileCount 10 with metaCount 3 reports 7.
     */
    private int metaCount=0;




    private String mode; //拍摄模式


    private String mName;              //文件名称
    private String mId;                //视频id

    private long mDuration = 0; //文件时长
    /**
     * Starts as an empty list, but the setter accepts null, which is why getTimeLapsePhotoSize()
     * checks for null.
     */
    private List<Media> mListTimeLapsePhotoFile = new ArrayList<>(); //照片文件
    /**
     * Null until set; hasOriginalFile() treats null and empty the same.
     */
    private List<Media> mListOriginalFile = null; // 原始文件列表

    public String getPreViewName() {
        return preViewName;
    }

    public void setPreViewName(String preViewName) {
        this.preViewName = preViewName;
    }

    public int getHandle() {
        return mHandle;
    }

    public void setHandle(int handle) {
        this.mHandle = handle;
    }

    public String getUri() {
        return mUri;
    }

    public int getLensMode() {
        return lensMode;
    }

    public void setLensMode(int lensMode) {
        this.lensMode = lensMode;
    }

    public void setUri(String Uri) {
        this.mUri = Uri;
    }

    public String getSecondUri() {
        return mSecondUri;
    }

    public void setSecondUri(String uri) {
        mSecondUri = uri;
    }

    private boolean mIsUseOrigin = false;

    public boolean isUseOrigin() {
        return mIsUseOrigin;
    }

    public void setUseOrigin(boolean mIsUseOrigin) {
        this.mIsUseOrigin = mIsUseOrigin;
    }

    public String getWarping() {
        return mWarping;
    }

    public void setWarping(String Warping) {
        this.mWarping = Warping;
    }

    /**
     * The warping test runs first; only when neither warping constant matches are the name
     * prefixes checked. mName must therefore be non-null at that point. The result is a boxed
     * Boolean.
     */
    public Boolean is3D() {
        return WARPING_180_SPHERE_LR.equals(getWarping())
                || WARPING_90_FLAT_LR.equals(getWarping())
                || getName().startsWith("EquiKD3D") || getName().startsWith("EquiC180");
    }

    /**
     * Like the name checks in is3D(), this needs a non-null name, and startsWith is
     * case-sensitive.
     */
    public boolean isSingleLenEye() {
        return getName().startsWith("S180");
    }

    public boolean isSwp3DVideo() {
        return getName().startsWith("C180");
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String ThumbnailUri) {
        this.mThumbnailUri = ThumbnailUri;
    }

    private String mThumbnailUri;

    public int getAntiShaken() {
        return mAntiShaken;
    }

    /**
     * True for any positive code, matching isCorrected().
     */
    public boolean isAntiShaken() {
        return mAntiShaken > 0;
    }

    public boolean isCorrected() {
        return mCorrected > 0;
    }

    public void setAntiShaken(int antiShaken) {
        this.mAntiShaken = antiShaken;
    }

    public int getCorrected() {
        return mCorrected;
    }

    public void setCorrected(int corrected) {
        this.mCorrected = corrected;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setValid(boolean isValid) {
        mIsValid = isValid;
    }

    public void setLoadThumb(boolean loadThumb) {
        mIsLoadThumb = loadThumb;

    }

    public boolean isLoadThumb() {
        return mIsLoadThumb;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getShootDate() {
        return mShootDate;
    }

    /**
     * Runs the input through FileUtils.formatCameraFileDate before storing it.
     */
    public void setShootDate(String mShootDate) {
        this.mShootDate = FileUtils.formatCameraFileDate(mShootDate);
    }

    /**
     * Stores the string unchanged, skipping the formatting that setShootDate applies.
     */
    public void setOriginShootDate(String mShootDate) {
        this.mShootDate = mShootDate;
    }

    public long getShootTime() {
        return mShootTime;
    }

    public void setShootTime(long mShootTime) {
        this.mShootTime = mShootTime;
    }

    public long getParagraph() {
        return mParagraph;
    }

    public void setParagraph(long paragraph) {
        mParagraph = paragraph;
    }

    public void setCreateTime(long CreateTime) {
        this.mCreateTime = CreateTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        this.mName = Name;
    }

    /**
     * Defaults to true and is independent of the isProxyFile flag; copy() transfers neither.
     */
    private boolean mHasProxyFile = true;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long Duration) {
        this.mDuration = Duration;
    }

    public void setCreateDate(String CreateDate) {
        this.mCreateDate = CreateDate;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean bDownLoad) {
        this.mDownloaded = bDownLoad;
    }

    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadprogress(int DownloadProgress) {
        this.mDownloadProgress = DownloadProgress;
    }

    public int getGroupNumber() {
        return mGroupNumber;
    }

    public void setGroupNumber(int GroupNumber) {
        this.mGroupNumber = GroupNumber;
    }

    public List<Media> getListTimeLapsePhotoFile() {
        return mListTimeLapsePhotoFile;
    }

    /**
     * Replaces the list reference itself and may set it to null.
     */
    public void setmListTimeLapsePhotoFile(List<Media> listTimeLapsePhotoFile) {
        mListTimeLapsePhotoFile = listTimeLapsePhotoFile;
    }

    public List<Media> getListOriginalFile() {
        return mListOriginalFile;
    }

    public void setListOriginalFile(List<Media> listOriginalFile) {
        mListOriginalFile = listOriginalFile;
    }

    public boolean hasOriginalFile() {
        return mListOriginalFile != null && !mListOriginalFile.isEmpty();
    }

    public int getTimeLapseMode() {
        return mTimeLapseMode;
    }

    public void setTimeLapseMode(int TimeLapseMode) {
        this.mTimeLapseMode = TimeLapseMode;
    }

    /**
     * Returns 0 when the list was set to null.
     */
    public int getTimeLapsePhotoSize() {
        return (mListTimeLapsePhotoFile != null) ? mListTimeLapsePhotoFile.size() : 0;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public long getPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(long mPreviewSize) {
        this.mPreviewSize = mPreviewSize;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }


    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public int getBits() {
        return mBits;
    }

    public void setBits(int bits) {
        mBits = bits;
    }

    public int getFramerate() {
        return mFramerate;
    }

    public void setFramerate(int framerate) {
        mFramerate = framerate;
    }


    public boolean isProxyFile() {
        return isProxyFile;
    }

    public void setProxyFile(boolean proxyFileFlag) {
        this.isProxyFile = proxyFileFlag;
    }


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    private String previewUrl;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * StringUtils.isEmpty is true only for null or "", so a whitespace-only URL counts as present;
     * hasUrl and hasSecondUrl follow the same rule.
     */
    public boolean hasPreviewUrl() {
        return !StringUtils.isEmpty(previewUrl);
    }

    public boolean hasUrl() {
        return !StringUtils.isEmpty(mUri);
    }

    public boolean hasSecondUrl() {
        return !StringUtils.isEmpty(mSecondUri);
    }

    @Override
    public String toString() {
        // Starts with a newline, so a logged collection prints one Media per line. It leaves out
        // both Media lists and previewMedia.
        return "\nMedia{" +
                "mHandle=" + mHandle +
                ", mUri='" + mUri + '\'' +
                ", mSecondUri='" + mSecondUri + '\'' +
                ", mWarping='" + mWarping + '\'' +
                ", mMediaType=" + mMediaType +
                ", mThumbnailUri='" + mThumbnailUri + '\'' +
                ", mAntiShaken='" + mAntiShaken + '\'' +
                ", mCorrected='" + mCorrected + '\'' +
                ", mIsValid='" + mIsValid + '\'' +
                ", mIsLoadThumb='" + mIsLoadThumb + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mShootTime=" + mShootTime +
                ", mParagraph=" + mParagraph +
                ", mName='" + mName + '\'' +
                ", mDuration=" + mDuration +
                ", mCreateDate='" + mCreateDate + '\'' +
                ", mShootDate='" + mShootDate + '\'' +
                ", mSelected=" + mSelected +
                ", mDownloaded=" + mDownloaded +
                ", mClickable=" + mClickable +
                ", mDownloadProgress=" + mDownloadProgress +
                ", mGroupNumber=" + mGroupNumber +
                ", mBits=" + mBits +
                ", mFramerate=" + mFramerate +
                ", mTimeLapseMode=" + mTimeLapseMode +
                ", mResolution=" + mResolution +
                ", mSize=" + mSize +
                ", isProxyFile=" + isProxyFile +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mode='" + mode + '\'' +
                ",previewUrl=" + previewUrl + '\'' +
                ",fileCount=" + fileCount + '\'' +
                ",metaCount=" + metaCount + '\'' +
                ",mediaVersion=" + mediaVersion + '\'' +
                ",index=" + index + '\'' +
                ",stitched=" + stitched + '\'' +
                ",fov=" + fov + '\'' +
                '}';
    }


    /**
     * Field-by-field copy; list and nested references are not copied. Selection, download,
     * clickable and proxy state, group number, mCreateDate, fromType, mCurFovIndex, index,
     * mPreviewSize, both lists and previewMedia keep the target's values. A null argument throws
     * NullPointerException.
     */
    public void copy(Media media) {
        this.mName = media.mName;
        this.mHandle = media.mHandle;
        this.mUri = media.mUri;
        this.mSecondUri = media.mSecondUri;
        this.mThumbnailUri = media.mThumbnailUri;
        this.mAntiShaken = media.mAntiShaken;
        this.mCorrected = media.mCorrected;
        this.mIsValid = media.mIsValid;
        this.mIsLoadThumb = media.mIsLoadThumb;
        this.mMediaType = media.mMediaType;
        this.mCreateTime = media.mCreateTime;
        this.mDownloadUrl = media.mDownloadUrl;
        this.mDuration = media.mDuration;
        this.mShootTime = media.mShootTime;
        this.mParagraph = media.mParagraph;
        this.mWarping = media.mWarping;
        this.mSize = media.mSize;
        this.mResolution = media.mResolution;
        this.mBits = media.mBits;
        this.mFramerate = media.mFramerate;
        this.mTimeLapseMode = media.mTimeLapseMode;
        this.mIsUseOrigin = media.mIsUseOrigin;
        this.mShootDate = media.mShootDate;
        this.mId = media.mId;
        this.previewUrl = media.previewUrl;
        this.preViewName = media.getPreViewName();
        // Rebuilds the raw total: stored 5 with metaCount 2 gives getFileCount() 3, and 3 + 2
        // stores 5 again. Because metaCount is copied too, the copy also reports 3.
        this.fileCount = media.getFileCount() + media.getMetaCount();
        this.mediaVersion = media.getMediaVersion();
        this.mode = media.getMode();
        this.metaCount = media.getMetaCount();
        this.lensMode = media.getLensMode();
        this.stitched = media.getStitched();
        this.fov = media.getFov();

    }

    /**
     * Equality needs a non-null mUri, the same media type and an equal URI; name and every other
     * field are ignored. A Media with a null URI is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Media)) return false;

        Media that = (Media) o;

        return mUri == null ? false : (mMediaType == that.mMediaType && mUri.equals(that.mUri));

    }

    @Override
    public int hashCode() {

        // Hashes the same two fields equals() compares, so equal items land in the same bucket; a
        // null URI is allowed here.
        return Objects.hash(mUri, mMediaType);
    }

    /**
     * Returned as is by getPreviewMediaData(); getPreviewMedia() does not read it.
     */
    private Media previewMedia;
    private int index = 0;

    public Media getPreviewMediaData() {
        return previewMedia;
    }

    public void setPreviewMedia(Media previewMedia) {
        this.previewMedia = previewMedia;
    }

    /**
     * Builds a new instance on every call, so edits to the result never reach this object. After
     * copy(this), it replaces the URI with previewUrl, the size with mPreviewSize and the name
     * with preViewName. When previewUrl is null or empty, the result's hasUrl() is false.
     */
    public Media getPreviewMedia() {
        Media fakeMedia = new Media();
        fakeMedia.copy(this);
        fakeMedia.setUri(getPreviewUrl());
        fakeMedia.setSize(getPreviewSize());
        fakeMedia.setName(getPreViewName());
        return fakeMedia;
    }

    /**
     * Raw count minus metaCount; setFileCount stores the raw value without subtracting.
     */
    public int getFileCount() {
        return fileCount- metaCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getMediaVersion() {
        return mediaVersion;
    }

    public void setMediaVersion(int mediaVersion) {
        this.mediaVersion = mediaVersion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public boolean isHasProxyFile() {
        return mHasProxyFile;
    }

    public void setHasProxyFile(boolean mHasProxyFile) {
        this.mHasProxyFile = mHasProxyFile;
    }
}
