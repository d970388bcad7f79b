/*
 * Configures the update flow for one product by setting its codes, package name template and
 * preference keys before FirmwareUpdate builds the folders. The local version code is the larger
 * of the code parsed from the saved package name and the last camera version stored at index 1.
 * Every upgrade-remind check stores the camera's code at that index.
 */
package com.sydalix.qoocam.model.update.updateImpl;

import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;

public class UnicornFirmwareUpdate extends FirmwareUpdate {

    @Override
    protected void configureFirmwareInformation() {
        PROJECT_CODE = "Unicorn";
        PRODUCT_CODE = "QooCam8K";
        mUpgradePackageMatchName = "Unicorn_%d_.uni";

        minVersion = PRODUCT_CODE + "minVersion";
        burn = PRODUCT_CODE + "burn";
        localVersion = PRODUCT_CODE + "localVersion";
        // Must follow the assignments, since FirmwareUpdate formats the folder paths from
        // PRODUCT_CODE.
        super.configureFirmwareInformation();
    }

    @Override
    public int getLocalFirmwareVersionCode() {
        return getLocalUpdateVersionCode();
    }

    private int getLocalUpdateVersionCode() {
        int updateVersionCode = 0;
        String updateConfig = FileUtils.getFileFirstRowContent(CONFIG_PATH);
        // Requires the named package on disk and non-empty Config.txt; a name ending in _120_.uni
        // splits into tokens with 120 second, and a non-numeric second token makes parseInt throw
        // NumberFormatException.
        if ((new File(getFirmwareLocalpath())).exists() && updateConfig != null && updateConfig.length() > 0) {
            String[] updateConfigs = updateConfig.split("_");
            if (updateConfigs.length > 1) {
                updateVersionCode = Integer.parseInt(updateConfigs[1]);
            }
        }
        int lastVersionCode = GlobalSetting.getInstance().getLastCameraVersion(1);
        if (updateVersionCode < lastVersionCode) {
            updateVersionCode = lastVersionCode;
        }
        return updateVersionCode;
    }

    @Override
    public void checkUpgradeRemind(int newUpdateVersionCode) {
        super.checkUpgradeRemind(newUpdateVersionCode);
        // Stored after the comparison, so the next local lookup returns at least this code.
        GlobalSetting.getInstance().saveLastCameraVersion(1, newUpdateVersionCode);
    }

    @Override
    protected String getFirmWareFileName() {
        // For example, a server code of 120 formats into a name ending in _120_.uni, which the
        // local lookup later splits on underscores.
        return String.format(mUpgradePackageMatchName, getSeviceUpdateCode());
    }




}
