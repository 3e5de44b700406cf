/*
 * Binds each attendance record of a history list into a RecyclerView row. Which fields show
 * depends on the unit type passed in and on the global BaseApplication.APP_COUNTRY value. bindData
 * fills names, rates, timestamps, check-in/out sign images and status backgrounds, wires row
 * clicks, and finally calls showPendingStatusView, which makes the row editable or read-only based
 * on the "operation_password" shared preference. Inline click handlers only toggle the item's
 * selection flag or report the bound row position to the OnAttendanceListListener. Separate click
 * listener classes reach the adapter's private state through the static access methods.
 * onBindViewHolder handles an "action" payload by refreshing only the action label.
 */
package com.sollerex.cpt_employer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.NumberUtils;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.ArrayList;
import java.util.List;

public class HistoryAttendanceListAdapter extends BaseRVAdapter<AttendanceListBean> {

    /**
     * Anchors the action popup built in pullDownSelect, and is handed to the separate listener
     * classes through accessActivity.
     */
    private Activity mActivity;
    /**
     * Stays null until setOnAttendanceListListener is called; every handler checks for null, so
     * clicks before then do nothing.
     */
    private OnAttendanceListListener mListener;
    private HistoryListBean mHistoryListBean;
    /**
     * Compared against "hour", "event" and "room"; null, empty or any other value takes the
     * fallback branches that display qty instead of hours.
     */
    private String mUnitType;

    /**
     * The row layout is fixed to item_attendance_list; the given list becomes the adapter's mDatas
     * through the base class.
     */
    public HistoryAttendanceListAdapter(Activity activity, List<AttendanceListBean> mDataList,
            HistoryListBean historyListBean, String unitType) {
        super(activity, mDataList, R.layout.item_attendance_list);
        mActivity = activity;
        mHistoryListBean = historyListBean;
        mUnitType = unitType;
    }

    // Accessors used by the click listener classes kept in separate files
    public static OnAttendanceListListener accessListener(HistoryAttendanceListAdapter adapter) {
        return adapter.mListener;
    }

    public static Activity accessActivity(HistoryAttendanceListAdapter adapter) {
        return adapter.mActivity;
    }

    public static String accessUnitType(HistoryAttendanceListAdapter adapter) {
        return adapter.mUnitType;
    }

    public static Context accessContext(HistoryAttendanceListAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Returns the same mContext as accessContext; both exist for the listener classes.
     */
    public static Context accessAdapterContext(HistoryAttendanceListAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Returns the adapter's own list object, so changes made by the caller are seen by later
     * binds.
     */
    public List<AttendanceListBean> getData() {
        return mDatas;
    }

    public void setOnAttendanceListListener(OnAttendanceListListener listener) {
        mListener = listener;
    }

    /**
     * Each callback gets the adapter position captured when the row was last bound, not a position
     * looked up at click time.
     */
    public interface OnAttendanceListListener {
        void onClickTotalHours(int pos);

        void onEditRemarkListener(AttendanceListBean data, int pos);

        void onClickCheckIn(int pos);

        void onClickCheckOut(int pos);

        void onClickExtraTimeListener(int pos);

        void onClickStartTimeListener(int pos);

        void onClickEndTimeListener(int pos);

        void onClickTipListener(int pos);

        void onShowSignInPersonalInfoDialogListener(int pos);

        void onShowSignOutPersonalInfoDialogListener(int pos);

        void onShowPersonalInfo(int pos);

        void onClickAction(int pos, String actionType);

        void onClickLate(int pos);
    }

    @Override
    public void bindData(BaseViewHolder holder, AttendanceListBean item, int position) {

        // Rows are never reused for another item, so state set here (a shrunken name text size,
        // hidden views, per-row listeners) cannot leak into a different record.
        holder.setIsRecyclable(false);

        // "hour" shows the total column and the hours value, plus the gratuity tip when
        // APP_COUNTRY is 17; "event" also hides the hour layout and shows qty; any other unit type
        // shows qty with the total hidden.
        if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("hour")) {
            holder.setVisible(R.id.tv_item_attendance_list_total, true);
            holder.setText(R.id.tv_item_attendance_list_hours, item.hours);
            if (BaseApplication.APP_COUNTRY == 17) {
                holder.setVisible(R.id.tv_item_attendance_list_tip, true).setText(R.id.tv_item_attendance_list_tip,
                        item.gratuity);
            }
        } else if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("event")) {
            holder.setVisible(R.id.tv_item_attendance_list_total, false);
            holder.setVisible(R.id.ll_attendance_list_hour, false);
            holder.setText(R.id.tv_item_attendance_list_hours, item.qty);
        } else {
            holder.setVisible(R.id.tv_item_attendance_list_total, false);
            holder.setText(R.id.tv_item_attendance_list_hours, item.qty);
        }

        holder.setText(R.id.tv_item_attendance_list_no, item.no);

        TextView nameTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_name);
        // item.name must be non-null, because toUpperCase is called on it both here and in the
        // shrink loop below.
        SpannableString s = new SpannableString(item.name.toUpperCase());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        s.setSpan(underlineSpan, 0, s.length(), 0);
        nameTextView.setText(s);
        nameTextView.setTextColor(CommUtils.getColor(R.color.text_blue));

