/*
 * Tracks whether the app has a visible activity: a counter goes up on each resume and down on each
 * stop, and the time of the first resume after the counter last reached zero is kept.
 */
package cn.wellabex.mobilegames.mixed.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int activeCount = 0;
    /**
     * Holds -1 while no activity is counted.
     */
    private long foregroundSince = -1;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activeCount++;
        // Only the first resume after a reset stamps the time; later resumes keep the earlier
        // value.
        if (foregroundSince <= 0) {
            foregroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            // When the count drops to zero, the foreground time is cleared so the next resume
            // records a new start.
            foregroundSince = -1;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
