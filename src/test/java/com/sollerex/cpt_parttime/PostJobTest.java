/*
 * Posts a part-time job through each country's wizard and checks what the "part_time_jobs" table
 * stores and what the job list shows. post is the shared path: it opens the list, fills the common
 * step-one fields and runs the country's step-one consumer. It then picks times one and three
 * hours ahead, runs the step-two consumer and publishes. Finally it asserts industry, staff count,
 * rate and start. Countries whose city pickers read BaseApplication.HK_Area_List call areas first.
 * The Hong Kong and Thailand tests go on to edit through the list field, and Singapore posts on
 * its own path, then edits, copies and views its job.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.http.GlobalModel;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_parttime.bean.CheckBoxTag;
import com.sollerex.cpt_parttime.ui.activity.AustraliaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.CambodiaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.HKPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.IndonesiaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.JapanPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.KoreaPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.MalayPostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.PostPartTmeJobActivity;
import com.sollerex.cpt_parttime.ui.activity.ThailandPostPartTmeJobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Posting a part-time job through each country's wizard, started from the job list's "post". */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest extends PartTimeTestBase {

    /**
     * Returns the jobs whose job_title equals the title, in table order.
     */
    private List<JsonObject> jobs(String title) {
        return server.where("part_time_jobs", job -> title.equals(job.get("job_title").getAsString()));
    }

    /** Sets the time picker showing to this many hours from now, confirms it, and gives the time as the app sends it. */
    private static String time(int hours) {
        // The year wheel counts from the current year, so its item is the number of years the
        // target lies ahead; for example, three hours past 23:00 on the last day of the year gives
        // item 1.
        View picker = dialogWith(R.id.btnSubmit);
        Calendar at = Calendar.getInstance();
        int year = at.get(Calendar.YEAR);
        at.add(Calendar.HOUR_OF_DAY, hours);
        int[] wheels = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        // The month is Calendar's zero-based month used as is, and the day is shifted down by one,
        // so the wheels are treated as zero-based positions.
        int[] values = {at.get(Calendar.YEAR) - year, at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH) - 1,
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(values[i]);
        }
        tap(picker, R.id.btnSubmit);
        // The same Calendar that set the wheels is formatted, so the string matches the stored
        // job_start_date without seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(at.getTime());
    }

    /** Opens a drop-down box, tapping again until its list (loaded from the server) shows, and chooses in it. */
    private static void choose(View screen, int box, String item) {
        waitUntil(() -> {
            tap(screen, box);
            return showing(R.id.recyclerView) != null;
        });
        // The one-argument choose is a separate overload; this one only adds the retrying open.
        choose(item);
    }

    /** Picks the job's start and end times (1 h to 3 h from now) on step one, taps next, and gives the start. */
    private static String times(View form, int from) {
        tap(form, R.id.tv_post_start_time);
        // Only the start is returned; the end, two hours later, is not checked here.
        String start = time(from);
        tap(form, R.id.tv_post_end_time);
        time(from + 2);
        tap(form, R.id.btn_post_next);
        return start;
    }

    /** Fills the fields every country's step one asks for. */
    private static void stepOne(View form, String title) {
        type(form, R.id.et_post_title, title);
        type(form, R.id.et_post_staff, "2");
        type(form, R.id.et_post_rate, "15");
        type(form, R.id.et_post_address, "1 Orchard Road");
        // Industry comes last because its list loads from the server; for Hong Kong it leaves a
        // multiple-choice dialog that that country's step one confirms.
        choose(form, R.id.fl_industry_box, "Retail");
    }

    /** Loads the area list as the main screen does at start: the city pickers read it. */
    private static void areas() {
        // Blocks on the first emission of the area request so the list is filled before any city
        // picker opens.
        BaseApplication.HK_Area_List = new GlobalModel().getMalayArea().blockingFirst().getData();
    }

    /** Picks the second province (Selangor) and its first city on the city picker. */
    private static void city(View form) {
        tap(form, R.id.fl_city_box);
        pick(1);
    }

    /** Posts "Cook <country>" through that country's wizard: step one as every country asks, and what else it asks; gives the stored job. */
    private JsonObject post(int country, Class<? extends Activity> wizard, Consumer<View> stepOne, Consumer<View> stepTwo) {
        View screen = openList(country);
        // Stored in a field so tests can tap this list's rows after post returns.
        list = screen.findViewById(R.id.recycler_view);
        tap(screen, R.id.tv_title_post);
        View form = next(wizard).findViewById(android.R.id.content);
        String title = "Cook " + country;
        stepOne(form, title);
        stepOne.accept(form);
        String start = times(form, 1);
        stepTwo.accept(form);
        tap(form, R.id.btn_post_publish);
        waitUntil(() -> jobs(title).size() == 1);
        // "Retail" is stored as industry id 2, and the staff count and rate come from stepOne; all
        // four values are compared in one joined string.
        assertEquals("2 2 15 " + start, String.join(" ", jobs(title).get(0).get("job_industry_id").getAsString(),
                jobs(title).get(0).get("job_need_people_count").getAsString(), jobs(title).get(0).get("job_hour_rate").getAsString(),
                jobs(title).get(0).get("job_start_date").getAsString()));
        waitUntil(() -> withText(list, title) != null);
        // The first ten characters of the start are its yyyy-MM-dd date, which the row must show.
        assertNotNull(withText(row(list, title), start.substring(0, 10)));
        return jobs(title).get(0);
    }

    /** The job list the last post went through. */
    private View list;

    private static String fields(JsonObject job, String... names) {
        // A name missing from the job prints as "-", so an absent field fails the comparison
        // instead of throwing.
        return Arrays.stream(names).map(name -> job.has(name) ? job.get(name).getAsString() : "-").collect(Collectors.joining(" "));
    }

    @Test
    public void hongKongPostsAJob() {
        areas();
        JsonObject job = post(1, HKPostPartTmeJobActivity.class, form -> {
            tap(dialogWith(R.id.tv_title_confirm), R.id.tv_title_confirm); // industries are a multiple choice here
            choose(form, R.id.fl_billing_method_box, "Per Hour");
            city(form);
        }, form -> {
            type(form, R.id.et_rest_time, "1");
            tap(form, R.id.btn_post_publish); // the paid rest break not answered yet: asked, nothing posted
            assertEquals("Choose Paid Rest Break", ShadowToast.getTextOfLatestToast());
            assertTrue(jobs("Cook 1").isEmpty());
            tap(form.findViewById(R.id.fl_rest_time_has_wages), "Yes");
            tap(form.findViewById(R.id.fl_provide_meals), "Yes");
            tap(form.findViewById(R.id.fl_typhoid_box), "Yes");
            tap(form.findViewById(R.id.cl_status_box), "Student");
            sleep(1000); // publish takes one tap a second (RxView throttleFirst)
        });
        // Hong Kong stores the area as "province,city" text, while Malaysia and Thailand store
        // numeric ids.
        assertEquals("Selangor,Petaling Jaya 1 1 1 1 Student", fields(job, "job_area", "break_hours", "paid_rest_break", "meals", "typhoid_vaccine", "employement_status"));

        tap(row(list, "Cook 1"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(HKPostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Cook 1".equals(text(edit, R.id.et_post_title)));
        tap(edit, R.id.btn_post_next);
        // The stored status becomes "Student,Employed", the new choice added after the saved one.
        tap(edit.findViewById(R.id.cl_status_box), "Employed"); // the saved status shows ticked and stays
        tap(edit, R.id.btn_post_publish);
        waitUntil(() -> "Student,Employed".equals(fields(job, "employement_status")));
    }

    @Test
    public void malaysiaPostsAJob() {
        areas();
        JsonObject job = post(5, MalayPostPartTmeJobActivity.class, PostJobTest::city,
                form -> tap(form.findViewById(R.id.fl_medical_examination_report_box), "Yes"));
        assertEquals("2 3 1", fields(job, "job_area_main_id", "job_area_child_id", "medical_examination_required"));
    }

    @Test
    public void indonesiaPostsAJob() {
        areas();
        JsonObject job = post(3, IndonesiaPostPartTmeJobActivity.class, PostJobTest::city, form -> {
            tap(form.findViewById(R.id.fl_language_box), "Indonesian");
            tap(form.findViewById(R.id.fl_typhoid_box), "No");
        });
        assertEquals("Selangor,Petaling Jaya Indonesian 0", fields(job, "job_area", "job_people_language", "typhoid_vaccine"));
    }

    @Test
    public void thailandPostsAJob() { // the area box opens on province, city and district 1
        areas();
        JsonObject job = post(2, ThailandPostPartTmeJobActivity.class, form -> {
            // The label before the rejected pick is kept to prove that pick changed nothing.
            String area = text(form, R.id.et_post_city);
            tap(form, R.id.fl_city_box); // Selangor's Shah Alam has no districts: not taken
            pick(1, 1);
            assertEquals(area, text(form, R.id.et_post_city));
            city(form);
        }, form -> {
            tap(form.findViewById(R.id.cl_age_box), "26-35");
            tap(form.findViewById(R.id.fl_typhoid_box), "Yes");
        });
        // Thailand stores province, city and district as three ids; the test picks no district,
        // yet job_area_id is set.
        assertEquals("2 3 4 26-35 1", fields(job, "job_province_id", "job_city_id", "job_area_id", "job_people_age", "typhoid_vaccine"));

        tap(row(list, "Cook 2"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(ThailandPostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Cook 2".equals(text(edit, R.id.et_post_title)));
        type(edit, R.id.et_post_staff, "3");
        tap(edit, R.id.btn_post_next);
        ViewGroup ages = edit.findViewById(R.id.cl_age_box);
        // Each label's checkbox is the child just before it in the box, so index minus one gives
        // the view whose CheckBoxTag holds the ticked state.
        View age = ages.getChildAt(ages.indexOfChild(withText(ages, "26-35")) - 1);
        assertTrue(((CheckBoxTag) age.getTag()).isChecked);   // the saved age shows ticked
        ViewGroup typhoid = edit.findViewById(R.id.fl_typhoid_box);
        assertTrue(((CheckBoxTag) typhoid.getChildAt(typhoid.indexOfChild(withText(typhoid, "Yes")) - 1).getTag()).isChecked);
        tap(edit, R.id.btn_post_publish);
        // The staff count becoming 3 signals that the edit reached the stored job.
        waitUntil(() -> "3".equals(job.get("job_need_people_count").getAsString()));
        assertEquals("26-35", fields(job, "job_people_age"));
    }

    @Test
    public void koreaPostsAJob() {
        // Korea and Japan need nothing beyond the common step one, so their step-one consumer is
        // empty.
        JsonObject job = post(10, KoreaPostPartTmeJobActivity.class, form -> { }, form -> {
            tap(form.findViewById(R.id.fl_language_box), "Korean");
            tap(form.findViewById(R.id.fl_typhoid_box), "Yes");
        });
        assertEquals("Korean 1", fields(job, "job_people_language", "typhoid_vaccine"));
    }

    @Test
    public void japanPostsAJob() {
        JsonObject job = post(11, JapanPostPartTmeJobActivity.class, form -> { },
                form -> tap(form.findViewById(R.id.fl_language_box), "Japanese"));
        assertEquals("Japanese", fields(job, "job_people_language"));
    }

    @Test
    public void australiaPostsAJob() {
        // Australia and Cambodia need no extra fields; the test rests on post's own checks.
        post(6, AustraliaPostPartTmeJobActivity.class, form -> { }, form -> { });
    }

    @Test
    public void cambodiaPostsAJob() {
        post(9, CambodiaPostPartTmeJobActivity.class, form -> { }, form -> { });
    }

    @Test
    public void singaporePostsEditsCopiesAndViewsAJob() {
        // Seeds an earlier job, so the post form opens with it filled in as a template.
        job("Dishwasher", "2024-01-05", 4);
        View screen = openList(0, "Dishwasher");
        View list = screen.findViewById(R.id.recycler_view);
        tap(screen, R.id.tv_title_post);
        View form = next(PostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Dishwasher".equals(text(form, R.id.et_post_title))); // the last job, as a template
        // stepOne types over the template's values, replacing its title.
        stepOne(form, "Dim Sum Chef");
        type(form, R.id.et_post_zipcode, "238823");
        choose(form, R.id.fl_billing_method_box, "Per Room");
        choose(form, R.id.fl_rate_type_box, "Daily");
        String start = times(form, 1);
        tap(form.findViewById(R.id.cl_age_box), "21-30");
        tap(form.findViewById(R.id.fl_gender_box), "Female");
        type(form, R.id.et_post_notes, "Bring black shoes");
        tap(form, R.id.btn_post_publish);
        waitUntil(() -> jobs("Dim Sum Chef").size() == 1);
        JsonObject job = jobs("Dim Sum Chef").get(0);
        // "Per Room" is stored as unit "room" and "Female" as sex 2, and both are checked in one
        // joined string with the rest.
        assertEquals("room 2 Daily 238823 21-30 2 " + start, String.join(" ", job.get("job_unit").getAsString(),
                job.get("job_industry_id").getAsString(), job.get("rate_type").getAsString(), job.get("job_zip").getAsString(),
                job.get("job_people_age").getAsString(), job.get("job_people_sex").getAsString(), job.get("job_start_date").getAsString()));
        waitUntil(() -> withText(list, "Dim Sum Chef") != null);
        assertNotNull(withText(row(list, "Dim Sum Chef"), start.substring(0, 10)));

        tap(row(list, "Dim Sum Chef"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(PostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Dim Sum Chef".equals(text(edit, R.id.et_post_title)));
        type(edit, R.id.et_post_title, "Dim Sum Master");
        type(edit, R.id.et_post_staff, "4");
        tap(edit, R.id.btn_post_next);
        tap(edit, R.id.fl_repate_start);   // a repeat added on edit, the weekend boxes left as they were
        // The repeat start is confirmed at whatever date its picker opens on.
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
        tap(edit, R.id.fl_repate_end);
        View until = dialogWith(R.id.btnSubmit);
        Calendar end = Calendar.getInstance();
        int year = end.get(Calendar.YEAR);
        // The repeat ends three days ahead, with the wheels set by index as in time.
        end.add(Calendar.DAY_OF_MONTH, 3);
        ((WheelView) until.findViewById(R.id.year)).setCurrentItem(end.get(Calendar.YEAR) - year);
        ((WheelView) until.findViewById(R.id.month)).setCurrentItem(end.get(Calendar.MONTH));
        ((WheelView) until.findViewById(R.id.day)).setCurrentItem(end.get(Calendar.DAY_OF_MONTH) - 1);
        tap(until, R.id.btnSubmit);
        tap(edit, R.id.btn_post_publish);
        waitUntil(() -> "Dim Sum Master".equals(job.get("job_title").getAsString()));
        assertEquals("4 " + start + " 21-30", job.get("job_need_people_count").getAsString() + " "
                + job.get("job_start_date").getAsString() + " " + job.get("job_people_age").getAsString());
        // The stored repeat range must equal the text the form shows, so no date format is fixed
        // here.
        assertEquals(text(edit, R.id.tv_repate_start) + " " + text(edit, R.id.tv_repate_end), fields(job, "repeat_start", "repeat_end"));
        waitUntil(() -> withText(list, "Dim Sum Master") != null);

        tap(row(list, "Dim Sum Master"), R.id.fl_action_box);
        choose("Copy");
        View copy = next(PostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Dim Sum Master".equals(text(copy, R.id.et_post_title)));
        // The copy is timed 25 hours ahead so its start differs from the original's.
        String copied = times(copy, 25);
        tap(copy, R.id.btn_post_publish);
        waitUntil(() -> jobs("Dim Sum Master").size() == 2);
        JsonObject second = jobs("Dim Sum Master").get(1);
        // The copy keeps staff, age and rate type from the edited job, and only the start comes
        // from the new pick.
        assertEquals("4 " + copied + " 21-30 Daily", second.get("job_need_people_count").getAsString() + " "
                + second.get("job_start_date").getAsString() + " " + second.get("job_people_age").getAsString()
                + " " + second.get("rate_type").getAsString());

        // Tapping the title text opens the job in view mode.
        tap(list, "Dim Sum Master");
        View view = next(PostPartTmeJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Dim Sum Master".equals(text(view, R.id.et_post_title)));
        // View mode shows the first post's "Per Room" and "Daily" with the original start, which
        // neither the edit nor the copy changed.
        assertEquals("4 Retail Per Room Daily " + start, String.join(" ", text(view, R.id.et_post_staff),
                text(view, R.id.tv_post_industry), text(view, R.id.tv_post_billing_method), text(view, R.id.tv_post_rate_type),
                text(view, R.id.tv_post_start_time)));
        assertFalse(view.findViewById(R.id.et_post_title).isEnabled());
        tap(view, R.id.btn_post_next);
        assertEquals(View.GONE, view.findViewById(R.id.btn_post_publish).getVisibility());
    }
}
