/*
 * Binds an expandable two-level review list: type 20 rows show one staff member's avatar, name,
 * average score and review count, and type 21 rows show one job's feedback with four editable star
 * ratings. Tapping a title row expands or collapses its children through the base adapter, while
 * moving any star on a content row writes the new mark back into that row's MenuReviewInfo. After
 * either change, the host is told the row's position through the one optional OnStartBarListrener.
 */
package com.sollerex.cpt_employer.adapter;

import android.widget.ImageView;

import com.android.basiclib.glideconfig.GlideApp;
import com.android.basiclib.uitls.CommUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.widget.StarBar;

import java.util.List;

public class AllReviewAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional host callback; it may stay null, so every call through it is null-checked.
     */
    private OnStartBarListrener mListener;

    public void setOnStartBarListrener(OnStartBarListrener listener) {
        this.mListener = listener;
    }

    /**
     * Item types must match these codes: an item whose type is 20 must be a MenuMemberInfo and one
     * whose type is 21 a MenuReviewInfo, or the casts in convert fail.
     */
    public AllReviewAdapter(List<MultiItemEntity> data) {
        super(data);
        // 20: staff title row, 21: review content row
        addItemType(20, R.layout.item_all_review_title);
        addItemType(21, R.layout.item_all_review_content);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (helper.getItemViewType() == 20) {
            // Title row: the arrow icon follows the item's expanded state each time the row is
            // bound.
            MenuMemberInfo memberInfo = (MenuMemberInfo) item;
            helper.setImageResource(R.id.iv_arrow, memberInfo.isExpanded()
                    ? R.drawable.all_review_arrow_up : R.drawable.all_review_arrow_dwon);

            GlideApp.with(mContext)
                    .load(memberInfo.member_avatar)
                    .placeholder(R.drawable.iv_staff_reviews_headportrait)
                    .into((ImageView) helper.getView(R.id.iv_write_review_staff_head));
            // With the base adapter's setGone, view_error is visible only while hasError is true
            // and is gone otherwise.
            helper.setText(R.id.tv_write_review_staff_name, memberInfo.member_name)
                    .setText(R.id.tv_write_review_avg_review, memberInfo.avg_total + "")
                    .setGone(R.id.view_error, memberInfo.hasError)
                    .setText(R.id.tv_write_review_count, "(" + memberInfo.score_count + CommUtils.getString(R.string.reviews) + ")");
            // Read-only star bar that shows the fractional average, so 3.5 is drawn as three and a
            // half stars rather than rounded.
            StarBar staffStar = helper.getView(R.id.start_bar_write_review);
            staffStar.setCanClick(false);
            staffStar.setIntegerMark(false);
            staffStar.setStarMark(memberInfo.avg_total);

            helper.itemView.setOnClickListener(v -> {
                // Position is read at tap time, not bind time, so it stays right after earlier
                // expands or collapses shift rows; only a collapse is reported to the listener.
                int pos = helper.getAdapterPosition();
                if (memberInfo.isExpanded()) {
                    collapse(pos);
                    if (mListener != null) {
                        mListener.onCollapse(pos);
                    }
                    helper.setImageResource(R.id.iv_arrow, R.drawable.all_review_arrow_up);
                } else {
                    expand(pos);
                    helper.setImageResource(R.id.iv_arrow, R.drawable.all_review_arrow_dwon);
                }
            });
        } else if (helper.getItemViewType() == 21) {
            MenuReviewInfo reviewInfo = (MenuReviewInfo) item;
            // Taps on the feedback text go to the adapter's child click listener instead of the
            // row.
            helper.setText(R.id.tv_write_review_employer_name, reviewInfo.job_title)
                    .setText(R.id.tv_write_review_feedback, reviewInfo.feedback)
                    .addOnClickListener(R.id.tv_write_review_feedback);
            StarBar attitudeStar = helper.getView(R.id.star_bar_write_review_attitude);
            StarBar performanceStar = helper.getView(R.id.star_bar_write_review_performance);
            StarBar experienceStar = helper.getView(R.id.star_bar_write_review_experience);
            StarBar groomingStar = helper.getView(R.id.star_bar_write_review_grooming);

            // remove listener before setmark
            attitudeStar.setOnStarChangeListener(null);
            performanceStar.setOnStarChangeListener(null);
            experienceStar.setOnStarChangeListener(null);
            groomingStar.setOnStarChangeListener(null);

            // Each new listener is attached only after its mark is set, so setting the bound value
            // never runs a handler for this item.
            attitudeStar.setStarMark(reviewInfo.attitudeStar);
            attitudeStar.setOnStarChangeListener(mark -> {
                // A zero mark is not stored: dragging attitude from 3 to 0 leaves attitudeStar at
                // 3, yet onClick still fires.
                if (mark > 0) {
                    reviewInfo.attitudeStar = mark;
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });

            performanceStar.setStarMark(reviewInfo.performanceStar);
            performanceStar.setOnStarChangeListener(mark -> {
                if (mark > 0) {
                    reviewInfo.performanceStar = mark;
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });

            experienceStar.setStarMark(reviewInfo.experienceStar);
            experienceStar.setOnStarChangeListener(mark -> {
                if (mark > 0) {
                    reviewInfo.experienceStar = mark;
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });

            groomingStar.setStarMark(reviewInfo.groomingStar);
            groomingStar.setOnStarChangeListener(mark -> {
                if (mark > 0) {
                    reviewInfo.groomingStar = mark;
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });
        }
    }

    /**
     * onClick reports the content row whose stars changed, and onCollapse reports the title row
     * just collapsed; expanding is not reported.
     */
    public interface OnStartBarListrener {
        void onClick(int pos);
        void onCollapse(int pos);
    }
}
