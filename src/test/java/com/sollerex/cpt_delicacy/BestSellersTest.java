/*
 * Drives the best-sellers screen end to end. The test opens it from the hub, adds two items
 * through the add page, edits one item's price, switches that item inactive, filters by status,
 * then deletes it and checks the server table. The `list` field must be set before `row` or
 * `addItem` run, because both read rows from it. `row` scans only the RecyclerView children that
 * are currently laid out. `addItem` returns only after the add page finishes and the new row is
 * shown, so successive calls stay in order.
 */
package com.sollerex.cpt_delicacy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.view.EmptyLayout;
import com.google.gson.JsonObject;
import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.ui.AddNewBestSellersActivity;
import com.sollerex.cpt_delicacy.ui.BestSellersActivity;
import com.sollerex.cpt_delicacy.ui.EditBestSellersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BestSellersTest extends DelicacyTestBase {
    /**
     * Assigned at the start of the test. It stays null until then, so `row` would throw if called
     * earlier.
     */
    private RecyclerView list;

    /** The shown row of this item, or null. */
    private View row(String name) {
        // Only attached children are checked. The first row whose name text equals `name` exactly
        // wins, and the method returns null when none match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_best_sellers_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private void addItem(BestSellersActivity page, String name, String price, String category) throws Exception {
        // Without this pause, the second `addItem` tap would be ignored and `open` would throw
        // "was not started".
        Thread.sleep(1100); // the add button takes one tap a second
        tap(page.findViewById(R.id.tv_best_sellers_add_new));
        AddNewBestSellersActivity add = open(AddNewBestSellersActivity.class);
        // The category choices must be loaded first; otherwise the chooser opened below has no
        // entry for `tapText` to find.
        waitUntil(() -> !add.mViewModel.getMCategoryNameList().isEmpty());
        ((EditText) add.findViewById(R.id.et_add_new_best_sellers_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_add_new_best_sellers_price)).setText(price);
        tap(add.findViewById(R.id.ll_add_new_best_sellers_category));
        tapText(category);
        // The file name comes from the item name, so "Roast Duck" becomes "Roast_Duck.png".
        choosePhoto(add.findViewById(R.id.iv_add_best_seller_upload_image), name.replace(' ', '_') + ".png");
        tap(add.findViewById(R.id.tv_add_new_best_sellers_submit));
        // The page finishing alone is not enough, because the list must also have reloaded and
        // shown the new row.
        waitUntil(() -> add.isFinishing() && row(name) != null);
    }

    @Test
    public void addEditSwitchFilterAndDeleteBestSellers() throws Exception {
        tap(openHub().findViewById(R.id.iv_best_sellers));
        BestSellersActivity page = open(BestSellersActivity.class);
        list = page.findViewById(R.id.recycler_view_best_sellers);
        // The empty view's type 3 is awaited here, before any item exists, and again after the
        // last shown row is deleted.
        waitUntil(() -> ((EmptyLayout) page.findViewById(R.id.empty_view)).getErrorType() == 3);

        addItem(page, "Roast Duck", "18.80", "Chinese");
        addItem(page, "Matcha Ice Cream", "6.50", "Desserts & Drinks");
        assertEquals("Chinese", ((TextView) row("Roast Duck").findViewById(R.id.tv_item_best_seller_category)).getText().toString());

        // Opens the row's action menu, which offers Edit and Delete as popup entries.
        tap(row("Roast Duck").findViewById(R.id.ll_item_best_sellers_action));
        tapText("Edit");
        EditBestSellersActivity edit = open(EditBestSellersActivity.class);
        EditText price = edit.findViewById(R.id.et_add_new_best_sellers_price);
        // Waits until the edit page has filled in the saved price, so the load cannot overwrite
        // the new value typed below.
        waitUntil(() -> price.getText().toString().equals("18.80"));
        price.setText("19.80");
        tap(edit.findViewById(R.id.tv_add_new_best_sellers_submit));
        // The row shows the price with a "$" prefix, so the typed "19.80" is expected as "$19.80".
        waitUntil(() -> edit.isFinishing() && ((TextView) row("Roast Duck").findViewById(R.id.tv_item_best_seller_price))
                .getText().toString().equals("$19.80"));

        tap(row("Roast Duck").findViewById(R.id.ll_item_best_seller_status));
        tapText("Inactive");
        waitUntil(() -> ((TextView) row("Roast Duck").findViewById(R.id.tv_item_best_seller_status)).getText().toString().equals("Inactive"));

        tap(page.findViewById(R.id.ll_best_seller_status));
        // Index 2 in All, Active, Inactive selects Inactive. Only the roast duck was switched, so
        // exactly one row should remain.
        pick(R.id.options1, 2);  // All, Active, Inactive
        waitUntil(() -> list.getChildCount() == 1 && row("Roast Duck") != null);

        tap(row("Roast Duck").findViewById(R.id.ll_item_best_sellers_action));
        tapText("Delete");
        tap(dialogView(R.id.btn_yes));
        // Deleting the only inactive item empties the filtered list, which brings the empty view
        // back to type 3.
        waitUntil(() -> ((EmptyLayout) page.findViewById(R.id.empty_view)).getErrorType() == 3);
        // The other item must remain as the single row left in the table.
        assertEquals(1, server.table("delicacy_goods").size());
        JsonObject left = server.table("delicacy_goods").get(0);
        assertEquals("Matcha Ice Cream", left.get("name").getAsString());
        assertEquals(View.GONE, list.getVisibility());
    }
}
