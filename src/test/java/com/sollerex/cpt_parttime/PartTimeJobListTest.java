/*
 * Checks the part-time job list's status and date filters, and a row's status change and delete.
 * Jobs are seeded into the server before the list opens, and openList waits for their titles
 * before any filter is used. day() builds dates relative to now, so seeded dates line up with the
 * screen's "today".
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sollerex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The part-time job list, opened as the main menu's part-time tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeJobListTest extends PartTimeTestBase {

    private static String day(int fromToday) {
        // Adds whole days of 86,400,000 ms to now. For example, day(10) is the date ten days ahead
        // in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + fromToday * 86_400_000L));
    }

    @Test
    public void filtersByStatusAndDate() {
        job("Dishwasher", day(0), 4);
        job("Banquet Waiter", day(0), 3);
        job("Night Porter", day(10), 4);
        // Also waits for the text "Canceled" to appear in the list, not only the titles.
        View screen = openList(0, "Dishwasher", "Banquet Waiter", "Night Porter", "Canceled");
        View list = screen.findViewById(R.id.recycler_view);

        tap(screen, R.id.fl_status_box);
        pick(1); // Active
        // The status-3 job must drop out under Active while both status-4 jobs stay.
        waitUntil(() -> withText(list, "Banquet Waiter") == null);
        assertEquals("Active", text(screen, R.id.tv_top_status));
        assertNotNull(withText(list, "Night Porter"));

        // A today-to-today range keeps Dishwasher (day 0) and removes Night Porter (day 10).
        chooseToday(screen);
        waitUntil(() -> withText(list, "Night Porter") == null);
        assertNotNull(withText(list, "Dishwasher"));
    }

    @Test
    public void changesAJobsStatusAndDeletesIt() {
        job("Dishwasher", day(1), 4);
        View list = openList(0, "Dishwasher").findViewById(R.id.recycler_view);

        tap(row(list, "Dishwasher"), R.id.fl_status_box);
        choose("Inactive");
        waitUntil(() -> withText(list, "Inactive") != null);
        // Choosing Inactive is expected to store status 5 on the server's row.
        assertEquals(5, server.table("part_time_jobs").get(0).get("status").getAsInt());

        tap(row(list, "Dishwasher"), R.id.fl_action_box);
        choose("Delete");
        tap(dialogWith(R.id.btn_yes), R.id.btn_yes);
        waitUntil(() -> withText(list, "Dishwasher") == null);
        assertEquals(0, server.table("part_time_jobs").size());
        // With the only job deleted, no row may still show "Active".
        assertNull(withText(list, "Active"));
    }
}
