/*
 * Makes a CompletionListener stop delivering once a given activity stops. registerActivity adds an
 * anonymous callback to the activity's Application, so it hears lifecycle events from every
 * activity in the app. Only onActivityStopped acts, and only for that activity: it calls cancel()
 * on the listener and then removes the callback, so the cancel happens at most once.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import taskapi.CompletionListener;

/**
 * Ties a listener wrapper to an activity: once the activity stops, the wrapper is cancelled and
 * the callback that held the activity is unregistered.
 */
public final class ActivityListenerRegistrar {

    public static void registerActivity(final Activity activity, final CompletionListener<?> completionListener) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                // The check is by identity, not equals: another activity stopping, even another
                // instance of the same class, leaves the listener live.
                if (stopped == activity) {
                    completionListener.cancel();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });
    }
}
