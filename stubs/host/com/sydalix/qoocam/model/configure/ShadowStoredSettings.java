package com.sydalix.qoocam.model.configure;

import android.content.SharedPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Stand-in for the settings a phone keeps for the app from its earlier use (the shared_prefs
 * files of its data folder; this host starts every app with an empty one): a settings file the
 * app opens is there as the phone stored it, from the file of that name in
 * stubs/host/shared_prefs, before SharedPreferences reads it (the app's own once it has one).
 */
@Implements(className = "android.app.SharedPreferencesImpl", isInAndroidSdk = false)
public class ShadowStoredSettings {

    private static final File STORED = new File("stubs/host/shared_prefs");

    @RealObject
    private SharedPreferences preferences;

    @Implementation
    protected void __constructor__(File file, int mode) {
        File stored = new File(STORED, file.getName());
        if (!file.exists() && stored.exists()) {
            try {
                file.getParentFile().mkdirs();
                Files.copy(stored.toPath(), file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Shadow.invokeConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.SharedPreferencesImpl"),
                preferences, ReflectionHelpers.ClassParameter.from(File.class, file), ReflectionHelpers.ClassParameter.from(int.class, mode));
    }
}
