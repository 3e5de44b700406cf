/*
 * Static registry of live activities: the lifecycle callbacks add each activity on creation and
 * drop it on destruction, and finishAllActivity finishes every recorded one.
 */
package com.android.basiclib.uitls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的 Activity（由 CommUtils.init 注册生命周期回调）
 */
public class ActivityManage {

    private static final List<Activity> mActivities = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
            mActivities.remove(activity);
        }
    };

    /**
     * Package-private, so only code in this package can register the callbacks with the
     * Application.
     */
    static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return mCallbacks;
    }

    /**
     * 关闭全部 Activity
     */
    public static void finishAllActivity() {
        // Iterates a copy, so changes to the list during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared right away rather than waiting for each onActivityDestroyed; later removals of
        // absent entries do nothing.
        mActivities.clear();
    }
}
