/*
 * Drives the outlet list screen against the in-test server and checks both the rows shown and the
 * server's "outlets" table. Each test calls openOutlets first, because it signs in and returns the
 * content view that every later lookup searches. name() expects the add or edit dialog to be on
 * screen already. The list is checked through waitUntil rather than at once, because rows are
 * expected to change some time after a tap.
 */
package com.sollerex.cpt_parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_parttime.ui.activity.OutletListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The outlets, opened as the main menu's outlet tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest extends PartTimeTestBase {

    private View openOutlets() {
        // Signing in has to come before the router call so the screen loads this account's
        // outlets.
        signInGoldenWok(0);
        YYRouterService.partTimeComponentServer.startOutletListActivity();
        // Returning the content view keeps later lookups inside this screen's views.
        return next(OutletListActivity.class).findViewById(android.R.id.content);
    }

    /** Types a name into the add/edit outlet dialog showing and confirms it. */
    private static void name(String name) {
        // The dialog is found by its input field, so one helper serves both the add and the edit
        // dialog.
        View dialog = dialogWith(R.id.et_dialog_input_tip);
        type(dialog, R.id.et_dialog_input_tip, name);
        tap(dialog, R.id.tv_dialog_input_tip_submit);
    }

    @Test
    public void addsEditsAndDeletesAnOutlet() {
        View screen = openOutlets();
        View list = screen.findViewById(R.id.recycler_new_attendance_list);

        tap(screen, R.id.tv_title_right_text_add);
        name("Orchard Kiosk");
        waitUntil(() -> withText(list, "Orchard Kiosk") != null);
        // The table starts empty in this test, so the new outlet is index 0. Its admin_id "1" ties
        // it to the signed-in account 1.
        JsonObject outlet = server.table("outlets").get(0);
        assertEquals("1", outlet.get("admin_id").getAsString());

        tap(row(list, "Orchard Kiosk"), R.id.tv_action_text_edit);
        // An edit dialog that opened blank instead of holding the current name would fail here.
        assertEquals("Orchard Kiosk", text(dialogWith(R.id.et_dialog_input_tip), R.id.et_dialog_input_tip));
        name("Orchard Kiosk Level 2");
        waitUntil(() -> withText(list, "Orchard Kiosk Level 2") != null);
        // This reads the object fetched before the edit, so it relies on the server changing that
        // same stored object when it updates.
        assertEquals("Orchard Kiosk Level 2", outlet.get("outlet_name").getAsString());

        tap(row(list, "Orchard Kiosk Level 2"), R.id.tv_action_text_delete);
        waitUntil(() -> withText(list, "Orchard Kiosk Level 2") == null);
        // Deleting the only outlet must leave the table empty, not just hide the row.
        assertEquals(0, server.table("outlets").size());
    }

    @Test
    public void searchesByKeywordAndByThePickedIndustry() throws InterruptedException {
        // Both outlets are put straight into the server before the screen opens, so the first load
        // already lists them.
        for (String name : new String[]{"Orchard Kiosk", "Marina Cafe"}) {
            JsonObject outlet = new JsonObject();
            outlet.addProperty("admin_id", "1");
            outlet.addProperty("outlet_name", name);
            server.insert("outlets", outlet);
        }
        View screen = openOutlets();
        View list = screen.findViewById(R.id.recycler_new_attendance_list);
        waitUntil(() -> withText(list, "Orchard Kiosk") != null && withText(list, "Marina Cafe") != null);

        // The lower-case "kiosk" is expected to match "Orchard Kiosk". The search runs only when
        // the icon is tapped.
        type(screen, R.id.et_labour_request_list_search, "kiosk");
        tap(screen, R.id.iv_labour_request_list_search);
        waitUntil(() -> withText(list, "Marina Cafe") == null && withText(list, "Orchard Kiosk") != null);

        // Reset must bring back the outlet the keyword had filtered out.
        tap(screen, R.id.tv_title_reset);
        waitUntil(() -> withText(list, "Marina Cafe") != null);

        // Golden Wok's outlets are in its own industry (Food & Beverage), not in Retail
        tap(screen, R.id.ll_job_template_job_industry);
        pick(1); // Retail
        // The empty-layout text means Retail left no rows.
        waitUntil(() -> withText(screen, screen.getResources().getString(R.string.empty_layout_no_data)) != null);
        assertNull(withText(list, "Orchard Kiosk"));
        assertEquals("Retail", text(screen, R.id.tv_job_template_job_industry));
        Thread.sleep(1100); // the industry box takes one tap a second
        tap(screen, R.id.ll_job_template_job_industry);
        pick(0); // Food & Beverage
        // Switching back to index 0 must show both seeded outlets again.
        waitUntil(() -> withText(list, "Marina Cafe") != null && withText(list, "Orchard Kiosk") != null);
    }
}
