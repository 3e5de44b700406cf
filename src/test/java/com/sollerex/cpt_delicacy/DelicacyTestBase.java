package com.sollerex.cpt_delicacy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calderio.cs_router.YYRouterService;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.sollerex.business.ScreenTest;
import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.ui.DelicacyMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the delicacy screens as the main menu does and taps through them, popups and pickers included. */
abstract class DelicacyTestBase extends ScreenTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Signs in as the Golden Wok owner and opens the hub through the router the main menu's tile uses. */
    protected DelicacyMainActivity openHub() {
        signIn("owner@goldenwok.test", 1, 0);
        YYRouterService.delicacyComponentServer.startDelicacyMainActivity();
        return open(DelicacyMainActivity.class);
    }

    /** Sets up the screen the app started (Robolectric records started activities). */
    protected <T extends Activity> T open(Class<T> screen) {
        // Started intents are consumed while searching; any started before the wanted screen are
        // dropped, and the search fails if it never started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                // setup() takes the activity through create, start and resume; idle() then runs
                // what it posted.
                T activity = Robolectric.buildActivity(screen, intent).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    protected static void idle() {
        // Advances the main looper 50 ms and runs what is due; work delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the entry of a shown popup or dialog that shows this text. */
    protected static void tapText(String text) {
        for (View root : shownDialogs()) {
            View view = find(root, text);
            // Climbs from the matching text to the nearest view with a click listener, since the
            // listener may sit on the row rather than the label.
            for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.hasOnClickListeners()) {
                    tap(view);
                    return;
                }
            }
        }
        // Reached only after every shown dialog was searched without a clickable match.
        fail("no shown entry \"" + text + "\"");
    }

    /** Turns the shown picker's wheel to the entry at index and confirms. */
    protected static void pick(int wheelId, int index) {
        ((WheelView) dialogView(wheelId)).setCurrentItem(index);
        tap(dialogView(R.id.btnSubmit));
    }

    /** Taps the photo box, chooses the album, and picks a photo there (the gallery hands it to the app's listener). */
    protected void choosePhoto(View photoBox, String name) throws Exception {
        // PictureSelector ignores a tap within 600 ms of its last one, by a clock Robolectric starts again in each test
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Backdates the last click by 600 ms so the photo box tap is not taken as a repeat.
        lastClick.setLong(null, SystemClock.elapsedRealtime() - 600);
        tap(photoBox);
        tap(dialogView(R.id.tv_pick_photo_album));
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Eight bytes are written so the path names a real, non-empty file.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        LocalMedia media = LocalMedia.generateLocalMedia(photo.getPath(), "image/png");
        // The compress path points at the same file, so either path the listener reads finds it.
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // Hands the result straight to the listener the app registered with the selector.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        idle();
    }
}
