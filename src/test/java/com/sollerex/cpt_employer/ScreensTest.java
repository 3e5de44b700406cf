package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_router.YYRouterService;
import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.AttendanceReportListActivity;
import com.sollerex.cpt_employer.ui.activity.ChangePasswordActivity;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryActivity;
import com.sollerex.cpt_employer.ui.activity.NewAttendanceDetailActivity;
import com.sollerex.cpt_employer.ui.activity.NewAttendanceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Upcoming jobs, the UK attendance report and the change-password screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends EmployerTestBase {

    @Test
    public void upcomingJobsAndTheirStaff() {
        // The list rows are not there on the first frame, so the count is polled instead of
        // asserted at once.
        signInHq(6);
        tap(openHub(), R.id.ll_employer_main_e_attendance_list);
        NewAttendanceListActivity upcoming = next(NewAttendanceListActivity.class);
        RecyclerView rv = upcoming.findViewById(R.id.recycler_new_attendance_list);
        waitUntil(() -> rows(rv) == 2);
        // rowWith finds the row whose unit view reads "Per Hour", and that same row must show 2 in
        // its need-num view.
        View hourDay = rowWith(rv, R.id.tv_item_new_attendance_list_unit, "Per Hour");
        assertEquals("2", shown(hourDay, R.id.tv_item_new_attendance_list_need_num));

        // Tapping that row's root opens the detail for the same job. Its staff list is polled to
        // two rows, then a row showing "Lee Mei Ling" is looked up; the lookup's result is unused.
        tap(hourDay, R.id.cl_item_new_attendance_list_root);
        NewAttendanceDetailActivity detail = next(NewAttendanceDetailActivity.class);
        RecyclerView staff = detail.findViewById(R.id.recycler_new_attendance_list_detail);
        waitUntil(() -> rows(staff) == 2);
        rowWith(staff, R.id.tv_item_attendance_list_name, "Lee Mei Ling");
    }

    @Test
    public void hubIconsOpenWhatTheirRowsOpen() {
        // The same hub instance is tapped twice, and each tap is followed by next for the screen
        // its icon should open.
        signInHq(6);
        EmployerMainActivity hub = openHub();
        tap(hub, R.id.iv_new_list);
        next(NewAttendanceListActivity.class);
        tap(hub, R.id.iv_history);
        next(HistoryActivity.class);
    }

    @Test
    public void britishAttendanceReportFiltersByStatus() {
        signInHq(17);
        EmployerMainActivity hub = openHub();
        // The second attendance row must be visible on the hub for this sign-in before its report
        // entry is tapped.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_e_attendance_row2).getVisibility());
        tap(hub, R.id.ll_employer_main_attendance_report);
        AttendanceReportListActivity report = next(AttendanceReportListActivity.class);
        RecyclerView rv = report.findViewById(R.id.recycler_attendance_report_list);
        waitUntil(() -> rows(rv) == 10);   // everything up to today in Central, a page of ten

        tap(report, R.id.ll_attendance_report_list_status);
        pick(4);   // No Show
        // After the status filter the list shrinks to one row, so row 0 is the only row whose name
        // and status are checked.
        waitUntil(() -> rows(rv) == 1);
        assertEquals("James Walker", shown(row(rv, 0), R.id.tv_item_attendance_report_list_name));
        assertEquals("No Show", shown(row(rv, 0), R.id.tv_item_attendance_report_list_status));
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() {
        signInHq(0);
        // The screen is started through the router service, not from a hub tile.
        YYRouterService.attendanceComponentServer.startChangePasswordActivity();
        ChangePasswordActivity screen = next(ChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_user_old_password)).setText("not-mine");
        ((EditText) screen.findViewById(R.id.et_user_new_password)).setText("newpass77");
        ((EditText) screen.findViewById(R.id.et_user_confirm_password)).setText("newpass77");
        tap(screen, R.id.btn_confirm);
        // The refusal is seen only as a toast, so the test waits for its text. It then reads
        // account 2 straight from the server's accounts table to prove the stored password is
        // still the old one.
        waitUntil(() -> "The old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("harbour123", text(server.find("accounts", 2), "password"));

        ((EditText) screen.findViewById(R.id.et_user_old_password)).setText("harbour123");
        // Only the old password is retyped; the new and confirm fields still hold "newpass77" from
        // the first attempt.
        tap(screen, R.id.btn_confirm);
        // The second attempt is checked on the server first, and then by waiting for the screen to
        // finish.
        waitUntil(() -> "newpass77".equals(text(server.find("accounts", 2), "password")));
        waitUntil(screen::isFinishing);
    }
}
