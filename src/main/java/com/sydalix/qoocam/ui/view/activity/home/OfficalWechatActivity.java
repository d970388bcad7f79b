/*
 * Shows a fixed screen from offical_wechat_layout with a recolored status bar, and keeps no state
 * beyond its back button, which only finishes the activity.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class OfficalWechatActivity extends FragmentActivity {
    private Button mbtnBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offical_wechat_layout);
        Util.changeStatusBar(this, R.color.wificonnection_statusbar_color, true);
        mbtnBack = (Button) findViewById(R.id.offical_wechat_back);
        // Finishing returns to whichever screen started this one.
        mbtnBack.setOnClickListener(v -> finish());
    }
}
