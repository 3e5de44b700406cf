// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves: only the members this app calls. No push service: nothing is delivered by it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service an app extends for the push SDK; this stand-in's does nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
