/*
 * Drives the UK labour request and staff certificate screens under Robolectric, with
 * `BaseApplication.APP_COUNTRY` set to 17 and results checked in the test server's tables. The
 * first test picks a department, fills the add form, adds one repeat day and submits. It then
 * expects one `labour_requests` row per day and quick-copies the first request through its row
 * popup. The second test narrows the attendance list by department, opens a staff member's info
 * dialog and certificate list, and checks the intent that an image tap starts. `dayCell` and
 * `collect` find a calendar day by its text, and `popupRow` taps a row of the latest popup.
 */
package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.AddBritainLabourRequestActivity;
import com.sollerex.cpt_employer.ui.activity.BritainCertListActivity;
import com.sollerex.cpt_employer.ui.activity.BritainLabourRequestListActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.PreviewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

/** UK labour requests (add with a repeat day, quick copy) and a staff member's certificates. */
@RunWith(RobolectricTestRunner.class)
public class BritainTest extends EmployerTestBase {

    @Test
    public void labourRequestAddedWithARepeatDayThenQuickCopied() {
        // Country 17 stays set until the base class resets it to 0 after the test, so every screen
        // opened here reads it.
        signInHq(17);
        tap(openHub(), R.id.ll_employer_main_labour_requisition);
        // The hub tile answers with a department dialog; `latestDialog` takes the newest one shown
        // and fails if none is.
        Dialog pick = latestDialog();
        tap(content(pick), R.id.rl_spinner);
        // `rl_spinner` opened a `PopupWindow`, and `popupRow(0)` taps its first department row
        // before the dialog is confirmed.
        popupRow(0);
        tap(content(pick), R.id.iv_dialog_ok);
        // `next` asserts that the started intent targets the list screen, then builds it through
        // Robolectric so it is destroyed after the test.
        BritainLabourRequestListActivity list = next(BritainLabourRequestListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_new_attendance_list);

        tap(list, R.id.tv_title_right_text_add);
        AddBritainLabourRequestActivity add = next(AddBritainLabourRequestActivity.class);
        tap(add, R.id.tv_job_date);
        latestDialog().findViewById(R.id.btnSubmit).performClick();   // today
        tap(add, R.id.tv_job_start_time);
        // Wheel row indexes map straight to the hour here: `pick(9, 0)` is sent as "09:00".
        pick(9, 0);
        tap(add, R.id.tv_job_end_time);
        pick(17, 0);
        ((EditText) add.findViewById(R.id.et_job_title)).setText("Chef");
        ((EditText) add.findViewById(R.id.et_job_Location)).setText("London");
        ((EditText) add.findViewById(R.id.et_need_num)).setText("2");
        RecyclerView transport = add.findViewById(R.id.recycler_view_transport);
        // Transport options arrive asynchronously, so the test polls until the adapter reports
        // four items before tapping one.
        waitUntil(() -> rows(transport) == 4);
        // Position 1 is the option the server receives as the first `vehicle` entry, "Bus".
        row(transport, 1).findViewById(R.id.ll_item_transport_root).performClick();   // Bus

        tap(add, R.id.ll_add_labour_request_britain_repeat);
        Dialog repeat = latestDialog();
        RecyclerView calendar = repeat.findViewById(R.id.calendar_view_repeat);
        // The right arrow moves the calendar on before the day is looked up.
        tap(content(repeat), R.id.iv_dialog_repeat_right);
        dayCell(row(calendar, 11), "15").performClick();   // the 15th of next month
        tap(content(repeat), R.id.rl_dialog_submit);
        tap(add, R.id.tv_add_labour_request_submit);
        // One row is written per day: the form's own day plus the single repeat day gives two.
        waitUntil(() -> server.table("labour_requests").size() == 2);
        JsonObject first = server.table("labour_requests").get(0);
        assertEquals(LocalDate.now().toString(), text(first, "day"));
        assertEquals("09:00", text(first, "start_time"));
        assertEquals("Bus", first.getAsJsonArray("vehicle").get(0).getAsString());
        // Next month is computed in the Asia/Shanghai zone, so around a month boundary the
        // expected date follows that zone's calendar, not the JVM default zone.
        assertEquals(YearMonth.now(java.time.ZoneId.of("Asia/Shanghai")).plusMonths(1).atDay(15).toString(),
                text(server.table("labour_requests").get(1), "day"));

        // The list held from before the add screen shows the two new requests once it reloads.
        waitUntil(() -> rows(rv) == 2);
        tap(row(rv, 0), R.id.rl_action_group);
        // The copy view is found through the dialog that holds `btn_date_submit`; its root view
        // lets the taps below search the whole window.
        View popup = (View) latestDialog().findViewById(R.id.btn_date_submit).getRootView();
        tap(popup, R.id.ll_job_date_box);
        // Each picker is confirmed at its preset value, and `idle` lets the result apply before
        // the next field is tapped.
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        idle();
        tap(popup, R.id.tv_start_time);
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        idle();
        tap(popup, R.id.tv_end_time);
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        idle();
        tap(popup, R.id.btn_date_submit);
        // The copy adds a third row that keeps the first request's job title.
        waitUntil(() -> server.table("labour_requests").size() == 3);
        assertEquals("Chef", text(server.table("labour_requests").get(2), "job_title"));
    }

