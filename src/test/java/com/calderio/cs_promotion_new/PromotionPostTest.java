/*
 * Robolectric UI tests that drive the promotion screens as a user would, then check both what the
 * screens show and what the test server's promotions table stores. The cash tests and the point
 * tests share the helpers here. fillStepOne and finishSteps walk the three-step post screen and
 * fetch each step again from the top fragment. posted filters the stored rows by kind, where cash
 * posts are "promotion" and point rewards are "rewards". The two posting tests copy, deactivate
 * and delete through the list row's popups in that order, so each later step depends on the state
 * the earlier ones leave behind.
 */
package com.calderio.cs_promotion_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.basiclib.cache.ACache;
import com.calderio.cs_promotion_new.bean.PromotionDetail;
import com.calderio.cs_promotion_new.interfaces.IPostPromotionOneListener;
import com.calderio.cs_promotion_new.ui.CashPromotionMainActivity;
import com.calderio.cs_promotion_new.ui.PromotionListActivity;
import com.calderio.cs_promotion_new.ui.PromotionMainActivity;
import com.calderio.cs_promotion_new.ui.PromotionPostActivity;
import com.calderio.cs_promotion_new.ui.point.PointMyPromotionActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionMainActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionPostActivity;
import com.google.gson.JsonObject;
import com.sollerex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class PromotionPostTest extends PromotionTestBase {

    /**
     * Lets queued work run first, then takes the view of the fragment now on top. Each step of a
     * post screen is such a fragment, so callers fetch it again after every move to the next step.
     * requireView throws if that fragment has no view yet.
     */
    private static View top(SupportActivity post) {
        idle();
        return post.getTopFragment().requireView();
    }

    /** Fills step one of a new post: title, category, prices, a photo, a sub merchant, the dates. */
    private void fillStepOne(SupportActivity post, String title, String category) throws Exception {
        View one = top(post);
        type(one.findViewById(R.id.tv_promotion_title), title);
        // The tap sits inside the condition, so it is repeated on each check until the category
        // list dialog shows, rather than relying on a single tap.
        waitUntil(() -> {
            tap(one.findViewById(R.id.fl_category_box));
            return dialogShown();
        });
        // A null root limits the search to shown dialogs and popups, here the category list.
        tapText(null, category);
        // Original price 8 and current price 6. The cash test expects them stored as price "6.00".
        // The point test expects point "6" and original_point "8".
        type(one.findViewById(R.id.et_promotion_origin_price), "8");
        type(one.findViewById(R.id.et_promotion_cur_price), "6");
        choosePhoto(one.findViewById(R.id.iv_image_1));
        // This is the activity's own detail object. The chosen photo reaches its imageUrls later,
        // so the wait polls this same instance.
        PromotionDetail detail = ((IPostPromotionOneListener) post).getCurDetailData();
        waitUntil(() -> detail.imageUrls.size() == 1);
        // Picks the sub merchant by its shown name and confirms. The cash test expects it stored
        // as child_ids [3].
        tap(one.findViewById(R.id.fl_promotion_sub_merchant));
        tapText(null, "Harbour Cafe Central");
        tap(dialogView(R.id.tv_title_confirm));
        // Both date pickers are submitted with whatever date they open on.
        tap(one.findViewById(R.id.fl_promotion_start_date_box));
        tap(dialogView(R.id.btnSubmit));
        tap(one.findViewById(R.id.fl_promotion_end_date_box));
        tap(dialogView(R.id.btnSubmit));
    }

    /** Steps two and three (package, a redeemable time) and submit; the post screen closes once posted. */
    private void finishSteps(SupportActivity post, boolean fill) {
        tap(top(post).findViewById(R.id.btn_post_next));
        View two = top(post);
        // Copies pass fill as false, so steps two and three must already carry the copied values.
        // The cash test checks that the package text came over.
        if (fill) {
            type(two.findViewById(R.id.et_promotion_desc), "Breakfast for one");
            type(two.findViewById(R.id.et_promotion_package), "Kopi, two kaya toasts, two eggs");
            type(two.findViewById(R.id.et_promotion_notice), "Dine in only");
        }
        tap(two.findViewById(R.id.btn_post_next));
        View three = top(post);
        if (fill) {
            // Picks Monday as a redeemable day, which the cash test reads back from
            // redeemable_time.
            tap(three.findViewById(R.id.ll_monday_box));
            tap(dialogView(R.id.tv_finish));
        }
        tap(three.findViewById(R.id.btn_post_submit));
        // Posting closes the screen, so callers read the server only after this wait.
        waitUntil(post::isFinishing);
    }

    /**
     * dialogView fails with an AssertionError when no shown dialog holds the view, so that error
     * counts as no dialog.
     */
    private static boolean dialogShown() {
        try {
            dialogView(R.id.recyclerView);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }

    /**
     * The tests treat index 0 as the first post and index 1 as its copy.
     */
    private List<JsonObject> posted(String kind) {
        return server.where("promotions", p -> p.get("kind").getAsString().equals(kind));
    }

    @Test
    public void hubOpensTheCashAndPointHubsAndTheirScreens() {
        // The hub is kept and tapped again later. Each open builds only the newly started screen
        // and leaves earlier ones in place.
        PromotionMainActivity hub = openHub(0);
        tap(hub.findViewById(R.id.iv_main_promotion_cash));
        CashPromotionMainActivity cash = open(CashPromotionMainActivity.class);
        tap(cash.findViewById(R.id.iv_main_promotion_report));
        open(com.calderio.cs_promotion_new.ui.PromotionReportActivity.class);
        tap(hub.findViewById(R.id.iv_main_promotion_point));
        PointPromotionMainActivity point = open(PointPromotionMainActivity.class);
        tap(point.findViewById(R.id.iv_point_promotion_main_my_promotion));
        PointMyPromotionActivity mine = open(PointMyPromotionActivity.class);
        // no rewards yet: the empty layout says so (3), not loading (2)
        waitUntil(() -> ((com.android.basiclib.view.EmptyLayout) mine.findViewById(R.id.empty_view)).getErrorType() == 3);
    }

    @Test
    public void cashPromotionIsPostedCopiedDeactivatedAndDeleted() throws Exception {
        // Enters the cash side and its own promotion list, then starts a new post from the list's
        // title bar.
        tap(openHub(20).findViewById(R.id.iv_main_promotion_cash));
        tap(open(CashPromotionMainActivity.class).findViewById(R.id.iv_main_my_promotion));
        PromotionListActivity list = open(PromotionListActivity.class);
        tap(list.findViewById(R.id.tv_title_post));
        PromotionPostActivity post = open(PromotionPostActivity.class);
        fillStepOne(post, "Kopi and Kaya Toast Set", "Food & Drinks");
        finishSteps(post, true);

        JsonObject stored = posted("promotion").get(0);
        assertEquals("6.00", stored.get("price").getAsString());
        assertEquals("Food & Drinks", stored.get("category_name").getAsString());
        assertEquals("[3]", stored.get("child_ids").toString());
        assertEquals("monday", stored.getAsJsonArray("redeemable_time").get(0).getAsJsonObject().get("day").getAsString());
        // Posting a promotion leaves nothing cached under the cash draft key.
        assertNull(ACache.get(app).getAsObject("cache_promotion_daft"));
        // The list activity stays alive behind the post screen, so its rows are watched for the
        // new title.
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        waitUntil(() -> shows(rows, "Kopi and Kaya Toast Set"));

        // The row's action box opens a popup whose Copy entry starts a post screen prefilled from
        // that promotion.
        tap(row(rows, "Kopi and Kaya Toast Set").findViewById(R.id.fl_action_box));
        tapText(null, "Copy");
        PromotionPostActivity copy = open(PromotionPostActivity.class);
        View one = top(copy);
        // The copy is ready once step one shows the copied sub merchant.
        waitUntil(() -> shows(one, "Harbour Cafe Central"));
        type(one.findViewById(R.id.tv_promotion_title), "Kopi Set for Two");
        finishSteps(copy, false);
        // The copy becomes a second stored promotion and carries step two's package, even though
        // finishSteps typed nothing.
        assertEquals(2, posted("promotion").size());
        assertEquals("Kopi, two kaya toasts, two eggs", posted("promotion").get(1).get("package").getAsString());
        waitUntil(() -> shows(rows, "Kopi Set for Two"));

        // Setting Inactive changes both the row's label and the copy's stored inactive flag.
        tap(row(rows, "Kopi Set for Two").findViewById(R.id.fl_status_box));
        tapText(null, "Inactive");
        waitUntil(() -> shows(row(rows, "Kopi Set for Two"), "Inactive"));
        assertTrue(posted("promotion").get(1).get("inactive").getAsBoolean());

        tap(row(rows, "Kopi Set for Two").findViewById(R.id.fl_action_box));
        tapText(null, "Delete");
        // Delete asks for confirmation. After yes only the copy is gone and the original remains.
        tap(dialogView(R.id.btn_yes));
        waitUntil(() -> !shows(rows, "Kopi Set for Two"));
        assertEquals(1, posted("promotion").size());
    }

    @Test
    public void pointRewardIsPostedCopiedDeactivatedAndDeleted() throws Exception {
        // Same flow for point rewards, which are stored with kind "rewards".
        tap(openHub(20).findViewById(R.id.iv_main_promotion_point));
        tap(open(PointPromotionMainActivity.class).findViewById(R.id.iv_point_promotion_main_my_promotion));
        PointMyPromotionActivity list = open(PointMyPromotionActivity.class);
        tap(list.findViewById(R.id.tv_title_add_new));
        PointPromotionPostActivity post = open(PointPromotionPostActivity.class);
        fillStepOne(post, "Free Iced Latte", "Drinks");
        finishSteps(post, true);

        JsonObject stored = posted("rewards").get(0);
        // The step-one prices become points without decimals: current price 6 becomes point and
        // original price 8 becomes original_point.
        assertEquals("6", stored.get("point").getAsString());
        assertEquals("8", stored.get("original_point").getAsString());
        ViewGroup rows = list.findViewById(R.id.recycler_view_point_my_promotion);
        waitUntil(() -> shows(rows, "Free Iced Latte"));

        tap(row(rows, "Free Iced Latte").findViewById(R.id.fl_action_box));
        tapText(null, "Copy");
        PointPromotionPostActivity copy = open(PointPromotionPostActivity.class);
        View one = top(copy);
        waitUntil(() -> shows(one, "Harbour Cafe Central"));
        type(one.findViewById(R.id.tv_promotion_title), "Free Hot Latte");
        finishSteps(copy, false);
        waitUntil(() -> shows(rows, "Free Hot Latte"));

        tap(row(rows, "Free Hot Latte").findViewById(R.id.fl_status_box));
        tapText(null, "Inactive");
        waitUntil(() -> shows(row(rows, "Free Hot Latte"), "Inactive"));
        assertTrue(posted("rewards").get(1).get("inactive").getAsBoolean());

        tap(row(rows, "Free Hot Latte").findViewById(R.id.fl_action_box));
        tapText(null, "Delete");
        tap(dialogView(R.id.btn_yes));
        waitUntil(() -> !shows(rows, "Free Hot Latte"));
        assertEquals(1, posted("rewards").size());
    }

    @Test
    public void pointDraftKeepsTheStepShownWhenSaved() throws Exception {
        tap(openHub(20).findViewById(R.id.iv_main_promotion_point));
        tap(open(PointPromotionMainActivity.class).findViewById(R.id.iv_point_promotion_main_my_promotion));
        tap(open(PointMyPromotionActivity.class).findViewById(R.id.tv_title_add_new));
        PointPromotionPostActivity post = open(PointPromotionPostActivity.class);
        fillStepOne(post, "Free Iced Latte", "Drinks");
        // Moves to step two and types its package, then leaves with back and confirms saving a
        // draft.
        tap(top(post).findViewById(R.id.btn_post_next));
        type(top(post).findViewById(R.id.et_promotion_package), "One iced latte");
        post.onBackPressedSupport();
        tap(dialogView(R.id.btn_yes));

        // The draft lands under the rewards key. It holds step one's title and also the package
        // typed on step two, the step shown when saving.
        PromotionDetail draft = (PromotionDetail) ACache.get(app).getAsObject("cache_promotion_rewards_daft");
        assertEquals("Free Iced Latte", draft.title);
        assertEquals("One iced latte", draft.packageX);
    }

    @Test
    public void aPromotionSomeoneRedeemedCannotBeDeleted() {
        tap(openHub(20).findViewById(R.id.iv_main_promotion_cash));
        // Posts a 5.00 cash promotion and redeems code 530117 through the app's models, not
        // through the screens.
        postedByApp(false, "Kopi and Kaya Toast Set", "5.00");
        redeemedByApp("530117");
        tap(open(CashPromotionMainActivity.class).findViewById(R.id.iv_main_my_promotion));
        ViewGroup rows = open(PromotionListActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> shows(rows, "Kopi and Kaya Toast Set"));
        // The row counts that one redemption.
        assertEquals("1", ((TextView) row(rows, "Kopi and Kaya Toast Set").findViewById(R.id.tv_promotion_redeemed_num)).getText().toString());

        tap(row(rows, "Kopi and Kaya Toast Set").findViewById(R.id.fl_action_box));
        tapText(null, "Delete");
        // Confirming the delete still leaves the redeemed promotion stored.
        tap(dialogView(R.id.btn_yes));
        assertEquals(1, posted("promotion").size());
    }
}
