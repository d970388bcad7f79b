package com.sydalix.qoocam.ui.view.activity.connect.help;

import static com.sydalix.qoocam.JobTestSupport.openConnectGuideSearch;
import static com.sydalix.qoocam.JobTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Off the camera's hotspot, Home's link icon opens the connect guide; its search step's
 * "how to connect" opens the help page with the camera's help entries: its title on screen,
 * each entry read from the top as title, subtitle, description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConnectHelpPageTest {

    @Test
    public void connectGuideOpensTheHelpPage() {
        ConnectionActivity connect = openConnectGuideSearch();
        // the guide's title bar sits above its step, not over the step's button
        JobTestSupport.assertApart(connect.findViewById(R.id.layout_title), connect.findViewById(R.id.btn_next));
        tap(connect.findViewById(R.id.tv_nav_how_to_connect));

        Intent help = shadowOf(connect).getNextStartedActivity();
        assertEquals(ConnectHelpPageActivity.class.getName(), help.getComponent().getClassName());
        ConnectHelpPageActivity page = Robolectric.buildActivity(ConnectHelpPageActivity.class, help).setup().get();
        RecyclerView list = page.findViewById(R.id.page_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        JobTestSupport.assertOnScreen(page.findViewById(R.id.title_tv));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        int[] title = new int[2];
        int[] subTitle = new int[2];
        int[] description = new int[2];
        JobTestSupport.assertOnScreen(row.findViewById(R.id.title));
        row.findViewById(R.id.title).getLocationInWindow(title);
        row.findViewById(R.id.sub_title).getLocationInWindow(subTitle);
        row.findViewById(R.id.description_tv).getLocationInWindow(description);
        assertTrue("row not read title, subtitle, description", title[1] < subTitle[1] && subTitle[1] < description[1]);
    }
}
