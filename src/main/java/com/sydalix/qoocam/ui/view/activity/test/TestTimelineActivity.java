/*
 * A manual test screen for EditTimelineView. It builds a 20-second source timeline with a trim
 * range, one key point and one section speed point, and pairs it with a placeholder thumbnail
 * generator. It logs the view's time, active-point and scroll callbacks. Its buttons switch edit
 * modes, speed type and speed at runtime. Each mode button calls endEdit(false) before beginEdit
 * with its mode, while the Normal button calls endEdit(true) and then logs the resulting trim.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.data.TimePoint;
import com.sydalix.qoocam.ui.album.data.TimePointCollection;
import com.sydalix.qoocam.ui.album.data.TimeRange;
import com.sydalix.qoocam.ui.album.data.Transformation;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView;
import com.sydalix.qoocam.ui.album.widget.timeline.IScrollListener;
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.DummyThumbnailGenerator;

public class TestTimelineActivity extends AppCompatActivity {

    private static final String TAG = TestTimelineActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_timeline);

        // The Handler is bound to the main looper, so anything the generator posts to it runs on
        // the UI thread.
        DummyThumbnailGenerator dummyThumbnailGenerator = new DummyThumbnailGenerator(this, new Handler(getMainLooper()));
        TimePointCollection tps = new TimePointCollection();
        float srcDuration = 20;
        // The source duration is set first because the trim end below is derived from it.
        tps.setSourceDuration(srcDuration);
        {
            float trimStart = 2;
            // With a 20-second source this gives 16, so the trim range is 2 to 16 seconds.
            float trimEnd = srcDuration - 4;
            TimeRange tr = new TimeRange(trimStart, trimEnd);
            tps.setTrim(tr);
            tps.add(TimePoint.Companion.keyPoint(3, Transformation.Companion.getDefault()));
            // SECTION speed type is set before the speed point is added, so the collection already
            // holds that type when the point arrives.
            tps.setSpeedType(TimePointCollection.SpeedType.SECTION);
            tps.add(TimePoint.Companion.speedPoint(4, 8, 2));
        }
        EditTimelineView timeline = findViewById(R.id.timeline);

        timeline.setThumbGenerator(dummyThumbnailGenerator);
        timeline.setTimePoints(tps);
        // The listener type expects a return value, so each lambda returns null after logging.
        timeline.setOnTimeChangeListener(sourceTime -> {
            LogU.d(TAG, "xdf time change " + sourceTime);
            return null;
        });
        timeline.setOnActiveTimePointListener(activeTimePointType -> {
            LogU.d(TAG, "xdf time point change " + activeTimePointType);
            return null;
        });
        timeline.setOnScrollListener(new IScrollListener() {
            @Override
            public void onScrollBegin() {
                LogU.d(TAG, "xdf onScrollBegin");
            }

            @Override
            public void onScrollEnd() {
                // The current source time is read when scrolling stops, which logs where the
                // scroll settled.
                LogU.d(TAG, "xdf onScrollEnd: " + timeline.getCurrentSourceTime());
            }
        });
        Button normalBtn = findViewById(R.id.normalButton);
        normalBtn.setOnClickListener(v -> {
            // Only this button passes true to endEdit, and the trim is logged afterwards so the
            // log shows the state after that call.
            timeline.endEdit(true);
            LogU.d(TAG, "normalButton : " + timeline.getTimePoints().getTrim());
        });
        Button trimBtn = findViewById(R.id.trimButton);
        trimBtn.setOnClickListener(v -> {
            // Any edit in progress is ended with false before the new mode starts. The same
            // pattern is used for SPEED and RATIO.
            timeline.endEdit(false);
            timeline.beginEdit(EditTimelineView.Mode.TRIM);
        });
        Button speedBtn = findViewById(R.id.speedButton);
        speedBtn.setOnClickListener(v -> {
            timeline.endEdit(false);
            timeline.beginEdit(EditTimelineView.Mode.SPEED);
        });
        Button ratioBtn = findViewById(R.id.ratioButton);
        ratioBtn.setOnClickListener(v -> {
            timeline.endEdit(false);
            timeline.beginEdit(EditTimelineView.Mode.RATIO);
        });


        Button speedFullBtn = findViewById(R.id.speedFull);
        speedFullBtn.setOnClickListener(v -> {
            timeline.setSpeedType(TimePointCollection.SpeedType.FULL);
        });
        Button speedSectionBtn = findViewById(R.id.speedSection);
        speedSectionBtn.setOnClickListener(v -> {
            timeline.setSpeedType(TimePointCollection.SpeedType.SECTION);
        });
        Button speedRemoveBtn = findViewById(R.id.speedRemove);
        speedRemoveBtn.setOnClickListener(v -> {
            // No argument is passed, so the view itself chooses which time point to remove.
            timeline.removeTimePoint();
        });
        Button speedHalfBtn = findViewById(R.id.speedHalf);
        speedHalfBtn.setOnClickListener(v -> {
            // Speed buttons set fixed factors of 0.5, 1 and 2 on the timeline view.
            timeline.setSpeed(0.5f);
        });
        Button speed1XBtn = findViewById(R.id.speed1x);
        speed1XBtn.setOnClickListener(v -> {
            timeline.setSpeed(1.0f);
        });
        Button speed2XBtn = findViewById(R.id.speed2x);
        speed2XBtn.setOnClickListener(v -> {
            timeline.setSpeed(2.f);
        });
    }
}
