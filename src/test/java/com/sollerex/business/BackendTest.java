package com.sollerex.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

/** Base of the tests that run the app's screens against the stand-in backend on 127.0.0.1. */
public abstract class BackendTest {
    protected StandInServer server;

    @Before
    public void startServer() {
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

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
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
