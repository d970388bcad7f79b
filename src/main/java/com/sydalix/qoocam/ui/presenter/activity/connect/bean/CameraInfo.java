/*
 * Describes a camera found while connecting: how it is reached (one of the type constants), its
 * network name, IP address, model and a monopolize flag. Equality and hashing use only the type,
 * network name and address, so two entries that differ only in model or monopolize count as the
 * same camera in sets and maps.
 */
package com.sydalix.qoocam.ui.presenter.activity.connect.bean;

import java.util.Objects;

public class CameraInfo {

    public static final int NO_CAMERA = -1;
    public static final int AP_CAMERA = 0;
    public static final int STA_CAMERA = 1;
    public static final int EGO_CAMERA = 2;

    public int cameraType;
    public String ssid;
    /**
     * Starts empty rather than null, so two new entries with the same type and network name
     * compare equal until one of them is given an address.
     */
    public String ip = "";
    public String model;
    public boolean monopolize = false;

    public CameraInfo(int cameraType, String ssid, String model) {
        this.cameraType = cameraType;
        this.ssid = ssid;
        this.model = model;
    }


    /**
     * The privilege argument is stored as monopolize; the three-argument constructor leaves it
     * false.
     */
    public CameraInfo(int cameraType, String ssid, String model,boolean privilege) {
        this.cameraType = cameraType;
        this.ssid = ssid;
        this.model = model;
        this.monopolize = privilege;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof CameraInfo) {
            CameraInfo other = (CameraInfo) obj;
            if (cameraType != other.cameraType)
                return false;
            if (!Objects.equals(ssid, other.ssid))
                return false;
            if (!Objects.equals(ip, other.ip))
                return false;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cameraType, ssid, ip);
    }

}