        //判断当前雇员是否被当前雇主雇佣5次以上
        if (!TextUtils.isEmpty(item.timesJob)) {
            // timesJob must hold an integer string; anything else makes Integer.valueOf throw. The
            // check is inclusive, so "5" turns the name yellow while "4" keeps it blue.
            int times = Integer.valueOf(item.timesJob);
            if (times >= 5) {
                nameTextView.setTextColor(CommUtils.getColor(R.color.yellow_job_times));
            }
        }

        // 200dp is converted to pixels for the current screen density, for example 400px at a
        // density of 2.
        int tvWidth = CommUtils.dip2px(200);//字体尺寸一样时，计算tv宽

        // Shrinks the text by 2px per pass until the uppercase name fits. The paint's size is
        // updated by setTextSize, so each measureText sees the new size. The float size is
        // truncated by the int cast before 2 is subtracted.
        while (nameTextView.getPaint().measureText(item.name.toUpperCase()) > tvWidth) {
            nameTextView.setTextSize(0, (int) nameTextView.getTextSize() - 2);
        }

        // When APP_COUNTRY is 1, the nric view shows a rate rather than an ID. For example,
        // adjusted_hourly_rate "12" becomes "$12/" plus the room string for "room", or "$12" plus
        // the hr string otherwise. The remark is hidden and the job title is shown.
        if (BaseApplication.APP_COUNTRY == 1) {
            if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("room")) {
                holder.setText(R.id.tv_item_attendance_list_nric,
                        "$" + item.adjusted_hourly_rate + "/" + CommUtils.getString(R.string.room));
            } else {
                holder.setText(R.id.tv_item_attendance_list_nric,
                        "$" + item.adjusted_hourly_rate + CommUtils.getString(R.string.hr));
            }
            holder.setVisible(R.id.et_item_attendance_list_remark, false);
            holder.setVisible(R.id.tv_item_attendance_list_job_title, true)
                    .setText(R.id.tv_item_attendance_list_job_title, item.jobTitle);
        } else if (BaseApplication.APP_COUNTRY == 19) {
            // When APP_COUNTRY is 19, the nric view carries the job title; the remark and job
            // title visibility are left as the layout sets them.
            holder.setText(R.id.tv_item_attendance_list_nric, item.jobTitle);
        } else {
            // For every other APP_COUNTRY, the remark replaces the job title and the nric is shown
            // masked and underlined, or "-" when it is empty.
            holder.setVisible(R.id.et_item_attendance_list_remark, true);
            holder.setVisible(R.id.tv_item_attendance_list_job_title, false);
            TextView nricTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_nric);
            String str = item.nric;
            if (TextUtils.isEmpty(str)) {
                nricTextView.setText("-");
            } else {
                // Keeps the first character and everything from index 4 on. For example,
                // "S1234567A" becomes "S***4567A". Values of 4 characters or fewer are shown
                // unmasked.
                if (str.length() > 4) {
                    str = str.substring(0, 1) + "***" + str.substring(4);//隐藏 nric 中间3位
                }
                SpannableString nricSpannableStringbuilder = new SpannableString(str.toUpperCase());
                UnderlineSpan nricSpan = new UnderlineSpan();
                nricSpannableStringbuilder.setSpan(nricSpan, 0, nricSpannableStringbuilder.length(), 0);
                nricTextView.setText(nricSpannableStringbuilder);
            }

            nricTextView.setTextColor(CommUtils.getColor(R.color.text_blue));
        }
        // The formatted total is set for every unit type, even when the total view was hidden
        // above; for APP_COUNTRY 1, showPendingStatusView later replaces it.
        holder.setText(R.id.tv_item_attendance_list_total, NumberUtils.formatMoney2(item.total));

        // An empty remark shows the localized "remark" placeholder in light gray, so it reads as a
        // hint rather than real text.
        holder.setText(R.id.et_item_attendance_list_remark,
                CheckUtil.isEmpty(item.remark) ? CommUtils.getString(R.string.remark) : item.remark);
        holder.setTextColor(R.id.et_item_attendance_list_remark,
                CheckUtil.isEmpty(item.remark) ? R.color.light_gray : R.color.black_attendance_list_text);

        holder.setChecked(R.id.cb_item_attendance_list, item.isSelect);

        // A row turns blue once a check-out time exists; empty or "0" counts as not checked out.
        if (TextUtils.isEmpty(item.timeOut) || "0".equals(item.timeOut)) {
            holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.white));
        } else {
            holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.bg_blue));
        }

        // An adjusted time, when present and not "0", overrides the scheduled startTime or
        // endTime. showPendingStatusView repeats this rule.
        String adjustTimeIn = item.adjustTimeIn;
        String adjustTimeOut = item.adjustTimeOut;

        if (TextUtils.isEmpty(adjustTimeIn) || "0".equals(adjustTimeIn)) {
            holder.setText(R.id.tv_item_attendance_list_start_time,
                    DateAndTimeUtil.stampToDate10(item.startTime));
        } else {
            holder.setText(R.id.tv_item_attendance_list_start_time, DateAndTimeUtil.stampToDate10(adjustTimeIn));
        }

        if (TextUtils.isEmpty(adjustTimeOut) || "0".equals(adjustTimeOut)) {
            holder.setText(R.id.tv_item_attendance_list_end_time,
                    DateAndTimeUtil.stampToDate10(item.endTime));
        } else {
            holder.setText(R.id.tv_item_attendance_list_end_time, DateAndTimeUtil.stampToDate10(adjustTimeOut));
        }

        // is_no_show equal to 1 gives the orange "no show" label; any other value gives the blue
        // "applied" label. onBindViewHolder's payload path uses the same mapping, so the two must
        // change together.
        holder.setText(R.id.tv_action_text,
                CommUtils.getString(item.is_no_show == 1 ? R.string.no_show : R.string.applied))
                .setBackgroundRes(R.id.fl_action_group,
                item.is_no_show == 1 ? R.drawable.employer_action_orange_bg : R.drawable.employer_action_blue_bg);

        // Only the check-in/out icon artwork differs by country here; visibility is decided below.
        if (BaseApplication.APP_COUNTRY == 1) {
            holder.setImageResource(R.id.iv_attendance_list_check_in, R.drawable.iv_attendance_list_in_hk)
                    .setImageResource(R.id.iv_attendance_list_check_out, R.drawable.iv_attendance_list_out_hk);
        } else {
            holder.setImageResource(R.id.iv_attendance_list_check_in, R.drawable.iv_attendance_list_in)
                    .setImageResource(R.id.iv_attendance_list_check_out, R.drawable.iv_attendance_list_out);
        }

        // With no check-in (empty or "0"), only the tap icon is shown on a transparent background.
        // Otherwise the icon is hidden and the time and sign image are shown on the check
        // background.
        if (TextUtils.isEmpty(item.timeIn) || item.timeIn.equals("0")) {
            holder.setVisible(R.id.iv_attendance_list_check_in, true);
            holder.setVisible(R.id.iv_attendance_list_check_in_sign, false);
            holder.setVisible(R.id.tv_item_attendance_list_time_in, false);
            holder.setBackgroundColor(R.id.rl_attendance_list_check_in, Color.parseColor("#00000000"));
        } else {
            holder.setVisible(R.id.iv_attendance_list_check_in, false);
            holder.setVisible(R.id.iv_attendance_list_check_in_sign, true);
            holder.setVisible(R.id.tv_item_attendance_list_time_in, true);
            holder.setText(R.id.tv_item_attendance_list_time_in, DateAndTimeUtil.stampToDate10(item.timeIn));
            holder.setBackgroundRes(R.id.rl_attendance_list_check_in, R.drawable.iv_attendance_list_check_bg);

            ImageView imageView = (ImageView) holder.getView(R.id.iv_attendance_list_check_in_sign);
            // checkin_type "3" shows a fixed icon instead of loading the signature from
            // checkInSignPath with Glide.
            if (!CheckUtil.isEmpty(item.checkin_type) && item.checkin_type.equals("3")) {
                imageView.setImageResource(R.drawable.iv_check_yy_circle_icon);
            } else {
                Glide.with(mContext).load(item.checkInSignPath).into(imageView);
            }
        }

        // Same rule as check-in, driven by timeOut. The sign image choice still keys off
        // checkin_type rather than a check-out type.
        if (TextUtils.isEmpty(item.timeOut) || item.timeOut.equals("0")) {
            holder.setVisible(R.id.iv_attendance_list_check_out, true);
            holder.setVisible(R.id.iv_attendance_list_check_out_sign, false);
            holder.setVisible(R.id.tv_item_attendance_list_time_out, false);
            holder.setBackgroundColor(R.id.rl_attendance_list_check_out, Color.parseColor("#00000000"));
        } else {
            holder.setVisible(R.id.iv_attendance_list_check_out, false);
            holder.setVisible(R.id.iv_attendance_list_check_out_sign, true);
            holder.setVisible(R.id.tv_item_attendance_list_time_out, true);
            holder.setText(R.id.tv_item_attendance_list_time_out, DateAndTimeUtil.stampToDate10(item.timeOut));
            holder.setBackgroundRes(R.id.rl_attendance_list_check_out, R.drawable.iv_attendance_list_check_bg);

            ImageView imageView = (ImageView) holder.getView(R.id.iv_attendance_list_check_out_sign);
            if (!CheckUtil.isEmpty(item.checkin_type) && item.checkin_type.equals("3")) {
                imageView.setImageResource(R.drawable.iv_check_yy_circle_icon);
            } else {
                Glide.with(mContext).load(item.checkoutSignPath).into(imageView);
            }
        }

        // is_late must be non-null. "0" keeps the normal background; any other value shows the
        // orange background and the late icon.
        if (item.is_late.equals("0")) {
            holder.setBackgroundRes(R.id.ll_item_attendance_list_late, R.drawable.iv_e_attendance_list_late_bg)
                    .setVisible(R.id.iv_item_attendance_list_late, false);
        } else {
            holder.setBackgroundRes(R.id.ll_item_attendance_list_late,
                    R.drawable.iv_e_attendance_list_late_bg_orange)
                    .setVisible(R.id.iv_item_attendance_list_late, true);
        }

        // Each listener captures the bind-time position, which stays fixed until the row is bound
        // again, even if items are inserted or removed in between.
        holder.setOnClickListener(R.id.tv_item_attendance_list_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowPersonalInfo(position);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_item_attendance_list_nric, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // When APP_COUNTRY is 19, this view shows the job title and tapping it does
                    // nothing.
                    if (BaseApplication.APP_COUNTRY != 19) {
                        mListener.onShowPersonalInfo(position);
                    }
                }
            }
        });

        // The menu offers no-show and applied, plus cancel when APP_COUNTRY is 1. The listener
        // receives the chosen item's text, not its index.
        holder.setOnClickListener(R.id.tv_action_text, v -> {
            List<String> actionList = new ArrayList<>();
            actionList.add(CommUtils.getString(R.string.no_show));
            actionList.add(CommUtils.getString(R.string.applied));
            if (BaseApplication.APP_COUNTRY == 1) {
                actionList.add(CommUtils.getString(R.string.cancel));
            }
            pullDownSelect(v, actionList, position);
        });

        holder.setOnClickListener(R.id.ll_item_attendance_list_late, v -> {
            if (mListener != null) {
                mListener.onClickLate(position);
            }
        });

        // Runs last because it overwrites the start/end time text set above with underlined or
        // plain versions, and decides which views are clickable.
        showPendingStatusView(item, holder, position);
    }

    private void initTimeData() {
    }

    /**
     * Decides per row whether the times, tip, hours, remark and selection box are interactive.
     * Check-in/out icon clicks are delegated to CheckInClickListener and CheckOutClickListener,
     * while taps on a recorded check area open the sign-in or sign-out info dialog through the
     * listener.
     */
    private void showPendingStatusView(final AttendanceListBean item, BaseViewHolder holder, int position) {
        TextView timeInTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_start_time);
        TextView timeOutTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_end_time);
        EditText remarkEditText = (EditText) holder.getView(R.id.et_item_attendance_list_remark);
        TextView hoursTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_hours);
        TextView tipsTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_tip);
        // Same adjust-or-scheduled choice as bindData, recomputed so that both modes below show
        // the identical timestamp.
        String shownTimeIn = TextUtils.isEmpty(item.adjustTimeIn) || "0".equals(item.adjustTimeIn)
                ? item.startTime : item.adjustTimeIn;
        String shownTimeOut = TextUtils.isEmpty(item.adjustTimeOut) || "0".equals(item.adjustTimeOut)
                ? item.endTime : item.adjustTimeOut;

        // The separate listener classes get this adapter, the item, the holder and the position,
        // and read adapter state through the static access methods.
        holder.setOnClickListener(R.id.iv_attendance_list_check_in,
                new CheckInClickListener(this, item, holder, position));

        holder.setOnClickListener(R.id.iv_attendance_list_check_out,
                new CheckOutClickListener(this, item, holder, position));

        holder.setOnClickListener(R.id.rl_attendance_list_check_in, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = position;
                if (mListener != null) {
                    mListener.onShowSignInPersonalInfoDialogListener(pos);
                }
            }
        });

        holder.setOnClickListener(R.id.rl_attendance_list_check_out, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = position;
                if (mListener != null) {
                    mListener.onShowSignOutPersonalInfoDialogListener(pos);
                }
            }
        });

        TextView totalTextView = (TextView) holder.getView(R.id.tv_item_attendance_list_total);

        // When APP_COUNTRY is 1, the total becomes an underlined, clickable link. It shows the raw
        // total for "hour" and qty otherwise, replacing the money-formatted text set in bindData.
        // In every other country it is disabled and shown in plain text color.
        if (BaseApplication.APP_COUNTRY == 1) {
            totalTextView.setEnabled(true);
            SpannableString totalSpannableStringbuilder;

            if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("hour")) {
                totalSpannableStringbuilder = new SpannableString(item.total);
            } else {
                totalSpannableStringbuilder = new SpannableString(item.qty);
            }
            UnderlineSpan totalSpan = new UnderlineSpan();
            totalSpannableStringbuilder.setSpan(totalSpan, 0, totalSpannableStringbuilder.length(), 0);
            totalTextView.setText(totalSpannableStringbuilder);
            totalTextView.setTextColor(CommUtils.getColor(R.color.text_blue));

            holder.setOnClickListener(R.id.tv_item_attendance_list_total, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickTotalHours(position);
                    }
                }
            });
        } else {
            totalTextView.setEnabled(false);
            totalTextView.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
        }

        // The "operation_password" preference, false by default, switches the row to edit mode:
        // the selection box is shown, the times and tip are underlined in blue, and their clicks
        // report to the listener.
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            holder.setVisible(R.id.ll_item_attendance_list_check_box, true);
            SpannableString s1 = new SpannableString(DateAndTimeUtil.stampToDate10(shownTimeIn));
            UnderlineSpan underlineSpan1 = new UnderlineSpan();
            s1.setSpan(underlineSpan1, 0, s1.length(), 0);
            timeInTextView.setText(s1);
            timeInTextView.setTextColor(CommUtils.getColor(R.color.text_blue));

            SpannableString s2 = new SpannableString(DateAndTimeUtil.stampToDate10(shownTimeOut));
            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            s2.setSpan(underlineSpan2, 0, s2.length(), 0);
            timeOutTextView.setText(s2);
            timeOutTextView.setTextColor(CommUtils.getColor(R.color.text_blue));

            // The tip text is read back from the view, so it underlines whatever bindData left
            // there: the gratuity in the tip case, or the layout's default text.
            SpannableString s4 = new SpannableString(tipsTextView.getText().toString().trim());
            UnderlineSpan underlineSpan4 = new UnderlineSpan();
            s4.setSpan(underlineSpan4, 0, s4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsTextView.setText(s4);
            tipsTextView.setTextColor(CommUtils.getColor(R.color.text_blue));
            holder.setOnClickListener(R.id.tv_item_attendance_list_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickTipListener(position);
                    }
                }
            });
            hoursTextView.setEnabled(true);
            holder.setOnClickListener(R.id.tv_item_attendance_list_hours, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickExtraTimeListener(position);
                    }
                }
            });
            // A CheckBox toggles itself before onClick runs, so isChecked already holds the new
            // state; copying it into item.isSelect lets bindData restore it through setChecked.
            holder.setOnClickListener(R.id.cb_item_attendance_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item_attendance_list);
                    item.isSelect = checkBox.isChecked();
                }
            });
            // Taps on the surrounding layout do not reach the CheckBox, so the box is flipped here
            // by hand and the item is then synced the same way.
            holder.setOnClickListener(R.id.ll_item_attendance_list_check_box, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item_attendance_list);
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                    item.isSelect = checkBox.isChecked();
                }
            });
            remarkEditText.setEnabled(true);
            // Remark editing goes through RemarkEditClickListener, which receives the holder so it
            // can work on this row's views.
            holder.setOnClickListener(R.id.et_item_attendance_list_remark,
                    new RemarkEditClickListener(this, holder, item, position));
            timeInTextView.setEnabled(true);
            holder.setOnClickListener(R.id.tv_item_attendance_list_start_time, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickStartTimeListener(position);
                    }
                }
            });
            timeOutTextView.setEnabled(true);
            holder.setOnClickListener(R.id.tv_item_attendance_list_end_time, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickEndTimeListener(position);
                    }
                }
            });
        } else {
            // In read-only mode the same timestamps are shown plain, and disabling each view
            // blocks its clicks; no listeners are attached in this branch.
            holder.setVisible(R.id.ll_item_attendance_list_check_box, false);
            timeInTextView.setText(DateAndTimeUtil.stampToDate10(shownTimeIn));
            timeInTextView.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            timeInTextView.setEnabled(false);

            timeOutTextView.setText(DateAndTimeUtil.stampToDate10(shownTimeOut));
            timeOutTextView.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            timeOutTextView.setEnabled(false);

            tipsTextView.setText(tipsTextView.getText().toString().trim());
            tipsTextView.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            tipsTextView.setClickable(false);

            hoursTextView.setEnabled(false);
            // Removing focusability keeps the remark EditText from taking focus or opening the
            // keyboard while disabled.
            remarkEditText.setFocusable(false);
            remarkEditText.setFocusableInTouchMode(false);
            remarkEditText.setEnabled(false);
        }
    }

    /**
     * An alternative binding that underlines the times through Paint flags instead of spans, and
     * wires the submit variants of the check-in/out listeners together with RemarkClickListener.
     */
    private void showOtherStatusView(AttendanceListBean item, BaseViewHolder holder, int position) {
        TextView timeIn = (TextView) holder.getView(R.id.tv_item_attendance_list_start_time);
        timeIn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing has to be
        // turned back on afterwards.
        timeIn.getPaint().setAntiAlias(true);//抗锯齿
        timeIn.setTextColor(CommUtils.getColor(R.color.text_blue));

        TextView timeOut = (TextView) holder.getView(R.id.tv_item_attendance_list_end_time);
        timeOut.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        timeOut.getPaint().setAntiAlias(true);//抗锯齿
        timeOut.setTextColor(CommUtils.getColor(R.color.text_blue));

        // Here the preference only controls whether the selection box is shown; the click wiring
        // below applies in both cases.
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            holder.setVisible(R.id.ll_item_attendance_list_check_box, true);
        } else {
            holder.setVisible(R.id.ll_item_attendance_list_check_box, false);
        }

        holder.setOnClickListener(R.id.iv_attendance_list_check_in,
                new CheckInSubmitClickListener(this, item, holder, position));

        holder.setOnClickListener(R.id.iv_attendance_list_check_out,
                new CheckOutSubmitClickListener(this, item, holder, position));

        holder.setOnClickListener(R.id.tv_item_attendance_list_hours, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickExtraTimeListener(position);
                }
            }
        });

        holder.setOnClickListener(R.id.cb_item_attendance_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item_attendance_list);
                item.isSelect = checkBox.isChecked();
            }
        });

        holder.setOnClickListener(R.id.et_item_attendance_list_remark,
                new RemarkClickListener(this, holder, item, position));

        holder.setOnClickListener(R.id.tv_item_attendance_list_start_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickStartTimeListener(position);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_item_attendance_list_end_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickEndTimeListener(position);
                }
            }
        });
    }

    /**
     * Shows the action menu as an XPopup anchored at the tapped view, scaling in from its
     * top-right corner without a dimmed background. pos is the row position captured when the row
     * was bound.
     */
    private void pullDownSelect(View v, List<String> dataList, int pos) {
        new XPopup.Builder(mActivity).popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false) // 去掉半透明背景
                .atView(v).asCustom(
                        new ActionFullWidthPopupView(v, dataList, (position_, content) -> {
                            if (mListener != null) {
                                mListener.onClickAction(pos, content);
                            }
                        })).show();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!CheckUtil.isEmpty(payloads) && payloads.get(0).equals("action")) {
            // Reads the current item from mDatas at this position, so the label reflects any
            // is_no_show change made before notifying.
            AttendanceListBean item = mDatas.get(position);
            holder.setText(R.id.tv_action_text,
                    CommUtils.getString(item.is_no_show == 1 ? R.string.no_show : R.string.applied))
                    .setBackgroundRes(R.id.fl_action_group,
                    item.is_no_show == 1
                            ? R.drawable.employer_action_orange_bg
                            : R.drawable.employer_action_blue_bg);
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
