/*
 * Seeds a part-time job dated today and moves every seeded schedule onto it. It then opens the
 * part-time job list and taps the job's applied count. On JobSchedulesActivity, one member is
 * accepted and another rejected, and the test checks the server's schedule statuses and, after a
 * reload, the row labels.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sollerex.business.R;
import com.sollerex.cpt_parttime.ui.activity.JobSchedulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A job's schedules, opened from the part-time job list's applied count: accepting and rejecting applicants. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulesTest extends PartTimeTestBase {

    @Test
    public void acceptsOneApplicantAndRejectsAnother() {
        // Formats today as yyyy-MM-dd with the English locale, so the date string does not depend
        // on the default locale.
        int job = job("Banquet Waiter", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), 4).get("id").getAsInt();
        server.table("part_time_schedules").forEach(s -> s.addProperty("job_id", job)); // the seeded members applied to it
        View list = openList(0, "Banquet Waiter").findViewById(R.id.recycler_view);
        assertEquals("4", text(row(list, "Banquet Waiter"), R.id.tv_request_applied)); // Ahmad Faizal was rejected earlier

        tap(row(list, "Banquet Waiter"), R.id.tv_request_applied);
        View screen = next(JobSchedulesActivity.class).findViewById(android.R.id.content);
        View members = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> withText(members, "Siti Rahmah") != null);
        // Reads "4/3" before any change, and the count is expected to become "3/3" once the two
        // changes are reloaded.
        assertEquals("4/3", text(screen, R.id.tv_job_num));
        assertEquals("Pending", text(row(members, "Tan Wei Ming"), R.id.tv_member_status));

        setStatus(members, "Tan Wei Ming", "Applied");
        setStatus(members, "Siti Rahmah", "Reject");
        // Choosing "Applied" stores status 2 on schedule 1, and "Reject" stores status 3 on
        // schedule 2.
        assertEquals(2, server.find("part_time_schedules", 1).get("status").getAsInt());
        assertEquals(3, server.find("part_time_schedules", 2).get("status").getAsInt());

        tap(screen, R.id.iv_search_icon); // a search with no keyword loads the schedules again
        waitUntil(() -> "3/3".equals(text(screen, R.id.tv_job_num)));
        assertEquals("Applied", text(row(members, "Tan Wei Ming"), R.id.tv_member_status));
        assertEquals("Reject", text(row(members, "Siti Rahmah"), R.id.tv_member_status));
    }

    /**
     * Opens the row's status picker and chooses the label. It then waits until the row shows that
     * label, so a following call starts only after this update lands.
     */
    private static void setStatus(View members, String member, String status) {
        tap(row(members, member), R.id.view_status_bg);
        choose(status);
        waitUntil(() -> status.equals(text(row(members, member), R.id.tv_member_status)));
    }
}
