package com.sollerex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Base of the tests that tap through the app's screens: open the next screen, tap, type, pick. */
public abstract class ScreenTest extends BackendTest {

    /** The activity the app started last, created and shown. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id, or the view showing this text (the row or item holding it). */
    protected static void tap(View root, int id) {
        idle();
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    protected static TextView withText(View root, String text) {
        idle();
        return (TextView) find(root, text);
    }

    /** The row of a list (a direct child of the RecyclerView) that shows this text. */
    protected static View row(View list, String text) {
        View view = withText(list, text);
        assertNotNull("no row shows " + text, view);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The content of the newest dialog showing that holds a view with this id (waits for it to show). */
    protected static View dialogWith(int id) {
        waitUntil(() -> showing(id) != null);
        return showing(id);
    }

    protected static View showing(int id) {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Chooses a row on each wheel of the picker showing, first wheel first, and confirms it. */
    protected static void pick(int... rows) {
        View picker = dialogWith(R.id.btnSubmit);
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(rows[i]);
        }
        tap(picker, R.id.btnSubmit);
    }

    /** Taps the entry with this text in the drop-down or bottom list showing. */
    protected static void choose(String text) {
        tap(dialogWith(R.id.recyclerView), text);
    }

    /** The dialogs and popups showing, newest first. */
    protected static List<View> shownDialogs() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** A view of the newest shown dialog or popup that has it. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V dialogView(int id) {
        for (View root : shownDialogs()) {
            View view = root.findViewById(id);
            if (view != null) {
                return (V) view;
            }
        }
        throw new AssertionError("no shown dialog has view " + id);
    }

    /** The first shown view under this one showing exactly this text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
