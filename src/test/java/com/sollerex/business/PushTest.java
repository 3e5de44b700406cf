/*
 * Sends JPush broadcasts into the application, the way the push service hands them over, and
 * checks what each one causes. Taps on notifications must open the screen named by msg_type and
 * pass on the id from the push data. A new registration id must reach the server's account record.
 * A face-device message must make the open attendance list reload. Each tapPush call takes the
 * next started activity in turn, so the checks run in the order they are written.
 */
package com.sollerex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_promotion_new.ui.DailyPayoutReportActivity;
import com.calderio.cs_promotion_new.ui.PromotionListActivity;
import com.calderio.cs_promotion_new.ui.PromotionRedeemListActivity;
import com.calderio.cs_promotion_new.ui.point.PointDailyPayoutReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointMyPromotionActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemActivity;
import com.google.gson.JsonObject;
import com.sollerex.cpt_delicacy.ui.ReservationActivity;
import com.sollerex.cpt_employer.EmployerTestBase;
import com.sollerex.cpt_employer.ui.activity.EAttendanceListHourActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeInterviewActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeJobAppliedActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_main.ui.NotificationActivity;
import com.sollerex.cpt_parttime.ui.activity.JobSchedulesActivity;
import com.sollerex.cpt_yypay.ui.InvoiceDetailActivity;
import com.sollerex.cpt_yypay.ui.TransactionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Pushes as the JPush service hands them to the app: the broadcasts its manifest's receiver takes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends EmployerTestBase {

    private static void deliver(String action, String extra) {
        // The push data rides in EXTRA_EXTRA as a JSON-like string; a null extra sends the
        // broadcast with no data.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling the main looper lets the manifest's receiver handle the broadcast before the
        // caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a push of this type and data, and checks the screen it opens and that the data's id reached it. */
    private static void tapPush(String data, Class<?> screen, String id) {
        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, data);
        Intent started = nextScreen();
        // The push data is the failure message, so a failed check names the push that opened the
        // wrong screen.
        assertEquals(data, screen.getName(), started.getComponent().getClassName());
        // An intent started without extras is treated as an empty bundle, so the id check below
        // fails rather than throwing.
        Bundle extras = started.getExtras() == null ? new Bundle() : started.getExtras();
        // A null id skips the check. Otherwise some extra, turned into a string, must equal the
        // id, whatever its key. For example {msg_type:new_invoice,settle_id:'12'} passes if
        // InvoiceDetailActivity receives any extra whose value prints as "12".
        assertTrue(data + " hands on " + id, id == null
                || extras.keySet().stream().anyMatch(key -> id.equals(String.valueOf(extras.get(key)))));
    }

    @Test
    public void aTappedPushOpensTheScreenItsTypeNames() {
        signIn("owner@goldenwok.test", 1, 0);
        tapPush("{msg_type:new_reservation}", ReservationActivity.class, null);
        tapPush("{msg_type:employee_pay_success,record_id:'11'}", TransactionsActivity.class, "11");
        tapPush("{msg_type:new_invoice,settle_id:'12'}", InvoiceDetailActivity.class, "12");
        tapPush("{msg_type:full_job_applied,child_id:'1',job_id:'13'}", FullTimeJobAppliedActivity.class, "13");
        tapPush("{msg_type:full_job_employee_accepted}", FullTimeInterviewActivity.class, null);
        tapPush("{msg_type:new_candidate_available,child_id:'1',job_id:'14'}", JobSchedulesActivity.class, "14");
        tapPush("{msg_type:promotion_redemption_successfully,member_promotion_id:'15'}", PromotionRedeemListActivity.class, "15");
        tapPush("{msg_type:promotion_will_expired,promotion_id:'16'}", PromotionListActivity.class, "16");
        // Ids need not be numeric: the batch_sn "B17" must arrive unchanged.
        tapPush("{msg_type:promotion_settlement_successful,batch_sn:'B17'}", DailyPayoutReportActivity.class, "B17");
        tapPush("{msg_type:rewards_redemption,member_promotion_id:'18'}", PointPromotionRedeemActivity.class, "18");
        tapPush("{msg_type:rewards_expiring,promotion_id:'19'}", PointMyPromotionActivity.class, "19");
        tapPush("{msg_type:rewards_settlement_successful,batch_sn:'B20'}", PointDailyPayoutReportActivity.class, "B20");
        tapPush("{msg_type:system}", NotificationActivity.class, null);
    }

    @Test
    public void aNewRegistrationIdIsSentToTheServer() {
        signIn("owner@goldenwok.test", 1, 0);
        // MainActivity is running when the registration broadcast arrives.
        launch(MainActivity.class);
        // The registration broadcast carries no data; the id is read from JPushInterface
        // afterwards and compared with what the server stored.
        deliver(JPushInterface.ACTION_REGISTRATION_ID, null);
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The upload runs on another thread, so the test polls the account record until the field
        // appears.
        waitUntil(() -> server.find("accounts", 1).has("registration_id"));
        assertEquals(id, server.find("accounts", 1).get("registration_id").getAsString());
    }

    @Test
    public void aVisitorCheckedByTheFaceDeviceShowsInTheOpenSignInList() {
        signInHq(6);
        EAttendanceListHourActivity list = launch(EAttendanceListHourActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_attendance_list);
        // The list loads from the server, so the test waits for the two seeded attendance rows
        // before changing anything.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        // the face device signs a third member in for the same job
        JsonObject visitor = new JsonObject();
        // The new row copies the job_id of attendance record 2, so it belongs to a job whose rows
        // the list already shows.
        visitor.add("job_id", server.find("staff_attendance", 2).get("job_id"));
        visitor.addProperty("member_id", 3);
        server.insert("staff_attendance", visitor);
        // Only the server table changed, so a third row can appear only if the screen refetches
        // when this pushed message arrives.
        deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, "{msg_type:face_visitor_checked}");
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
    }
}
