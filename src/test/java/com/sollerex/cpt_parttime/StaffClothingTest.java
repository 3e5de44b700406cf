/*
 * Drives the part-time staff clothing screens under Robolectric: each test seeds jobs in the
 * server's tables, signs in as the owner, opens the jobs list through the router, then taps a row
 * to reach that job's size screen. The first test checks the per-job staff counts, one member's
 * size row, the per-size statistics, and that those pages survive recreation. The second test
 * checks keyword search, the today filter, the hours column and the size screen's title. Both rely
 * on the members seeded in part_time_schedules.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calderio.cs_router.YYRouterService;
import com.sollerex.business.R;
import com.sollerex.cpt_parttime.ui.activity.StaffClothingActivity;
import com.sollerex.cpt_parttime.ui.activity.StaffClothingSizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Staff clothing, opened as the e-attendance hub's clothing tile opens it: the jobs, then one job's sizes. */
@RunWith(RobolectricTestRunner.class)
public class StaffClothingTest extends PartTimeTestBase {

    /**
     * Follows one job from its count on the jobs list to its staff sizes and their totals.
     */
    @Test
    public void showsAJobsSizesPerStaffAndPerSize() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The first job's id is kept so the schedule rows can point at it. The second job gets no
        // rows, so it must show 0.
        int job = job("Banquet Waiter", today, 4).get("id").getAsInt();
        job("Dishwasher", today, 4);
        server.table("part_time_schedules").forEach(s -> s.addProperty("job_id", job)); // the seeded members applied to it
        signIn("owner@goldenwok.test", 1, 0);
        YYRouterService.partTimeComponentServer.startStaffClothingActivity();
        View list = next(StaffClothingActivity.class).findViewById(R.id.recycler_view);
        // The list fills only after its request returns, so both rows are awaited before any count
        // is read.
        waitUntil(() -> withText(list, "Dishwasher") != null);
        assertEquals("4", text(row(list, "Banquet Waiter"), R.id.tv_item_staff_clothing_request_employee));
        assertEquals("0", text(row(list, "Dishwasher"), R.id.tv_item_staff_clothing_request_employee));

        tap(row(list, "Banquet Waiter"), R.id.ll_item_staff_clothing_root);
        // The size screen is built from the intent the tap produced, rather than taken as it
        // opens, so the test holds a controller whose recreate() it calls below.
        ActivityController<StaffClothingSizeActivity> sizes = Robolectric.buildActivity(StaffClothingSizeActivity.class, nextScreen()).setup();
        View screen = sizes.get().findViewById(android.R.id.content);
        View staff = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> withText(staff, "Priya Nair") != null);
        View siti = row(staff, "Siti Rahmah");
        // The row's ID number, gender and size views are joined with spaces, so one assertion
        // checks all three fields.
        assertEquals("S9023456B Female S", text(siti, R.id.tv_item_staff_clothing_size__id_num) + " "
                + text(siti, R.id.tv_item_staff_clothing_size_gender) + " " + text(siti, R.id.tv_item_staff_clothing_size_clothing_size));
        assertNull(withText(staff, "Ahmad Faizal")); // rejected: not on the staff

        // The totals below add up: medium 2 (1 male, 1 female), small 1, large 1, x-large 0, which
        // gives the 4 staff counted on the jobs list.
        tap(screen, R.id.tv_staff_clothing_size_statistics);
        // Statistics arrive after the tap, so the test waits on the medium total before reading
        // the other cells.
        waitUntil(() -> "2".equals(text(screen, R.id.tv_staff_clothing_statistics_medium_total)));
        assertEquals("1 1", text(screen, R.id.tv_staff_clothing_statistics_medium_male) + " " + text(screen, R.id.tv_staff_clothing_statistics_medium_female));
        assertEquals("0 1 1", text(screen, R.id.tv_staff_clothing_statistics_small_male) + " "
                + text(screen, R.id.tv_staff_clothing_statistics_small_female) + " " + text(screen, R.id.tv_staff_clothing_statistics_small_total));
        assertEquals("1", text(screen, R.id.tv_staff_clothing_statistics_large_total));
        assertEquals("0", text(screen, R.id.tv_staff_clothing_statistics_x_large_total));

        sizes.recreate(); // turned: the restored pages show the same job
        View turned = sizes.get().findViewById(android.R.id.content);
        // After recreation the statistics page is still the current one, so its total is awaited
        // before switching back to the details list.
        waitUntil(() -> "2".equals(text(turned, R.id.tv_staff_clothing_statistics_medium_total)));
        tap(turned, R.id.tv_staff_clothing_size_details);
        waitUntil(() -> withText(turned.findViewById(R.id.recycler_view), "Priya Nair") != null);
    }

    /**
     * Filters by keyword and then by today's date, and checks that the hours shown match what the
     * post forms sent.
     */
    @Test
    public void searchesByTitleAndDateAndShowsThePostedHours() {
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now);
        // Ten days of 86,400,000 ms each put the wedding waiter job outside today while it still
        // matches the keyword.
        String later = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(now.getTime() + 10 * 86_400_000L));
        job("Banquet Waiter", today + " 09:00", 4).addProperty("job_end_date", today + " 17:00"); // as the post forms send them
        job("Wedding Waiter", later + " 18:00", 4).addProperty("job_end_date", later + " 23:30");
        job("Wedding Cook", today + " 10:00", 4).addProperty("job_end_date", today + " 22:00");
        signIn("owner@goldenwok.test", 1, 0);
        YYRouterService.partTimeComponentServer.startStaffClothingActivity();
        View screen = next(StaffClothingActivity.class).findViewById(android.R.id.content);
        View list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> withText(list, "Banquet Waiter") != null);

        type(screen, R.id.et_search, "wedding");
        tap(screen, R.id.iv_search_icon);
        // Typing "wedding" in lower case still keeps "Wedding Waiter", so matching ignores case
        // and drops only the banquet job.
        waitUntil(() -> withText(list, "Banquet Waiter") == null);
        assertNotNull(withText(list, "Wedding Waiter"));

        // The date filter works together with the keyword: the wedding cook job is today and
        // stays, while the wedding waiter job, ten days later, goes.
        chooseToday(screen);
        waitUntil(() -> withText(list, "Wedding Waiter") == null);
        // The time column takes the clock part of the start and end values posted above, 10:00 and
        // 22:00.
        assertEquals("10:00-22:00", text(row(list, "Wedding Cook"), R.id.tv_item_staff_clothing_time));

        tap(row(list, "Wedding Cook"), R.id.ll_item_staff_clothing_root);
        String title = text(next(StaffClothingSizeActivity.class).findViewById(android.R.id.content), R.id.tv_staff_clothing_size_title);
        // The title is passed as the message so a failure shows it in full. The English "MMM dd"
        // pattern gives the month abbreviation and day, followed by the same hours as the list
        // row.
        assertTrue(title, title.endsWith("(" + new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(now) + " 10:00-22:00)"));
    }
}
