/*
 * Checks a web endpoint for newer camera firmware and keeps the per-product files and preference
 * keys used to store and find the downloaded package. Subclasses set the project code, product
 * code and preference key names inside configureFirmwareInformation, which the constructor calls,
 * then defer to this class to build the config and firmware folders. checkFirmwareAvailable takes
 * a snapshot of the local version code and runs CheckingUpdateTask on a shared two-thread pool.
 * Its worker step copies the response into this object's fields and a FirmwareInfo singleton, and
 * its main-thread step records the download URL and posts an update event. savefirmwareInfo,
 * saveBurn and saveMinFirmwareVersion then persist what the last check returned.
 */
package com.sydalix.qoocam.model.update.updateImpl;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.Gson;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.update.BaseModelManager;
import com.sydalix.qoocam.model.update.ServiceException;
import com.sydalix.qoocam.model.update.constants.FirmwareConstants;
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each product subclass supplies getFirmWareFileName and getLocalFirmwareVersionCode, and fills
 * the code fields before the path setup runs.
 */
public abstract class FirmwareUpdate implements ICheckFirmwareUpdate {
    /**
     * The %s is replaced with PRODUCT_CODE, so each product gets its own
     * Upgrade/<product>/firmware/ folder under the storage root.
     */
    public static String UPGRADE_FIRMWARE_DIR = FileUtils.ROOT_DIR + "/Upgrade/%s/firmware/";
    public static String UPGRADE_CONFIG_DIR = FileUtils.ROOT_DIR + "/Upgrade/%s/config/";
    /**
     * Static, so every instance shares it: at most two update checks run at once, and further ones
     * queue.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR_2 = Executors.newFixedThreadPool(2);

    /**
     * Filled by subclasses in configureFirmwareInformation; PROJECT_CODE becomes the title
     * parameter of the check URL, and PRODUCT_CODE names the upgrade folders.
     */
    protected String PROJECT_CODE = null;
    protected String PRODUCT_CODE = null;
    protected String CONFIG_PATH = null;
    protected String UPGRADE_INFO_PATH = null;
    protected String mUpgradePackageMatchName = null;
    protected String mUpgradeFirmwareDir = null;

    /**
     * Preference key names that subclasses build as PRODUCT_CODE plus a suffix, so each product
     * keeps its own minimum version, burn flag and saved version code.
     */
    protected String minVersion = null;
    protected String burn = null;
    protected String localVersion = "";

    /**
     * Raw is_burn and min_ver from the last response; they are persisted only when saveBurn or
     * saveMinFirmwareVersion is called.
     */
    private int isBurn;
    private int minVer;
    private String mDownloadUrl = null;
    /**
     * Set from the response in ifUpdate on a pool thread and left at 0 until a response arrives;
     * getFirmWareFileName formats it into the package name.
     */
    private int mSeviceUpdateVersionCode = 0;
    private String mDescription = "";
    /**
     * Snapshot taken when checkFirmwareAvailable starts; ifUpdate compares the server code against
     * it for every device type except EAGLE_DEVICE.
     */
    private int mLocalUpdateVersionCode = 0;
    /**
     * Only ever set to true, when a check returns a non-empty release URI; a later check that
     * finds no update leaves it true.
     */
    private boolean mFirmwareUpdateState = false;
    private String mVersionName = "";
    private boolean mUpgradeRemind = false;

    public String serverFileName = "";

    protected abstract String getFirmWareFileName();

    public FirmwareUpdate() {
        // Runs the overridable setup from the base constructor, so codes and paths are ready as
        // soon as an instance exists; a subclass must assign its codes inside that override.
        configureFirmwareInformation();
    }

    @Override
    public void checkFirmwareAvailable() {
        // Read on the caller's thread before the task starts, so ifUpdate compares against the
        // version present at call time.
        mLocalUpdateVersionCode = getLocalFirmwareVersionCode();
        new CheckingUpdateTask()
                .executeOnExecutor(LIMITED_TASK_EXECUTOR_2);
    }

    @Override
    public void checkUpgradeRemind(int newUpdateVersionCode) {
        // True only when the local code is strictly greater than the given one; for example, local
        // 120 against 120 gives false, and local 121 gives true.
        if (getLocalFirmwareVersionCode() > newUpdateVersionCode) {
            mUpgradeRemind = true;
        } else {
            mUpgradeRemind = false;
        }
    }

