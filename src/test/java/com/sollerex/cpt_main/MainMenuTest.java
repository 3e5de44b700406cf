/*
 * Exercises MainActivity and the screens beside it against the seeded server. The tests cover
 * which tiles show for paid versus expired modules, the unread notification badge, an HQ account
 * switching department through a dialog and a popup list, marking notifications read, a
 * notification load with an expired token, and sending feedback. State moves between screens
 * through the server's tables, BaseApplication statics and SPUtils.
 */
package com.sollerex.cpt_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.view.EmptyLayout;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.business.BackendTest;
import com.sollerex.cpt_main.ui.FeedbackActivity;
import com.sollerex.cpt_main.ui.LoginActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_main.ui.NotificationActivity;
import com.sollerex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends BackendTest {

    /**
     * Measures at exactly 1000 by 2000 pixels and lays out at that size, so a list shown in a
     * popup creates the row views that getChildAt returns.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void mainMenuShowsTheModulesThatAreStillPaidFor() {
        server.grantModule("owner@goldenwok.test", "part_time", "2099-12-31");
        // This grant has already lapsed, so only part_time remains and the adapter should hold one
        // item.
        server.grantModule("owner@goldenwok.test", "promotion", "2020-01-01");
        signIn("owner@goldenwok.test", 1, 0);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycler_view);
        waitUntil(() -> tiles.getAdapter().getItemCount() == 1);
        assertEquals("Golden Wok Restaurant", textOf(menu, R.id.tv_employee_name));
        // The expected badge count is taken from the notifications table rather than written in,
        // so it follows whatever rows are seeded for employer 1.
        int unread = server.where("notifications", n -> StandInServer.number(n, "employer_id") == 1
                && StandInServer.number(n, "is_read") == 0).size();
        waitUntil(() -> textOf(menu, R.id.tv_message_num).equals(String.valueOf(unread)));
    }

    @Test
    public void anUnpaidEmployerSeesNoModules() {
        signIn("owner@goldenwok.test", 1, 0);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the name shows the menu data has arrived, so the zero below means no paid
        // modules rather than not loaded yet.
        waitUntil(() -> textOf(menu, R.id.tv_employee_name).length() > 0);
        assertEquals(0, ((RecyclerView) menu.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void anHqAccountSwitchesDepartment() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_email, "hq@harbourgroup.test");
        type(login, R.id.et_user_password, "harbour123");
        tap(login.findViewById(R.id.btn_login));
        MainActivity menu = open(nextScreen());
        // Logging in with the HQ account selects department 3 first.
        assertEquals(3, BaseApplication.cur_department_id);

        tap(menu.findViewById(R.id.tv_employee_name));
        // The spinner in the name dialog opens a PopupWindow, fetched below from the application's
        // shadow.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_spinner));
        PopupWindow departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = departments.getContentView().findViewById(R.id.rv_job_title);
        layOut(list);
        // The second row is department 4. Confirming with iv_dialog_ok updates both the static
        // field and the SPUtils value checked below.
        tap(list.getChildAt(1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_ok));
        assertEquals(4, BaseApplication.cur_department_id);
        waitUntil(() -> "Harbour Cafe Kowloon".equals(textOf(menu, R.id.tv_employee_name)));
        assertEquals(4, SPUtils.getInstance(RuntimeEnvironment.getApplication()).getInt("cur_department_id", 0));
    }

    @Test
    public void markingNotificationsReadLowersTheUnreadCount() {
        signIn("owner@goldenwok.test", 1, 0);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Waits until every notification of employer 1 has loaded into the list.
        waitUntil(() -> notifications.notificationList.size() == server.where("notifications",
                n -> StandInServer.number(n, "employer_id") == 1).size());

        // Tapping iv_date and then btn_yes marks all read. The check below requires that no
        // notification row in the table still has is_read 0.
        tap(notifications.findViewById(R.id.iv_date));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        waitUntil(() -> server.where("notifications", n -> StandInServer.number(n, "is_read") == 0).isEmpty());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh menu with zero unread shows "0" and hides the badge.
        waitUntil(() -> menu.findViewById(R.id.tv_message_num).getVisibility() == View.GONE
                && textOf(menu, R.id.tv_message_num).equals("0"));
    }

    @Test
    public void aFailedNotificationLoadStopsLoading() {
        // Stores an expired token directly instead of signing in, so the load fails. The test
        // checks only that loading ends and the list stays empty.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("user_token", "expired");
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        EmptyLayout empty = notifications.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getErrorType() != EmptyLayout.NETWORK_LOADING);
        assertTrue(notifications.notificationList.isEmpty());
    }

    @Test
    public void feedbackIsSentAndStored() {
        signIn("owner@goldenwok.test", 1, 0);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_feedback_title, "Printer");
        type(feedback, R.id.et_feedback_content, "The receipt printer option is missing");
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        // Finishing the screen marks the send as done. The stored row must carry the contents and
        // an employer_id.
        waitUntil(feedback::isFinishing);
        assertEquals("The receipt printer option is missing", StandInServer.text(server.table("feedback").get(0), "contents"));
        assertNotNull(server.table("feedback").get(0).get("employer_id"));
    }
}
