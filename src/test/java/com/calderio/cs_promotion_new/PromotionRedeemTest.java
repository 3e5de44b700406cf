/*
 * Robolectric UI tests for redeeming members' promotion codes and for the history and report
 * screens that follow. hubWithBothPosted signs in for a country, then posts a 5.00 cash promotion
 * and a 120-point reward through the app's models. Codes are then redeemed by typing them, by
 * feeding the scanner, or directly through redeemedByApp. Results are checked on the screens the
 * app opens and in the test server's promotion_redemptions and member_promotions tables. The
 * country changes the flow: with 20 a typed code opens a single success screen, while with 0 it
 * lists the member's rewards so several can be redeemed together.
 */
package com.calderio.cs_promotion_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calderio.cs_promotion_new.ui.CashPromotionMainActivity;
import com.calderio.cs_promotion_new.ui.DailyPayoutReportActivity;
import com.calderio.cs_promotion_new.ui.OneForOneActivity;
import com.calderio.cs_promotion_new.ui.OverallRedeemedReportActivity;
import com.calderio.cs_promotion_new.ui.PromotionMainActivity;
import com.calderio.cs_promotion_new.ui.PromotionRedeemListActivity;
import com.calderio.cs_promotion_new.ui.PromotionRedeemSuccessActivity;
import com.calderio.cs_promotion_new.ui.PromotionReportActivity;
import com.calderio.cs_promotion_new.ui.PromotionRewardsRedeemListActivity;
import com.calderio.cs_promotion_new.ui.PromotionRewardsRedeemMoreSuccessActivity;
import com.calderio.cs_promotion_new.ui.PromotionScanQRCodeActivity;
import com.calderio.cs_promotion_new.ui.PromotionVerifyCodeActivity;
import com.calderio.cs_promotion_new.ui.TransactionReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointDailyPayoutReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointOneForOneActivity;
import com.calderio.cs_promotion_new.ui.point.PointOverallRedeemedReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionMainActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemSuccessActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointTransactionReportActivity;
import com.calderio.cs_router.YYRouterService;
import com.google.gson.JsonObject;
import com.sollerex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionRedeemTest extends PromotionTestBase {

    /**
     * Posts only after openHub, because postedByApp builds its bearer token from the user token
     * saved at sign-in. Both items are posted with tax_rate 10.
     */
    private PromotionMainActivity hubWithBothPosted(int country) {
        PromotionMainActivity hub = openHub(country);
        postedByApp(false, "Kopi and Kaya Toast Set", "5.00");
        postedByApp(true, "Free Iced Latte", "120");
        return hub;
    }

    /**
     * The scan icon opens a chooser. Its Verify entry leads to the code entry screen, while Scan
     * leads to the camera scanner.
     */
    private PromotionVerifyCodeActivity verifyScreen(View scanIcon) {
        tap(scanIcon);
        tapText(null, "Verify");
        return open(PromotionVerifyCodeActivity.class);
    }

    /**
     * Counts every redemption row, including those made through redeemedByApp.
     */
    private int redemptions() {
        return server.table("promotion_redemptions").size();
    }

    @Test
    public void aTypedCodeAndAScannedCodeAreRedeemed() {
        PromotionMainActivity hub = hubWithBothPosted(20);
        tap(hub.findViewById(R.id.iv_main_promotion_cash));
        PromotionVerifyCodeActivity verify = verifyScreen(open(CashPromotionMainActivity.class).findViewById(R.id.iv_scan));
        // The digits go into the hidden field behind the code boxes, and submit sends them.
        type(verify.findViewById(R.id.edit_text_hidden), "612204");
        tap(verify.findViewById(R.id.btn_post_submit));
        // awaitOpen waits for the server's answer to start the success screen, which names the
        // promotion and its member.
        View success = awaitOpen(PromotionRedeemSuccessActivity.class).getWindow().getDecorView();
        assertTrue(shows(success, "Kopi and Kaya Toast Set"));
        assertTrue(shows(success, "Lim Mei Ling"));

        tap(hub.findViewById(R.id.iv_main_promotion_point));
        tap(open(PointPromotionMainActivity.class).findViewById(R.id.iv_scan));
        tapText(null, "Scan");
        // No camera runs here, so the scanner is driven by handing decoded text to its success
        // callback.
        PromotionScanQRCodeActivity scanner = open(PromotionScanQRCodeActivity.class);
        scanner.onScanQRCodeSuccess("code=&type=promotion");   // a code without its value is refused and scanning goes on
        // A code in query form that belongs to the point reward, so the point success screen
        // opens.
        scanner.onScanQRCodeSuccess("code=530118&type=promotion");
        View pointSuccess = awaitOpen(PointPromotionRedeemSuccessActivity.class).getWindow().getDecorView();
        assertTrue(shows(pointSuccess, "Free Iced Latte"));
        assertTrue(shows(pointSuccess, "Tan Wei"));
        assertEquals(2, redemptions());
        // Each code is redeemed once, giving two rows, and member promotion 2 holds status 2
        // afterwards.
        assertEquals(2, server.find("member_promotions", 2).get("status").getAsInt());
    }

    @Test
    public void singaporeListsTheMembersRewardsAndRedeemsSeveralAtOnce() {
        // With country 0 the same typed code leads to a list of the member's rewards rather than
        // straight to success.
        PromotionMainActivity hub = hubWithBothPosted(0);
        tap(hub.findViewById(R.id.iv_main_promotion_cash));
        PromotionVerifyCodeActivity verify = verifyScreen(open(CashPromotionMainActivity.class).findViewById(R.id.iv_scan));
        type(verify.findViewById(R.id.edit_text_hidden), "530117");
        tap(verify.findViewById(R.id.btn_post_submit));
        PromotionRewardsRedeemListActivity rewards = awaitOpen(PromotionRewardsRedeemListActivity.class);
        ViewGroup list = rewards.findViewById(R.id.recycler_view);
        // The member has three rows listed. Two are selected by tapping and redeemed as a group.
        assertEquals(3, list.getChildCount());
        tap(row(list, "Free Iced Latte"));
        tap(row(list, "Kopi and Kaya Toast Set"));
        tap(rewards.findViewById(R.id.btn_group_redeem));
        // The confirmation dialog names the member before the group is redeemed.
        assertTrue(shows(dialogView(R.id.tv_redeemed_name), "Tan Wei Has Redeemed"));
        tap(dialogView(R.id.btn_submit));

        // The success screen lists one row per selected item, with the reward showing its 120
        // points.
        ViewGroup done = awaitOpen(PromotionRewardsRedeemMoreSuccessActivity.class).findViewById(R.id.recycler_view);
        assertEquals(2, done.getChildCount());
        assertTrue(shows(done, "120 Points"));
        assertEquals(2, redemptions());
    }

    @Test
    public void cashHistoryAndReportsShowTheRedemptions() {
        PromotionMainActivity hub = hubWithBothPosted(20);
        // Both codes belong to the cash promotion, so the history and reports below count two
        // redemptions of it.
        redeemedByApp("530117");
        redeemedByApp("612204");
        tap(hub.findViewById(R.id.iv_main_promotion_cash));
        CashPromotionMainActivity cash = open(CashPromotionMainActivity.class);
        tap(cash.findViewById(R.id.iv_main_promotion_redeem));
        View history = open(PromotionRedeemListActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> shows(history, "Tan Wei") && shows(history, "Lim Mei Ling"));
        // The amounts fit the 5.00 price with tax_rate 10: each redemption shows 5.00 - 0.50 =
        // 4.50.
        assertTrue(shows(history, "$4.50"));

        tap(cash.findViewById(R.id.iv_main_promotion_report));
        PromotionReportActivity reports = open(PromotionReportActivity.class);
        tap(reports.findViewById(R.id.fl_promotion_report_daily_payout_report));
        DailyPayoutReportActivity daily = open(DailyPayoutReportActivity.class);
        // The daily payout and the outstanding payment sum both redemptions: 2 × 4.50 = 9.00.
        waitUntil(() -> shows(daily.findViewById(R.id.recycler_view_daily_payout_report), "$9.00"));
        assertTrue(shows(daily.getWindow().getDecorView(), "Outstanding Payment (9.00) >"));

        tap(reports.findViewById(R.id.fl_overall_redeemed_report));
        ViewGroup overall = open(OverallRedeemedReportActivity.class).findViewById(R.id.recycler_view_overall_redeemed_report);
        waitUntil(() -> shows(overall, "Kopi and Kaya Toast Set"));
        View kopi = row(overall, "Kopi and Kaya Toast Set");
        // The overall row shows quantity 2, gross 2 × 5.00 = 10.00, tax 1.00 and net 9.00.
        assertTrue(shows(kopi, "2") && shows(kopi, "$10.00") && shows(kopi, "$1.00") && shows(kopi, "$9.00"));
        // Tapping the quantity opens the list of members who redeemed that promotion.
        tap(kopi.findViewById(R.id.ll_item_overall_redeem_report_quantities));
        View members = open(OneForOneActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> shows(members, "Tan Wei") && shows(members, "Lim Mei Ling"));

        tap(reports.findViewById(R.id.fl_transaction_report));
        TransactionReportActivity transactions = open(TransactionReportActivity.class);
        // The outstanding figure is searched for anywhere under the screen's root view, and the
        // rows show the redemptions as unpaid.
        waitUntil(() -> shows(transactions.findViewById(R.id.tv_transaction_report_outstanding_payment).getRootView(), "$9.00"));
        assertTrue(shows(transactions.findViewById(R.id.recycler_view_transaction_report), "Unpaid"));

        // the redemption notification opens the history of that member's code
        JsonObject notice = server.where("notifications", n -> n.get("type").getAsString().equals("promotion_redemption_successfully")).get(0);
        // The first redemption notice carries a member_promotion_id. Starting the history with it
        // through the router lists only that code's redemption, so the other member is absent.
        YYRouterService.promotionComponentServer.startPromotionRedeemListActivity(notice.getAsJsonObject("data").get("member_promotion_id").getAsString());
        View one = open(PromotionRedeemListActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> shows(one, "Tan Wei"));
        assertFalse(shows(one, "Lim Mei Ling"));
    }

    @Test
    public void pointHistoryAndReportsShowTheRedemptions() {
        PromotionMainActivity hub = hubWithBothPosted(20);
        // Both codes belong to the point reward, mirroring the cash test.
        redeemedByApp("530118");
        redeemedByApp("612205");
        tap(hub.findViewById(R.id.iv_main_promotion_point));
        PointPromotionMainActivity point = open(PointPromotionMainActivity.class);
        tap(point.findViewById(R.id.iv_point_promotion_main_redeem));
        View history = open(PointPromotionRedeemActivity.class).findViewById(R.id.recycler_view_point_promotion_redeem);
        waitUntil(() -> shows(history, "Tan Wei") && shows(history, "Lim Mei Ling"));
        // 120 points with tax_rate 10 leave 108 per redemption, and two redemptions make 216.
        assertTrue(shows(history, "108"));

        tap(point.findViewById(R.id.iv_point_promotion_main_report));
        PointPromotionReportActivity reports = open(PointPromotionReportActivity.class);
        tap(reports.findViewById(R.id.fl_promotion_report_daily_payout_report));
        PointDailyPayoutReportActivity daily = open(PointDailyPayoutReportActivity.class);
        waitUntil(() -> shows(daily.findViewById(R.id.recycler_view_daily_payout_report), "216"));
        // The point screens write the total with the word Points, spaced here and unspaced in the
        // transaction report.
        assertTrue(shows(daily.getWindow().getDecorView(), "Outstanding Payment (216 Points) >"));

        tap(reports.findViewById(R.id.fl_overall_redeemed_report));
        ViewGroup overall = open(PointOverallRedeemedReportActivity.class).findViewById(R.id.recycler_view_overall_redeemed_report);
        waitUntil(() -> shows(overall, "Free Iced Latte"));
        tap(row(overall, "Free Iced Latte").findViewById(R.id.ll_item_overall_redeem_report_quantities));
        View members = open(PointOneForOneActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> shows(members, "Tan Wei") && shows(members, "Lim Mei Ling"));

        tap(reports.findViewById(R.id.fl_transaction_report));
        PointTransactionReportActivity transactions = open(PointTransactionReportActivity.class);
        waitUntil(() -> shows(transactions.getWindow().getDecorView(), "216Points"));
        assertTrue(shows(transactions.findViewById(R.id.recycler_view_transaction_report), "Unpaid"));
    }

    @Test
    public void aCodeWithADigitDeletedIsNotSentAndAUsedCodeIsRefused() {
        PromotionMainActivity hub = hubWithBothPosted(20);
        // Code 530117 is used up beforehand, so of the two codes typed below only 612204 is still
        // unredeemed.
        redeemedByApp("530117");
        tap(hub.findViewById(R.id.iv_main_promotion_cash));
        PromotionVerifyCodeActivity verify = verifyScreen(open(CashPromotionMainActivity.class).findViewById(R.id.iv_scan));
        EditText hidden = verify.findViewById(R.id.edit_text_hidden);
        type(hidden, "612204");
        // Sends a delete key event straight to the screen's key listener, which drops the last
        // digit.
        verify.onKey(hidden, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("61220", hidden.getText().toString());
        // Submitting five digits sends nothing, and the count checked below still holds only the
        // earlier redemption.
        tap(verify.findViewById(R.id.btn_post_submit));

        // type replaces the field's text, so this enters the full used code instead of appending
        // digits.
        type(hidden, "530117");
        tap(verify.findViewById(R.id.btn_post_submit));
        // The used code is refused with a toast, and the wait polls the latest toast's text.
        waitUntil(() -> "This code has already been redeemed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, redemptions());
        // No new redemption is stored, member promotion 4 still holds status 1, and the verify
        // screen stays open for another try.
        assertEquals(1, server.find("member_promotions", 4).get("status").getAsInt());
        assertFalse(verify.isFinishing());
    }
}
