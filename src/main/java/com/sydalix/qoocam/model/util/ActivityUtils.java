/*
 * Static helpers that build and launch the intent opening PreviewActivityNew for a call to a
 * target id, and switch the locale of a context's resources.
 */
package com.sydalix.qoocam.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;

import java.util.Locale;

public class ActivityUtils {

    public static Intent getCallIntent(Context context, String targetId,
                                       boolean isOutgoing, boolean isAudioOnly, boolean isClearTop) {
        // The receiver reads these extra keys by name; "fromFloatingView" is always false on this
        // path. The call screen is a fragment of the live view, so the live view is started.
        Intent intent = new Intent(context, PreviewActivityNew.class);
        intent.putExtra("isOutGoing", isOutgoing);
        intent.putExtra("targetId", targetId);
        intent.putExtra("audioOnly", isAudioOnly);
        intent.putExtra("fromFloatingView", false);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which the platform requires
     * for such starts; with isClearTop, an existing PreviewActivityNew in the task is reused and
     * the activities above it are finished.
     */
    public static void openActivity(Context context, String targetId,
                                    boolean isOutgoing, boolean isAudioOnly, boolean isClearTop) {
        Intent intent = getCallIntent(context, targetId, isOutgoing, isAudioOnly, isClearTop);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 切换App语言
     */
    public static void changeAppLanguage(Context context, Locale newLocale) {
        // Changes this context's Resources configuration in place, so later lookups through it
        // resolve for newLocale; views already built keep their text.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(newLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
