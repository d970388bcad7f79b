package com.sydalix.camera;

import android.graphics.Bitmap;
import android.view.Surface;

import com.sydalix.bean.CameraOptionValue;
import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.ExposureBracketSupportModel;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.media.IMediaPlayer;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Contract for one connected camera. Nearly every command reports its outcome through a callback
 * rather than a return value. Default methods do nothing or return a fixed placeholder, so an
 * implementation overrides only what its device supports. Callers cannot tell a no-op default from
 * a real call that has not answered yet.
 */
public interface ICamera {

    /**
     * getName
     *
     * @return camera name
     */
    public String getName();

    /**
     * setName
     *
     * @param name camera name
     */
    public void setName(String name);

    /**
     * connect
     *
     * @param callback
     */
    public void connect(ICameraConnectCallBack callback);

    /**
     * Disconnect
     */
    public void disConnect();

    /**
     * stop heartbeat
     */
    default void stopHeartbeat() {

    }

    /**
     * isConnect
     *
     * @return camera is open or not
     */
    public boolean isConnect();
    /**
     * getInfo
     *
     * @return camera info
     */
    public DeviceInfoItem getInfo();

    /**
     * Get Camera State
     *
     * @return camera State
     */
    public StateItem getState(ICommandCallBack callback);

    /**
     * Get Camera State (ICamera status data)
     *
     * @return StatusItem
     */
    public StateItem getStateItem();


    public void handShake(ICommandCallBack callback);

    public void capture(ICommandCallBack callback);

    /**
     * The default never calls the callback. A caller waiting for a result waits forever unless the
     * implementation overrides this.
     */
    default void resetCapture(ICommandCallBack callback) {

    }

    // 获取/设置摄像机参数
    public void setOptionValue(int propertyId, Object value, ICommandCallBack callBack);

    /**
     * The callback comes first because Java allows varargs only as the last parameter. Calling
     * with no ids passes an empty array, not null.
     */
    public void getOptionValue(final ICommandCallBack callBack, int... propertyIds);

    public void listFiles(String url, int start, int count, ICommandCallBack callback);

    public void listEgoFiles(String url, int start, int count, ICommandCallBack callback);

    public void listFilesVersion2(String url, int start, int count, List<String> fileTypeList, ICommandCallBack callback);

    /**
     * Download thumbnail for the item.
     *
     * @param url             remote file url
     * @param localThumbnailPath local file path
     * @param callBack        download thumbnail result call back function
     */
    default void downloadThumbnail(String url, String localThumbnailPath, ICommandCallBack callBack) {

    }

    /**
     * Delete files from storage.
     *
     * @param fileList files need deleted
     * @param callback delete files result call back function
     */
    public void deleteFile(List<IFile> fileList, ICommandCallBack callback);


    /**
     * getThumbnail
     *
     * @param item        the file of thumbnail
     * @param width       the width of the thumbnail
     * @param height      the height of the thumbnail
     * @return Bitmap of the thumbnail
     */
    public Bitmap getThumbnail(IFile item, int width, int height);

    /**
     * downloadFile
     *
     * @param item remote file item
     * @param savePath local file path
     * @param callback download file result call back function
     */
    public void downloadFile(IFile item, String savePath, ICommandCallBack callback);

    /**
     * stopDownloadFile
     *
     * @param callback stop Download the file result call back function
     */
    public void stopDownloadFile(ICommandCallBack callback);

    /**
     * Upload local file to remote device storage.
     *
     * @param localImage local image full path
     * @param savePath   remote file name or full path
     * @param callback   upload file result call back function
     */
    public void startUploadFile(String localImage, String savePath, IUploadFileCallBack callback);

    public void startUploadFileWithoutUploadComplete(String localImage, String savePath, IUploadFileCallBack callback);

    /**
     * Reports through IUpgradeCallBack, not IUploadFileCallBack. Its progress is therefore a
     * float, and its failure hooks are transferFailure and upgradeFailed.
     */
    public void startUploadFileWithoutUploadCompleteOtherThanUnicorn(String localImage, String savePath, IUpgradeCallBack callback);

    /**
     * Complete upload.
     *
     * @param fileId file id used to get file info on camera
     */
    public void uploadFileComplete(long fileId, IUploadFileCallBack callback);

    /**
     * stopUploadFile
     *
     * @param callback stop upload a file to camera result callback function
     */
    public void stopUploadFile(IUploadFileCallBack callback);

    /**
     * start CaptureDNG8
     *
     */
    public void captureDng8(ICommandCallBack callback);


    /**
     * start super HDR capture
     *
     */
    public void captureSuperHdr(ICommandCallBack callback);
    /**
     * start Record
     */
    public void startRecord(ICommandCallBack callback);

    /**
     * stop Record
     */
    public void stopRecord(ICommandCallBack callback);


    /**
     * start TimeLapse
     */
    public void startTimeLapse(ICommandCallBack callback);

    /**
     * stop TimeLapse
     */
    public void stopTimeLapse(ICommandCallBack callback);

