/*
 * Drives the company screens end to end under Robolectric against the server BackendTest starts,
 * signed in as department 1. Each test opens the hub through the router, moves to the profile or
 * news screens, taps and types into real views, and checks both what the screens show and the rows
 * the server stored. Answers that arrive later are awaited with waitUntil, which idles the main
 * looper between polls. The private next pops queued activity starts and builds the one asked for;
 * helpers below the steps marker handle pickers, popups, list rows and the photo pick.
 */
package com.sollerex.cpt_company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.view.EmptyLayout;
import com.calderio.cs_router.YYRouterService;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.sollerex.business.BackendTest;
import com.sollerex.business.R;
import com.sollerex.cpt_company.mvvm.vm.CompanyProfileViewModel;
import com.sollerex.cpt_company.ui.CompanyMainActivity;
import com.sollerex.cpt_company.ui.CompanyNewsListActivity;
import com.sollerex.cpt_company.ui.CompanyNewsPublishActivity;
import com.sollerex.cpt_company.ui.CompanyPreviewActivity;
import com.sollerex.cpt_company.ui.CompanyProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends BackendTest {
    /**
     * The application under test, used by next to read queued starts and by addWorkingImage for
     * its cache folder.
     */
    private Application app;

    @Before
    public void signInAsOwner() {
        app = RuntimeEnvironment.getApplication();
        // Parent id 0 makes signIn store the account's own id, 1, as the parent department too.
        signIn("owner@goldenwok.test", 1, 0);
    }

    @Test
    public void hubOpensFromTheMainRouterAndLeadsToProfileAndNews() {
        CompanyMainActivity hub = openHub();

        hub.findViewById(R.id.ll_company_info_company_profile).performClick();
        assertNotNull(next(CompanyProfileActivity.class));
        // Under Robolectric a started activity is only queued, so the hub stays open and its views
        // can be tapped in turn.
        hub.findViewById(R.id.iv_main_company_news).performClick();
        assertNotNull(next(CompanyNewsListActivity.class));
        // "Basic info" goes to the employer info form through YYRouterService.mainComponentServer (cpt_main).
        hub.findViewById(R.id.ll_company_info_basic_info).performClick();
        hub.findViewById(R.id.iv_back).performClick();
        // Checks only that the back arrow finishes the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void profileIsEditedPreviewedPublishedAndShownAgain() throws IOException {
        CompanyProfileActivity profile = openProfile();

        // Size and category each open a popup list; pickFromPopup taps the row whose text matches.
        profile.findViewById(R.id.ll_company_size).performClick();
        pickFromPopup("11-50");
        profile.findViewById(R.id.ll_company_category).performClick();
        pickFromPopup("Retail");
        setText(profile, R.id.et_company_website, "https://goldenwok.test");
        setText(profile, R.id.et_company_facebook, "fb.com/goldenwok");
        setText(profile, R.id.et_company_email, "hello@goldenwok.test");
        setText(profile, R.id.et_company_phone, "61234567");
        setText(profile, R.id.et_merchant_youtube, "https://youtu.be/wok");
        // Adds one working image before preview, so the saved profile carries an uploaded image
        // path.
        addWorkingImage(profile);

        profile.findViewById(R.id.btn_preview).performClick();
        CompanyPreviewActivity preview = next(CompanyPreviewActivity.class);
        // The company name is filled from the server after the screen is built, so the test waits
        // for it before reading the other fields.
        waitUntil(() -> text(preview, R.id.tv_company_name).equals("Golden Wok Restaurant"));
        assertEquals("Retail", text(preview, R.id.tv_company_industry));
        assertEquals("11-50", text(preview, R.id.tv_company_size));
        assertEquals("hello@goldenwok.test", text(preview, R.id.tv_company_email));

        preview.findViewById(R.id.btn_publish).performClick();
        // The profiles table is read only after publishing has finished the preview.
        waitUntil(preview::isFinishing);
        JsonObject saved = server.table("company_profiles").get(0);
        // The category chosen by its text is stored as id 2, and the photo as a URL ending in the
        // uploaded file's name.
        assertEquals("2", saved.get("industry_id").getAsString());
        assertEquals("https://youtu.be/wok", saved.get("video_link").getAsString());
        assertTrue(saved.getAsJsonArray("working_images").get(0).getAsString().endsWith("/uploads/kitchen.jpg"));

        // A fresh hub and profile screen load everything from the server again, showing the edits
        // were saved rather than kept in memory.
        CompanyProfileActivity again = openProfile();
        assertEquals("11-50", text(again, R.id.tv_company_size));
        assertEquals("Retail", text(again, R.id.tv_company_category));
        assertEquals("fb.com/goldenwok", text(again, R.id.et_company_facebook));
        // The image list holds the saved URL followed by the entry "1", the same two entries
        // addWorkingImage waits for.
        assertEquals(List.of(saved.getAsJsonArray("working_images").get(0).getAsString(), "1"),
                ((CompanyProfileViewModel) again.viewModel).getMDatas());
    }

    @Test
    public void newsIsPublishedViewedEditedAndDeleted() {
        CompanyNewsListActivity list = openNewsList();
        // Before any news is posted the list settles on the NODATA empty state.
        waitUntil(() -> ((EmptyLayout) list.findViewById(R.id.empty_view)).getErrorType() == EmptyLayout.NODATA);

        publishNews(list, "Lunar new year menu", "Eight new dishes", 0);
        assertEquals(1, server.table("company_news").size());
        // Tapping the title opens the publish form read-only: the title field is disabled and the
        // publish button hidden.
        clickInRow(list, 0, R.id.tv_news_title);
        CompanyNewsPublishActivity view = next(CompanyNewsPublishActivity.class);
        waitUntil(() -> text(view, R.id.et_merchant_news_title).equals("Lunar new year menu"));
        assertFalse(view.findViewById(R.id.et_merchant_news_title).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btn_publish).getVisibility());

        // The edit action opens the same form with its fields filled and editable.
        clickInRow(list, 0, R.id.fl_action_edit);
        CompanyNewsPublishActivity edit = next(CompanyNewsPublishActivity.class);
        waitUntil(() -> text(edit, R.id.et_merchant_news_content).equals("Eight new dishes"));
        setText(edit, R.id.et_merchant_news_content, "Nine new dishes");
        // Each poll idles the looper and then taps publish; performClick returns true while a
        // click listener is set, so the wait ends only once the form finishes.
        waitUntil(() -> edit.isFinishing() || !edit.findViewById(R.id.btn_publish).performClick()); // taps again while the form loads
        assertEquals("Nine new dishes", server.table("company_news").get(0).get("content").getAsString());

        clickInRow(list, 0, R.id.fl_action_delete);
        // The delete action shows a confirmation dialog; its yes button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Waits until both the server row and the list row are gone.
        waitUntil(() -> server.table("company_news").isEmpty() && rows(list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void newsListIsSearchedByKeywordAndDate() {
        CompanyNewsListActivity list = openNewsList();
        publishNews(list, "Lunar new year menu", "Eight new dishes", 0);
        // Offset -1 dates this item a year away from today, so a today-to-today range later leaves
        // it out.
        publishNews(list, "Kitchen closed for renovation", "Back next week", -1);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 2);

        // The upper-case keyword must still find the lowercase title.
        setText(list, R.id.et_search, "MENU");
        list.findViewById(R.id.iv_search_icon).performClick();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Lunar new year menu", textInRow(list, 0, R.id.tv_news_title));

        // An empty keyword brings both items back before the date filter is tried.
        setText(list, R.id.et_search, "");
        list.findViewById(R.id.iv_search_icon).performClick();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 2);
        list.findViewById(R.id.ll_date_box).performClick();
        // A condition that already holds returns after one idle of the main looper, which runs
        // posted work such as showing the dialog.
        waitUntil(() -> true);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.ll_start_box).performClick();
        // Offset 0 confirms the picker at the date it opens on, for both ends of the range, so
        // only today's item remains.
        confirmPicker(0);
        range.findViewById(R.id.ll_end_box).performClick();
        confirmPicker(0);
        range.findViewById(R.id.btn_date_submit).performClick();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Lunar new year menu", textInRow(list, 0, R.id.tv_news_title));
    }

    @Test
    public void newsWithoutContentIsRefusedAndTheFormStaysOpen() {
        CompanyNewsListActivity list = openNewsList();
        list.findViewById(R.id.tv_title_post).performClick();
        CompanyNewsPublishActivity publish = next(CompanyNewsPublishActivity.class);
        // Title and date are set, but the content is left empty.
        setText(publish, R.id.et_merchant_news_title, "Untitled draft");
        publish.findViewById(R.id.tv_merchant_news_date).performClick();
        confirmPicker(0);
        publish.findViewById(R.id.btn_publish).performClick();

        waitUntil(() -> "The title and content fields are required.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes as a toast; the form stays open and no news row is stored.
        assertFalse(publish.isFinishing());
        assertTrue(server.table("company_news").isEmpty());
    }

    @Test
    public void profileWithABadEmailIsRefusedAndNothingIsSaved() {
        CompanyProfileActivity profile = openProfile();
        // Only the email is changed from what the server returned.
        setText(profile, R.id.et_company_email, "not-an-email");
        profile.findViewById(R.id.btn_preview).performClick();
        CompanyPreviewActivity preview = next(CompanyPreviewActivity.class);
        // Preview opens with the bad address; the refusal is checked after publish, and the
        // profiles table must stay empty.
        preview.findViewById(R.id.btn_publish).performClick();

        waitUntil(() -> "The contact email must be a valid email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preview.isFinishing());
        assertTrue(server.table("company_profiles").isEmpty());
    }

    // ---------------------------------------------------------------- steps

    /** The main menu's "company" tile calls this router. */
    private CompanyMainActivity openHub() {
        // Starts the hub the way the main menu does, through the router's static company service.
        YYRouterService.companyComponentServer.startCompanyMainActivity();
        return next(CompanyMainActivity.class);
    }

    private CompanyProfileActivity openProfile() {
        openHub().findViewById(R.id.ll_company_info_company_profile).performClick();
        CompanyProfileActivity profile = next(CompanyProfileActivity.class);
        CompanyProfileViewModel vm = (CompanyProfileViewModel) profile.viewModel;
        // The screen is ready only once its view model holds both the profile and a non-empty
        // industry list.
        waitUntil(() -> vm.getMCompanyProfile() != null && !vm.getMIndustryList().isEmpty());
        return profile;
    }

    private CompanyNewsListActivity openNewsList() {
        openHub().findViewById(R.id.iv_main_company_news).performClick();
        CompanyNewsListActivity list = next(CompanyNewsListActivity.class);
        // Waits for the first load to end, whatever its result, so callers can check NODATA or
        // rows.
        waitUntil(() -> ((EmptyLayout) list.findViewById(R.id.empty_view)).getErrorType() != EmptyLayout.NETWORK_LOADING);
        return list;
    }

    /** Posts a news item dated today, or yearOffset years from today, and waits for the list to show it. */
    private void publishNews(CompanyNewsListActivity list, String title, String content, int yearOffset) {
        // Row count before posting; the wait below expects exactly one more.
        int before = server.table("company_news").size();
        sleep(1000);  // "Post" takes one tap a second (RxView throttleFirst)
        list.findViewById(R.id.tv_title_post).performClick();
        CompanyNewsPublishActivity publish = next(CompanyNewsPublishActivity.class);
        setText(publish, R.id.et_merchant_news_title, title);
        setText(publish, R.id.et_merchant_news_content, content);
        publish.findViewById(R.id.tv_merchant_news_date).performClick();
        // The date field opens a picker whose year wheel confirmPicker turns.
        confirmPicker(yearOffset);
        publish.findViewById(R.id.btn_publish).performClick();
        // Both conditions are needed: the form finishing alone does not mean the list has
        // reloaded.
        waitUntil(() -> publish.isFinishing() && rows(list).getAdapter().getItemCount() == before + 1);
    }

    /** Turns the picker's year wheel by yearOffset and presses its confirm button. */
    private void confirmPicker(int yearOffset) {
        // The newest dialog must be the picker the caller's last tap opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.year);
        // Adds the offset to the wheel's current index; offset 0 confirms the date as shown.
        year.setCurrentItem(year.getCurrentItem() + yearOffset);
        picker.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> true);
    }

    private void pickFromPopup(String choice) {
        waitUntil(() -> true);
        // Only rows the RecyclerView has laid out are searched, so the choice must be visible
        // without scrolling.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView item = options.getChildAt(i).findViewById(R.id.tv_content);
            if (item.getText().toString().equals(choice)) {
                // The click goes to the row view, not to the text inside it.
                options.getChildAt(i).performClick();
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** Taps "+", picks the album, and the gallery hands back a photo (the device's gallery app has no host part). */
    private void addWorkingImage(CompanyProfileActivity profile) throws IOException {
        RecyclerView images = profile.findViewById(R.id.recycler_view);
        // The last cell of the image grid holds the pick button.
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.iv_image_pick).performClick();
        // PictureSelector drops taps in the first 600 ms of the device clock (Robolectric's starts at 100 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Choosing the album leaves PictureSelector waiting for a result, which the lines below
        // hand it through its result listener.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo_album).performClick();
        // A small file in the app's cache folder serves as the picked photo; its name is what the
        // saved URL must end with.
        File photo = new File(app.getCacheDir(), "kitchen.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calls the listener the profile screen registered with PictureSelector, as if this one
        // photo had been picked.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // The list grows from one entry to two once the image is added.
        waitUntil(() -> ((CompanyProfileViewModel) profile.viewModel).getMDatas().size() == 2);
    }

    /** Starts the activity the app asked for last (drops the other starts in between, e.g. the gallery). */
    private <T extends Activity> T next(Class<T> type) {
        // Lets pending clicks post their starts before the queue is read.
        waitUntil(() -> true);
        // Each getNextStartedActivity call removes the intent it returns, so earlier starts of
        // other types are dropped for good.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as an implicit gallery request, are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                T activity = Robolectric.buildActivity(type, intent).setup().get();
                waitUntil(() -> true);
                return activity;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static void clickInRow(Activity list, int row, int id) {
        // Works only for laid-out rows; findViewHolderForAdapterPosition returns null for any
        // other.
        rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private static String textInRow(Activity list, int row, int id) {
        return ((TextView) rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
