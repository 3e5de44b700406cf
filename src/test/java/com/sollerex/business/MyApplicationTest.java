/*
 * Starts the application under Robolectric and checks what its startup leaves in place: a router
 * that can build paths, a working preference store, and a remembered-password database. A second
 * test stores a country in preferences, runs onCreate again and checks that the country and the
 * base URL follow the stored value.
 */
package com.sollerex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.comm.Constants;
import com.calderio.cs_cptserver.db.RememberPassowrdDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationStartsWithRouterStoreAndDatabaseReady() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(ARouter.getInstance().build("/any/path"));

        SPUtils.getInstance(app).putString("user_token", "abc");
        assertEquals("abc", SPUtils.getInstance(app).getString("user_token", ""));

        // Saving twice for the same email must leave one answer, the newer password, so the second
        // save replaces the first.
        RememberPassowrdDBHelper.getInstance().saveRememberPassowrd("boss@shop.test", "secret1");
        RememberPassowrdDBHelper.getInstance().saveRememberPassowrd("boss@shop.test", "secret2");
        assertEquals("secret2", RememberPassowrdDBHelper.getInstance().queryRememberPassword("boss@shop.test").getPassword());
    }

    @Test
    public void savedCountryIsRestoredWhenTheApplicationStartsAgain() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // No country has been stored yet, so the startup leaves the country at 0.
        assertEquals(0, BaseApplication.APP_COUNTRY);

        SPUtils.getInstance(app).putInt("select_country", 20);
        // Calling onCreate a second time on the same application object re-runs the startup that
        // reads "select_country"; the test expects 20 to give the URL asserted below.
        app.onCreate();

        assertEquals(20, BaseApplication.APP_COUNTRY);
        assertEquals("https://australia-perth.api.app.example", Constants.BASE_URL);
    }
}
