/*
 * Fills in and saves the merchant-info form, then reopens the page to check that every field comes
 * back. Business hours are set per day through a dialog with start and end time pickers; day one
 * gets 10:00 to 22:00 and the other six are reset to "Off". The saved server row is checked for
 * the hours map, keyed by day number, and the booking status. The reopened page is then checked
 * field by field, including the photo grid.
 */
package com.sollerex.cpt_delicacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.view.EmptyLayout;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.ui.DelicacyMainActivity;
import com.sollerex.cpt_delicacy.ui.MerchantInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoTest extends DelicacyTestBase {

    /**
     * The hub is passed in so the test can open the page a second time from the same hub.
     */
    private MerchantInfoActivity openMerchantInfo(DelicacyMainActivity hub) throws InterruptedException {
        Thread.sleep(1100); // the hub's tiles take one tap a second
        tap(hub.findViewById(R.id.iv_merchant_info));
        MerchantInfoActivity page = open(MerchantInfoActivity.class);
        // Returns only once the page's empty view reports type 4, so callers read fields after
        // that state.
        waitUntil(() -> ((EmptyLayout) page.findViewById(R.id.empty_view)).getErrorType() == 4);
        return page;
    }

    /**
     * Opens the start or end box of the shown hours dialog, sets the hour wheel to index `hour`
     * and the minute wheel to index 0, then confirms. For example, 10 becomes "10:00" in the saved
     * hours.
     */
    private static void pickTime(int box, int hour) {
        tap(dialogView(box));
        ((WheelView) dialogView(R.id.hour)).setCurrentItem(hour);
        ((WheelView) dialogView(R.id.min)).setCurrentItem(0);
        tap(dialogView(R.id.btnSubmit));
    }

    /**
     * Reads a TextView or EditText on the page by id as a plain string.
     */
    private static String text(MerchantInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void merchantInfoIsSavedAndShownAgain() throws Exception {
        DelicacyMainActivity hub = openHub();
        MerchantInfoActivity page = openMerchantInfo(hub);

        tap(page.findViewById(R.id.tv_merchant_info_time1));
        pickTime(R.id.ll_start_box, 10);
        pickTime(R.id.ll_end_box, 22);
        // Confirms day one's hours, which the server then stores under key "1" as "10:00-22:00".
        tap(dialogView(R.id.btn_date_submit));
        int[] otherDays = {R.id.tv_merchant_info_time2, R.id.tv_merchant_info_time3, R.id.tv_merchant_info_time4,
                R.id.tv_merchant_info_time5, R.id.tv_merchant_info_time6, R.id.tv_merchant_info_time7};
        // Resetting each remaining day stores it as "Off", which is checked through keys "7" and
        // day six below.
        for (int day : otherDays) {
            tap(page.findViewById(day));
            tap(dialogView(R.id.btn_date_reset));
        }
        tap(page.findViewById(R.id.ll_merchant_info_category));
        tapText("Japanese");
        ((EditText) page.findViewById(R.id.et_merchant_info_avg)).setText("25");
        tap(page.findViewById(R.id.ll_merchant_info_reservation_status));
        // Choosing "Open" is saved as booking status 1.
        tapText("Open");
        ((EditText) page.findViewById(R.id.et_merchant_info_about_merchant)).setText("Cantonese roast meats since 1998");
        RecyclerView photos = page.findViewById(R.id.recycler_view_merchant_info);
        // The grid's first cell is the add-photo cell that starts the picker.
        choosePhoto(photos.getChildAt(0), "storefront.png");
        tap(page.findViewById(R.id.tv_merchant_info_submit));
        // The page finishes only after the save, so the server row can be read directly
        // afterwards.
        waitUntil(page::isFinishing);

        JsonObject saved = server.table("delicacy_merchants").get(0);
        assertEquals("10:00-22:00", saved.getAsJsonObject("business_hours").get("1").getAsString());
        assertEquals("Off", saved.getAsJsonObject("business_hours").get("7").getAsString());
        assertEquals(1, saved.get("booking_status").getAsInt());

        MerchantInfoActivity again = openMerchantInfo(hub);
        assertEquals("10:00-22:00", text(again, R.id.tv_merchant_info_time1));
        assertEquals("Off", text(again, R.id.tv_merchant_info_time6));
        assertEquals("Japanese", text(again, R.id.tv_merchant_info_category));
        assertEquals("25", text(again, R.id.et_merchant_info_avg));
        assertEquals("Open", text(again, R.id.tv_merchant_info_open_status));
        assertEquals("Cantonese roast meats since 1998", text(again, R.id.et_merchant_info_about_merchant));
        assertEquals(2, again.mViewModel.getMDatas().size());  // the saved photo and the add-photo cell
        // The server hands back an upload path ending in the chosen file name.
        assertTrue(again.mViewModel.getMDatas().get(0).endsWith("/uploads/storefront.png"));
    }
}
