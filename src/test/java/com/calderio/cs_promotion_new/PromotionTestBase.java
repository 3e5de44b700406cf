package com.calderio.cs_promotion_new;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.basiclib.cache.SPUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.IDNameBean;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_promotion_new.bean.PromotionDetail;
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel;
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel;
import com.calderio.cs_promotion_new.ui.PromotionMainActivity;
import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.sollerex.business.ScreenTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Signs in as Harbour Group (the head of two cafes), opens the promotion hub as the main menu does, taps through. */
abstract class PromotionTestBase extends ScreenTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Signs in and opens the hub through the router the main menu's "promotion" tile uses; country 0 is Singapore. */
    protected PromotionMainActivity openHub(int country) {
        // Account id 2 is also the parent_id searched below and the id saved as the user.
        signIn("hq@harbourgroup.test", 2, 0);
        // what LoginPresenter keeps after a login: the account and its departments
        List<Department> departments = new ArrayList<>();
        // The departments are the accounts whose parent is account 2.
        for (JsonObject account : server.where("accounts", a -> a.get("parent_id").getAsInt() == 2)) {
            departments.add(new Department(account.get("id").getAsInt(), account.get("name").getAsString()));
        }
        UserDBHelper.getInstance().saveUser(2, "", "Harbour Group HQ", "", departments, "1");
        // Set before the hub starts so that its screens see this country.
        BaseApplication.APP_COUNTRY = country;
        // The camera is granted up front so the scan screen can open without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        YYRouterService.promotionComponentServer.startPromotionMainActivity();
        return open(PromotionMainActivity.class);
    }

    /** Posts a promotion (or a point reward) through the app's own model, running from today for a week. */
    protected void postedByApp(boolean points, String title, String value) {
        PromotionDetail detail = new PromotionDetail();
        detail.title = title;
        detail.category_id = 1;
        // Starts today, so the promotion is current when redeemed in the same test.
        detail.start_date = LocalDate.now().toString();
        detail.end_date = LocalDate.now().plusDays(7).toString();
        detail.imageUrls = Collections.singletonList(server.url() + "/uploads/cover.png");
        detail.selectedChildIds = Collections.singletonList(new IDNameBean(3, "Harbour Cafe Central"));
        detail.tax_rate = "10";
        // "bearer" is joined to the stored token with no space, in the form the models are given
        // it.
        String token = "bearer" + SPUtils.getInstance(app).getString("user_token", "");
        if (points) {
            detail.original_point = "200";
            detail.point = value;
            // blockingFirst waits for the server's answer, so the record exists before the test
            // goes on.
            new PointPromotionModel().postPromotionRewards(token, detail).blockingFirst();
        } else {
            detail.origin_price = "8.00";
            detail.price = value;
            new NewPromotionModel().postPromotion(token, detail).blockingFirst();
        }
    }

    /** Redeems a member's code through the app's own model, as the scan screen does. */
    protected void redeemedByApp(String code) {
        String token = "bearer" + SPUtils.getInstance(app).getString("user_token", "");
        // Blocks until the server answers, so later screens see the redemption.
        new NewPromotionModel().promotionScan(token, code).blockingFirst();
    }

    /** Sets up the screen the app started last (Robolectric records started activities). */
    protected <T extends Activity> T open(Class<T> screen) {
        // Started intents are consumed in order; ones for other screens are dropped, so open each
        // screen before a later one starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                // setup() runs the create, start and resume steps with the app's own intent.
                T activity = Robolectric.buildActivity(screen, intent).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Waits for the app to start that screen (after an answer from the server), then sets it up. */
    protected <T extends Activity> T awaitOpen(Class<T> screen) {
        // peek does not consume the intent, so open can still find it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(screen);
    }

    protected static void idle() {
        // Runs main-looper work due within 300 ms; longer delays need waitUntil or another idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /**
     * No idle here; the next tap or shows call runs any pending work.
     */
    protected static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    /** Taps what shows this text, in a shown dialog or popup, or else under root. */
    protected static void tapText(View root, String text) {
        // Dialogs are searched before root, so a match in a dialog wins.
        List<View> roots = shownDialogs();
        if (root != null) {
            roots.add(root);
        }
        for (View each : roots) {
            View view = find(each, text);
            // Climbs to the nearest ancestor with a click listener, since the listener may sit on
            // a container rather than on the text.
            for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.hasOnClickListeners()) {
                    tap(view);
                    return;
                }
            }
        }
        // Reached when no match, or none under a clickable view, was found anywhere.
        fail("nothing shows \"" + text + "\"");
    }

    /** Whether a shown view under root shows this text. */
    protected static boolean shows(View root, String text) {
        // Idles first so that views from recent work are laid out before searching.
        idle();
        return find(root, text) != null;
    }

    /** The list row that shows this text. */
    protected static View row(ViewGroup list, String text) {
        idle();
        // Only current child views are searched, and a recycled list holds just its laid-out rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Picks a photo in the album the photo box opens (the gallery hands it to the app's listener). */
    protected void choosePhoto(View photoBox) throws Exception {
        // PictureSelector ignores an open within 600 ms of its last one, by a static time; Robolectric restarts the clock each test
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so the receiver is null.
        last.setLong(null, 0);
        tap(photoBox);
        tap(dialogView(com.sollerex.business.R.id.tv_pick_photo_album));
        File photo = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // The compress path points at the same file, so the result names it whichever path is
        // read.
        LocalMedia media = LocalMedia.generateLocalMedia(photo.getPath(), "image/png");
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // Hands the result straight to the listener the app registered, as the album would on a
        // pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        idle();
    }
}
