/*
 * Posts full-time jobs through each country's two-step form and checks the rows written to the
 * server's "full_time_jobs" and "full_time_templates" tables. post fills step one, adds a zipcode
 * and station for country 0 or a city pick for the others, moves to step two, and then sets
 * status, experience, highlights, education and outlet. It publishes and waits until exactly one
 * job carries the title. The first test also edits an existing job, saving it as a template before
 * republishing, and copies another. The second test loops over four other countries, each paired
 * with its own activity class and employment label.
 */
package com.sollerex.cpt_fulltime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.ProvinceBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sollerex.business.R;
import com.sollerex.cpt_fulltime.ui.activity.FullTimePostActivity;
import com.sollerex.cpt_fulltime.ui.activity.HKFullTimePostActivity;
import com.sollerex.cpt_fulltime.ui.activity.IndonesiaFullTimePostActivity;
import com.sollerex.cpt_fulltime.ui.activity.MalayFullTimePostActivity;
import com.sollerex.cpt_fulltime.ui.activity.ThailandFullTimePostActivity;
import com.sollerex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullTimePostTest extends FullTimeTestBase {

    /** Opens a list or picker box, tapping again until the list it waits for has loaded. */
    private static void open(View screen, int box) {
        // waitUntil reruns the lambda, so the box is tapped again on each poll until a
        // recyclerView shows; a tap before the data arrives opens nothing.
        waitUntil(() -> {
            tap(screen, box);
            return showing(R.id.recyclerView) != null;
        });
    }

    /**
     * Multiple-choice boxes need their confirm button tapped after ticking, and the dialog is
     * found by that button so both taps hit the same view.
     */
    private static void multiple(View screen, int box, String item) {
        open(screen, box);
        View popup = dialogWith(R.id.tv_title_confirm);
        tap(popup, item);
        tap(popup, R.id.tv_title_confirm);
    }

    private List<JsonObject> jobs(String title) {
        // Matches on the title alone, so a copy of a job with the same title is counted too.
        return server.where("full_time_jobs", job -> title.equals(job.get("title").getAsString()));
    }

    /** Fills both steps of the post form as the country's screens ask, and publishes. */
    private void post(View screen, int country, String title, String status) {
        // Advances the main looper clock by one second so the form's delayed setup has run before
        // any field is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the new form's own setup (450 ms)
        type(screen, R.id.et_post_title, title);
        type(screen, R.id.et_post_location, "12 Orchard Road");
        type(screen, R.id.et_post_staff_required, "2");
        type(screen, R.id.et_post_eg_min, "3000");
        type(screen, R.id.et_post_eg_max, "3600");
        type(screen, R.id.et_post_desc, "Prepare the dim sum menu.");
        // The category list is opened with retries, while type and salary type below are tapped
        // only once.
        open(screen, R.id.fl_category_box);
        choose("Retail");
        tap(screen, R.id.fl_type_box);
        choose("Contract");
        tap(screen, R.id.fl_salary_type_box);
        choose("/month");
        if (country == 0) {
            type(screen, R.id.et_post_zipcode, "238823");
            open(screen, R.id.fl_stations_box);
            choose("Somerset");
        } else {
            if (country == 2) { // Selangor's Shah Alam has no districts: not taken
                // The shown area is saved to prove that the pick of province 1, city 1 changes
                // nothing.
                String area = text(screen, R.id.tv_post_city);
                tap(screen, R.id.fl_post_city);
                pick(1, 1);
                assertEquals(area, text(screen, R.id.tv_post_city));
            }
            // Every country but 0 then takes city index 1 on the city picker.
            tap(screen, R.id.fl_post_city);
            pick(1);
        }
        tap(screen, R.id.btn_post_next);

        // The employment status label comes from the caller and is tapped by its text; the same
        // label is expected back in the stored job.
        tap(screen, status);
        tap(screen, "Yes");
        tap(screen, R.id.fl_work_experience_box);
        // Countries 0 and 5 show the experience choice in English, and the others in Chinese text,
        // so the label depends on the country.
        choose(country == 0 || country == 5 ? "3-5 years" : "3-5 年");
        multiple(screen, R.id.fl_highlight_box, "Free Meals");
        open(screen, R.id.fl_education_box);
        choose("Diploma");
        multiple(screen, R.id.fl_outlet_box, "Golden Wok Restaurant");
        tap(screen, R.id.btn_post_publish);
        // Waiting for exactly one row with this title lets the caller read get(0) as the new job.
        waitUntil(() -> jobs(title).size() == 1);
    }

    @Test
    public void aJobIsPostedSavedAsATemplateEditedAndCopied() {
        // The existing "Head Chef" and "Service Crew" jobs are what the edit and copy below act
        // on.
        View jobs = openJobs(0, "Head Chef", "Service Crew");
        View list = jobs.findViewById(R.id.recycler_view);
        tap(jobs, R.id.tv_title_post);
        View form = next(FullTimePostActivity.class).findViewById(android.R.id.content);
        post(form, 0, "Dim Sum Chef", "PR");
        JsonObject job = jobs("Dim Sum Chef").get(0);
        assertEquals("2", job.get("category_id").getAsString());
        assertEquals("3", job.get("type").getAsString());
        assertEquals("2", job.get("station_id").getAsString());
        assertEquals("PR", job.get("employment").getAsString());
        assertEquals("3-5", job.get("experience_year").getAsString());
        assertEquals("1", job.get("open_employers").getAsString());
        waitUntil(() -> withText(list, "Dim Sum Chef") != null);

        tap(row(list, "Head Chef"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(FullTimePostActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Head Chef".equals(text(edit, R.id.et_post_title)));
        type(edit, R.id.et_post_title, "Executive Chef");
        tap(edit, R.id.btn_post_next);
        // Saving as a template leaves the edit form open, so publish is tapped on the same screen
        // afterwards.
        tap(edit, R.id.btn_post_save);
        waitUntil(() -> server.table("full_time_templates").size() == 1);
        tap(edit, R.id.btn_post_publish);
        // The edit changes the job with id 1 in place, and the template saved before publishing
        // already carries the new title.
        waitUntil(() -> "Executive Chef".equals(server.find("full_time_jobs", 1).get("title").getAsString()));
        assertEquals("Executive Chef", server.table("full_time_templates").get(0).get("title").getAsString());

        tap(row(list, "Service Crew"), R.id.fl_action_box);
        choose("Copy");
        View copy = next(FullTimePostActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Service Crew".equals(text(copy, R.id.et_post_title)));
        tap(copy, R.id.btn_post_next);
        tap(copy, R.id.btn_post_publish);
        waitUntil(() -> jobs("Service Crew").size() == 2);
        // The copy is the second row with this title; its employment keeps the original's three
        // comma-joined values, which the copy form never touched.
        assertEquals("Singaporean,PR,Work Permit", jobs("Service Crew").get(1).get("employment").getAsString());
    }

    @Test
    public void eachCountryPostsThroughItsOwnForm() {
        // the area list the main screen loads at start
        BaseApplication.HK_Area_List = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(server.table("areas")),
                new TypeToken<List<ProvinceBean>>() { }.getType());
        // Each row holds a country number, its form activity, and the employment label tapped on
        // step two and expected back on the job.
        Object[][] countries = {{1, HKFullTimePostActivity.class, "Work Visa"},
                {2, ThailandFullTimePostActivity.class, "Work Permit"},
                {3, IndonesiaFullTimePostActivity.class, "KITAS"},
                {5, MalayFullTimePostActivity.class, "Malaysian"}};
        for (Object[] country : countries) {
            View jobs = openJobs((int) country[0], "Head Chef");
            tap(jobs, R.id.tv_title_post);
            // The cast is needed because the array stores plain Object values.
            View form = next((Class<? extends android.app.Activity>) country[1]).findViewById(android.R.id.content);
            String title = "Cook " + country[0];
            post(form, (int) country[0], title, (String) country[2]);
            JsonObject job = jobs(title).get(0);
            assertEquals(country[2], job.get("employment").getAsString());
            assertEquals("2", job.get("area_main_id").getAsString());
            if ((int) country[0] == 1) { // edited and published again, the job keeps its employment
                View list = jobs.findViewById(R.id.recycler_view);
                waitUntil(() -> withText(list, title) != null);
                tap(row(list, title), R.id.fl_action_box);
                choose("Edit");
                View edit = next(HKFullTimePostActivity.class).findViewById(android.R.id.content);
                waitUntil(() -> title.equals(text(edit, R.id.et_post_title)));
                type(edit, R.id.et_post_title, "Chef 1");
                tap(edit, R.id.btn_post_next);
                tap(edit, R.id.btn_post_publish);
                // The id comes from the posted job, so the republished record is read by its own
                // id.
                int id = job.get("id").getAsInt();
                waitUntil(() -> "Chef 1".equals(server.find("full_time_jobs", id).get("title").getAsString()));
                assertEquals("Work Visa", server.find("full_time_jobs", id).get("employment").getAsString());
            }
        }
    }
}
