/*
 * Tests staff reviews against the server's `staff_reviews` table. It opens a worker's reviews
 * through the router, checks the average and punctuality stars, writes a review and checks the
 * work record. The review-before-sign flows come next. `signedOut` gives attendance rows check-in
 * and check-out times, and no-shows are marked. Answering no on the list's confirm dialog then
 * opens the all-reviews screen, where each staff member's form is expanded and rated. `rate` taps
 * a star bar at a star's x position, and `nextStarted` waits for a started screen before checking
 * it.
 */
package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.AllReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.HKAllReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.HKStaffReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.StaffReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.WorkRecordActivity;
import com.sollerex.cpt_employer.ui.activity.WriteReviewActivity;
import com.sollerex.cpt_employer.widget.StarBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;


/** A worker's reviews (from the part-time schedules' star), writing one, the work record, and reviewing a day's staff. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest extends EmployerTestBase {

    @Test
    public void workersReviewsWriteOneAndTheWorkRecord() {
        signInHq(0);
        // The first router argument comes back as `to_member_id` 1 and the second as `s_id` "5" in
        // the saved review.
        YYRouterService.attendanceComponentServer.startReviewsActivity("1", "5", "", "Tan Wei Ming", "");
        StaffReviewsActivity reviews = next(StaffReviewsActivity.class);
        RecyclerView rv = reviews.findViewById(R.id.recycler_staff_review);
        // Two reviews load, and the header shows their average as "4.1".
        waitUntil(() -> rows(rv) == 2);
        assertEquals("4.1", shown(reviews, R.id.tv_staff_reviews_avg_rate));

        tap(reviews, R.id.tv_staff_review_write_review);
        WriteReviewActivity write = next(WriteReviewActivity.class);
        for (int bar : new int[]{R.id.star_bar_write_review_attitude, R.id.star_bar_write_review_performance,
                R.id.star_bar_write_review_experience, R.id.star_bar_write_review_grooming}) {
            // Each of the four bars gets five stars.
            rate(write.findViewById(bar), 5);
        }
        ((EditText) write.findViewById(R.id.et_write_review_feedback)).setText("Great with guests");
        tap(write, R.id.tv_title_right_text_confirm);
        // The write screen finishes itself once the review is saved.
        waitUntil(write::isFinishing);
        // Index 3 is the fourth row, so the new review follows three rows already in the table.
        JsonObject review = server.table("staff_reviews").get(3);
        assertEquals(1, number(review, "to_member_id"));
        assertEquals("5", text(review, "s_id"));
        assertEquals("Great with guests", text(review, "feedback"));

        tap(reviews, R.id.tv_title_right_text_work_record);
        WorkRecordActivity record = next(WorkRecordActivity.class);
        RecyclerView places = record.findViewById(R.id.recycler_work_record_staff);
        waitUntil(() -> rows(places) == 3);
        // The Central employer's row counts one work time.
        assertEquals("1", shown(rowWith(places, R.id.tv_item_work_record_employer_name, "Harbour Cafe Central"), R.id.tv_item_work_record_times));
    }

    @Test
    public void hongKongReviewsShowCompletionAndPunctuality() {
        signInHq(1);
        // The same router call with country 1 opens the HK reviews screen.
        YYRouterService.attendanceComponentServer.startReviewsActivity("2", "6", "", "Siti Rahmah", "");
        HKStaffReviewsActivity reviews = next(HKStaffReviewsActivity.class);
        RecyclerView rv = reviews.findViewById(R.id.recycler_staff_review);
        waitUntil(() -> rows(rv) == 1);
        StarBar punctuality = row(rv, 0).findViewById(R.id.item_staff_reviews_punctuality_rate_star_bar);
        // Zero tolerance: the bar must show exactly five stars.
        assertEquals(5f, punctuality.getStarMark(), 0f);
    }

    @Test
    public void dayStaffAreReviewedBeforeTheListIsSigned() {
        signInHq(6);
        // Only attendance 2 is signed out, and attendance 1 is flagged as a no-show.
        signedOut(2);
        attendance(1).addProperty("is_no_show", 1);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        waitUntil(() -> rows(list.findViewById(R.id.recycler_attendance_list)) == 2);

        tap(list, R.id.tv_title_right_text_confirm);
        // No on the confirm dialog leads to reviewing staff instead of signing.
        answer(R.id.btn_no);   // review staffs
        AllReviewsActivity all = nextStarted(AllReviewsActivity.class);
        RecyclerView rv = all.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(rv) == 1);   // Tan was a no-show
        // The click adds the review form at position 1, which is where the star bars are then
        // looked for.
        row(rv, 0).performClick();       // opens Siti's review
        View content = row(rv, 1);
        for (int bar : new int[]{R.id.star_bar_write_review_attitude, R.id.star_bar_write_review_performance,
                R.id.star_bar_write_review_experience, R.id.star_bar_write_review_grooming}) {
            rate(content.findViewById(bar), 4);
        }
        tap(all, R.id.tv_title_right_text_confirm);
        // One review is saved, so the table grows from three rows to four.
        waitUntil(() -> server.table("staff_reviews").size() == 4);
        JsonObject review = server.table("staff_reviews").get(3);
        assertEquals("2", text(review, "s_id"));
        // Removing ".0" lets a stored "4.0" and "4" both compare as "4".
        assertEquals("4", text(review, "grooming_rate").replace(".0", ""));
    }

    @Test
    public void staffHiddenBySearchAreStillReviewed() throws InterruptedException {
        signInHq(6);
        signedOut(1);
        // Both staff are signed out, so both come up for review.
        signedOut(2);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        waitUntil(() -> rows(list.findViewById(R.id.recycler_attendance_list)) == 2);
        tap(list, R.id.tv_title_right_text_confirm);
        answer(R.id.btn_no);
        AllReviewsActivity all = nextStarted(AllReviewsActivity.class);
        RecyclerView rv = all.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(rv) == 2);
        for (String name : new String[]{"Tan", "Siti"}) {
            ((EditText) all.findViewById(R.id.et_attendance_list_search)).setText(name);
            tap(all, R.id.iv_attendance_list_search);
            waitUntil(() -> rows(rv) == 1);
            row(rv, 0).performClick();
            View content = row(rv, 1);
            for (int bar : new int[]{R.id.star_bar_write_review_attitude, R.id.star_bar_write_review_performance,
                    R.id.star_bar_write_review_experience, R.id.star_bar_write_review_grooming}) {
                rate(content.findViewById(bar), 4);
            }
            Thread.sleep(1100);   // the search takes one tap a second
        }
        tap(all, R.id.tv_title_right_text_confirm);   // Tan, hidden by the search, is reviewed too
        waitUntil(() -> server.table("staff_reviews").size() == 5);
        // Set comparison ignores which of the two new rows holds which staff id.
        assertEquals(Set.of("1", "2"), Set.of(text(server.table("staff_reviews").get(3), "s_id"), text(server.table("staff_reviews").get(4), "s_id")));
    }

    @Test
    public void hongKongStaffAreReviewedWithSkills() {
        signInHq(1);
        signedOut(2);
        attendance(1).addProperty("is_no_show", 1);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        waitUntil(() -> rows(list.findViewById(R.id.recycler_attendance_list)) == 2);

        tap(list, R.id.tv_title_right_text_confirm);
        answer(R.id.btn_no);   // review staffs (Hong Kong has no skip)
        HKAllReviewsActivity all = nextStarted(HKAllReviewsActivity.class);
        RecyclerView rv = all.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(rv) == 1);
        row(rv, 0).performClick();
        View content = row(rv, 1);
        // The HK form rates attitude, completion and punctuality instead of the four bars.
        for (int bar : new int[]{R.id.star_bar_write_review_attitude, R.id.star_bar_write_review_completion_rate,
                R.id.star_bar_write_review_punctuality_rate}) {
            rate(content.findViewById(bar), 3);
        }
        content.findViewById(R.id.radio_button_skill1_3).performClick();
        tap(all, R.id.tv_title_right_text_confirm);
        waitUntil(() -> server.table("staff_reviews").size() == 4);
        JsonObject review = server.table("staff_reviews").get(3);
        // The rate may come back as a decimal string, so it is parsed and truncated: "3.0" gives
        // 3.
        assertEquals(3, (int) Double.parseDouble(text(review, "punctuality_rate")));
        assertEquals(true, text(review, "skills").contains("Tray service"));
    }

    /**
     * Check-in is set 8 hours before now and check-out to now, as epoch-second strings; at now
     * 1,000,000 check-in is 971,200.
     */
    private void signedOut(int sId) {
        JsonObject row = attendance(sId);
        long now = System.currentTimeMillis() / 1000;
        row.addProperty("checkin_time", String.valueOf(now - 8 * 3600));
        row.addProperty("checkout_time", String.valueOf(now));
    }

    /** Taps a star bar at its n-th star. */
    private static void rate(View bar, int stars) {
        // Targets the middle of the nth of five equal slots: width 500 and 4 stars gives 500 × 3.5
        // / 5 = 350. The bar must already be laid out, since a zero width puts every tap at x 0.
        float x = bar.getWidth() * (stars - 0.5f) / 5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    /**
     * Polls with `peek`, which leaves the intent in place, then `next` consumes it and checks the
     * class.
     */
    private <T extends android.app.Activity> T nextStarted(Class<T> type) {
        waitUntil(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }
}