    /**
     * start Preview
     */
    public void startPreview(Surface surface, int mode, String streamUrl, boolean needAudio, ICommandCallBack callBack);

    /**
     * stop Preview
     */
    public void stopPreview(boolean resetCameraStatus, ICommandCallBack callBack);

    /**
     * get Preview
     *
     * @return IPreview
     */
    public IPreview getPreview();

    /**
     * formatStorage
     *
     * @param storagePath SDCard path
     * @param callback formatStorage result call back function
     */
    public void formatStorage(String storagePath, ICommandCallBack callback);

    /**
     * updateFirmware
     *
     * @param firmwarePath firmware path
     * @param checkSum firmware checkSum
     * @param callback firmware upgrade status callback
     */
    public void upgradeFirmware(String firmwarePath, int firmwareType, boolean isPhoneUpgrade, String checkSum, IUpgradeCallBack callback);

    /**
     * 固件文件规则
     */
    default String updateFirmwareFileRule() {
        // Placeholder for devices with no rule: an empty string, never null.
        return "";
    }
    /**
     * Overload taking a file id; the other form takes a local firmware path and an MD5 string.
     * Overriding one does not cover the other.
     */
    public void upgradeFirmwareV5_0_1(long fileId, IUpgradeCallBack callback);

    public void upgradeFirmwareV5_0_1(String firmwarePath, String md5, IUpgradeCallBack callback);

    /**
     * stopUpgradeFirmware
     *
     * @param callback stop update firmware result callback function
     */
    public void stopUpgradeFirmware(ICommandCallBack callback);

    /**
     * getFirmwareVersionName
     *
     * @return the firmware version name
     */
    public String getFirmwareVersionName();

    /**
     * getFirmwareVersionCode
     *
     * @return the firmware version code
     */
    public int getFirmwareVersionCode();

    /**
     * setEventCallBack
     *
     * @param eventCallBack ICamera event call back
     */
    public void setEventCallBack(ICameraEventCallBack eventCallBack);

    /**
     * get configuration of camera framework
     *
     * @param key configuration key need known
     * @return value of configuration
     */
    public Object getConfig(String key);

    /**
     * put configuration of camera framework
     *
     * @param key   configuration key
     * @param value configuration value
     */
    public void putConfig(String key, Object value);


    /**
     * Get the gyro information of the data
     *
     * @param timeStamp current frame timestamp of preview surface
     * @return the byte array of gyro data
     */
    public byte[] getImuDataByPts(long timeStamp);


    public IMediaPlayer getPlayBackPlayer(IFile item);


    /**
     * Both preview-OSC defaults are no-ops that leave the callback uncalled.
     */
    default void startCameraPreviewOsc(int photoNumber, ICommandCallBack callback) {

    }

    default void stopCameraPreviewOsc(ICommandCallBack callback) {

    }

    public void controlCameraScreen(boolean cLockCamera);

    /**
     * active camera
     *
     * @param streamMode  stream mode
     * @param callback    used to get result
     */
    public void activeCamera(long streamMode, ICommandCallBack callback);

    /**
     * get eventCallBack of ICamera
     *
     * @return event callback function
     */
    default ICameraEventCallBack getEventCallBack() {
        // Null unless overridden, so callers must check before dispatching events.
        return null;
    }

    /**
     * start Live
     */
    void startLive(ICommandCallBack callback);

    /**
     * stop Live
     */
    void stopLive(ICommandCallBack callBack);

    /**
     * 获取直播平台参数
     */
    void getLivePlatformParameter(ICommandCallBack callback);

    /**
     * @param liveParameter    json object of live parameter
     *
     *                         live parameters
     *
     */
    void setLivePlatformParameter(JSONObject liveParameter, ICommandCallBack callback);

    /**
     * change CameraWifiMode
     */
    void changeCameraWifiMode(String wifiMode, ICommandCallBack callback);

    /**
     * enter playback net mode
     */
    void enterPlaybackNetMode(ICommandCallBack callback);

    /**
     * enter STA mode
     */
    void enterSTAMode(String ssid, String password, ICommandCallBack callback);

    /**
     * setFileInfoConverter
     *
     * @param converter camera fileInfoConverter
     */

    public void setFileInfoConverter(IFileInfoConverter converter);

    /**
     * getFileInfoConverter
     */
    public IFileInfoConverter getFileInfoConverter();

    /**
     * setGps
     *
     * @param callback camera setGps
     */
    public void setGps(double gpsSpeed, double latitude, double altitude, ICommandCallBack callback);

    /**
     * setGps, the time value is ignored
     */
    default void setGps(double gpsSpeed, double latitude, double altitude, long time, ICommandCallBack callback) {
        // If only the four-argument form is overridden, time is dropped for every caller. Override
        // this one too where the device can take a timestamp.
        setGps(gpsSpeed, latitude, altitude, callback);
    }

    /**
     * set BottomLogo list
     *
     * @param bottomDir bottomLogo dir
     * @param bottomLogoPrivate bottomLogo effectivePrivateLogo Name
     */
    public void setBottomLogo(String bottomDir, String bottomLogoPrivate, ICommandCallBack callback);

