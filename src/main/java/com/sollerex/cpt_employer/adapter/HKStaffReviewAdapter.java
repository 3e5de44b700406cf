/*
 * Binds one staff review into a row of the item_hk_staff_reviews layout. Three rating fields are
 * converted with Float.valueOf and shown as star marks. The feedback text, creation date and
 * employer name are written as plain text.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.StaffReviewResponseDataList;
import com.sollerex.cpt_employer.widget.StarBar;

import java.util.List;

public class HKStaffReviewAdapter extends BaseRVAdapter<StaffReviewResponseDataList> {

    public HKStaffReviewAdapter(Context context, List<StaffReviewResponseDataList> data) {
        // The base adapter inflates this layout for every row and calls bindData with the matching
        // list element.
        super(context, data, R.layout.item_hk_staff_reviews);
    }

    @Override
    public void bindData(BaseViewHolder holder, StaffReviewResponseDataList staffReviewResponseDataList, int position) {
        StarBar mStarBarAttitude = (StarBar) holder.getView(R.id.item_staff_reviews_attitude_star_bar);
        StarBar mStarBarCompleteRate = (StarBar) holder.getView(R.id.item_staff_reviews_completion_rate_star_bar);
        StarBar mStarBarPunctualRate = (StarBar) holder.getView(R.id.item_staff_reviews_punctuality_rate_star_bar);
        StarBar mStarBarGroom = (StarBar) holder.getView(R.id.item_staff_reviews_grooming_star_bar);

        // Each rating goes through Float.valueOf before setStarMark, so the field must hold a
        // value Float.valueOf accepts, or the conversion throws while binding.
        mStarBarAttitude.setStarMark(Float.valueOf(staffReviewResponseDataList.attitude_rate));
        mStarBarCompleteRate.setStarMark(Float.valueOf(staffReviewResponseDataList.work_completion_rate));
        mStarBarPunctualRate.setStarMark(Float.valueOf(staffReviewResponseDataList.punctuality_rate));

        // The calls chain because each setText returns the holder, so all three text views are
        // filled in one statement.
        holder
                .setText(R.id.et_item_staff_reviews_feedback, staffReviewResponseDataList.feedback)
                .setText(R.id.tv_item_staff_review_date, staffReviewResponseDataList.created_at)
                .setText(R.id.tv_item_staff_reviews_employer_name, staffReviewResponseDataList.job_employer_name);
    }

}
