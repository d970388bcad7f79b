package com.sydalix.qoocam.ui.view.activity.connect.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: off the camera's hotspot, Home's link icon opens the connect guide; its search step's
 * "how to connect" opens the help page with the camera's help entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectHelpPageTest {

    @Test
    public void connectGuideOpensTheHelpPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_link).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), guide.getComponent().getClassName());

        ConnectionActivity connect = Robolectric.buildActivity(ConnectionActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.btn_next).performClick(); // the camera is on
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.btn_next).performClick(); // its Wi-Fi is on
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.tv_nav_how_to_connect).performClick();

        Intent help = shadowOf(connect).getNextStartedActivity();
        assertEquals(ConnectHelpPageActivity.class.getName(), help.getComponent().getClassName());
        ConnectHelpPageActivity page = Robolectric.buildActivity(ConnectHelpPageActivity.class, help).setup().get();
        RecyclerView list = page.findViewById(R.id.page_rv);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
