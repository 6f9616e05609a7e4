/*
 * Watches lifecycle events for every activity in the application on behalf of one observed
 * activity, and reports the top view of a stopping activity from a given package to a
 * ViewEventListener at most once per registration. register must come first: it stores the
 * observed activity and prefix and arms the pending flag. Observation ends when the observed
 * instance resumes or is destroyed, or when any new instance of its class is created.
 */
package com.dalrito.adboost.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(14)
public final class ActivityViewObserver implements Application.ActivityLifecycleCallbacks {

    private Activity activity;
    private ViewEventListener listener;
    private String packagePrefix;
    /**
     * True from register until the first notification, so only one view is reported per
     * registration; unregister sets it back to true.
     */
    private boolean pending;

    public ActivityViewObserver(ViewEventListener listener) {
        this.listener = listener;
    }

    public void register(Activity activity, String packagePrefix) {
        this.activity = activity;
        this.packagePrefix = packagePrefix;
        pending = true;
        // Callbacks arrive for all activities of the application, so each handler below filters by
        // package prefix, class or instance.
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        // Requires a prior register, because activity is read here before it is cleared.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        pending = true;
        packagePrefix = null;
        activity = null;
    }

    private void notifyViewShown(Activity destination) {
        ViewGroup decorView = ((ViewGroup)destination.getWindow().getDecorView());
        // The first child of the stopped activity's decor view is what the listener receives.
        View adView = decorView.getChildAt(0);
        listener.onViewShown(adView);
        pending = false;
    }

    public void release() {
        unregister();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // No action
    }

    @Override
    public void onActivityStopped(Activity destination) {
        // Matches on the package name, e.g. a stopped activity in package a.b.c passes with prefix
        // a.b; nothing is reported while the observed activity is finishing.
        if (destination.getClass().getPackage().getName().startsWith(packagePrefix))
            if (!this.activity.isFinishing()) {
                if (pending)
                    notifyViewShown(destination);
            }
    }

    @Override
    public void onActivityCreated(Activity destination, Bundle savedInstanceState) {
        // Compares classes, not instances, so a fresh instance of the observed activity's class
        // also ends observation.
        if (destination.getClass().equals(activity.getClass()))
            release();
    }

    @Override
    public void onActivityResumed(Activity destination) {
        if (destination == activity) {
            // Back at the observed activity: stop observing
            release();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity destination, Bundle savedInstanceState) {
        // No action
    }

    @Override
    public void onActivityPaused(Activity destination) {
        // No action
    }

    @Override
    public void onActivityDestroyed(Activity destination) {
        // The observed activity is gone without having resumed: stop observing
        if (destination == activity) {
            release();
        }
    }
}
