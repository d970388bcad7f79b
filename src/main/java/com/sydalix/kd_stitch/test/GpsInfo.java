package com.sydalix.kd_stitch.test;

/**
 * One GPS fix of a media file, as RenderWorker.nativeGetGpsInfo and nativeGetGpsRoute return it.
 * time is in seconds from the start of the media, lat/lon in degrees, alt in metres, speed in
 * metres per second, angle the heading in degrees, slope in percent and distance the metres
 * travelled since the start.
 */
public class GpsInfo {
    public double time;
    public double lat;
    public double lon;
    public double alt;
    public double speed;
    public double angle;
    public double slope;
    public double distance;

    public GpsInfo() {
    }

    public GpsInfo(double time, double lat, double lon, double alt, double speed, double angle, double slope, double distance) {
        this.time = time;
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        this.speed = speed;
        this.angle = angle;
        this.slope = slope;
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "GpsInfo{time=" + time + ", lat=" + lat + ", lon=" + lon + ", alt=" + alt + ", speed=" + speed
                + ", angle=" + angle + ", slope=" + slope + ", distance=" + distance + '}';
    }
}
