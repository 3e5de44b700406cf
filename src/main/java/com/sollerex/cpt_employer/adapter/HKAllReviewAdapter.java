/*
 * Shows all reviews as an expandable two-level list: type 20 rows are members, and each expands
 * into type 21 rows that hold editable ratings and skill choices. A title row derives its green
 * check from the three ratings of its first sub item, so every stored rating change in a content
 * row calls notifyDataSetChanged to refresh it. Skill choices and star ratings are written
 * straight into the bound MenuReviewInfo objects. An optional OnStartBarListrener hears rating
 * changes and collapses by adapter position.
 */
package com.sollerex.cpt_employer.adapter;

import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.basiclib.glideconfig.GlideApp;
import com.android.basiclib.uitls.CommUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.bean.response.ReviewJobSkillsData;
import com.sollerex.cpt_employer.widget.StarBar;

import java.util.List;

public class HKAllReviewAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional; every use checks it for null, so leaving it unset just drops the callbacks.
     */
    private OnStartBarListrener mListener;

    public HKAllReviewAdapter(List<MultiItemEntity> data) {
        super(data);
        // 20: member title row, 21: review content row
        addItemType(20, R.layout.item_hk_all_review_title);
        addItemType(21, R.layout.item_hk_all_review_content);
    }

    /**
     * True only when attitude, completion and punctuality are each above zero; for example,
     * ratings of 4, 3 and 0 give false.
     */
    private boolean isShowGreenCheckBox(MenuReviewInfo reviewInfo) {
        return reviewInfo.attitudeStar > 0
                && reviewInfo.completionRate > 0
                && reviewInfo.punctualityRate > 0;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (helper.getItemViewType() == 20) {
            MenuMemberInfo memberInfo = (MenuMemberInfo) item;
            // Requires each member's first sub item to be a MenuReviewInfo; an empty sub item
            // list, or another type in that slot, makes this line throw.
            MenuReviewInfo reviewInfo = (MenuReviewInfo) memberInfo.getSubItems().get(0);

            // setGone shows the view when its flag is true, so the green check appears only for a
            // fully rated review.
            helper.setGone(R.id.iv_all_review_title_green_checkbox,
                    isShowGreenCheckBox(reviewInfo));
            helper.setImageResource(R.id.iv_arrow,
                    memberInfo.isExpanded() ? R.drawable.all_review_arrow_up
                            : R.drawable.all_review_arrow_dwon);

            GlideApp.with(mContext)
                    .load(memberInfo.member.member_adhoc_job_avatar)
                    .placeholder(R.drawable.iv_staff_reviews_headportrait)
                    .into((ImageView) helper.getView(R.id.iv_write_review_staff_head));
            // The review count reads as "(" + score_count + the reviews string + ")"; view_error
            // is visible only when hasError is set.
            helper.setText(R.id.tv_write_review_staff_name, memberInfo.member.member_name)
                    .setText(R.id.tv_write_review_avg_review, memberInfo.member.avg_total + "")
                    .setGone(R.id.view_error, memberInfo.hasError)
                    .setText(R.id.tv_write_review_count, "(" + memberInfo.member.score_count + CommUtils.getString(R.string.reviews) + ")");
            StarBar starBar = helper.getView(R.id.start_bar_write_review);
            // The header bar only displays avg_total, allows fractional marks, and cannot be
            // changed by taps.
            starBar.setCanClick(false);
            starBar.setIntegerMark(false);
            starBar.setStarMark(memberInfo.member.avg_total);
            helper.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than bind time, because expanding or
                // collapsing earlier rows shifts it.
                int pos = helper.getAdapterPosition();
                // Only collapsing is reported to the listener; expanding is not.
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
            // A null or empty skill list hides the whole skill section.
            if (reviewInfo.job_skills == null || reviewInfo.job_skills.size() == 0) {
                helper.setGone(R.id.ll_skill_review, false);
            } else {
                helper.setGone(R.id.ll_skill_review, true);
                // All three skill rows are hidden first and then shown one by one, so a row
                // recycled from a review with more skills shows no extra rows; skills past the
                // third are never shown.
                helper.setGone(R.id.ll_all_review_skill1, false)
                        .setGone(R.id.ll_all_review_skill2, false)
                        .setGone(R.id.ll_all_review_skill3, false);
                RadioGroup skill1Group = helper.getView(R.id.radio_group_skill1);
                RadioGroup skill2Group = helper.getView(R.id.radio_group_skill2);
                RadioGroup skill3Group = helper.getView(R.id.radio_group_skill3);
                for (int i = 0; i < reviewInfo.job_skills.size(); i++) {
                    ReviewJobSkillsData data = reviewInfo.job_skills.get(i);

                    if (i == 0) {
                        helper.setGone(R.id.ll_all_review_skill1, true)
                                .setText(R.id.tv_all_review_skill_name1, data.name);
                        // The change listener is set before check(), so the call below writes into
                        // this review's skill rather than into the skill of a review this view was
                        // bound to before.
                        skill1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Re-reads the skill from the list when the choice changes; the
                                // checked id selects type 0, 1 or 2.
                                ReviewJobSkillsData data = reviewInfo.job_skills.get(0);
                                if (checkedId == R.id.radio_button_skill1_1) {
                                    data.type = 0;
                                } else if (checkedId == R.id.radio_button_skill1_2) {
                                    data.type = 1;
                                } else if (checkedId == R.id.radio_button_skill1_3) {
                                    data.type = 2;
                                }
                            }
                        });
                        // type serves as a child index into the group, so it has to be a valid
                        // index; if it is out of range, getChildAt returns null and getId throws.
                        skill1Group.check(skill1Group.getChildAt(data.type).getId());
                    }
                    if (i == 1) {
                        helper.setGone(R.id.ll_all_review_skill2, true)
                                .setText(R.id.tv_all_review_skill_name2, data.name);
                        skill2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                ReviewJobSkillsData data = reviewInfo.job_skills.get(1);
                                if (checkedId == R.id.radio_button_skill2_1) {
                                    data.type = 0;
                                } else if (checkedId == R.id.radio_button_skill2_2) {
                                    data.type = 1;
                                } else if (checkedId == R.id.radio_button_skill2_3) {
                                    data.type = 2;
                                }
                            }
                        });
                        // Same handling as the first skill, for index 1.
                        skill2Group.check(skill2Group.getChildAt(data.type).getId());
                    }

                    if (i == 2) {
                        helper.setGone(R.id.ll_all_review_skill3, true)
                                .setText(R.id.tv_all_review_skill_name3, data.name);
                        skill3Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                ReviewJobSkillsData data = reviewInfo.job_skills.get(2);
                                if (checkedId == R.id.radio_button_skill3_1) {
                                    data.type = 0;
                                } else if (checkedId == R.id.radio_button_skill3_2) {
                                    data.type = 1;
                                } else if (checkedId == R.id.radio_button_skill3_3) {
                                    data.type = 2;
                                }
                            }
                        });
                        // Same handling, for index 2.
                        skill3Group.check(skill3Group.getChildAt(data.type).getId());
                    }

                }
            }
            // The feedback text is registered for child clicks, so taps on it go to the adapter's
            // child click listener.
            helper.setText(R.id.tv_write_review_employer_name, reviewInfo.job_title)
                    .setText(R.id.tv_write_review_feedback, reviewInfo.feedback)
                    .addOnClickListener(R.id.tv_write_review_feedback);
            StarBar attitudeBar = helper.getView(R.id.star_bar_write_review_attitude);
            StarBar CompletionBar = helper.getView(R.id.star_bar_write_review_completion_rate);
            StarBar PunctualityBar = helper.getView(R.id.star_bar_write_review_punctuality_rate);
            // Listeners are cleared before setStarMark, so restoring this review's marks on a
            // recycled view cannot reach listeners bound for a previous review.
            attitudeBar.setOnStarChangeListener(null);
            CompletionBar.setOnStarChangeListener(null);
            PunctualityBar.setOnStarChangeListener(null);
            attitudeBar.setStarMark(reviewInfo.attitudeStar);
            attitudeBar.setOnStarChangeListener(mark -> {
                // A mark of zero is not stored, yet the listener is still told; a stored mark
                // rebinds every row, so the title row's green check is recomputed.
                if (mark > 0) {
                    reviewInfo.attitudeStar = mark;
                    notifyDataSetChanged();
                }
                if (mListener != null) {
                    // Reports the position at call time, not at bind time.
                    mListener.onClick(helper.getAdapterPosition());
                }
            });
            // The completion and punctuality bars follow the attitude pattern, each writing its
            // own field.
            CompletionBar.setStarMark(reviewInfo.completionRate);
            CompletionBar.setOnStarChangeListener(mark -> {
                if (mark > 0) {
                    reviewInfo.completionRate = mark;
                    notifyDataSetChanged();
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });

            PunctualityBar.setStarMark(reviewInfo.punctualityRate);
            PunctualityBar.setOnStarChangeListener(mark -> {
                if (mark > 0) {
                    reviewInfo.punctualityRate = mark;
                    notifyDataSetChanged();
                }
                if (mListener != null) {
                    mListener.onClick(helper.getAdapterPosition());
                }
            });
        }
    }


    /**
     * Callbacks by adapter position: onClick after any star change on a content row, and
     * onCollapse after a title row collapses.
     */
    public interface OnStartBarListrener {
        void onClick(int pos);

        void onCollapse(int pos);
    }

    /**
     * Passing null switches the callbacks off.
     */
    public void setOnStartBarListrener(OnStartBarListrener listrener) {
        this.mListener = listrener;
    }
}
