/*
 * Exercises the employer attendance screens. These are the hub's billing-method chooser; the hour
 * list with signature sign-in and sign-out, edit-mode time changes, remark, no-show and day
 * confirmation; the Singapore hour list's check-in code and walk-in staff; the room list behind an
 * operation password; and the event list's end time. Each test signs in with `signInHq`, opens a
 * list, waits for its rows, then acts through the UI. Results are checked in the server's
 * attendance records, read through `attendance(id)` and named tables. The private helpers below
 * handle the password boxes, popup rows, reflection, signature pads and time formatting.
 */
package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.BillingMethodActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListEventActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListRoomActivity;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;
import com.sollerex.cpt_employer.ui.activity.singapore.SGEAttendanceListHourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Today's sign-in/out lists, opened from the e-attendance hub. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends EmployerTestBase {

    @Test
    public void hubOffersTheBillingMethodsTheServerReturns() {
        signInHq(0);
        EmployerMainActivity hub = openHub();

        tap(hub, R.id.ll_employer_main_sign_in_out);
        // The billing page is started only after the hub has reacted, so the test waits for a
        // started activity before `next` consumes it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BillingMethodActivity billing = next(BillingMethodActivity.class);
        // All three billing methods must be offered for this sign-in.
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_hour).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_room).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_event).getVisibility());

        tap(billing, R.id.ll_billing_method_per_hour);
        // Choosing per hour starts the Singapore hour list.
        next(SGEAttendanceListHourActivity.class);
    }

    @Test
    public void hourListSignInOutAdjustRemarkNoShowAndConfirm() {
        signInHq(6);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        // Two staff rows are expected for this sign-in.
        waitUntil(() -> rows(rv) == 2);

        // Siti signs in and out on the pad
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.iv_attendance_list_check_in);
        // Waits for the signature pad dialog, then signs it and confirms, which records the
        // sign-in signature on attendance record 2.
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        waitUntil(() -> !text(attendance(2), "checkin_signature").isEmpty());
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.iv_attendance_list_check_out);
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        waitUntil(() -> !text(attendance(2), "checkout_signature").isEmpty());
        // Signing out must also have stored a check-out time.
        assertFalse(text(attendance(2), "checkout_time").isEmpty());

        // edit mode: Siti's billable start moves to 10:00, Tan gets a remark and is marked no-show
        tap(list, R.id.tv_title_right_text);
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.tv_item_attendance_list_start_time);
        // Hour 10 and minute 0 should store an adjusted check-in time that `clock` renders as
        // "10:00".
        pick(10, 0);
        waitUntil(() -> "10:00".equals(clock(text(attendance(2), "adjusted_checkin_time"))));

        View tan = rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING");
        // Focuses the remark field before typing into it.
        tap(tan, R.id.et_item_attendance_list_remark);
        ((EditText) tan.findViewById(R.id.et_item_attendance_list_remark)).setText("Bus was late");
        // Advances the main looper six seconds so that delayed work posted after typing can run
        // before waiting for the remark on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> text(attendance(1), "remark").equals("Bus was late"));

        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING"), R.id.tv_action_text);
        // Takes the first entry of the action menu and confirms it with yes.
        choose(0);
        answer(R.id.btn_yes);
        // The null check is needed because `is_no_show` may be absent from the record until it is
        // first set.
        waitUntil(() -> attendance(1).get("is_no_show") != null && attendance(1).get("is_no_show").getAsInt() == 1);
        waitUntil(() -> "No Show".equals(shown(rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING"), R.id.tv_action_text)));

        // confirm the day's list with a signature (skipping the reviews)
        tap(list, R.id.tv_title_right_text_confirm);
        // Two yes answers pass the two prompts before the confirmation signature pad opens.
        answer(R.id.btn_yes);
        answer(R.id.btn_yes);
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        // Confirming sets `employer_status` to "2" on both records and stores the confirmation
        // signature.
        waitUntil(() -> "2".equals(text(attendance(2), "employer_status")));
        assertEquals("2", text(attendance(1), "employer_status"));
        assertFalse(text(attendance(2), "confirm_signature").isEmpty());
    }

    @Test
    public void singaporeListShowsTheCheckInCodeAndAddsAWalkInStaff() throws Exception {
        signInHq(0);
        SGEAttendanceListHourActivity list = launch(SGEAttendanceListHourActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 2);

        // Asking for the check-in code should create one code row whose unit matches this hour
        // list.
        tap(list, R.id.tv_title_qrcode);
        waitUntil(() -> server.table("checkin_codes").size() == 1);
        assertEquals("hour", text(server.table("checkin_codes").get(0), "unit"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The code dialog is dismissed so that `latestDialog` next returns the add-staff dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // the floating "add staff" button: find Ahmad by NRIC, pick the department and today's job
        View add = (View) field(list, "mAddStaffView");
        add.performClick();
        idle();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_add_staff_nirc)).setText("S9156789E");
        // Gives the staff lookup two seconds of looper time before the shown name is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> shown(dialog.findViewById(R.id.ll_dialog_add_edits).getRootView(), R.id.tv_dialog_add_staff_name).equals("Ahmad Hassan"));
        tap(content(dialog), R.id.rl_dialog_add_staff_department);
        choosePopupRow(0);
        // The time box is tapped again on each poll until its popup lists exactly one job, because
        // the popup may open before the jobs for the chosen department are loaded.
        waitUntil(() -> {
            tap(content(dialog), R.id.rl_dialog_add_staff_time);
            return popupRows() == 1;
        });
        choosePopupRow(0);
        tap(content(dialog), R.id.iv_attendance_list_confirm);
        waitUntil(() -> rows(rv) == 3);
        // Exactly one attendance record must exist for member 6 on job 1, so the walk-in is not
        // added twice.
        assertEquals(1, server.where("staff_attendance", r -> r.get("member_id").getAsInt() == 6 && r.get("job_id").getAsInt() == 1).size());
    }

    @Test
    public void roomListEditsBehindTheOperationPassword() {
        signInHq(0);
        // what MainActivity stores from modules/index when the employer has an operation password
        com.android.basiclib.cache.SPUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_has_operation_password", true);
        EAttendanceListRoomActivity list = launch(EAttendanceListRoomActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 1);
        tap(row(rv, 0), R.id.iv_attendance_list_check_in);
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        waitUntil(() -> !text(attendance(3), "checkin_time").isEmpty());

        tap(list, R.id.tv_title_right_text);
        // A wrong six-digit code must be refused with the toast; the right one then switches the
        // title button to "Done".
        typePassword("111111");
        waitUntil(() -> "The password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        typePassword("246810");
        waitUntil(() -> "Done".equals(shown(list.findViewById(R.id.rl_title), R.id.tv_title_right_text)));

        tap(row(rv, 0), R.id.tv_item_attendance_list_hours);
        // The picked wheel entries should be stored as a quantity of 12.5 hours.
        pick(12, 0, 1);
        waitUntil(() -> "12.5".equals(text(attendance(3), "qty")));
    }

    @Test
    public void eventListSignsInAndMovesTheEndTime() {
        signInHq(0);
        EAttendanceListEventActivity list = launch(EAttendanceListEventActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 1);
        tap(row(rv, 0), R.id.iv_attendance_list_check_in);
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        waitUntil(() -> !text(attendance(4), "checkin_time").isEmpty());

        tap(list, R.id.tv_title_right_text);
        tap(row(rv, 0), R.id.tv_item_attendance_list_end_time);
        // Entry 23 on the middle wheel should store an adjusted check-out time that renders as
        // "23:00".
        pick(0, 23, 0);
        waitUntil(() -> "23:00".equals(clock(text(attendance(4), "adjusted_checkout_time"))));
    }

    @Test
    public void listIsNotConfirmedWhileSomeoneHasNotSignedOut() {
        signInHq(6);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 2);
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.iv_attendance_list_check_in);
        signAndConfirm(awaitDialogWith(R.id.hand_write_attendance_list));
        waitUntil(() -> !text(attendance(2), "checkin_time").isEmpty());

        tap(list, R.id.tv_title_right_text_confirm);
        // Confirming while record 2 has no check-out shows the fill-in-all-details message, and
        // the record's status stays "1".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly),
                ((android.widget.TextView) latestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals("1", text(attendance(2), "employer_status"));
    }

    /** A timestamp's local time of day (HH:mm); "" for none. */
    private static String clock(String seconds) {
        // Epoch seconds are turned into a time of day in the JVM's default zone. For example, "0"
        // under UTC gives "00:00". A time with nonzero seconds would print as HH:mm:ss.
        return seconds.isEmpty() ? "" : java.time.Instant.ofEpochSecond(Long.parseLong(seconds))
                .atZone(java.time.ZoneId.systemDefault()).toLocalTime().toString();
    }

    /**
     * Puts one character of `digits` into each of the six code boxes in order. A string shorter
     * than six makes `substring` throw.
     */
    private static void typePassword(String digits) {
        Dialog dialog = latestDialog();
        int[] ids = {R.id.et_dialog_password_code1, R.id.et_dialog_password_code2, R.id.et_dialog_password_code3,
                R.id.et_dialog_password_code4, R.id.et_dialog_password_code5, R.id.et_dialog_password_code6};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(digits.substring(i, i + 1));
        }
        // Lets the dialog act on the full code before the caller checks the result.
        idle();
    }

    /**
     * Returns 0 when no popup has been shown; otherwise it counts the rows in the latest popup's
     * job list.
     */
    private static int popupRows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? 0 : rows(popup.getContentView().findViewById(R.id.rv_job_title));
    }

    /**
     * Clicks the row's `cl_item_root` when it has one, otherwise the row view itself.
     */
    private static void choosePopupRow(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_job_title);
        View item = row(list, index);
        View root = item.findViewById(R.id.cl_item_root);
        (root != null ? root : item).performClick();
        idle();
    }

    /**
     * `getDeclaredField` looks only at the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Draws on the pad and then taps its confirm button, so the signature exists before
     * confirmation.
     */
    private static void signAndConfirm(Dialog pad) {
        sign(pad.findViewById(R.id.hand_write_attendance_list));
        tap(content(pad), R.id.iv_attendance_list_confirm);
    }
}
