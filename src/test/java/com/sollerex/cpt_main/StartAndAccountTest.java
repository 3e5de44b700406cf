/*
 * Covers the screens before and around sign-in. These include splash routing by stored token,
 * picking an Australian location that sets the country and API base URL, sign-up with the terms
 * check, and failed and successful login. They also cover logout, the forgot and reset password
 * flow, and the terms link. Most tests observe the "user_token" kept in SPUtils, read through
 * token(), along with the server's accounts and outbox tables.
 */
package com.sollerex.cpt_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.comm.Constants;
import com.calderio.cs_cptserver.ui.GlobalWebActivity;
import com.sollerex.business.BackendTest;
import com.sollerex.cpt_main.ui.ForgotPasswordActivity;
import com.sollerex.cpt_main.ui.LoginActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_main.ui.ResetPasswordActivity;
import com.sollerex.cpt_main.ui.SelectCountyActivity;
import com.sollerex.cpt_main.ui.SelectLocationActivity;
import com.sollerex.cpt_main.ui.SignUpActivity;
import com.sollerex.cpt_main.ui.SplashActivity;
import com.sollerex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest extends BackendTest {

    private static String token() {
        // An empty default stands for "no token stored", which the login and logout checks compare
        // against.
        return SPUtils.getInstance(RuntimeEnvironment.getApplication()).getString("user_token", "");
    }

    @Test
    public void splashGoesToLoginWithoutATokenAndToMainWithOne() {
        // No token is stored yet, so splash starts LoginActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        // signIn stores a token, so the second splash goes to MainActivity.
        signIn("owner@goldenwok.test", 1, 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void perthIsChosenThroughTheLocationScreen() {
        SelectCountyActivity countries = Robolectric.buildActivity(SelectCountyActivity.class).setup().get();
        tap(countries.findViewById(R.id.cl_australia_box));
        Intent location = nextScreen();
        assertEquals(SelectLocationActivity.class.getName(), location.getComponent().getClassName());

        SelectLocationActivity locations = open(location);
        RecyclerView list = locations.findViewById(R.id.recycler_select_location);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and layout then gives the list bounds,
        // so findViewByPosition(1) finds a created row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.getLayoutManager().findViewByPosition(1));
        // The chosen location is written back into the country screen that is still open.
        assertEquals("Perth (WA)", textOf(countries, R.id.tv_australia_location));

        tap(countries.findViewById(R.id.tv_title_submit));
        // Confirming Perth sets APP_COUNTRY to 20 and switches Constants.BASE_URL before login
        // starts.
        assertEquals(20, BaseApplication.APP_COUNTRY);
        assertEquals("https://australia-perth.api.app.example", Constants.BASE_URL);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void signUpLogInWithTheNewAccountAndLogOut() throws InterruptedException {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.et_company_name, "Noodle Bar");
        type(signUp, R.id.et_email, "chef@noodlebar.test");
        type(signUp, R.id.et_user_password, "noodle1");
        type(signUp, R.id.et_confirm_password, "noodle1");
        tap(signUp.findViewById(R.id.iv_is_agree));   // terms not agreed: asked to, nothing sent
        tap(signUp.findViewById(R.id.btn_signup));
        assertEquals("Please agree to the Terms & Conditions",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A second tap on the checkbox agrees to the terms, so the next sign-up is sent.
        tap(signUp.findViewById(R.id.iv_is_agree));
        Thread.sleep(1100);   // sign-up takes one tap a second (RxView throttleFirst)
        tap(signUp.findViewById(R.id.btn_signup));
        // Done once the server holds an account row with the new email.
        waitUntil(() -> !server.where("accounts", a -> "chef@noodlebar.test".equals(StandInServer.text(a, "email"))).isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_email, "chef@noodlebar.test");
        // A wrong password shows the server's message as a toast and leaves the token empty.
        type(login, R.id.et_user_password, "wrong-one");
        tap(login.findViewById(R.id.btn_login));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());

        // A fresh LoginActivity, so nothing from the failed attempt carries over.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_email, "chef@noodlebar.test");
        type(login, R.id.et_user_password, "noodle1");
        tap(login.findViewById(R.id.btn_login));
        waitUntil(() -> !token().isEmpty());
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity menu = open(main);
        tap(menu.findViewById(R.id.iv_logout));
        // Logout goes through the settings dialog and then a yes confirmation. It clears the token
        // and returns to login.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_action_main_setting_log_out));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals("", token());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAWrongCodeKeepsTheScreenThenResetItAndBackToLogin() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.et_email, "owner@goldenwok.test");
        tap(forgot.findViewById(R.id.btn_submit));
        Intent reset = nextScreen();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity resetScreen = open(reset);
        // With a wrong code, only the toast appears. No screen starts and the stored password
        // stays "wok12345".
        type(resetScreen, R.id.et_valid_code, "wrong-code");
        type(resetScreen, R.id.et_user_password, "newwok99");
        type(resetScreen, R.id.et_confirm_password, "newwok99");
        tap(resetScreen.findViewById(R.id.btn_signup));
        waitUntil(() -> ShadowToast.showedToast("The verification code is invalid."));
        // Idling the main looper runs any pending posted work, so the checks below would see a
        // late startActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The verification code is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("wok12345", StandInServer.text(server.find("accounts", 1), "password"));

        // The real code is read from the first outbox row, the message the forgot request
        // produced.
        type(resetScreen, R.id.et_valid_code, StandInServer.text(server.table("outbox").get(0), "code"));
        tap(resetScreen.findViewById(R.id.btn_signup));
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("newwok99", StandInServer.text(server.find("accounts", 1), "password"));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServersMessage() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.et_email, "nobody@nowhere.test");
        tap(forgot.findViewById(R.id.btn_submit));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We can't find a user with that email address.", ShadowToast.getTextOfLatestToast());
        // Idling first means a late finish would be seen before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forgot.isFinishing());
        // An unknown email leaves the outbox empty and the screen open.
        assertTrue(server.table("outbox").isEmpty());
    }

    @Test
    public void termsLinkOpensTheWebPageWithItsTitle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_login_terms));
        GlobalWebActivity web = open(nextScreen());
        // The web screen's title must match the app's terms string.
        assertEquals(login.getString(R.string.terms_conditions), textOf(web, R.id.tv_global_web_title));
    }
}
