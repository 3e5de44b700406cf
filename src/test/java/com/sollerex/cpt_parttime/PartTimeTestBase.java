package com.sollerex.cpt_parttime;

import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.business.ScreenTest;
import com.sollerex.cpt_parttime.ui.activity.PartTimeRequestListActivity;

import android.view.View;

import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Signs in as Golden Wok and opens the part-time job list as the main menu's part-time tile does. */
@Config(qualifiers = "w411dp-h1200dp")
public abstract class PartTimeTestBase extends ScreenTest {

    /** A job Golden Wok (account 1) posted earlier, as the server holds it. */
    protected JsonObject job(String title, String date, int status) {
        JsonObject job = new JsonObject();
        job.addProperty("employer_id", 1);
        job.addProperty("job_title", title);
        job.addProperty("job_start_date", date);
        job.addProperty("job_need_people_count", "3");
        job.addProperty("status", status);
        return server.insert("part_time_jobs", job);
    }

    /** Signs in as Golden Wok in the given country's app. */
    protected void signInGoldenWok(int country) {
        // Account 1 matches the employer_id of the jobs seeded by job().
        signIn("owner@goldenwok.test", 1, 0);
        // what LoginPresenter keeps after a login: the account's departments
        UserDBHelper.getInstance().saveUser(1, "", "Golden Wok Restaurant", "",
                Collections.singletonList(new Department(1, "Golden Wok Restaurant")), "0");
        // Set after sign-in and before any screen starts, since the list and the wizard it opens
        // follow this country code.
        BaseApplication.APP_COUNTRY = country;
    }

    /** The part-time job list of the given country's app, waiting for these rows. */
    protected View openList(int country, String... rows) {
        signInGoldenWok(country);
        YYRouterService.partTimeComponentServer.startPartTimeRequestActivity();
        View screen = next(PartTimeRequestListActivity.class).findViewById(android.R.id.content);
        // With no rows given, allMatch over an empty stream is true and the wait ends at once.
        waitUntil(() -> Arrays.stream(rows).allMatch(text -> withText(screen.findViewById(R.id.recycler_view), text) != null));
        return screen;
    }

    /** Chooses today as the start and the end of the screen's date range (its date box). */
    protected static void chooseToday(View screen) {
        tap(screen, R.id.ll_date_box);
        // The range dialog stays open under each day picker, so its own submit is tapped last.
        View dates = dialogWith(R.id.btn_date_submit);
        tap(dates, R.id.ll_start_box);
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit); // today
        tap(dates, R.id.ll_end_box);
        // The end picker is also confirmed unchanged, so the range runs from today to today.
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
        tap(dates, R.id.btn_date_submit);
    }
}
