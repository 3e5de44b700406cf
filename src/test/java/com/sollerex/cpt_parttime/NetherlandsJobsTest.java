/*
 * Under country 19, opens the ad-hoc jobs hub through the router and works with job templates and
 * jobs kept in the server tables. One test adds, edits and deletes templates. The other adds an
 * outlet, posts a job from a template and that outlet, reopens it for editing and cancels it.
 * Picker indices depend on the order of the seeded lists, noted beside each pick.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_parttime.ui.activity.AdHocJobsMainActivity;
import com.sollerex.cpt_parttime.ui.activity.JobTemplateListActivity;
import com.sollerex.cpt_parttime.ui.activity.NetherlandsPostJobActivity;
import com.sollerex.cpt_parttime.ui.activity.OutletListActivity;
import com.sollerex.cpt_parttime.ui.activity.PartTimeRequestListActivity;
import com.sollerex.cpt_parttime.ui.activity.PostJobTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The Netherlands' ad-hoc jobs: its hub, the job templates, and a job posted from a template and an outlet. */
@RunWith(RobolectricTestRunner.class)
public class NetherlandsJobsTest extends PartTimeTestBase {

    /** Golden Wok signed in to the Netherlands' app, its ad-hoc hub opened as the main menu's part-time tile does. */
    private View openHub() {
        // 19 is the country code these Netherlands screens run under.
        signInGoldenWok(19);
        YYRouterService.partTimeComponentServer.startAdHocJobsMainActivity();
        return next(AdHocJobsMainActivity.class).findViewById(android.R.id.content);
    }

    /**
     * Inserts a template row straight into job_templates, with admin and industry 1, so lists have
     * a known entry without going through the form. It returns the inserted row.
     */
    private JsonObject template(String title, String location) {
        JsonObject template = new JsonObject();
        template.addProperty("admin_id", "1");
        template.addProperty("industry_id", "1");
        template.addProperty("job_title", title);
        template.addProperty("location", location);
        template.addProperty("gender", "0");
        template.addProperty("food_certificate_required", "0");
        return server.insert("job_templates", template);
    }

    @Test
    public void addsEditsAndDeletesJobTemplates() {
        template("Waiter", "Eastern");
        tap(openHub(), R.id.tv_ad_hoc_job_templates);
        View list = next(JobTemplateListActivity.class).findViewById(android.R.id.content);
        View rows = list.findViewById(R.id.recycler_new_attendance_list);
        waitUntil(() -> withText(rows, "Waiter") != null);

        tap(list, R.id.tv_title_right_text_add);
        View form = next(PostJobTemplateActivity.class).findViewById(android.R.id.content);
        tap(form, R.id.ll_job_industry_box);
        pick(0); // Food & Beverage
        tap(form, R.id.ll_job_title_box);
        pick(1); // Kitchen Helper
        tap(form, R.id.ll_job_location_box);
        pick(1); // Wan Chai
        type(form, R.id.et_detail_address, "12 Orchard Road");
        type(form, R.id.et_contact, "Mei Lin");
        type(form, R.id.et_contact_num, "91234567");
        tap(form, R.id.rb_gender_female);
        tap(form, R.id.rb_food_hygiene_cert_yes);
        tap(form, R.id.btn_submit);
        // The list reloads after submit, and the new title shows the template was saved.
        waitUntil(() -> withText(rows, "Kitchen Helper") != null);
        View added = row(rows, "Kitchen Helper");
        assertNotNull(withText(added, "Food & Beverage"));
        assertNotNull(withText(added, "Wan Chai"));
        assertNotNull(withText(added, "Female"));

        // Edit reopens the same form prefilled with the saved values.
        tap(added, R.id.tv_action_text_edit);
        View edit = next(PostJobTemplateActivity.class).findViewById(android.R.id.content);
        assertEquals("12 Orchard Road", text(edit, R.id.et_detail_address));
        tap(edit, R.id.ll_job_location_box);
        pick(3); // Southern
        type(edit, R.id.et_contact, "Ah Kow");
        tap(edit, R.id.btn_submit);
        waitUntil(() -> withText(rows, "Southern") != null);
        // Index 1 is the template added through the form, since "Waiter" was inserted first. The
        // "yes" food certificate choice must survive the edit.
        JsonObject stored = server.table("job_templates").get(1);
        assertEquals("Ah Kow", stored.get("contact_name").getAsString());
        assertEquals("1", stored.get("food_certificate_required").getAsString());

        // Deleting "Waiter" must leave the edited template as the only row.
        tap(row(rows, "Waiter"), R.id.tv_action_text_delete);
        waitUntil(() -> withText(rows, "Waiter") == null && withText(rows, "Kitchen Helper") != null);
        assertEquals(1, server.table("job_templates").size());
    }

