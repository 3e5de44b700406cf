/*
 * Tests the reservation screen opened from the delicacy hub, whose list starts with five
 * reservations from the server. Each test filters by status through a picker, changes a row's
 * status through its choices, or rebuilds the screen, then checks the row count and the stored
 * status: 1 while pending, 2 once completed, 3 once rejected.
 */
package com.sollerex.cpt_delicacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.ui.ReservationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest extends DelicacyTestBase {
    private ReservationActivity page;
    private RecyclerView list;

    @Before
    public void openReservations() {
        tap(openHub().findViewById(R.id.iv_reservation));
        page = open(ReservationActivity.class);
        list = page.findViewById(R.id.recycler_view_reservation);
        // Every test starts from the full list of five rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
    }

    /** Shows only the reservations with this status (All, Pending, Complete, Reject). */
    private void filter(int status, int expected) {
        tap(page.findViewById(R.id.ll_reservation_status));
        // Index 1 is Pending and 3 is Reject, in the order listed above; the wait confirms the
        // expected count.
        pick(R.id.options1, status);
        waitUntil(() -> list.getAdapter().getItemCount() == expected);
    }

    private String name(int row) {
        // getChildAt counts laid-out rows, so row means a visible position here.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_reservation_name)).getText().toString();
    }

    private void choose(int row, String action) {
        // Each row's status view opens its own action list, and the action is tapped by its text.
        tap(list.getChildAt(row).findViewById(R.id.ll_reservation_status));
        tapText(action);
    }

    @Test
    public void filterCompleteOneAndRejectOneWithAReason() {
        // Three reservations are pending, with id 5 in the first row.
        filter(1, 3);
        assertEquals("Daniel Koh", name(0));
        choose(0, "Complete");
        // The completed row drops out of the Pending list.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, server.find("delicacy_reservations", 5).get("status").getAsInt());

        assertEquals("Sarah Lim", name(0));
        choose(0, "Reject");
        ((EditText) dialogView(R.id.et_remark_dialog_remark)).setText("Kitchen closed for a private event");
        // Rejecting asks for a reason in a dialog; the text is stored as reject_reason.
        tap(dialogView(R.id.tv_remark_dialog_submit));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(3, server.find("delicacy_reservations", 2).get("status").getAsInt());
        assertEquals("Kitchen closed for a private event", server.find("delicacy_reservations", 2).get("reject_reason").getAsString());
    }

    @Test
    public void rejectingWithoutAReasonKeepsTheReservationPending() {
        choose(0, "Reject");
        // Submits with the reason left empty.
        tap(dialogView(R.id.tv_remark_dialog_submit));
        waitUntil(() -> "Please input the reason for rejecting this reservation.".equals(ShadowToast.getTextOfLatestToast()));
        // Reservation 5, the first row, stays pending.
        assertEquals(1, server.find("delicacy_reservations", 5).get("status").getAsInt());
    }

    @Test
    public void pendingRowsShownInRecycledRowsStillOpenTheirStatusChoices() throws InterruptedException {
        filter(3, 1);
        // A rejected reservation's status view is disabled.
        assertFalse(list.getChildAt(0).findViewById(R.id.ll_reservation_status).isEnabled());
        Thread.sleep(1100);  // the status filter ignores a second tap within a second
        filter(1, 3);
        // The Pending rows may reuse views that held the disabled rejected row; each must be
        // enabled again.
        for (int row = 0; row < list.getChildCount(); row++) {
            View status = list.getChildAt(row).findViewById(R.id.ll_reservation_status);
            assertTrue(name(row), status.isEnabled());
        }
    }

    @Test
    public void theStatusFilterOpensOnTheScreenAsTurned() {
        // A separate copy of the screen, built from the same intent, is recreated as on rotation.
        ActivityController<ReservationActivity> screen = Robolectric.buildActivity(ReservationActivity.class, page.getIntent()).setup();
        screen.recreate();
        idle();
        tap(screen.get().findViewById(R.id.ll_reservation_status));
        Context shownOn = ShadowDialog.getLatestDialog().getContext();
        // Unwraps the dialog's context until it reaches the activity it was shown on.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(screen.get(), shownOn);   // not the screen before turning
        // Picking Pending on the rebuilt screen must filter its own list down to three rows.
        pick(R.id.options1, 1);
        RecyclerView turned = screen.get().findViewById(R.id.recycler_view_reservation);
        waitUntil(() -> turned.getAdapter().getItemCount() == 3);
    }
}
