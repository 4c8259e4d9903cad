/*
 * Tracks live activities as weak references in a list whose last entry is the most recently
 * created or resumed one. The lifecycle callbacks keep that order: creation and resume move an
 * activity to the end, destruction removes it, and pause or stop leave it in place. getTopActivity
 * walks from the end and returns the first activity not yet collected. All list access locks on
 * the list itself, so the callbacks and lookups from other threads do not interleave.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were last brought forward; the application registers
 * it once at start (register).
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack instance = new ActivityStack();
    /**
     * Guards register, so a second call neither adds the callbacks twice nor records each event
     * twice.
     */
    private static boolean registered;

    /**
     * Weak references keep the list from holding activities in memory. Entries whose activity was
     * collected are skipped on lookup and dropped by remove.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(instance);
            registered = true;
        }
    }

    /** The activity in front, or null when none is alive. */
    public static Activity getTopActivity() {
        synchronized (instance.activities) {
            // Scans from the end, so with A then B listed and B collected, A is returned.
            for (int i = instance.activities.size() - 1; i >= 0; i--) {
                Activity activity = instance.activities.get(i).get();
                if (activity != null) {
                    return activity;
                }
            }
            return null;
        }
    }

    public static Activity current() {
        return getTopActivity();
    }

    private void moveToTop(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity listed only once, so resuming A in the list A, B
            // gives B, A.
            remove(activity);
            activities.add(new WeakReference<>(activity));
        }
    }

    private void remove(Activity activity) {
        synchronized (activities) {
            // Walking backwards lets entries be removed by index without skipping the next one,
            // and cleared references are dropped in the same pass as the match.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // After B is destroyed in the list A, B, A is the top again.
        remove(activity);
    }
}
