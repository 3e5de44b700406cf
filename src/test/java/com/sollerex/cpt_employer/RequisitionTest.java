/*
 * Drives the employer's labour requisition screens end to end under Robolectric and checks what
 * reaches the server's "requisitions" table. draftForTomorrow is the shared setup: it signs in,
 * picks the first outlet and adds one draft row. Each test then posts that draft from
 * PostRequisitionActivity after signing and confirming. The first test reads back the stored
 * fields and edits the pending row; the second makes the add route answer with non-JSON. popupRow
 * taps a row in whichever popup window opened last, so it must run right after the tap that opens
 * it.
 */
package com.sollerex.cpt_employer;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.LabourRequistionActivity;
import com.sollerex.cpt_employer.ui.activity.PostRequisitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The labour requisition form: add for a day, post it signed, then edit what was sent. */
@RunWith(RobolectricTestRunner.class)
public class RequisitionTest extends EmployerTestBase {

    @Test
    public void addForADayPostSignedThenEdit() throws InterruptedException {
        LabourRequistionActivity form = draftForTomorrow();
        RecyclerView list = form.findViewById(R.id.rv_requistion_list);
        tap(form, R.id.tv_labour_requistion_post);
        PostRequisitionActivity post = next(PostRequisitionActivity.class);
        sign(post.findViewById(R.id.hand_write_view));
        ((EditText) post.findViewById(R.id.et_remarks)).setText("Wedding banquet");
        tap(post, R.id.tv_submit);
        answer(R.id.btn_yes);
        // Posting is asynchronous; polling until the table holds exactly one row keeps the reads
        // below from racing the request.
        waitUntil(() -> server.table("requisitions").size() == 1);
        JsonObject sent = server.table("requisitions").get(0);
        assertEquals("09:00", text(sent, "start_time"));
        assertEquals("17:30", text(sent, "end_time"));
        assertEquals("Waiter", text(sent, "job_title"));
        assertEquals(3, number(sent, "need_num"));
        assertEquals("Wedding banquet", text(sent, "remark"));
        // The latest dialog may still be the confirm or loading box, so the test waits until the
        // showing dialog has the ok button.
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.iv_dialog_ok) != null);
        tap(content(latestDialog()), R.id.iv_dialog_ok);   // success: back to the form, which reloads the day

        // After the reload the row's status moves from the "Draft" checked in setup to "Pending";
        // both conditions are polled together so the tap below hits a loaded row.
        waitUntil(() -> rows(list) == 1 && "Pending".equals(shown(row(list, 0), R.id.tv_item_status)));
        tap(row(list, 0), R.id.ll_content);
        ((EditText) form.findViewById(R.id.et_need_num)).setText("5");
        Thread.sleep(1100);   // the submit button takes one tap a second (RxView throttleFirst)
        tap(form, R.id.btn_submit);
        // The edit updates row 0 in place rather than adding one, and the untouched start time
        // must survive it.
        waitUntil(() -> number(server.table("requisitions").get(0), "need_num") == 5);
        assertEquals("09:00", text(server.table("requisitions").get(0), "start_time"));
    }

    @Test
    public void postAnsweredWithoutJsonShowsAFailure() {
        // The add route now answers with an HTML body, so the failure comes from parsing the
        // reply.
        server.route("/index.php/api/employer/requisition/add", call -> "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        LabourRequistionActivity form = draftForTomorrow();
        tap(form, R.id.tv_labour_requistion_post);
        PostRequisitionActivity post = next(PostRequisitionActivity.class);
        sign(post.findViewById(R.id.hand_write_view));
        tap(post, R.id.tv_submit);
        answer(R.id.btn_yes);
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_message) != null);
        assertEquals("Failure Data parsing error", shown(content(latestDialog()), R.id.iv_dialog_title) + " " + shown(content(latestDialog()), R.id.tv_message));
        // Exactly one showing dialog means the failure box is up and the loading dialog before it
        // was dismissed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());   // the loading box is gone
    }

    /** Opens the form for the first outlet and adds one waiter from 09:00 to 17:30 tomorrow, kept as a draft. */
    private LabourRequistionActivity draftForTomorrow() {
        signInHq(0);
        tap(openHub(), R.id.ll_employer_main_labour_requisition);
        // The outlet picker is held so its spinner and ok button are tapped in that same dialog
        // after the popup closes.
        Dialog pick = latestDialog();
        tap(content(pick), R.id.rl_spinner);
        popupRow(0);   // Harbour Cafe Central
        tap(content(pick), R.id.iv_dialog_ok);
        LabourRequistionActivity form = next(LabourRequistionActivity.class);
        waitUntil(() -> form.findViewById(R.id.btn_submit) != null && form.findViewById(R.id.btn_submit).isShown());

        // tomorrow is chosen and empty: the add form is shown
        tap(form, R.id.tv_start_time);
        pick(9, 0);
        tap(form, R.id.tv_end_time);
        // The end time asserted later as 17:30 comes from this pick, so the second argument is a
        // wheel position, not a minute count.
        pick(17, 2);
        tap(form, R.id.root_job_title);
        popupRow(0);   // Waiter
        ((EditText) form.findViewById(R.id.et_need_num)).setText("3");
        tap(form, R.id.btn_submit);
        RecyclerView list = form.findViewById(R.id.rv_requistion_list);
        waitUntil(() -> rows(list) == 1);
        assertEquals("Draft", shown(row(list, 0), R.id.tv_item_status));
        return form;
    }

    private static void popupRow(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv_job_title);
        // When the item has no cl_item_root, the click goes to the row view itself.
        View item = row(rv, index);
        View root = item.findViewById(R.id.cl_item_root);
        (root != null ? root : item).performClick();
        idle();
    }
}