    @Test
    public void postsAJobFromATemplateAndAnOutletThenCancelsIt() {
        View hub = openHub();
        // The template is inserted before the post form is opened, so its template list includes
        // it.
        template("Waiter", "Eastern");
        YYRouterService.partTimeComponentServer.startOutletListActivity();
        View outlets = next(OutletListActivity.class).findViewById(android.R.id.content);
        tap(outlets, R.id.tv_title_right_text_add);
        View name = dialogWith(R.id.et_dialog_input_tip);
        type(name, R.id.et_dialog_input_tip, "Orchard Kiosk");
        tap(name, R.id.tv_dialog_input_tip_submit);
        waitUntil(() -> withText(outlets, "Orchard Kiosk") != null);

        tap(hub, R.id.tv_ad_hoc_job_list);
        View screen = next(PartTimeRequestListActivity.class).findViewById(android.R.id.content);
        View list = screen.findViewById(R.id.recycler_view);
        tap(screen, R.id.tv_title_post);
        View form = next(NetherlandsPostJobActivity.class).findViewById(android.R.id.content);
        // The platform fee showing "2.50/h" shows the form has finished loading before anything is
        // picked.
        waitUntil(() -> text(form, R.id.tv_post_job_platform_fee).equals("2.50/h"));
        tap(form, R.id.ll_job_template_box);
        pick(0);
        tap(form, R.id.ll_outlet_box);
        pick(0);
        tap(form, R.id.ll_start_time_box);
        // Each time picker is confirmed with its default value.
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
        tap(form, R.id.ll_end_time_box);
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
        type(form, R.id.et_required_staff, "4");
        type(form, R.id.et_hourly_rate, "15");
        tap(form, R.id.btn_submit);
        waitUntil(() -> withText(list, "Waiter") != null);
        JsonObject job = server.table("part_time_jobs").get(0);
        assertEquals("Orchard Kiosk", job.get("outlet_name").getAsString());
        // The job's co_department_id is the id of the outlet created above.
        assertEquals(server.table("outlets").get(0).get("id").getAsString(), job.get("co_department_id").getAsString());
        assertEquals("15", job.get("job_hour_rate").getAsString());
        assertEquals("4", job.get("job_need_people_count").getAsString());
        assertNotNull(withText(row(list, "Waiter"), "Active"));

        tap(row(list, "Waiter"), R.id.fl_action_box);
        choose("Edit");
        View edit = next(NetherlandsPostJobActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "Waiter".equals(text(edit, R.id.tv_job_template)));
        // Joins two fields so one assertion checks both the staff count and the outlet.
        assertEquals("4 Orchard Kiosk", text(edit, R.id.et_required_staff) + " " + text(edit, R.id.tv_outlet));

        tap(row(list, "Waiter"), R.id.fl_status_box);
        choose("Canceled");
        tap(dialogWith(R.id.tv_dialog_cancel_job_yes), R.id.tv_dialog_cancel_job_yes);
        waitUntil(() -> withText(list, "Canceled") != null);
        // job was read before cancelling, so status 3 here means the row was updated in place.
        assertEquals(3, job.get("status").getAsInt());
    }
}
