/*
 * Logs in through the login screen, notes which host the local test server saw for that request,
 * switches country on the country screen, then logs in again on the login screen it opens and
 * checks that the host moved. Constants.BASE_URL is read once before and once after the switch, so
 * each check compares against the base URL in force at that moment. Each login empties the stored
 * token first, so both logins take the same path.
 */
package com.sollerex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.comm.Constants;
import com.sollerex.cpt_main.ui.LoginActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_main.ui.SelectCountyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/** Switching country in the running app (the app router's resetApiService). */
@RunWith(RobolectricTestRunner.class)
public class CountrySwitchTest extends BackendTest {

    private void logIn(LoginActivity login) {
        // Empties the stored token so the login runs with no token left from an earlier sign-in.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("user_token", "");
        type(login, R.id.et_user_email, "owner@goldenwok.test");
        type(login, R.id.et_user_password, "wok12345");
        tap(login.findViewById(R.id.btn_login));
        // nextScreen waits for the started MainActivity, so the login request has reached the
        // server before lastHost is read.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    private String lastHost() {
        // The host of the newest request the server recorded, which here is the login just made.
        return server.requestedHosts.get(server.requestedHosts.size() - 1);
    }

    @Test
    public void theNextLoginAfterASwitchGoesToTheNewCountrysHost() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login);
        String before = lastHost();
        assertEquals(URI.create(Constants.BASE_URL).getHost(), before);

        tap(login.findViewById(R.id.choose_country));
        SelectCountyActivity countries = open(nextScreen());
        // cl_hk_box is the country entry tapped; tv_title_submit confirms it and starts the login
        // screen that nextScreen then returns.
        tap(countries.findViewById(R.id.cl_hk_box));
        tap(countries.findViewById(R.id.tv_title_submit));
        logIn(open(nextScreen()));

        assertNotEquals(before, lastHost());
        // Constants.BASE_URL is read again here, after the switch, so it must now name the host
        // the second login used.
        assertEquals(URI.create(Constants.BASE_URL).getHost(), lastHost());
    }
}
