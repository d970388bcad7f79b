/*
 * Finds every *Binding class in two data-binding packages by listing their class files, calls each
 * one's static inflate(LayoutInflater) and checks for a non-null root. Failures are collected
 * rather than thrown, so one run reports every broken layout together. The test fails if any class
 * fails, or if no binding class is found at all.
 */
package com.sydalix.qoocam.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.sydalix.qoocam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every binding class in the build inflates its layout from the app's resources: each view it binds
 * is there, with the class it expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes that the layouts reference
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (String pkg : new String[] {"com.sydalix.qoocam.databinding", "com.sydalix.camera.databinding"}) {
            for (Class<?> c : bindingClasses(pkg)) {
                Method inflate = c.getMethod("inflate", LayoutInflater.class);
                count++;
                try {
                    // The receiver is null because inflate is static.
                    Object binding = inflate.invoke(null, inflater);
                    assertNotNull(c.getName(), binding.getClass().getMethod("getRoot").invoke(binding));
                } catch (Throwable e) {
                    // Method.invoke wraps the layout's own exception in an
                    // InvocationTargetException, so its cause is reported; a failed assertNotNull
                    // has no cause and is kept as it is.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    failed.add(c.getSimpleName() + ": " + cause);
                }
            }
        }
        // bindingClasses returns an empty list when a package is not on the class path, so without
        // this check the test could pass having checked nothing.
        assertTrue("no binding class found", count > 0);
        assertTrue(failed.size() + " of " + count + " failed:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** The *Binding classes of a package that are in the build (the abstract data-binding ones too). */
    private static List<Class<?>> bindingClasses(String pkg) throws Exception {
        List<Class<?>> out = new ArrayList<>();
        URL dir = BindingLayoutsInflateTest.class.getClassLoader().getResource(pkg.replace('.', '/'));
        if (dir == null) {
            return out;
        }
        String[] files = new File(dir.toURI()).list();
        for (String f : files == null ? new String[0] : files) {
            if (f.endsWith("Binding.class")) {
                // Drops the six-character ".class" suffix, e.g. "ActivityMainBinding.class"
                // becomes "ActivityMainBinding".
                out.add(Class.forName(pkg + "." + f.substring(0, f.length() - ".class".length())));
            }
        }
        return out;
    }
}