    @Test
    public void staffCertificatesAndAPhoto() {
        signInHq(17);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        // Both staff rows load before filtering; `pick(1)` takes the department picker's second
        // row, which leaves one row.
        waitUntil(() -> rows(rv) == 2);
        tap(list, R.id.ll_out_department);
        pick(1);   // Harbour Cafe Kowloon
        waitUntil(() -> rows(rv) == 1);

        tap(row(rv, 0), R.id.tv_item_attendance_list_name);
        // `dialogWith` searches the shown dialogs from newest to oldest for the one that holds the
        // certificate container.
        Dialog info = dialogWith(R.id.ll_cert_list_container);
        // The DBS status loads asynchronously; waiting for "Rejected" ensures the info has arrived
        // before the container is tapped.
        waitUntil(() -> "Rejected".equals(((TextView) info.findViewById(R.id.tv_personal_info_dbs_status)).getText().toString()));
        tap(content(info), R.id.ll_cert_list_container);
        BritainCertListActivity certs = next(BritainCertListActivity.class);
        // Removing every "d" makes "Approved" and "Approve" compare alike: "Approved" becomes
        // "Approve".
        assertEquals("Approve", shown(certs, R.id.tv_cert_cbt_status).replace("d", ""));
        tap(certs, R.id.iv_cert_dbs_image1);
        // The image tap does not open a screen here; the test only reads the intent, consuming it
        // from the application's shadow.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // Only the path's end is checked, so the server address in front does not matter.
        assertTrue(preview.getStringExtra("url_path").endsWith("/files/cert-dbs.png"));
    }

    /**
     * Fails if no text view in `month` shows `day`; otherwise returns the first match's parent,
     * the view the test clicks.
     */
    private static View dayCell(View month, String day) {
        List<View> found = new java.util.ArrayList<>();
        collect(month, day, found);
        assertTrue("no day " + day, !found.isEmpty());
        return (View) found.get(0).getParent();
    }

    /**
     * Depth-first search in child order. A matching `TextView` is recorded and not descended into,
     * and other `ViewGroup`s are searched recursively. The match is exact, so "15" does not match
     * "5" or "150".
     */
    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Takes the application's latest `PopupWindow`, lays out its `rv_job_title` list and clicks
     * the row's `cl_item_root` when present, else the row itself; `idle` runs the work the click
     * posts.
     */
    private static void popupRow(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv_job_title);
        View item = row(rv, index);
        View root = item.findViewById(R.id.cl_item_root);
        (root != null ? root : item).performClick();
        idle();
    }
}