    /**
     * start imu calibration
     *
     */
    public void startImuCalibrate(ICommandCallBack callback);

    public int getCalibrationMode();

    public void getLightFrequency(ICommandCallBack callback);

    public void setLightFrequency(int hz, ICommandCallBack callback);

    //getTagInfo
    public void getTagInfo(String uri, int segment, ICommandCallBack callback);

    /**
     * change SupportList
     *
     */
    public void changeShutterSupportList(int shutter, String supportList);

    /**
     * disconnect camera wifi
     */
    default void disconnectCameraWifi() {

    }

    /**
     * update camera support list
     */
    default void updateSupportListData() {

    }

    /**
     * 获取 camera 支持列表
     *
     * @param callback         结果回调
     * @param propertiesUri    要获取的属性值 URI
     */
    default void getSupportList(ICommandCallBack callback, String... propertiesUri) {

    }

    public Set<String> getSupportFunctionList();

    /**
     * 获取 camera PimaDpc 接口数据
     *
     * @param torIndex    需要获取的数据对应的提供者索引
     *
     */
    default <T> List<T> getCameraOriginData(int torIndex) {
        // Null by default, not an empty list. The caller chooses T and it is erased at runtime, so
        // a wrong T fails only with a ClassCastException when an element is read.
        return null;
    }

    /**
     * 更新 camera 单项支持列表
     *
     * @param propertiesUri    需要更新 所对应的 URI
     */
    default void updateSingleSupportListData(String propertiesUri) {

    }

    /**
     * recover camera data
     */
    default void recoverDataReset(final ICommandCallBack callback) {

    }

    /**
     * query file url
     */
    default void queryFileUrl(int start,  int count, final ICommandCallBack callback) {

    }

    /**
     * query online file url
     */
    default void queryOnLineFileUrl(int start,  int count, final ICommandCallBack callback) {

    }

    default void queryGroupFileSize(List<Integer> groupFileIdList, ICommandCallBack callback) {

    }

    /**
     * The two deleteFileVersion2 overloads are independent defaults. The shorter one does not
     * delegate here, so each must be overridden separately.
     */
    default void deleteFileVersion2(List<Integer> fileIdList, long createGroupTime, ICommandCallBack callback) {

    }

    default void deleteFileVersion2(List<Integer> fileIdList, ICommandCallBack callback) {

    }

    /**
     * Ignored unless overridden; this interface fixes no unit for waitTime.
     */
    default void setTimeOut(int waitTime){

    }

    /**
     * cancel downloadSegment
     */
    default void cancelDownloadSegment(ICommandCallBack callback) {

    }

    /**
     * 取消倒计时
     */

    default void cancelCountDown(ICommandCallBack callback) {

    }

    /**
     * get ExposureBracketSupport
     */

    default ExposureBracketSupportModel getExposureBracketSupport() {
        // Null by default; callers must null-check.
        return null;
    }

    /**
     * download a segment of a file
     */
    default public void downloadSegment(String path, long from, int length, int param, int timeout, IDownloadCallback iDownloadCallback) {

    }

    /**
     * downloadFile
     *
     * @param url remote file url
     * @param savePath local file path
     * @param callback download file result call back function
     */
    default void downloadFile(String url, String savePath,ICommandCallBack callback) {

    }

    /**
     * Get parameter list by property id
     *
     * @return List<ItemParameterInfo>
     */
    public List<ItemParameterInfo> getParameterListByPropertyId(int propertyId);

    /**
     * @return the camera's equipment type
     */
    default public int getEquipmentType() {
        return 0;
    }

    /**
     * @return camera project name
     */
    default String getCameraProjectName() {
        return "";
    }

    /**
     * 获取最后一个文件
     *
     */
    default public void getLastFile(ICommandCallBack callback) {

    }

    /**
     * 获取 镜头参数
     */
    String getLensParams(int source, boolean isLivePreview);

    /**
     * get tag info of segment 0
     *
     */
    default void getTagInfo(String source, String target, ICommandCallBack callBack) {
        // target is discarded; only segment 0 of source is requested.
        getTagInfo(source, 0, callBack);
    }

    /**
     * @return 文件格式支持选项
     */
    default List<FileFormatSupport> getFileFormatSupport() {
        // Null by default, not an empty list; callers must null-check before iterating.
        return null;
    }

    /**
     * 清除文件格式支持选项
     */
    default public void clearFileFormatSupport() {

    }

    /**
     * @return 固件文件类型
     */
    default public String getFirmwareFileType() {
        // Null by default, unlike getCameraProjectName, which defaults to an empty string. Callers
        // of each need a different check.
        return null;
    }

    /**
     * @return camera media online path
     */
    default public String getMediaOnlinePath(String path) {
        return "";
    }

    default public CameraOptionValue getCameraOptionValue() {
        // By default a new CameraOptionValue is returned on every call, so changes to the returned
        // object are not seen by the next caller.
        return new CameraOptionValue();
    }

    public boolean isSupportFocusPoint();

    public boolean isSupportWhiteBalance();
}
