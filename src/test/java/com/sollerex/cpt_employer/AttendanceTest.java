package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.BillingMethodActivity;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;
import com.sollerex.cpt_employer.ui.activity.singapore.SGEAttendanceListHourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Today's sign-in/out lists, opened from the e-attendance hub. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends EmployerTestBase {

    @Test
    public void hubOffersTheBillingMethodsTheServerReturns() {
        signInHq(0);
        EmployerMainActivity hub = openHub();

        tap(hub, R.id.ll_employer_main_sign_in_out);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BillingMethodActivity billing = next(BillingMethodActivity.class);
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_hour).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_room).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_method_per_event).getVisibility());

        tap(billing, R.id.ll_billing_method_per_hour);
        next(SGEAttendanceListHourActivity.class);
    }

    @Test
    public void hourListSignInOutAdjustRemarkNoShowAndConfirm() {
        signInHq(6);
        EAttendanceListHourActivity list = Robolectric.buildActivity(EAttendanceListHourActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_attendance_list);
        waitUntil(() -> rows(rv) == 2);

        // Siti signs in and out on the pad
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.iv_attendance_list_check_in);
        signAndConfirm(latestDialog());
        waitUntil(() -> !text(attendance(2), "checkin_signature").isEmpty());
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.iv_attendance_list_check_out);
        signAndConfirm(latestDialog());
        waitUntil(() -> !text(attendance(2), "checkout_signature").isEmpty());
        assertFalse(text(attendance(2), "checkout_time").isEmpty());

        // edit mode: Siti's billable start moves to 10:00, Tan gets a remark and is marked no-show
        tap(list, R.id.tv_title_right_text);
        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "SITI RAHMAH"), R.id.tv_item_attendance_list_start_time);
        pick(10, 0);
        waitUntil(() -> !text(attendance(2), "adjusted_checkin_time").isEmpty());
        assertEquals("10:00", java.time.Instant.ofEpochSecond(Long.parseLong(text(attendance(2), "adjusted_checkin_time")))
                .atZone(java.time.ZoneId.systemDefault()).toLocalTime().toString());

        View tan = rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING");
        tap(tan, R.id.et_item_attendance_list_remark);
        ((EditText) tan.findViewById(R.id.et_item_attendance_list_remark)).setText("Bus was late");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> text(attendance(1), "remark").equals("Bus was late"));

        tap(rowWith(rv, R.id.tv_item_attendance_list_name, "TAN WEI MING"), R.id.tv_action_text);
        choose(0);
        answer(R.id.btn_yes);
        waitUntil(() -> attendance(1).get("is_no_show") != null && attendance(1).get("is_no_show").getAsInt() == 1);

        // confirm the day's list with a signature (skipping the reviews)
        tap(list, R.id.tv_title_right_text_confirm);
        answer(R.id.btn_yes);
        answer(R.id.btn_yes);
        signAndConfirm(latestDialog());
        waitUntil(() -> "2".equals(text(attendance(2), "employer_status")));
        assertEquals("2", text(attendance(1), "employer_status"));
        assertFalse(text(attendance(2), "confirm_signature").isEmpty());
    }

    private static void signAndConfirm(Dialog pad) {
        sign(pad.findViewById(R.id.hand_write_attendance_list));
        tap(content(pad), R.id.iv_attendance_list_confirm);
    }
}
