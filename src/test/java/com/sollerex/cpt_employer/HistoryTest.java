/*
 * Exercises the attendance history against the test server's `staff_attendance` data. It filters
 * days by status through a popup and exports days as mail intents. The attached files are then
 * read back from the app's files directory. It also revises sent days in the hour, Singapore hour,
 * event and room list screens by editing a row, confirming, answering yes and signing. Each
 * revision is checked through the row's `employer_status` becoming "3". `open` builds the intent
 * `HistoryActivity` would send for yesterday. `reviseEndTime` and `revise` hold the edit, confirm
 * and sign sequence the variants share.
 */
package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.sollerex.business.R;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.ui.activity.HistoryActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryAttendanceListEventActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryAttendanceListRoomActivity;
import com.sollerex.cpt_employer.ui.activity.singapore.SGHistoryAttendanceListHourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/** The e-attendance history: days by status, exports, and revising a sent day in each list variant. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends EmployerTestBase {

    @Test
    public void historyByStatusExportsAndOpensASentDay() throws Exception {
        // Country 6 is the setting in place when the hub is opened.
        signInHq(6);
        tap(openHub(), R.id.ll_employer_main_history);
        HistoryActivity history = next(HistoryActivity.class);
        // After `pendingDays` returns, the list holds the four Pending days.
        RecyclerView rv = pendingDays(history);

        // The message icon on the "Per Hour" day starts a send with several attachments.
        tap(rowWith(rv, R.id.tv_item_history_unit, "Per Hour"), R.id.iv_item_new_attendance_list_message);
        // The attachments come as a list of URIs under `EXTRA_STREAM`; two are expected.
        ArrayList<Uri> files = mail(history, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(attached(history, files.get(0)).contains("Siti Rahmah"));
        String pdf = attached(history, files.get(1));
        // A PDF begins with the "%PDF" marker, and its raw bytes, read as UTF-8, still contain the
        // staff name.
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Siti Rahmah"));

        tap(history, R.id.rl_status);
        // Once filtered, the status popup's first option is Sent, so `tv_one_status` now selects
        // Sent.
        tapPopup(R.id.tv_one_status);   // Sent (the popup now offers Sent, Revised, All)
        waitUntil(() -> rows(rv) == 3);
        tap(rowWith(rv, R.id.tv_item_history_unit, "Per Hour"), R.id.cl_item_history_root);
        // `peekNextStartedActivity` leaves the intent in place, so `next` can still consume and
        // check it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HistoryAttendanceListHourActivity day = next(HistoryAttendanceListHourActivity.class);
        // Revises attendance 5 with wheel rows 0, 20, 0; the adjusted checkout hour must then read
        // 20, the second value.
        reviseEndTime(day, 5, 0, 20, 0);
    }

    @Test
    public void singaporeBlankSignInSheetIsAPdfNamingTheStaff() throws Exception {
        signInHq(0);
        signIn("central@harbourgroup.test", 3, 2);   // the HQ switched to its Central department
        HistoryActivity history = launch(HistoryActivity.class);
        // `btn_export` on this day sends a single file instead of the pair above.
        tap(rowWith(pendingDays(history), R.id.tv_item_history_unit, "Per Hour"), R.id.btn_export);
        // With `ACTION_SEND` the one URI is a single `EXTRA_STREAM` parcelable, read back as text.
        String sheet = attached(history, mail(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.startsWith("%PDF"));
        assertTrue(sheet.contains("Siti Rahmah"));
    }

    @Test
    public void singaporeHourDayIsRevised() {
        signInHq(0);
        // Attendance 5 in the Singapore hour screen; its end hour must become 20.
        reviseEndTime(open(SGHistoryAttendanceListHourActivity.class, "hour"), 5, 0, 20, 0);
    }

    @Test
    public void eventDayIsRevised() {
        signInHq(0);
        // Attendance 14 in the event screen; wheel rows 0, 23, 0 must give checkout hour 23.
        reviseEndTime(open(HistoryAttendanceListEventActivity.class, "event"), 14, 0, 23, 0);
    }

    @Test
    public void roomDayQuantityIsRevised() {
        signInHq(0);
        HistoryAttendanceListRoomActivity day = open(HistoryAttendanceListRoomActivity.class, "room");
        RecyclerView rv = day.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 1);
        // The title's right text switches the day into edit mode before a row is tapped.
        tap(day, R.id.tv_title_right_text);
        tap(row(rv, 0), R.id.tv_item_attendance_list_hours);
        // The hours field opens a three-wheel picker; row 15 of the first wheel is stored as `qty`
        // "15.0".
        pick(15, 0, 0);
        revise(day);
        // The revision has reached the server once `employer_status` is "3".
        waitUntil(() -> "3".equals(text(attendance(13), "employer_status")));
        assertEquals("15.0", text(attendance(13), "qty"));
    }

    @Test
    public void aSentDayWithAWalkInStillPendingAsksToConfirmItFirst() {
        signInHq(6);
        // The walk-in is inserted before the history screen opens, so its "1" status is what the
        // screen loads.
        JsonObject walkIn = new JsonObject();   // added to yesterday's waiters after the list was sent
        walkIn.addProperty("job_id", 4);
        walkIn.addProperty("member_id", 6);
        walkIn.addProperty("employer_status", "1");
        server.insert("staff_attendance", walkIn);
        HistoryActivity history = launch(HistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.rv_history);
        // The extra row still leaves seven days, since it belongs to an existing job's day.
        waitUntil(() -> rows(rv) == 7);

        View yesterday = row(rv, 4);   // newest first: today's room, hour, event, then yesterday's room, hour
        assertEquals("Sent", shown(yesterday, R.id.tv_item_history_status));
        tap(yesterday, R.id.cl_item_history_root);
        // `latestDialog` fails when no dialog exists, so the null check comes first; the wait ends
        // when the confirm-first dialog with `btn_yes` shows.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && latestDialog().findViewById(R.id.btn_yes) != null);
        answer(R.id.btn_yes);   // confirm the unconfirmed staff first
        // Yes opens the live hour list to confirm the pending staff, not the history day.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hongKongTotalHoursAreExplained() {
        signInHq(1);
        // Country 1 in the hour history screen.
        HistoryAttendanceListHourActivity day = open(HistoryAttendanceListHourActivity.class, "hour");
        RecyclerView rv = day.findViewById(R.id.recycler_attendance_list);
        // `rowWith` ignores case, so the upper-case name matches however the row writes it.
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING"), R.id.tv_item_attendance_list_total);
        // The popup is reached through the dialog that holds the total's view.
        View popup = latestDialog().findViewById(R.id.tv_total_hour_total).getRootView();
        assertEquals("9.00", shown(popup, R.id.tv_total_hour_worked));   // 09:00-18:00 billable
        assertEquals("8.00", shown(popup, R.id.tv_total_hour_total));    // less the unpaid hour's break
    }

    /** Filters the history to its Pending days (4 of the 7) and gives the list. */
    private static RecyclerView pendingDays(HistoryActivity history) {
        // All seven days load before the filter is applied.
        RecyclerView rv = history.findViewById(R.id.rv_history);
        waitUntil(() -> rows(rv) == 7);
        tap(history, R.id.rl_status);
        // `tv_three_status` selects Pending, which leaves four rows.
        tapPopup(R.id.tv_three_status);   // Pending
        waitUntil(() -> rows(rv) == 4);
        return rv;
    }

    /** The mail the screen starts with this action, waiting for it. */
    private static Intent mail(Activity screen, String action) {
        Intent[] mail = new Intent[1];
        // Each poll consumes the screen's next started intent into `mail[0]`; one whose action
        // differs is dropped, and polling goes on until the wanted action arrives.
        waitUntil(() -> (mail[0] = shadowOf(screen).getNextStartedActivity()) != null && action.equals(mail[0].getAction()));
        return mail[0];
    }

    /** An attached file's text, read from the app's files folder. */
    private static String attached(Activity screen, Uri file) throws java.io.IOException {
        // The file is resolved as the `BitmapUtils` files path plus the URI's last segment and
        // read whole as UTF-8. Binary bytes may decode to replacement characters, but ASCII text
        // such as a name survives for `contains`.
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                com.android.basiclib.uitls.BitmapUtils.getInstance(screen).getSDPATH(), file.getLastPathSegment())), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Yesterday's sent list of a unit, opened as HistoryActivity opens it. */
    private <T extends Activity> T open(Class<T> type, String unit) {
        HistoryListBean bean = new HistoryListBean();
        // Five and a half hours are taken off now before taking the day, and then one more day. At
        // 03:00 that lands two calendar days back, at 12:00 one day back. The result is written as
        // yyyyMMdd.
        bean.date = LocalDateTime.now().minusHours(5).minusMinutes(30).toLocalDate().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        bean.departmentId = "3";
        bean.departmentName = "Harbour Cafe Central";
        // Status "2" and the unit string choose which sent list the screen opens.
        bean.employerStatus = "2";
        bean.unit = unit;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("history_Attendance_Activity", bean);
        return launch(type, intent);
    }

    /** Edit, move a row's end time, revise with a signature: the row is revised on the server. */
    private void reviseEndTime(Activity day, int sId, int... pick) {
        RecyclerView rv = day.findViewById(R.id.recycler_attendance_list);
        // The list must hold rows before a name can be searched for.
        waitUntil(() -> rows(rv) > 0);
        // The row is found by the member's name, looked up through the attendance row's
        // `member_id` in `staff_members`.
        String name = text(server.find("staff_members", attendance(sId).get("member_id").getAsInt()), "name");
        tap(day, R.id.tv_title_right_text);
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, name), R.id.tv_item_attendance_list_end_time);
        // `pick` needs at least two values, because `pick[1]` is the hour asserted below.
        pick(pick);
        revise(day);
        waitUntil(() -> "3".equals(text(attendance(sId), "employer_status")));
        // `adjusted_checkout_time` holds epoch seconds; converted in the system zone, its hour
        // must equal the second wheel's row.
        assertEquals(pick[1], Instant.ofEpochSecond(Long.parseLong(text(attendance(sId), "adjusted_checkout_time")))
                .atZone(ZoneId.systemDefault()).toLocalTime().getHour());
    }

    /**
     * Confirm, accept the yes dialog, wait for the signature pad, draw on it, then confirm through
     * the pad dialog's decor view.
     */
    private static void revise(Activity day) {
        tap(day, R.id.tv_title_right_text_confirm);
        answer(R.id.btn_yes);
        android.app.Dialog pad = awaitDialogWith(R.id.hand_write_attendance_list);
        sign(pad.findViewById(R.id.hand_write_attendance_list));
        tap(content(pad), R.id.iv_attendance_list_confirm);
    }

    /**
     * Finds the view by id in the latest `PopupWindow`'s content, clicks it and runs posted work.
     */
    private static void tapPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView().findViewById(id);
        view.performClick();
        idle();
    }
}
