/*
 * Walks the app from the first screen, giving the login screen three touches before signing in and
 * the screen after sign-in two. walk opens each screen class at most once and hands its decor view
 * to touchAll. touchAll goes depth first: it touches each fitting control, then recurses into
 * every window that the touch opened and every screen it started, each with one touch fewer. fits
 * and touch add messages to faults instead of failing, so the single assertion at the end reports
 * every problem at once.
 */
package com.sollerex.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sollerex.cpt_main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app on a phone of 360 x 740 dp, drawn with native graphics: from the first screen, every control of every screen
 * and window within three touches is touched where a finger would touch it (scrolled into view first), and must have
 * a size, lie on the screen and take the touch; the controls of the screens and windows the last touch opens must
 * have a size and fit on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest extends ScreenTest {
    /**
     * Class names of screens already opened; a screen reached again is skipped, even when the
     * later path has more touches left.
     */
    private final Set<String> walked = new HashSet<>();
    /**
     * Messages naming each failing control by its toString, joined one per line in the final
     * assertion.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartTakesATouch() {
        for (String module : new String[]{"full_time", "attendance", "promotion", "delicacy", "company", "yy_pay", "part_time", "outlet"}) {
            server.grantModule("owner@goldenwok.test", module, "2099-12-31");
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent login = nextScreen();
        walk(login, 3);
        // open is called directly because walked already holds the login screen's class, so walk
        // would skip it.
        Activity screen = open(login);
        type(screen, R.id.et_user_email, "owner@goldenwok.test");
        type(screen, R.id.et_user_password, "wok12345");
        touch(screen.findViewById(R.id.btn_login));
        // Two touches remain after sign-in because the login touch used one of the three.
        walk(nextScreen(), 2);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Opens the screen and touches its controls. */
    private void walk(Intent intent, int touchesLeft) {
        // add returns false for a class already present, so one call both checks and records it;
        // screens are keyed by class, so intents with different extras to one screen count once.
        if (walked.add(intent.getComponent().getClassName())) {
            Activity screen = open(intent);
            settle();
            touchAll(screen.getWindow().getDecorView(), touchesLeft);
        }
    }

    /** Touches each control of a screen or window, then those of each window it opens, and walks each screen it starts. */
    private void touchAll(View root, int touchesLeft) {
        // The list is gathered before any touch, so views removed by an earlier touch stay in it;
        // the isShown test drops them.
        for (View control : controls(root)) {
            // fits comes before the touchesLeft test, so at 0 touches a control is still scrolled,
            // sized and checked but not touched, and it also runs for disabled controls.
            if (control.isShown() && fits(control) && touchesLeft > 0 && control.isEnabled()) {
                // Snapshot of the open windows before the touch, so windows that the touch opened
                // can be told apart afterwards.
                List<View> windows = windows();
                touch(control);
                settle();
                for (View window : windows()) {
                    if (!windows.contains(window) && window.isShown()) {
                        touchAll(window, touchesLeft - 1);
                        // Back is pressed, down then up, to close the new window before the next
                        // control is touched.
                        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        idle();
                    }
                }
                // Drains every screen started since the last call; at touchesLeft 1 each is walked
                // with 0, so it is only checked for fit.
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    walk(next, touchesLeft - 1);
                }
            }
        }
    }

    /** The shown views a user can touch: those with a click listener, text fields and check boxes. */
    private static List<View> controls(View view) {
        List<View> controls = new ArrayList<>();
        // A clickable view and clickable children inside it are all listed, each touched on its
        // own.
        if (view.isShown() && (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton)) {
            controls.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls.addAll(controls(((ViewGroup) view).getChildAt(i)));
        }
        return controls;
    }

    /** The windows showing: screens, dialogs and popups. */
    private static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                PhoneWalkTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        // mViews of Android's WindowManagerGlobal holds the root view of each added window; it is
        // copied so that later changes leave the snapshot alone.
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
    }

    /** Scrolls the control into view: it must have a size and show whole on the screen. */
    private boolean fits(View control) {
        // The rectangle is in the control's own coordinates, and immediate true asks scrolling
        // parents to jump without animating.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        idle();
        Rect shown = new Rect();
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(control + " is 0 px");
        } else if (!control.getGlobalVisibleRect(shown) || shown.width() != control.getWidth() || shown.height() != control.getHeight()) {
            faults.add(control + " is off the screen");
        } else {
            return true;
        }
        return false;
    }

    /** Touches the middle of the control as a finger would: the touch must reach it. */
    private void touch(View control) {
        Rect shown = new Rect();
        control.getGlobalVisibleRect(shown);
        int[] onScreen = new int[2];
        int[] inWindow = new int[2];
        control.getLocationOnScreen(onScreen);
        control.getLocationInWindow(inWindow);
        boolean[] clicked = {false};
        View.AccessibilityDelegate delegate = control.getAccessibilityDelegate();
        // The delegate is swapped for the length of the touch to catch TYPE_VIEW_CLICKED, which
        // View sends when a click is performed; it does not pass events on, and the old one is
        // restored afterwards.
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        // Shifts the centre of the shown part by the gap between screen and window positions: a
        // popup control at 320 on screen and 20 in its window, with a shown centre of 340, gives
        // 340 - 320 + 20 = 40.
        float x = shown.exactCenterX() - onScreen[0] + inWindow[0];
        float y = shown.exactCenterY() - onScreen[1] + inWindow[1];
        long now = SystemClock.uptimeMillis();
        // Sent to the root view so normal hit testing applies: a view lying on top takes the
        // touch, no click reaches the control and a fault is recorded.
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well inside the long-press timeout, so it counts as a
        // tap.
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        control.setAccessibilityDelegate(delegate);
        // Text fields take focus rather than a click, so either one counts as taking the touch.
        if (!clicked[0] && !control.isFocused()) {
            faults.add(control + " does not take a touch");
        }
    }

    /** Lets the answers of the stand-in server arrive. */
    private static void settle() {
        // Five rounds of idle followed by a 60 ms sleep, about 300 ms in all, give other threads
        // time to post their results; the last idle runs whatever was posted during the final
        // sleep.
        for (int i = 0; i < 5; i++) {
            idle();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }
}
