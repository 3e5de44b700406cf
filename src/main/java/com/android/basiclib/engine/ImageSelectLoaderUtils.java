/*
 * Guards image loads: a request is refused when the Activity behind the context is finishing or
 * destroyed.
 */
package com.android.basiclib.engine;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 图片加载前的页面有效性检查
 */
public class ImageSelectLoaderUtils {

    /**
     * 页面已结束或销毁时不再发起加载
     */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper level is unwrapped; other contexts, such as the application
            // context, pass the check.
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return !isDestroy((Activity) base);
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity activity) {
        // A null activity counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
