/*
 * Shows each staff review as four star bars, for attitude, performance, experience and grooming,
 * plus the feedback text, creation time and employer company name. It has no click handling.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.StaffReviewResponseDataList;
import com.sollerex.cpt_employer.widget.StarBar;

import java.util.List;

public class StaffReviewAdapter extends BaseRVAdapter<StaffReviewResponseDataList> {

    public StaffReviewAdapter(Context context, List<StaffReviewResponseDataList> list) {
        super(context, list, R.layout.item_staff_reviews);
    }

    @Override
    public void bindData(BaseViewHolder holder, StaffReviewResponseDataList data, int position) {

        StarBar attitude_star_bar = holder.getView(R.id.item_staff_reviews_attitude_star_bar);
        StarBar performance_star_bar = holder.getView(R.id.item_staff_reviews_performance_star_bar);
        StarBar experience_star_bar = holder.getView(R.id.item_staff_reviews_experience_star_bar);
        StarBar grooming_star_bar = holder.getView(R.id.item_staff_reviews_grooming_star_bar);

        // Each rate arrives as a string and is parsed with Float.valueOf, so it must hold a
        // number; a value of "4.5" passes 4.5 to setStarMark.
        attitude_star_bar.setStarMark(Float.valueOf(data.attitude_rate));
        performance_star_bar.setStarMark(Float.valueOf(data.performance_rate));
        experience_star_bar.setStarMark(Float.valueOf(data.experience_rate));
        grooming_star_bar.setStarMark(Float.valueOf(data.grooming_rate));

        // created_at is shown as received, with no reformatting.
        holder.setText(R.id.et_item_staff_reviews_feedback, data.feedback)
                .setText(R.id.tv_item_staff_review_date, data.created_at)
                .setText(R.id.tv_item_staff_reviews_employer_name, data.job_employer_company_name);
    }
}
