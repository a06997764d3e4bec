/*
 * Detects when the app as a whole moves between foreground and background from activity lifecycle
 * callbacks and notifies listeners of each change. A resume marks foreground at once, while a
 * pause schedules a check 500 ms later that reports background only if nothing resumed meanwhile.
 */
package app.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ForegroundTracker.class.getName();

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Set and registered by the first install call; later calls reuse it.
     */
    private static ForegroundTracker instance;

    private Handler handler = null;
    private Runnable pendingBackgroundCheck;
    /**
     * inForeground is the state last reported; paused holds whether the latest event was a pause,
     * read by the delayed check.
     */
    private boolean inForeground = false, paused = true;

    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public static ForegroundTracker install(Application app) {
        if (instance == null) {
            instance = new ForegroundTracker();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public ForegroundTracker() {
        // new Handler() binds to the calling thread's Looper, so install needs a Looper thread,
        // usually main.
        handler = new Handler();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;

        if (pendingBackgroundCheck != null)
            handler.removeCallbacks(pendingBackgroundCheck);

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (ForegroundListener l : listeners) {
                if (l != null)
                    l.onForeground();
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (pendingBackgroundCheck != null)
            handler.removeCallbacks(pendingBackgroundCheck);

        // Report background only if no activity resumes within the delay.
        pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (inForeground && paused) {
                    inForeground = false;
                    Log.i(TAG, "went background");
                    for (ForegroundListener l : listeners) {
                        if (l != null)
                            l.onBackground();
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        };

        // Example: A pauses, B resumes 200 ms later and cancels this, so no listener is called.
        handler.postDelayed(pendingBackgroundCheck, 500);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
