/*
 * Walks the job postings list for country 0 through one change after another. A row's status is
 * set to Inactive, the list is filtered by status and reset, and a checked row is expired. The
 * expired job is then reposted and another deleted. Each step is checked in the row's text and in
 * the full_time_jobs records.
 */
package com.sollerex.cpt_fulltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sollerex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullTimeJobsTest extends FullTimeTestBase {

    /**
     * The record is reread on each call. After a delete, find returns null for that id, so status
     * must not be used on a deleted job.
     */
    private int status(int jobId) {
        return server.find("full_time_jobs", jobId).get("status").getAsInt();
    }

    @Test
    public void jobPostingsAreFilteredChangedExpiredRepostedAndDeleted() {
        View screen = openJobs(0, "Head Chef", "Service Crew");
        View list = screen.findViewById(R.id.recycler_view);

        tap(row(list, "Head Chef"), R.id.fl_status_box);
        choose("Inactive");
        // Inactive stores status 2, and the row stays in the unfiltered list showing Inactive.
        waitUntil(() -> status(1) == 2 && withText(list, "Head Chef") != null
                && "Inactive".equals(text(row(list, "Head Chef"), R.id.tv_job_status)));

        tap(screen, R.id.fl_status_box);
        // Filtering the top status box with pick(2) leaves only Head Chef and labels the box
        // Inactive. Reset brings Service Crew back.
        pick(2);
        waitUntil(() -> withText(list, "Service Crew") == null && withText(list, "Head Chef") != null);
        assertEquals("Inactive", text(screen, R.id.tv_top_status));
        tap(screen, R.id.tv_title_reset);
        waitUntil(() -> withText(list, "Service Crew") != null);

        // Expiring needs a row to be checked first and the Yes of the confirm dialog. Service Crew
        // then stores 3 and shows Expired.
        tap(row(list, "Service Crew"), R.id.iv_job_checked);
        tap(screen, R.id.btn_jobs_expire);
        tap(dialogWith(R.id.btn_yes), R.id.btn_yes);
        waitUntil(() -> status(2) == 3 && withText(list, "Service Crew") != null
                && "Expired".equals(text(row(list, "Service Crew"), R.id.tv_job_status)));

        tap(row(list, "Service Crew"), R.id.fl_action_box);
        choose("Repost");
        // Reposting the expired job stores status 1.
        waitUntil(() -> status(2) == 1);

        tap(row(list, "Head Chef"), R.id.fl_action_box);
        choose("Delete");
        // Delete removes both the stored job and its row.
        waitUntil(() -> server.find("full_time_jobs", 1) == null && withText(list, "Head Chef") == null);
        assertNull(withText(list, "Head Chef"));
    }
}
