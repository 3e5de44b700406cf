/*
 * Initializes push messaging on a pooled background thread after base setup, then crash reporting
 * synchronously on the calling thread.
 */
package com.sollerex.business

import cn.jpush.android.api.JPushInterface
import com.android.basiclib.uitls.ThreadPoolUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.tencent.bugly.crashreport.CrashReport

class MyApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        //极光
        ThreadPoolUtils.getCachedThreadPool().execute {
            JPushInterface.setDebugMode(true)
            JPushInterface.init(this)
        }
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true);
    }
}
