/*
 * Listener that ICamera's firmware upgrade and upload calls take; file-transfer outcomes are
 * reported apart from upgrade outcomes.
 */
package com.sydalix.camera;

public interface IUpgradeCallBack {
    void upgradeProgress(float progress);
    void upgradeFailed(int error, String info); // 升级失败
    void upgrading();
    void upgradSuccessed();
    //固件包上传至相机端成功
    void transferComplete();
    void transferFailure(int error, String info); // 固件文件上传 失败
}
