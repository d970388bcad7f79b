/*
 * Process-wide entry point for update checks: firmware questions are forwarded to a
 * device-specific ICheckFirmwareUpdate picked from the equipment type in GlobalSetting, while the
 * app's own update check runs here. checkAppUpdate records the installed version code, then runs
 * CheckingUpdateTask on a two-thread pool; the task fetches the latest release info through
 * BaseModelManager, stores its name and description, and on the UI thread flags an update and
 * posts an event when the server version is newer. After the connected device type changes,
 * changeInstance must be called so the forwarding methods reach the right implementation.
 */
package com.sydalix.qoocam.model.update;

import android.os.AsyncTask;
import android.util.Pair;

import com.sydalix.common.util.EventBusUtil;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.update.updateImpl.EgoFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.ICheckFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.LionFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.RhinoFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.SweepeaFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.UnicornFirmwareUpdate;
import com.sydalix.qoocam.model.update.updateImpl.XemeFirmwareUpdate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CheckUpdateNew {

    /**
     * Runs update tasks on two threads instead of AsyncTask's default serial executor.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR_2 = Executors
            .newFixedThreadPool(2);

	private static CheckUpdateNew mInstance = null;

	/**
	 * Installed app version code, captured by checkAppUpdate before each check and compared
	 * against the server's version_code.
	 */
	private int mLocalAppVersionCode = 0;

    /**
     * Only ever set to true, by the task's onPostExecute; nothing here clears it.
     */
    private boolean mAppUpdateState = false;

	private String mAppVersionName = "";

	private String mAppVersionDescription = "";
	
	//已提醒升级的标识。
	private boolean mUpdateReminded = false;

	private boolean appUpgrade = false;
	private ICheckFirmwareUpdate mCheckFirmwareUpdate = null;

	private CheckUpdateNew() {
		initFirmwareUpdate();
	}

	// 按设备类型选择固件升级实现
	private void initFirmwareUpdate() {
		// Any equipment type not listed falls to XemeFirmwareUpdate, so mCheckFirmwareUpdate is
		// never null once this returns.
		switch (GlobalSetting.getInstance().getCommonEquipmentType()) {
			case GlobalSetting.QOOCAM_8K_DEVICE:
				mCheckFirmwareUpdate = new UnicornFirmwareUpdate();
				break;
			case GlobalSetting.RHINO_DEVICE:
				mCheckFirmwareUpdate = new RhinoFirmwareUpdate();
				break;
			case GlobalSetting.EAGLE_DEVICE:
				mCheckFirmwareUpdate = new EgoFirmwareUpdate();
				break;
			case GlobalSetting.LION_DEVICE:
				mCheckFirmwareUpdate = new LionFirmwareUpdate();
				break;
			case GlobalSetting.SWEEPEA_DEVICE:
				mCheckFirmwareUpdate = new SweepeaFirmwareUpdate();
				break;
			default:
				mCheckFirmwareUpdate = new XemeFirmwareUpdate();
				break;
		}
	}

	/**
	 * Rebuilds the delegate from the current equipment type; any firmware state held by the
	 * previous delegate is dropped.
	 */
	public void changeInstance() {
		mCheckFirmwareUpdate = null;
		initFirmwareUpdate();
	}

	/**
	 * Lazily creates the singleton on first call; the delegate is chosen from whatever equipment
	 * type GlobalSetting reports at that moment.
	 */
	public static CheckUpdateNew getInstance() {
		if (mInstance == null) {
			mInstance = new CheckUpdateNew();
		}
		return mInstance;
	}

	public boolean isFirmwareUpdateState() {
		return mCheckFirmwareUpdate.isFirmwareUpdateState();
	}

    public boolean isAppUpdateState() {
        return mAppUpdateState;
    }

	public String getDownloadUrl() {
		return mCheckFirmwareUpdate.getDownloadUrl();
	}

	/**
	 * 获取固件升级文件保存路径。
	 */
	public String getFirmwareSavePath() {
        return mCheckFirmwareUpdate.getFirmwareSavePath();
	}

	/**
	 * 获取升级文件本地保存路径。
	 */
	public String getFirmwareLocalpath() {
		return mCheckFirmwareUpdate.getFirmwareLocalpath();
	}

	/**
	 * 获取固件版本名称。
	 */
	public String getVersionName() {
		return mCheckFirmwareUpdate.getVersionName();
	}

	public String getProjectCode() {
		return mCheckFirmwareUpdate.getProjectCode();
	}

	public String getProductCode() {
		return mCheckFirmwareUpdate.getProductCode();
	}

	public String getAppVersionName() {
		return mAppVersionName;
	}

	public String getAppVersionDescription() {
		return mAppVersionDescription;
	}

	/**
	 * 获取设备升级码。
	 */
	public int getSeviceUpdateCode() {
		return mCheckFirmwareUpdate.getSeviceUpdateCode();
	}

	/**
	 * 获取固件版本主要信息描述字符串。
	 */
	public String getDescription() {
		return mCheckFirmwareUpdate.getDescription();
	}
	public void savefirmwareInfo() {
		mCheckFirmwareUpdate.savefirmwareInfo();
	}

	/**
	 * 检测固件升级是否可用。
	 */
	public void checkFirmwareAvailable() {
		mCheckFirmwareUpdate.checkFirmwareAvailable();
	}

	/**
	 * 获取当前本地固件版本code。
	 */
	public int getLocalFirmwareVersionCode() {
		return mCheckFirmwareUpdate.getLocalFirmwareVersionCode();
	}

	public boolean isBurn() {
		return mCheckFirmwareUpdate.isBurn();
	}

	public int getMinFirmwareVersion() {
		return mCheckFirmwareUpdate.getMinFirmwareVersion();
	}

	public void saveMinFirmwareVersion() {
		mCheckFirmwareUpdate.saveMinFirmwareVersion();
	}

	public void saveBurn() {
		mCheckFirmwareUpdate.saveBurn();
	}

	public String getLocalUpgradeInfo() {
        return mCheckFirmwareUpdate.getLocalUpgradeInfo();
    }

	/**
	 * The local version code is read before the task starts because ifUpdate compares against it
	 * on the worker thread.
	 */
	public void checkAppUpdate() {
		mLocalAppVersionCode = Util.getAppVersionCode();
        new CheckingUpdateTask().executeOnExecutor(
                LIMITED_TASK_EXECUTOR_2);
	}

	/*****
	 * 设置固件服务器文件名称。
	 *
	 * @param strName
	 */
	public void setServerFileName(String strName) {
		mCheckFirmwareUpdate.setServerFileName(strName);
	}
	
	public void checkUpgradeRemind(int iCameraFirmwareVersion) {
		mCheckFirmwareUpdate.checkUpgradeRemind(iCameraFirmwareVersion);
	}

	public boolean isUpgradeRemind() {
		return mCheckFirmwareUpdate.isUpgradeRemind();
	}

	public boolean isUpdateReminded() {
		return mUpdateReminded;
	}
	
	public void setUpdateReminded(boolean bUpdateReminded) {
		this.mUpdateReminded = bUpdateReminded;
    }

	public boolean isAppUpgrade() {
		return appUpgrade;
	}

	public void setAppUpgrade(boolean appUpgrade) {
		this.appUpgrade = appUpgrade;
	}

	private class CheckingUpdateTask extends
            AsyncTask<Void, Void, Pair<Boolean, String>> {

		/**
		 * A ServiceException from the request yields null, which onPostExecute ignores, so a
		 * failed check leaves the update flag untouched.
		 */
		@Override
		protected Pair<Boolean, String> doInBackground(Void... params) {
			try {
                String title = "QooCam 2022";
                String lingo = Util.getLanguageCode();
                String checkUrl = String.format(
                        "/app/v1/check/update?title=%s&language=%s&p=android",
                        title, lingo);

                return ifUpdate(checkUrl);
			} catch (ServiceException e) {
				return null;
			}
		}

		/**
		 * Runs on the UI thread; posts event 203 only when the check reported a newer version.
		 */
		@Override
		protected void onPostExecute(Pair<Boolean, String> result) {
			if (result != null && result.first && result.second != null) {
                mAppUpdateState = true;
                EventBusUtil.sendEvent(203, null);
			}
		}

        /**
         * Missing fields default to 0 or empty strings through optInt and optString. Example:
         * server version_code 120 against local 118 gives (true, release_uri); a response without
         * version_code gives 0 and therefore false.
         */
        public Pair<Boolean, String> ifUpdate(String url) throws ServiceException {
            BaseModelManager manager = new BaseModelManager();
            JSONObject jResult = manager.fetchData(url, null);
            boolean isUpdate = false;
            int iVersionCode = 0;
            String releaseUri = "";
            if (jResult != null) {
                iVersionCode = jResult.optInt("version_code");
                releaseUri = jResult.optString("release_uri");
                String description = jResult.optString("description");
                String update = jResult.optString("version_name");
                // The name and description are stored whether or not the version is newer, so the
                // getters show the latest server values after any successful check.
                mAppVersionName = update;
                mAppVersionDescription = description;
            }

            if (iVersionCode > mLocalAppVersionCode) {
                isUpdate = true;
            }

            return new Pair<>(isUpdate, releaseUri);
        }
	}
}
