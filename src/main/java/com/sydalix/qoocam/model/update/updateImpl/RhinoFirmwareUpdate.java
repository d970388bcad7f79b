/*
 * Sets up firmware updates for one camera model: it sets the project and product codes, the
 * package name pattern and the setting keys, then lets the base class finish. The local version is
 * read from the first line of the config file, and the remote package name is built from the
 * server's update code using the same pattern.
 */
package com.sydalix.qoocam.model.update.updateImpl;

import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;

public class RhinoFirmwareUpdate extends BaseFirmwareUpdate {

    @Override
    protected void configureFirmwareInformation() {
        PROJECT_CODE = "Rhino";
        PRODUCT_CODE = "QooCam Fun";
        mUpgradePackageMatchName = "R0U%s.bin";

        // Each key is the product code followed by a fixed suffix.
        minVersion = PRODUCT_CODE + "minVersion";
        burn = PRODUCT_CODE + "burn";
        localVersion = PRODUCT_CODE + "localVersion";
        // Called after all fields are set, so the base class sees these values.
        super.configureFirmwareInformation();
    }

    @Override
    public int getLocalFirmwareVersionCode() {
        return getLocalUpdateVersionCode();
    }

    /**
     * Version of the downloaded package, taken from the name in Config.txt: "R0U123.bin" gives 123.
     * The result is never lower than the last camera version stored in slot 2.
     */
    private int getLocalUpdateVersionCode() {
        int updateVersionCode = 0;
        String updateConfig = FileUtils.getFileFirstRowContent(CONFIG_PATH);
        // Requires both the local package file and a first row starting with "R0U"; otherwise the
        // parsed version stays 0.
        if ((new File(getFirmwareLocalpath())).exists() && updateConfig != null && updateConfig.startsWith("R0U")) {
            // Drops everything from the first non-digit onward: "R0U57_b.bin" gives 57, while
            // "R0Ux.bin" leaves no digits and the version stays 0.
            String digits = updateConfig.substring(3).replaceAll("\\D.*$", "");
            if (digits.length() > 0) {
                updateVersionCode = Integer.parseInt(digits);
            }
        }
        int lastVersionCode = GlobalSetting.getInstance().getLastCameraVersion(2);
        // Example: a parsed 57 with a stored 60 returns 60.
        if (updateVersionCode < lastVersionCode) {
            updateVersionCode = lastVersionCode;
        }
        return updateVersionCode;
    }

    @Override
    protected String getFirmWareFileName() {
        // With an update code of 123, the name is "R0U123.bin".
        return String.format(mUpgradePackageMatchName, getSeviceUpdateCode());
    }
}
