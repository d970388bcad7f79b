/*
 * Defines the calls used to start a firmware check, read what the server returned, compare it with
 * the camera's version and persist package details.
 */
package com.sydalix.qoocam.model.update.updateImpl;

public interface ICheckFirmwareUpdate {
    String getDownloadUrl();

    String getVersionName();

    boolean isFirmwareUpdateState();

    void checkFirmwareAvailable();

    void checkUpgradeRemind(int iCameraFirmwareVersionCode);

    boolean isUpgradeRemind();

    String getDescription();
 
    String getProjectCode();

    String getProductCode();

    int getLocalFirmwareVersionCode();

    int getSeviceUpdateCode();

    /**
     * Does nothing by default, so implementations need not store a server file name.
     */
    default public void setServerFileName(String serverFileName) {};

    String getFirmwareLocalpath();

    void savefirmwareInfo();

    String getFirmwareSavePath();

    String getLocalUpgradeInfo();

    boolean isBurn();

    int getMinFirmwareVersion();

    void saveMinFirmwareVersion();

    void saveBurn();
}