    @Override
    public boolean isUpgradeRemind() {
        return mUpgradeRemind;
    }

    @Override
    public boolean isFirmwareUpdateState() {
        return mFirmwareUpdateState;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public String getProjectCode() {
        return PROJECT_CODE;
    }

    @Override
    public String getProductCode() {
        return PRODUCT_CODE;
    }

    @Override
    public int getSeviceUpdateCode() {
        return mSeviceUpdateVersionCode;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getFirmwareSavePath() {
        return mUpgradeFirmwareDir + getFirmWareFileName();
    }

    @Override
    public void savefirmwareInfo() {
        // Writes the package name for the current server code; getFirmwareLocalpath and the
        // subclasses' local version lookup read its first line back, so call this only after a
        // check has filled the server code.
        FileUtils.saveStringToFile(CONFIG_PATH, getFirmWareFileName());
        FileUtils.saveStringToFile(UPGRADE_INFO_PATH, mDescription);
        SettingSharedPreferences.saveInt(localVersion, mSeviceUpdateVersionCode);
        // The name just written to Config.txt is read back and used as the filter when clearing
        // the firmware folder.
        FileUtils.delUselessFilesByFilterName(mUpgradeFirmwareDir, FileUtils.getFileFirstRowContent(CONFIG_PATH));
    }

    @Override
    public String getFirmwareLocalpath() {
        // Follows Config.txt rather than the server code, so it can differ from
        // getFirmwareSavePath after a newer code is fetched but before it is saved.
        return mUpgradeFirmwareDir + FileUtils.getFileFirstRowContent(CONFIG_PATH);
    }

    @Override
    public String getLocalUpgradeInfo() {
        return FileUtils.getFileContent(UPGRADE_INFO_PATH);
    }

    protected void configureFirmwareInformation() {
        // Needs PRODUCT_CODE to be set first; otherwise String.format writes "null" into the
        // folder name.
        String pathConfig = String.format(UPGRADE_CONFIG_DIR, PRODUCT_CODE);
        CONFIG_PATH = pathConfig + "Config.txt";
        UPGRADE_INFO_PATH = pathConfig + "Upgrade.txt";

        mUpgradeFirmwareDir = String.format(UPGRADE_FIRMWARE_DIR, PRODUCT_CODE);
        FileUtils.createFolder(pathConfig);
        FileUtils.createFolder(mUpgradeFirmwareDir);
    }

    @Override
    public boolean isBurn() {
        // Reads the flag written by saveBurn under this product's key, and gives false when
        // nothing was saved.
        return SettingSharedPreferences.getBoolean(burn, false);
    }

    @Override
    public int getMinFirmwareVersion() {
        return SettingSharedPreferences.getInt(minVersion);
    }

    @Override
    public void saveMinFirmwareVersion(){
        // Stores min_ver from the most recent response, or 0 if no response has been read yet.
        SettingSharedPreferences.saveInt(minVersion,minVer);
    }

    @Override
    public void saveBurn(){
        // Only an is_burn value of exactly 1 is stored as true.
        SettingSharedPreferences.saveBoolean(burn, isBurn==1);
    }

    /**
     * Runs ifUpdate on a pool thread and publishes the outcome on the main thread; a null result,
     * from a failed request or from an already downloaded package, posts no event.
     */
    private class CheckingUpdateTask extends AsyncTask<Void, Void, Pair<Boolean, String>> {
        @Override
        protected Pair<Boolean, String> doInBackground(Void... params) {
            try {
                String lastEgoVersion = "";

                // Only EAGLE_DEVICE sends its last recorded version as current_ver; other devices
                // send an empty value and compare locally afterwards.
                if (GlobalSetting.getInstance().getCommonEquipmentType() == GlobalSetting.EAGLE_DEVICE)
                    lastEgoVersion = String.valueOf(SettingSharedPreferences.getLastQoocamEgoVersionCode());

                String CHECK_FORMAT = "/app/v1/check/update?title=%s&language=%s&p=%s&current_ver=%s&app_version=%s";
                // e.g.
                // "/app/v1/check/update?title=Unicorn&language=en&p=CAMERA&current_ver=&app_version="
                // followed by the app version.
                String checkUrl = String.format(CHECK_FORMAT, PROJECT_CODE, Util.getLanguageCode(), "CAMERA", lastEgoVersion, Util.getAppVersionNumber());
                LogU.i(" CheckingUpdateTask" + checkUrl);
                return ifUpdate(checkUrl);

            } catch (ServiceException ex) {
                ex.printStackTrace();
                // A null result makes onPostExecute skip both the state update and the event.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            if (result != null) {
                // An empty release_uri, which is also what a null response yields, leaves the
                // earlier URL and state as they were, but the event is still posted.
                if (!result.second.isEmpty()) {
                    mFirmwareUpdateState = true;
                    mDownloadUrl = result.second;
                }
                // Carries result.first, the newer-version flag, not whether a URL was found.
                EventBus.getDefault().post(new EventBusUtil.ObjectEvent("bus_event_firmware_update", result.first));
            }
        }

        public Pair<Boolean, String> ifUpdate(String url) throws ServiceException {
            // Blocking network fetch, so this method has to stay off the main thread.
            JSONObject response = new BaseModelManager().fetchData(url, null);
            LogU.i("ifUpdate result:");
            String releaseUri = "";
            int seviceUpdateCode = 0;
            if (response != null) {
                // optInt and optString return 0 and empty text for missing keys, so a partial
                // response still fills every field.
                seviceUpdateCode = response.optInt("version_code");
                releaseUri = response.optString("release_uri");
                String description = response.optString("description");
                String versionName = response.optString("version_name");
                int para_min_ver = response.optInt("min_ver");
                int para_is_burn = response.optInt("is_burn");
                mSeviceUpdateVersionCode = seviceUpdateCode;
                mDescription = description;
                mVersionName = versionName;
                minVer = para_min_ver;
                isBurn = para_is_burn;

                LogU.i("ifUpdate result sl:" + response.toString());

                // Parses the same JSON a second time into FirmwareInfo, which is then shared
                // through the FirmwareInfoManager instance.
                FirmwareInfo firmwareInfo = new Gson().fromJson(response.toString(), FirmwareInfo.class);
                String dir = FirmwareConstants.INSTANCE.getUseDownloadDir();
                com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
                // The global template is filled with the server version code; LION_DEVICE instead
                // takes the last path segment of release_uri, for example a URI ending in
                // /fw/pkg_120.bin gives pkg_120.bin.
                String downloadFileName = String.format(GlobalSetting.getInstance().getFirmwareUpgradePackageMatchNameTemplate(), firmwareInfo.getVersion_code());
                if (GlobalSetting.getInstance().getCommonEquipmentType() == GlobalSetting.LION_DEVICE) {
                    downloadFileName = new File(releaseUri).getName();
                }
                firmwareInfo.setDownloadDirPath(dir);
                firmwareInfo.setDownloadFileName(downloadFileName);
                FirmwareInfoManager.Companion.getInstance().setFirmwareInfo(firmwareInfo);
                LogU.i("ifUpdate result firmwareInfo:" + firmwareInfo);

                LogU.i("ifUpdate result filepath:" + dir + File.separator + downloadFileName);
                // A package already present in the download folder returns null, so no update
                // event is posted.
                if (com.blankj.utilcode.util.FileUtils.isFileExists(dir + File.separator + downloadFileName)) {
                    LogU.i("ifUpdate result file isExists");
                    return null;
                }
            }
            LogU.i("ifUpdate result serverVersionCode:" + seviceUpdateCode + " ,localVersionCode:" + mLocalUpdateVersionCode);
            Pair<Boolean, String> result;
            // EAGLE_DEVICE compares the server code with the last recorded device version and
            // treats 0 as no update; other devices use the snapshot, so server 120 against local
            // 115 gives true, and a null response gives 0 and false unless the local code is
            // negative.
            if (GlobalSetting.getInstance().getCommonEquipmentType() == GlobalSetting.EAGLE_DEVICE) {
                LogU.d("dev", "EgoVersion: " + SettingSharedPreferences.getLastQoocamEgoVersionCode());
                result = new Pair<>(
                        (seviceUpdateCode == 0 ? false
                                : seviceUpdateCode > SettingSharedPreferences.getLastQoocamEgoVersionCode())
                        , releaseUri);
            } else {
                result = new Pair<>(seviceUpdateCode > mLocalUpdateVersionCode
                        , releaseUri);
            }
            LogU.i("ifUpdate result info:" + result);

            return result;
        }
    }
}
