package com.sydalix.qoocam.ui.album;

import android.os.Build;
import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Stand-in for an activity's display (ContextImpl.getDisplay): an activity's context is tied to
 * its screen on Android, but on this host its getDisplay() throws as for a background context; the
 * album's screens read the screen's HDR support through it. Answers with the host's default display.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowVisualContext extends ShadowContextImpl {

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
