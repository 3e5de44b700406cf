/*
 * Checks that the router hands out this module's component server, and that the hub's four tiles
 * each start their page. Each `open` drains started intents until it finds the one for the given
 * class, so every tap is followed by the matching `open` before the next tap. The final step
 * starts the reservation page through the router service without using the hub.
 */
package com.sollerex.cpt_delicacy;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calderio.cs_router.YYRouterService;
import com.calderio.cs_router.delicacy.IDelicacyComponentServer;
import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.router.DelicacyComponentServerImpl;
import com.sollerex.cpt_delicacy.ui.BestSellersActivity;
import com.sollerex.cpt_delicacy.ui.CustomerReviewActivity;
import com.sollerex.cpt_delicacy.ui.DelicacyMainActivity;
import com.sollerex.cpt_delicacy.ui.MerchantInfoActivity;
import com.sollerex.cpt_delicacy.ui.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelicacyHubTest extends DelicacyTestBase {

    @Test
    public void hubFromTheMainMenuLeadsToTheFourPages() {
        // The router must resolve the interface to this module's implementation; otherwise the hub
        // and the reservation shortcut below would not start these activities.
        assertTrue(ARouter.getInstance().navigation(IDelicacyComponentServer.class) instanceof DelicacyComponentServerImpl);
        DelicacyMainActivity hub = openHub();

        // Each tap is consumed by the `open` right after it, because `open` discards non-matching
        // started intents while searching.
        tap(hub.findViewById(R.id.iv_merchant_info));
        open(MerchantInfoActivity.class);
        tap(hub.findViewById(R.id.iv_best_sellers));
        open(BestSellersActivity.class);
        tap(hub.findViewById(R.id.iv_reservation));
        open(ReservationActivity.class);
        tap(hub.findViewById(R.id.iv_customer_reviews));
        open(CustomerReviewActivity.class);

        // a new-reservation notification or push opens the reservations through the same router
        YYRouterService.delicacyComponentServer.startReservationActivity();
        open(ReservationActivity.class);
    }
}
