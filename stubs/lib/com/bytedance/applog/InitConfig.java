/*
 * Keeps each setting, but only aid, channel and version are ever read, by toString for the log
 * line AppLog.init writes; the rest change nothing, whereas the real analytics SDK configures
 * itself from them.
 */
package com.bytedance.applog;

/**
 * Stand-in for the analytics SDK's init settings (the SDK is not served): it keeps what is set.
 */
public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private String version;
    private int versionCode;
    private boolean localTest;
    private boolean autoStart;
    private boolean abEnable;
    private boolean migrateEnabled;
    private boolean androidIdEnabled;
    private boolean operatorInfoEnabled;
    private boolean macEnable;
    private boolean gaidEnabled;
    private boolean oaidEnabled;
    private boolean imeiEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLocalTest(boolean localTest) {
        this.localTest = localTest;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setMigrateEnabled(boolean migrateEnabled) {
        this.migrateEnabled = migrateEnabled;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public void setOperatorInfoEnabled(boolean operatorInfoEnabled) {
        this.operatorInfoEnabled = operatorInfoEnabled;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setGaidEnabled(boolean gaidEnabled) {
        this.gaidEnabled = gaidEnabled;
    }

    public void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    @Override
    public String toString() {
        return "InitConfig{aid=" + aid + ", channel=" + channel + ", version=" + version + "}";
    }
}
