/*
 * Runs the part-time job wizard for seven more countries through one shared post method. Each run
 * checks both the list row and the stored "part_time_jobs" record. post fills step one, picks
 * start and end times on the picker wheels, and fills step two with a language, gender and typhoid
 * answer. It then publishes and asserts on the newest job with that title. Six tests only post;
 * the UK test also edits the job in place, copies it and opens it read-only. DAY is computed once
 * per class load, and every expected date uses it.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_parttime.ui.activity.AmericaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.BritainPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.CanadaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.GermanyPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.ItalyPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.UaePostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.VietnamPostPartTmeJobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Posting a part-time job through the wizards of UAE, Vietnam, the US, Italy, Germany, the UK and Canada. */
@RunWith(RobolectricTestRunner.class)
public class PostJobMoreCountriesTest extends PartTimeTestBase {

    /** the day the jobs are posted for: today, a year ahead (the start picker's year wheel one up) */
    private static final String DAY;

    static {
        // One year is added to today, matching the start picker's year wheel set one item up. Both
        // stored dates are still asserted as DAY even though the end picker's year wheel stays at
        // item 0.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 1);
        DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** Picks a time on the start or end box's picker: years ahead of the first year it offers, the hour, minute 0. */
    private static void time(View form, int box, int yearsAhead, int hour) {
        tap(form, box);
        // The picker is found by its hour wheel, and its wheels are set by item index; month and
        // day are left where the picker opens.
        View picker = dialogWith(R.id.hour);
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(yearsAhead);
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(0);
        tap(picker, R.id.btnSubmit);
    }

    private static void pickTimes(View form) {
        // Start 10:00 and end 14:00 give the row text "10:00-14:00" and the stored date suffixes.
        time(form, R.id.tv_post_start_time, 1, 10);
        time(form, R.id.tv_post_end_time, 0, 14);
    }

    /** Taps "post" on the list, fills both steps of the country's wizard and publishes; returns the stored job. */
    private JsonObject post(View screen, Class<? extends Activity> wizard, String title, String language) {
        tap(screen, R.id.tv_title_post);
        View form = next(wizard).findViewById(android.R.id.content);
        type(form, R.id.et_post_title, title);
        type(form, R.id.et_post_staff, "3");
        type(form, R.id.et_post_rate, "15");
        type(form, R.id.et_post_address, "8 Market Street");
        // The retry covers the industry list still loading when the form first opens.
        waitUntil(() -> { // the industries load when the form opens
            tap(form, R.id.fl_industry_box);
            return showing(R.id.recyclerView) != null;
        });
        choose("Retail");
        pickTimes(form);
        tap(form, R.id.btn_post_next);
        type(form, R.id.et_post_requirement, "Food hygiene certificate");
        type(form, R.id.et_post_notes, "Uniform provided");
        tap(form, language);
        tap(form, "Female");
        // The tap is limited to the typhoid box, and that "Yes" is stored as typhoid_vaccine "1".
        tap(form.findViewById(R.id.fl_typhoid_box), "Yes");
        tap(form, R.id.btn_post_publish);

        View list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> withText(list, title) != null);
        View row = row(list, title);
        assertEquals(DAY, text(row, R.id.tv_request_date));
        assertEquals("10:00-14:00", text(row, R.id.tv_request_time));
        assertEquals("3", text(row, R.id.tv_request_required));
        assertEquals("Active", text(row, R.id.tv_request_status));
        List<JsonObject> jobs = server.where("part_time_jobs", job -> title.equals(job.get("job_title").getAsString()));
        // The newest matching row is taken, so the job just posted is read even when an older one
        // shares its title.
        JsonObject job = jobs.get(jobs.size() - 1);
        assertEquals(DAY + " 10:00", job.get("job_start_date").getAsString());
        assertEquals(DAY + " 14:00", job.get("job_end_date").getAsString());
        assertEquals("15", job.get("job_hour_rate").getAsString());
        assertEquals("8 Market Street", job.get("job_address").getAsString());
        assertEquals("2", job.get("job_industry_id").getAsString());
        assertEquals("Food hygiene certificate", job.get("job_requirements").getAsString());
        assertEquals("Uniform provided", job.get("job_note").getAsString());
        assertEquals(language, job.get("job_people_language").getAsString());
        // "Female" is stored as sex code 2.
        assertEquals("2", job.get("job_people_sex").getAsString());
        assertEquals("1", job.get("typhoid_vaccine").getAsString());
        return job;
    }

