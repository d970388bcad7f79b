/*
 * Configures the EGO firmware variant: product codes, the package name pattern and preference keys
 * prefixed with PRODUCT_CODE. It reads the local version from preferences rather than from a
 * config file.
 */
package com.sydalix.qoocam.model.update.updateImpl

import com.sydalix.qoocam.model.configure.SettingSharedPreferences

class EgoFirmwareUpdate: BaseFirmwareUpdate() {
    override fun setServerFileName(name: String?) {
        serverFileName = name
    }

    override fun getFirmwareSavePath(): String {
        return mUpgradeFirmwareDir+ serverFileName
    }

    override fun configureFirmwareInformation() {
        PROJECT_CODE = "EAGLE"
        PRODUCT_CODE = "EGO"
        mUpgradePackageMatchName = "update_Ego%d.eagle"
        minVersion = "${PRODUCT_CODE}minVersion"
        burn = "${PRODUCT_CODE}burn"
        localVersion = "${PRODUCT_CODE}localVersion"
        // The base configuration is called last, so these fields are already set when it runs.
        super.configureFirmwareInformation()
    }

    override fun getLocalFirmwareVersionCode(): Int {
        return SettingSharedPreferences.getInt(localVersion)
    }
}
