package com.sollerex.cpt_fulltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.basiclib.uitls.BitmapUtils;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeInterviewActivity;
import com.sollerex.cpt_fulltime.ui.activity.ResumeInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FullTimeInterviewsTest extends FullTimeTestBase {

    private View openInterviews() {
        // The Lim Hui row signals that the interview list has loaded.
        tap(openHub(0).findViewById(android.R.id.content), R.id.ll_full_time_main_interview_arrangement);
        View screen = next(FullTimeInterviewActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> withText(screen.findViewById(R.id.recycler_view), "Lim Hui") != null);
        return screen;
    }

    private JsonObject interview(int id) {
        // The record is reread on each call, so polls see updates the screen stores later.
        return server.find("full_time_interviews", id);
    }

    /**
     * This only opens the row's status menu and chooses an action. Any dialog that action raises,
     * such as the remark for Not Selected, is left for the caller.
     */
    private void setStatus(View list, String name, String action) {
        tap(row(list, name), R.id.fl_status_box);
        choose(action);
    }

    @Test
    public void interviewsAreFilteredMarkedRearrangedAndRemarked() {
        View screen = openInterviews();
        View list = screen.findViewById(R.id.recycler_view);
        // The Service Crew position filter hides Raj Kumar. The status pick(3) then also hides Lim
        // Hui while Nur Aisyah stays. Reset must bring both hidden rows back.
        tap(screen, R.id.fl_position_box);
        choose("Service Crew");
        waitUntil(() -> withText(list, "Raj Kumar") == null && withText(list, "Nur Aisyah") != null);
        tap(screen, R.id.fl_status_box);
        pick(3);
        waitUntil(() -> withText(list, "Lim Hui") == null && withText(list, "Nur Aisyah") != null);
        tap(screen, R.id.tv_title_reset);
        waitUntil(() -> withText(list, "Raj Kumar") != null && withText(list, "Lim Hui") != null);

        setStatus(list, "Nur Aisyah", "Selected");
        waitUntil(() -> "Selected".equals(text(row(list, "Nur Aisyah"), R.id.tv_interview_status)));
        // Selected stores status 5 on interview 1. The next status change, No Show, stores 7.
        assertEquals(5, interview(1).get("status").getAsInt());
        setStatus(list, "Nur Aisyah", "No Show");
        waitUntil(() -> interview(1).get("status").getAsInt() == 7);
        tap(row(list, "Nur Aisyah"), R.id.iv_add_remark);
        remark("Called twice, no answer");
        waitUntil(() -> "Called twice, no answer".equals(text(row(list, "Nur Aisyah"), R.id.tv_add_remark)));
        assertEquals("Called twice, no answer", interview(1).get("remark").getAsString());

        setStatus(list, "Raj Kumar", "Not Selected");
        // Not Selected raises the remark dialog, and its text is shown in Raj Kumar's remark view.
        // The status 4 is checked only after that.
        remark("No banquet menu experience");
        waitUntil(() -> "No banquet menu experience".equals(text(row(list, "Raj Kumar"), R.id.tv_add_remark)));
        assertEquals(4, interview(2).get("status").getAsInt());

        setStatus(list, "Raj Kumar", "Re-arrange");
        // Re-arrange opens the same interview popup. The start keeps the picker's value, the end
        // is picked with pick(9), and after submit the stored status becomes 6 and face_time must
        // end in " 09:00".
        View popup = dialogWith(R.id.fl_add_interview);
        tap(popup, R.id.ll_start_box);
        tap(dialogWith(R.id.btnSubmit), R.id.btnSubmit);
        tap(popup, R.id.ll_end_box);
        pick(9);
        type(popup, R.id.et_contact_name, "Mei Lin");
        type(popup, R.id.et_contact_phone, "91234567");
        type(popup, R.id.et_address, "12 Orchard Road");
        type(popup, R.id.et_zip_code, "238823");
        type(popup, R.id.et_nodes, "Second round");
        tap(popup, R.id.btn_submit);
        waitUntil(() -> interview(2).get("status").getAsInt() == 6);
        assertTrue(interview(2).get("face_time").getAsString().endsWith(" 09:00"));
    }

    @Test
    public void anInterviewTheCandidateDeclinedCannotBeMarked() {
        View list = openInterviews().findViewById(R.id.recycler_view);
        // Lim Hui's interview, id 3, is shown as Rejected. Selecting it is refused with a toast,
        // and its stored status stays 2.
        setStatus(list, "Lim Hui", "Selected");
        waitUntil(() -> "The candidate has declined this interview.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, interview(3).get("status").getAsInt());
        assertEquals("Rejected", text(row(list, "Lim Hui"), R.id.tv_interview_status));
    }

    @Test
    public void aCandidatesResumeIsShownAndItsPdfForwardedByEmail() throws Exception {
        tap(row(openInterviews().findViewById(R.id.recycler_view), "Raj Kumar"), R.id.tv_interview_name);
        ResumeInfoActivity resume = next(ResumeInfoActivity.class);
        View screen = resume.findViewById(android.R.id.content);
        // The name is polled because the resume loads after the screen opens. The education and
        // work experience checks come after that.
        waitUntil(() -> "Raj Kumar".equals(text(screen, R.id.tv_resume_name)));
        assertEquals("Degree", text(screen, R.id.tv_resume_education));
        assertNotNull(withText(screen.findViewById(R.id.ll_work_experience_box), "Marina Grand Hotel"));

        tap(screen, R.id.tv_title_forward);
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can take it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's last segment is a file name inside the getSDPATH directory.
        File file = new File(BitmapUtils.getInstance(resume).getSDPATH(), pdf.getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes can be read as text. The file
        // must start with the %PDF header and hold the name in its raw bytes.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("Resume: Raj Kumar"));
    }
}
