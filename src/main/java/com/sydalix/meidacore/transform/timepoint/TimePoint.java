package com.sydalix.meidacore.transform.timepoint;

import android.opengl.Matrix;

import com.sydalix.bean.Rotation;

import java.util.ArrayList;
import java.util.List;

/**
 * One point of an edit curve. type 1 is a key point, 2 a smart-track point whose sub-points are in
 * list_points, 3 a speed span (timeus to end_timeus), 3000 an end point. rotate_matrix is a 4x4
 * column-major matrix as android.opengl.Matrix uses.
 */
public class TimePoint {
    public int type;
    public long timeus;
    public long end_timeus;
    public float fov;
    public float center_shift;
    public float[] rotate_matrix = new float[16];
    public float speed = 1f;
    public boolean drag;
    public boolean blend;
    public List<TimePoint> list_points = new ArrayList<>();

    public TimePoint() {
        Matrix.setIdentityM(rotate_matrix, 0);
    }

    /**
     * Copies every field of other; the sub-points are copied into a new list.
     */
    public void set(TimePoint other) {
        if (other == null) {
            return;
        }
        type = other.type;
        timeus = other.timeus;
        end_timeus = other.end_timeus;
        fov = other.fov;
        center_shift = other.center_shift;
        System.arraycopy(other.rotate_matrix, 0, rotate_matrix, 0, 16);
        speed = other.speed;
        drag = other.drag;
        blend = other.blend;
        list_points = new ArrayList<>(other.list_points);
    }

    /**
     * The fov is stored relative to the content ratio it was taken at.
     */
    public void setNewFov(float fov, float contentRatio) {
        this.fov = contentRatio == 0 ? fov : fov / contentRatio;
    }

    public float getNewFov(float contentRatio) {
        return contentRatio == 0 ? fov : fov * contentRatio;
    }

    public void setNewCenterShift(float centerShift) {
        this.center_shift = centerShift;
    }

    public float getNewCenterShift() {
        return center_shift;
    }

    /**
     * rotate_matrix = Ry(yaw) * Rx(pitch) * Rz(roll), angles in degrees.
     */
    public void setRotation(Rotation rotation) {
        Matrix.setIdentityM(rotate_matrix, 0);
        if (rotation == null) {
            return;
        }
        Matrix.rotateM(rotate_matrix, 0, rotation.getYaw(), 0f, 1f, 0f);
        Matrix.rotateM(rotate_matrix, 0, rotation.getPitch(), 1f, 0f, 0f);
        Matrix.rotateM(rotate_matrix, 0, rotation.getRoll(), 0f, 0f, 1f);
    }

    public Rotation getRotation() {
        float[] m = rotate_matrix;
        float sinPitch = Math.max(-1f, Math.min(1f, -m[9]));
        float pitch = (float) Math.toDegrees(Math.asin(sinPitch));
        float yaw = (float) Math.toDegrees(Math.atan2(m[8], m[10]));
        float roll = (float) Math.toDegrees(Math.atan2(m[1], m[5]));
        return new Rotation(yaw, pitch, roll);
    }

    public TimePoint getChildPoint(long timeus) {
        for (TimePoint point : list_points) {
            if (point.timeus == timeus) {
                return point;
            }
        }
        return null;
    }

    /**
     * Sub-points are kept in ascending timeus, as TimePointUtil.interpolate reads them.
     */
    public void addChildPoint(TimePoint point) {
        list_points.add(point);
        TimePointUtil.sort(list_points);
    }

    public void removeAllChildPoints() {
        list_points.clear();
    }

    @Override
    public String toString() {
        return "TimePoint{type=" + type + ", timeus=" + timeus + ", end_timeus=" + end_timeus + ", fov=" + fov
                + ", center_shift=" + center_shift + ", speed=" + speed + ", drag=" + drag + ", blend=" + blend
                + ", list_points=" + list_points.size() + '}';
    }
}
