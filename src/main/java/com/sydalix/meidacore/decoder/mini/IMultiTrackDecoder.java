/*
 * Extends the single-track decoder contract with list-based data sources and surfaces, and with
 * keyframe seeking. The single-surface setup wraps its surface in a one-item list and passes it to
 * the list form. The remaining defaults either throw or do nothing, so an implementation only
 * gains those features by overriding them.
 */
package com.sydalix.meidacore.decoder.mini;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.sydalix.camera.ICamera;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.util.ArrayList;
import java.util.List;

public interface IMultiTrackDecoder extends ITrackDecoder {
    /**
     * set data source
     *
     * @param paths
     */
    void setDataSource(List<String> paths);

    default void setDataSource(ICamera camera,String path,String type) {
        throw new RuntimeException("Unsupported operation");
    }

    void setDataSource(Context context, List<Uri> uris);

    /**
     * set surface
     *
     * @param surfaces
     * @return true if success.
     */
    boolean setup(List<Surface> surfaces);

    @Override
    default boolean setup(Surface surfaces) {
        List<Surface> surfacesList = new ArrayList<>();
        surfacesList.add(surfaces);
        return setup(surfacesList);
    }


    long seekToKeyframe(long timeUs);

    /**
     * The default guesses that the next keyframe lies one second ahead, so 2,500,000 µs yields
     * 3,500,000 µs.
     */
    default long getNextKeyframePts(long timeUs) {
        return timeUs + 1000l * 1000l;
    }

    default void setTimeRanges(List<TimeRange> timeRanges) {

    }

    default void setSupportGetNextKeyframePts(boolean support) {

    }
}
