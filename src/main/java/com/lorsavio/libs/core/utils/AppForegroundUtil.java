/*
 * Keeps a count of started activities through lifecycle callbacks, which are registered once when
 * the singleton is built. Listeners added with addCallback are notified only on the 0→1 and 1→0
 * transitions, and isForeground reads the same count. The listener list is copy-on-write, so a
 * listener may add another during a notification without a ConcurrentModificationException.
 */
package com.lorsavio.libs.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorsavio.libs.core.core.CoreAppInit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App前后台监听：按已 start 的 Activity 计数，计数由0变1为回到前台，由1变0为退到后台。
 * 首次 getInstance 时向 CoreAppInit 的 Application 注册，须在 CoreAppInit.init 之后、首个 Activity 启动前调用。
 */
public class AppForegroundUtil implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundCallback {
        void onForegroundChange(boolean foreground);
    }

    private static volatile AppForegroundUtil instance;

    private final List<ForegroundCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. No other method
     * changes it.
     */
    private int startedCount;

    private AppForegroundUtil(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static AppForegroundUtil getInstance() {
        if (instance == null) {
            synchronized (AppForegroundUtil.class) {
                if (instance == null) {
                    instance = new AppForegroundUtil((Application) CoreAppInit.getApplication().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addCallback(ForegroundCallback callback) {
        // Null and duplicate callbacks are ignored, so adding the same callback twice still
        // notifies it only once per change.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    private void notifyChange(boolean foreground) {
        // Iterates over a snapshot of the copy-on-write list; callbacks added during this loop are
        // first called on the next change.
        for (ForegroundCallback callback : callbacks) {
            callback.onForegroundChange(foreground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: A starts (0→1, notify true), B starts before A stops (2, no notify), A stops
        // (1), B stops (0, notify false). Switching between activities therefore fires nothing.
        if (startedCount == 1) {
            notifyChange(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives for an activity
        // started before registration, for example when getInstance is first called after an
        // activity is already running.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                notifyChange(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
