/*
 * Keeps a list of live activities, ordered so the most recently resumed one is last, and a counter
 * of started minus stopped activities. current() reads the end of the list and isFront() checks
 * the counter.
 */
package com.mivebex.nurse.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the open activities (for the current one) and how many are started (app in front).
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and package-visible; it is set again from each created activity's application
     * context.
     */
    static Context sAppContext;
    private final List<Activity> mActivities = new ArrayList<>();
    private int mStarted;

    public Activity current() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public boolean isFront() {
        return mStarted > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sAppContext = activity.getApplicationContext();
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and then adding moves the activity to the end, so current() returns the one
        // resumed last.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1); leaving the app stops B (0), so
        // isFront() becomes false.
        mStarted--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