    private void posts(int country, Class<? extends Activity> wizard, String title, String language) {
        // Each test pairs a country number for openList with the wizard class it expects that list
        // to open.
        post(openList(country), wizard, title, language);
    }

    @Test
    public void uae() {
        posts(7, UaePostPartTmeJobActivity.class, "Shisha Server", "Arabic");
    }

    @Test
    public void vietnam() {
        posts(8, VietnamPostPartTmeJobActivity.class, "Pho Cook", "Vietnamese");
    }

    @Test
    public void unitedStates() {
        posts(12, AmericaPostPartTmeJobActivity.class, "Line Cook", "Spanish");
    }

    @Test
    public void italy() {
        posts(13, ItalyPostPartTmeJobActivity.class, "Pizzaiolo", "Italian");
    }

    @Test
    public void germany() {
        posts(16, GermanyPostPartTmeJobActivity.class, "Kellner", "German");
    }

    @Test
    public void canada() {
        posts(18, CanadaPostPartTmeJobActivity.class, "Barista", "French");
    }

    @Test
    public void unitedKingdomPostsThenEditsCopiesAndViewsTheJob() {
        View screen = openList(17);
        View list = screen.findViewById(R.id.recycler_view);
        // The id is kept so the edit is checked on the same record rather than by title.
        int id = post(screen, BritainPostPartTmeJobActivity.class, "Bar Back", "Polish").get("id").getAsInt();

        tap(row(list, "Bar Back"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(BritainPostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Bar Back".equals(text(edit, R.id.et_post_title)));
        type(edit, R.id.et_post_title, "Bar Supervisor");
        type(edit, R.id.et_post_rate, "18");
        tap(edit, R.id.btn_post_next);
        tap(edit, R.id.btn_post_publish);
        waitUntil(() -> withText(list, "Bar Supervisor") != null);
        // Fields not retyped, such as the start date and requirements, keep their posted values
        // after the edit.
        JsonObject job = server.find("part_time_jobs", id);
        assertEquals("18", job.get("job_hour_rate").getAsString());
        assertEquals(DAY + " 10:00", job.get("job_start_date").getAsString());
        assertEquals("Food hygiene certificate", job.get("job_requirements").getAsString());

        tap(row(list, "Bar Supervisor"), R.id.fl_action_box);
        choose("Copy");
        View copy = next(BritainPostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Bar Supervisor".equals(text(copy, R.id.et_post_title)));
        pickTimes(copy); // a copy leaves the times to pick again
        tap(copy, R.id.btn_post_next);
        tap(copy, R.id.btn_post_publish);
        // A total of two rows means the copy added one, and the edit above added none.
        waitUntil(() -> server.table("part_time_jobs").size() == 2);
        JsonObject copied = server.table("part_time_jobs").get(1);
        assertEquals("Bar Supervisor", copied.get("job_title").getAsString());
        assertEquals("18", copied.get("job_hour_rate").getAsString());
        assertEquals("Uniform provided", copied.get("job_note").getAsString());

        // Tapping the title instead of the action box opens the same wizard class in view mode.
        tap(row(list, "Bar Supervisor"), R.id.tv_request_title);
        View detail = next(BritainPostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Bar Supervisor".equals(text(detail, R.id.et_post_title)));
        // In view mode the title is disabled and publish is hidden, yet next still moves to step
        // two so its fields can be read.
        assertFalse(detail.findViewById(R.id.et_post_title).isEnabled());
        assertEquals("3", text(detail, R.id.et_post_staff));
        assertEquals("18", text(detail, R.id.et_post_rate));
        assertEquals("8 Market Street", text(detail, R.id.et_post_address));
        assertEquals("Retail", text(detail, R.id.tv_post_industry));
        assertEquals(DAY + " 10:00", text(detail, R.id.tv_post_start_time));
        assertEquals(DAY + " 14:00", text(detail, R.id.tv_post_end_time));
        tap(detail, R.id.btn_post_next);
        assertEquals("Food hygiene certificate", text(detail, R.id.et_post_requirement));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_post_publish).getVisibility());
    }
}
