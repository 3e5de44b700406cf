package com.sollerex.cpt_employer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.BackendTest;
import com.sollerex.business.R;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Signs in as the Harbour Group HQ (departments Central 3 and Kowloon 4) and drives the e-attendance screens. */
public abstract class EmployerTestBase extends BackendTest {

    /** Signs in as the HQ and stores the user and departments as LoginPresenter does after a login. */
    protected void signInHq(int country) {
        // Set before signing in, so the chosen country is in place for everything that follows.
        // resetCountry puts it back to 0.
        BaseApplication.APP_COUNTRY = country;
        signIn("hq@harbourgroup.test", 2, 0);
        List<Department> departments = new ArrayList<>();
        // The departments are the accounts whose parent_id is 2, which is the HQ account id passed
        // to signIn and saveUser.
        for (JsonObject account : server.where("accounts", a -> a.get("parent_id").getAsInt() == 2)) {
            departments.add(new Department(account.get("id").getAsInt(), account.get("name").getAsString()));
        }
        UserDBHelper.getInstance().saveUser(2, "token", "Harbour Group HQ", "", departments, "1");
    }

    /** BitmapUtils keeps the first test's files directory in a static: each test gets its own application. */
    @org.junit.Before
    public void forgetFilesDirectory() throws Exception {
        // getDeclaredField throws if the static is renamed, so every test would fail in setup.
        // This has to run before any screen asks BitmapUtils for its instance.
        java.lang.reflect.Field instance = com.android.basiclib.uitls.BitmapUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @org.junit.Before
    public void logToConsole() {
        // Robolectric logs go to the console only when the employer.log system property is set.
        if (System.getProperty("employer.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    @After
    public void resetCountry() {
        // APP_COUNTRY is static, so without this reset one test's country would carry into the
        // next.
        BaseApplication.APP_COUNTRY = 0;
    }

    /** The e-attendance hub, opened the way the main menu's "attendance" tile opens it. */
    protected EmployerMainActivity openHub() {
        YYRouterService.attendanceComponentServer.startEmployerMainActivity();
        return next(EmployerMainActivity.class);
    }

    /** Builds the activity the app started last, checking its class. */
    protected <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once. It returns null when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        // The screen is built with the app's own intent, so its extras reach it.
        return launch(type, intent);
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> launched = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test (its EventBus and LiveEventBus observers go with it). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible before the test
        // touches it.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @After
    public void destroyScreens() {
        // Screens are torn down newest first, the reverse of the order they were launched.
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
        launched.clear();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick returns false when the view has no click listener, so a dead button fails
        // here.
        assertTrue(view.performClick());
        // Runs the work the click posted to the main looper before the test goes on.
        idle();
    }

    protected static void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        idle();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item view at a position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        idle();
        // A fixed 1080 x 20000 layout makes the list bind a holder for every row that fits. A row
        // past that height has no holder, and the assertion below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The item view whose text view shows the text (ignoring case), once the list shows it. */
    protected static View rowWith(RecyclerView list, int textId, String text) {
        // A one-element array lets the lambda hand the row back.
        View[] found = new View[1];
        waitUntil(() -> {
            // Each poll lays the list out again, so rows bound since the last poll are seen.
            for (int i = 0; i < rows(list); i++) {
                View row = row(list, i);
                TextView view = row.findViewById(textId);
                if (view != null && view.getText().toString().equalsIgnoreCase(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Picks a row of the options picker's first wheel (and the others' rows when given), then confirms. */
    protected static void pick(int... rows) {
        Dialog picker = awaitDialogWith(R.id.options1);
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        // Wheels not given keep their current row. More than three values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i++) {
            ((com.contrarywind.view.WheelView) picker.findViewById(wheels[i])).setCurrentItem(rows[i]);
        }
        View submit = picker.findViewById(R.id.btnSubmit);
        (submit != null ? submit : picker.findViewById(R.id.tv_picker_view_ok)).performClick();
        idle();
    }

    /** Taps a row of the XPopup list shown last. */
    protected static void choose(int index) {
        RecyclerView list = awaitDialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        row(list, index).performClick();
        idle();
    }

    /** Taps a button of the CustomDialog shown last (btn_yes / btn_no). */
    protected static void answer(int button) {
        awaitDialogWith(button).findViewById(button).performClick();
        idle();
    }

    protected static int rows(RecyclerView list) {
        // Returns zero until the list has an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The shown dialog that holds a view with this id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first and skips dialogs that are no longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** Waits for a shown dialog that holds a view with this id. */
    protected static Dialog awaitDialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // The whole list is scanned, so the last matching dialog in shown order wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Draws a stroke on a signature pad, as a finger would. */
    protected static void sign(View pad) {
        // All three events share the same down time and come 10 ms apart.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
    }

    protected JsonObject attendance(int sId) {
        return server.find("staff_attendance", sId);
    }

    protected static ViewGroup content(Dialog dialog) {
        // The decor view holds the dialog's whole tree, not only the content set on it.
        return (ViewGroup) dialog.getWindow().getDecorView();
    }
}
