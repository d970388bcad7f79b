// Stand-in for EasyHttp's com.hjq.http.lifecycle.ActivityLifecycle (EasyHttp is not served by any registry).
package com.hjq.http.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle of an activity, so requests tied to it drop their callbacks once it is destroyed:
 * the activity's own lifecycle when it has one, else one that follows its destroy.
 */
public final class ActivityLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);
    private final Lifecycle lifecycle;
    private final Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
        if (activity instanceof LifecycleOwner) {
            lifecycle = ((LifecycleOwner) activity).getLifecycle();
        } else {
            lifecycle = registry;
            registry.setCurrentState(activity != null && activity.isFinishing()
                    ? Lifecycle.State.DESTROYED : Lifecycle.State.RESUMED);
            if (activity != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            registry.setCurrentState(Lifecycle.State.DESTROYED);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
