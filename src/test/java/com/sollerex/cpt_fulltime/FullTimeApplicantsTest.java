package com.sollerex.cpt_fulltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeJobAppliedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullTimeApplicantsTest extends FullTimeTestBase {

    /** The Head Chef job's applicants, opened from its row in the job postings list. */
    private View openApplicants() {
        // openJobs waits for the Head Chef row, and tapping that row's applied view opens the
        // applicants screen. The Raj Kumar row is the sign that the applicant list has loaded. The
        // content view is returned so tests can look up screen and list views in it.
        View jobs = openJobs(0, "Head Chef");
        tap(row(jobs.findViewById(R.id.recycler_view), "Head Chef"), R.id.tv_job_applied);
        View screen = next(FullTimeJobAppliedActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> withText(screen.findViewById(R.id.recycler_view), "Raj Kumar") != null);
        return screen;
    }

    /**
     * The record is looked up again on each call, so a waitUntil lambda using it sees the server's
     * latest value.
     */
    private JsonObject apply(int id) {
        return server.find("full_time_applies", id);
    }

    @Test
    public void applicantsAreShortlistedRejectedRemarkedAndInvited() {
        View screen = openApplicants();
        View list = screen.findViewById(R.id.recycler_view);
        assertEquals("(2)", text(screen, R.id.tv_applied_count));

        tap(row(list, "Tan Wei"), R.id.fl_status_box);
        choose("Shortlist");
        // Shortlisting stores status 3 on apply 1; the test polls because the store happens after
        // the tap.
        waitUntil(() -> apply(1).get("status").getAsInt() == 3);

        tap(row(list, "Nur Aisyah"), R.id.fl_status_box);
        choose("Reject");
        // Choosing Reject opens the remark dialog. The submitted text becomes reject_reason, and
        // status becomes 2.
        remark("Needs more kitchen experience");
        waitUntil(() -> "Reject".equals(text(row(list, "Nur Aisyah"), R.id.tv_job_status)));
        assertEquals(2, apply(2).get("status").getAsInt());
        assertEquals("Needs more kitchen experience", apply(2).get("reject_reason").getAsString());
        tap(row(list, "Nur Aisyah"), R.id.fl_status_box);
        choose("Invite for Interview");
        // Inviting a rejected applicant is refused with a toast. It is read right after choose,
        // without waiting.
        assertEquals("You've rejected this member, you can't invite an interview", ShadowToast.getTextOfLatestToast());

        // The add-remark icon opens the same remark dialog. Its text is saved in apply 3's remark
        // field and shown in the row.
        tap(row(list, "Raj Kumar"), R.id.iv_add_remark);
        remark("Strong banquet background");
        waitUntil(() -> "Strong banquet background".equals(text(row(list, "Raj Kumar"), R.id.tv_add_remark)));
        assertEquals("Strong banquet background", apply(3).get("remark").getAsString());

        tap(row(list, "Tan Wei"), R.id.fl_status_box);
        choose("Invite for Interview");
        View popup = dialogWith(R.id.fl_add_interview);
        // Tapping add-interview adds a second time option as child 0 of the interviews box.
        tap(popup, R.id.fl_add_interview);
        View option = ((ViewGroup) popup.findViewById(R.id.ll_interviews_box)).getChildAt(0);
        // The start and end steps run once for the popup's own boxes and once for the added
        // option. Each start keeps the picker's value by pressing its submit, and the end picks
        // differ (10 for the popup, 15 for the option).
        for (View dates : new View[]{popup, option}) {
            tap(dates, R.id.ll_start_box);
            tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
            tap(dates, R.id.ll_end_box);
            pick(dates == popup ? 10 : 15);
        }
        type(popup, R.id.et_contact_name, "Mei Lin");
        type(popup, R.id.et_contact_phone, "91234567");
        type(popup, R.id.et_address, "12 Orchard Road");
        type(popup, R.id.et_zip_code, "238823");
        type(popup, R.id.et_nodes, "Bring your IC");
        tap(popup, R.id.btn_submit);
        waitUntil(() -> apply(1).get("status").getAsInt() == 4);
        List<JsonObject> interviews = server.where("full_time_interviews", i -> i.get("job_apply_id").getAsInt() == 1);
        // One interview record is written for apply 1. Its two face_time_options are the popup's
        // own time and the added option.
        assertEquals(1, interviews.size());
        assertEquals(2, interviews.get(0).getAsJsonArray("face_time_options").size());
        assertEquals("Mei Lin", interviews.get(0).get("contact_person").getAsString());
    }

    @Test
    public void aSearchShowsOnlyTheMatchingApplicantsFromPageOne() {
        View screen = openApplicants();
        View list = screen.findViewById(R.id.recycler_view);
        // The search runs only when the icon is tapped. The wait needs Tan Wei gone and Raj Kumar
        // present, and Nur Aisyah must be absent too.
        type(screen, R.id.et_search, "Raj");
        tap(screen, R.id.iv_search_icon);
        waitUntil(() -> withText(list, "Tan Wei") == null && withText(list, "Raj Kumar") != null);
        assertNull(withText(list, "Nur Aisyah"));
        assertEquals("Raj Kumar", text(row(list, "Raj Kumar"), R.id.tv_job_name));
    }
}
