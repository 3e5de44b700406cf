/*
 * Checks the customer-review page. It waits for the signed-in merchant's five reviews, checks the
 * average and count header, filters to one rating, then replies to a review through the remark
 * dialog. The reply is checked both on screen, as a dated line, and in the server's review table.
 */
package com.sollerex.cpt_delicacy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollerex.business.R;
import com.sollerex.cpt_delicacy.ui.CustomerReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CustomerReviewTest extends DelicacyTestBase {

    @Test
    public void reviewsShowTheAverageFilterByRatingAndTakeAReply() {
        tap(openHub().findViewById(R.id.iv_customer_reviews));
        CustomerReviewActivity page = open(CustomerReviewActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view_customer_review);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);  // Golden Wok's five reviews, not another merchant's
        // The average is shown with one decimal over the five reviews loaded above.
        assertEquals("4.2", text(page.getWindow().getDecorView(), R.id.tv_customer_review_avg_rate));
        assertEquals("(5 Reviews)", text(page.getWindow().getDecorView(), R.id.tv_customer_review_review_num));

        tap(page.findViewById(R.id.ll_customer_review_rating));
        // Index 4 in All, 1.0 through 5.0 selects 4.0, which leaves two matching reviews.
        pick(R.id.options1, 4);  // All, 1.0 .. 5.0
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Sarah Lim", text(list.getChildAt(0), R.id.tv_item_customer_review_name));
        // The first row offers no reply button, while the second row is the one replied to below.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_item_customer_review_reply).getVisibility());
        View grace = list.getChildAt(1);
        assertEquals("4.0", text(grace, R.id.tv_item_customer_review_rate));

        tap(grace.findViewById(R.id.tv_item_customer_review_reply));
        ((EditText) dialogView(R.id.et_remark_dialog_remark)).setText("Thank you for visiting, Grace!");
        tap(dialogView(R.id.tv_remark_dialog_submit));
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.tv_item_customer_review_reply_date).getVisibility() == View.VISIBLE);
        // `LocalDate.now()` prints as yyyy-MM-dd, so the expected text depends on the day the test
        // runs.
        assertEquals("Relied on " + LocalDate.now(), text(list.getChildAt(1), R.id.tv_item_customer_review_reply_date));
        // The reply text must be stored on review 4 of the reviews table.
        assertEquals("Thank you for visiting, Grace!", server.find("delicacy_reviews", 4).get("reply_comment").getAsString());
    }
}
