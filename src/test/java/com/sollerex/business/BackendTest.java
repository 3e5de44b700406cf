package com.sollerex.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the tests that run the app's screens against the stand-in backend on 127.0.0.1. */
public abstract class BackendTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        // each test gets new app folders: drop what the JVM still holds from an earlier test's folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.android.basiclib.uitls.BitmapUtils.class, "instance", null);
        // and the device clock starts again: PictureSelector's double-tap guard would drop the first tap
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L);
        server = StandInServer.start(0);
        System.setProperty("sollerex.backend", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("sollerex.backend");
        server.stop();
    }

    /** Starts signed in as a seeded account, with the values LoginPresenter stores after a login. */
    protected void signIn(String email, int accountId, int parentId) {
        SPUtils sp = SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        sp.putString("user_token", server.signIn(email));
        sp.putInt("cur_department_id", accountId);
        sp.putInt("parent_department_id", parentId == 0 ? accountId : parentId);
        BaseApplication.cur_department_id = accountId;
    }

    /** The next screen the app starts, waiting for it. */
    protected static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
