/*
 * Binds attendance records to RecyclerView rows. Each AttendanceListBean becomes one row showing
 * hours or quantity, name, ID or rate, check-in and check-out stamps with signature images, late
 * state, remark, selection and an action label. The layout depends on the unit type given to the
 * constructor and on BaseApplication.APP_COUNTRY. A saved "operation_password" flag decides
 * whether times, tip, hours, remark and the selection box can be edited. Taps are passed to one
 * optional OnAttendanceListListener by row position, and a payload of "action" lets callers redraw
 * only the action label instead of the whole row.
 */
package com.sollerex.cpt_employer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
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
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView;
import com.sollerex.cpt_employer.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback into mListener is guarded by a null check, so rows still bind and display when no
 * listener has been set.
 */
public class AttendanceListAdapter extends BaseRVAdapter<AttendanceListBean> {

    /**
     * Kept alongside the inherited mContext because the action popup in pullDownSelect is built on
     * the Activity.
     */
    private Activity mActivity;

    private OnAttendanceListListener mListener;

    /**
     * bindData compares this with "hour" and "event" to choose between the hours and quantity
     * layouts, and with "room" for the rate suffix. Null or any other value takes the plain
     * quantity branch.
     */
    private String mUnitType;

    private OptionsPickerView pvOptions;

    /**
     * These lists are filled by initTimeData on every bind.
     */
    private ArrayList<String> mSignalList;

    private ArrayList<Integer> mExtraHourList;

    private ArrayList<Integer> mExtraMinuteList;

    public AttendanceListAdapter(Activity activity, List<AttendanceListBean> data, String mUnitType, int resourceId) {
        super(activity, data, resourceId);
        this.mActivity = activity;
        this.mUnitType = mUnitType;
    }

    /**
     * These static accessors give code that holds an adapter reference read access to its private
     * activity, unit type, listener and the inherited context.
     */
    public static Activity activityOf(AttendanceListAdapter adapter) {
        return adapter.mActivity;
    }

    public static String unitTypeOf(AttendanceListAdapter adapter) {
        return adapter.mUnitType;
    }

    public static OnAttendanceListListener listenerOf(AttendanceListAdapter adapter) {
        return adapter.mListener;
    }

    public static Context contextOf(AttendanceListAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Each call builds the three lists from scratch, so repeated binds replace them rather than
     * append. The signs are "+" and "-", the hours are 0 to 4, and the minutes are 0, 15, 30 and
     * 45 (j * 15 for j = 0..3).
     */
    private void initTimeData() {
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                mSignalList.add("+");
            } else {
                mSignalList.add("-");
            }
        }
        for (int i = 0; i < 5; i++) {
            mExtraHourList.add(i);
        }
        for (int j = 0; j < 4; j++) {
            mExtraMinuteList.add(j * 15);
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null silences
     * every row callback.
     */
    public void setOnAttendanceListListener(OnAttendanceListListener listener) {
        this.mListener = listener;
    }

    /**
     * Most callbacks receive the adapter position captured when the row was bound.
     * onEditRemarkListener instead receives the bean after its remark field has been updated, and
     * onClickAction receives the chosen popup label text rather than an index.
     */
    public interface OnAttendanceListListener {
        void onClickLate(int position);//迟到点击

        void onShowSignInPersonalInfoDialogListener(int position);//签到显示个人信息

        void onShowSignOutPersonalInfoDialogListener(int position);//签退显示个人信息

        void onClickTimeInListener(int position);

        void onClickTimeOutListener(int position);

        void onClickTipListener(int position);

        void onClickExtraTimeListener(int position);

        void onClickStartTimeListener(int position);

        void onClickEndTimeListener(int position);

        void onEditRemarkListener(AttendanceListBean bean);

        void onShowPersonalInfo(int position);

        void onClickAction(int position, String action);
    }

    @Override
    public void bindData(BaseViewHolder holder, AttendanceListBean bean, final int position) {
        // With recycling turned off, each holder stays tied to the one bean and position it was
        // bound with. That keeps the values captured by the click listeners and the remark
        // TextWatcher below correct for this row.
        holder.setIsRecyclable(false);
        initTimeData();
        // In hour mode the total column is shown and the hour cell holds bean.hours. The other
        // branches show bean.qty in the same cell instead. In every case an empty value is shown
        // as "0".
        if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("hour")) {
            holder.setVisible(R.id.tv_item_attendance_list_total, true);
            if (BaseApplication.APP_COUNTRY == 0) {//当生效开关为on，显示背景颜色
                // When break_hours_set is 1 the hour cell gets the blue background; any other
                // value sets it back to transparent.
                if (bean.break_hours_set == 1) {
                    holder.setText(R.id.tv_item_attendance_list_hours, CheckUtil.isEmpty(bean.hours) ? "0" : bean.hours)
                            .setBackgroundColor(R.id.ll_attendance_list_hour, CommUtils.getColor(R.color.app_blue));
                } else {
                    holder.setText(R.id.tv_item_attendance_list_hours, CheckUtil.isEmpty(bean.hours) ? "0" : bean.hours)
                            .setBackgroundColor(R.id.ll_attendance_list_hour, CommUtils.getColor(R.color.transparent));
                }
            } else {
                holder.setText(R.id.tv_item_attendance_list_hours, CheckUtil.isEmpty(bean.hours) ? "0" : bean.hours);
            }
            // The tip text is set only in this branch. The tip formatting further down re-reads
            // whatever text the view already holds, so in other modes or countries it keeps its
            // layout text.
            if (BaseApplication.APP_COUNTRY == 17) {
                holder.setVisible(R.id.tv_item_attendance_list_tip, true)
                        .setText(R.id.tv_item_attendance_list_tip, bean.gratuity);
            }
        } else if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("event")) {
            // Event mode hides the whole hour container, yet the quantity is still written into
            // its text view.
            holder.setVisible(R.id.tv_item_attendance_list_total, false);
            holder.setVisible(R.id.ll_attendance_list_hour, false);
            holder.setText(R.id.tv_item_attendance_list_hours, CheckUtil.isEmpty(bean.qty) ? "0" : bean.qty);
        } else {
            holder.setVisible(R.id.tv_item_attendance_list_total, false);
            holder.setText(R.id.tv_item_attendance_list_hours, CheckUtil.isEmpty(bean.qty) ? "0" : bean.qty);
        }
        holder.setText(R.id.tv_item_attendance_list_no, bean.no);
        TextView nameTv = holder.getView(R.id.tv_item_attendance_list_name);
        // The name is shown upper-cased and underlined across its full length, to mark it as
        // tappable for personal info.
        SpannableString spannableString = new SpannableString(bean.name.toUpperCase());//把一个普通字符串转换成一个可以加工的Spannable字符串
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        nameTv.setText(spannableString);
        nameTv.setTextColor(CommUtils.getColor(R.color.text_blue));
        // A timesJob count of 5 or more turns the name yellow. An empty value keeps the blue set
        // just above.
        String timesJob = bean.timesJob;
        if (!TextUtils.isEmpty(timesJob)) {
            int times = Integer.parseInt(timesJob);
            if (times >= 5) {
                nameTv.setTextColor(CommUtils.getColor(R.color.yellow_job_times));
            }
        }
        // The loop shrinks the font 2px at a time until the upper-cased name fits within 200dp.
        // Example: at a density of 2, maxWidth is 400px. A name measuring 430px at 30px is retried
        // at 28px, then 26px, and so on, until its measured width is at most 400px.
        int maxWidth = CommUtils.dip2px(200);
        while (nameTv.getPaint().measureText(bean.name.toUpperCase()) > maxWidth) {
            int size = (int) nameTv.getTextSize() - 2;
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // Country 1 puts the rate in the ID cell, as "$" + rate + "/" + the room string or "$" +
        // rate + the hr string, and shows the job title instead of the remark. Country 19 puts the
        // job title in the ID cell. Other countries show a masked ID.
        if (BaseApplication.APP_COUNTRY == 1) {
            if (!CheckUtil.isEmpty(mUnitType) && mUnitType.equals("room")) {
                holder.setText(R.id.tv_item_attendance_list_nric, "$" + bean.adjusted_hourly_rate + "/" + CommUtils.getString(R.string.room));
            } else {
                holder.setText(R.id.tv_item_attendance_list_nric, "$" + bean.adjusted_hourly_rate + CommUtils.getString(R.string.hr));
            }
            holder.setVisible(R.id.et_item_attendance_list_remark, false);
            holder.setVisible(R.id.tv_item_attendance_list_job_title, true)
                    .setText(R.id.tv_item_attendance_list_job_title, bean.jobTitle);
        } else if (BaseApplication.APP_COUNTRY == 19) {
            holder.setText(R.id.tv_item_attendance_list_nric, bean.jobTitle);
        } else {
            holder.setVisible(R.id.et_item_attendance_list_remark, true);
            holder.setVisible(R.id.tv_item_attendance_list_job_title, false);
            TextView nricTv = holder.getView(R.id.tv_item_attendance_list_nric);
            String id = bean.nric;
            if (TextUtils.isEmpty(id)) {
                nricTv.setText("-");
            } else {
                //.substring()是截取字符串的方法 返回的是一个字符串
                if (id.length() > 4) {
                    // Characters 1 to 3 are replaced by "***", so the length is kept. For example,
                    // "S1234567A" becomes "S" + "***" + "4567A" = "S***4567A". IDs of four
                    // characters or fewer are shown unmasked.
                    id = id.substring(0, 1) + "***" + id.substring(4);
                }
                SpannableString spannableNric = new SpannableString(id.toUpperCase());
                spannableNric.setSpan(new UnderlineSpan(), 0, spannableNric.length(), 0);
                nricTv.setText(spannableNric);
            }
            nricTv.setTextColor(CommUtils.getColor(R.color.text_blue));
        }

        // The total is formatted through formatMoney2. An empty total shows "0".
        holder.setText(R.id.tv_item_attendance_list_total, CheckUtil.isEmpty(bean.total) ? "0" : NumberUtils.formatMoney2(bean.total));
        // An empty remark shows the localized "remark" hint in light gray, while a real remark is
        // shown in the normal text colour.
        holder.setText(R.id.et_item_attendance_list_remark, CheckUtil.isEmpty(bean.remark) ? CommUtils.getString(R.string.remark) : bean.remark);//remark
        holder.setTextColorRes(R.id.et_item_attendance_list_remark, CheckUtil.isEmpty(bean.remark) ? R.color.light_gray : R.color.black_attendance_list_text);//remark
        holder.setChecked(R.id.cb_item_attendance_list, bean.isSelect);
        //如果签退时间为0，则不是蓝色背景
        if (TextUtils.isEmpty((bean.timeOut)) || "0".equals((bean.timeOut))) {
            holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.white));
        } else {
            holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.bg_blue));
        }
        //配置操作文案
        holder.setText(R.id.tv_action_text, bean.is_no_show == 1 ? CommUtils.getString(R.string.no_show) :
                CommUtils.getString(R.string.applied));
        // The no-show state (is_no_show == 1) gets the orange background and every other value
        // gets blue. onBindViewHolder repeats this for "action" payloads, so both places must stay
        // in sync.
        holder.setBackgroundRes(R.id.fl_action_group, bean.is_no_show == 1 ?
                R.drawable.employer_action_orange_bg : R.drawable.employer_action_blue_bg);

        //签到状态按钮
        if (BaseApplication.APP_COUNTRY == 1) {
            holder.setImageResource(R.id.iv_attendance_list_check_in, R.drawable.iv_attendance_list_in_hk);//签到
            holder.setImageResource(R.id.iv_attendance_list_check_out, R.drawable.iv_attendance_list_out_hk);//签退
        } else {
            holder.setImageResource(R.id.iv_attendance_list_check_in, R.drawable.iv_attendance_list_in);//签到
            holder.setImageResource(R.id.iv_attendance_list_check_out, R.drawable.iv_attendance_list_out);//签退
        }
        // An empty or "0" timeIn means no check-in yet. In that case the tap-to-check-in icon is
        // shown, and the time, signature image and highlight background are hidden. Otherwise the
        // formatted time and signature take the icon's place.
        if (TextUtils.isEmpty(bean.timeIn) || bean.timeIn.equals("0")) {
            holder.setVisible(R.id.iv_attendance_list_check_in, true);
            holder.setVisible(R.id.iv_attendance_list_check_in_sign, false);
            holder.setVisible(R.id.tv_item_attendance_list_time_in, false);//签到时间
            holder.setBackgroundColor(R.id.rl_attendance_list_check_in, Color.parseColor("#00000000"));
        } else {
            holder.setVisible(R.id.iv_attendance_list_check_in, false);
            holder.setVisible(R.id.iv_attendance_list_check_in_sign, true);
            holder.setVisible(R.id.tv_item_attendance_list_time_in, true);//签到时间
            holder.setText(R.id.tv_item_attendance_list_time_in, DateAndTimeUtil.stampToDate10(bean.timeIn));
            holder.setBackgroundRes(R.id.rl_attendance_list_check_in, R.drawable.iv_attendance_list_check_bg);
            ImageView imageView = holder.getView(R.id.iv_attendance_list_check_in_sign);
            //签到页面显示图片
            if (!CheckUtil.isEmpty(bean.checkin_type) && bean.checkin_type.equals("3")) {
                imageView.setImageResource(R.drawable.iv_check_yy_circle_icon);
            } else {
                Glide.with(mContext)
                        .load(bean.checkInSignPath)
                        .into(imageView);
            }
        }
        // Check-out follows the same rule as check-in, using timeOut.
        if (TextUtils.isEmpty(bean.timeOut) || bean.timeOut.equals("0")) {
            holder.setVisible(R.id.iv_attendance_list_check_out, true);
            holder.setVisible(R.id.iv_attendance_list_check_out_sign, false);
            holder.setVisible(R.id.tv_item_attendance_list_time_out, false);//签退时间
            holder.setBackgroundColor(R.id.rl_attendance_list_check_out, Color.parseColor("#00000000"));
        } else {
            holder.setVisible(R.id.iv_attendance_list_check_out, false);
            holder.setVisible(R.id.iv_attendance_list_check_out_sign, true);
            holder.setVisible(R.id.tv_item_attendance_list_time_out, true);//签退时间
            holder.setText(R.id.tv_item_attendance_list_time_out, DateAndTimeUtil.stampToDate10(bean.timeOut));
            holder.setBackgroundRes(R.id.rl_attendance_list_check_out, R.drawable.iv_attendance_list_check_bg);
            ImageView imageView = holder.getView(R.id.iv_attendance_list_check_out_sign);
            //签到页面显示图片
            if (!CheckUtil.isEmpty(bean.checkin_type) && bean.checkin_type.equals("3")) {
                imageView.setImageResource(R.drawable.iv_check_yy_circle_icon);
            } else {
                Glide.with(mContext)
                        .load(bean.checkoutSignPath)
                        .into(imageView);
            }
        }
        //迟到
        if (bean.is_late.equals("0")) {
            // An is_late of "0" gives the plain late background with the marker hidden. Any other
            // value shows the orange background and the marker.
            holder.setBackgroundRes(R.id.ll_item_attendance_list_late, R.drawable.iv_e_attendance_list_late_bg);
            holder.setVisible(R.id.iv_item_attendance_list_late, false);
        } else {
            holder.setBackgroundRes(R.id.ll_item_attendance_list_late, R.drawable.iv_e_attendance_list_late_bg_orange);
            holder.setVisible(R.id.iv_item_attendance_list_late, true);
        }

        //action name
        holder.setOnClickListener(R.id.tv_action_text, v -> {
            // The menu always offers no-show and applied, and country 1 adds cancel. The label
            // chosen is passed back as text.
            List<String> items = new ArrayList<>();
            items.add(CommUtils.getString(R.string.no_show));
            items.add(CommUtils.getString(R.string.applied));

            if (BaseApplication.APP_COUNTRY == 1) {
                items.add(CommUtils.getString(R.string.cancel));
            }
            pullDownSelect(v, items, position);
        });

        //迟到点击
        holder.setOnClickListener(R.id.ll_item_attendance_list_late, v -> {
            // Every listener below reports the position captured at bind time, not a freshly
            // looked-up adapter position.
            if (mListener != null) {
                mListener.onClickLate(position);
            }
        });

        //签到
        holder.setOnClickListener(R.id.iv_attendance_list_check_in, new AttendanceCheckInClickListener(this, bean, holder, position));
        //签退
        holder.setOnClickListener(R.id.iv_attendance_list_check_out, new AttendanceCheckOutClickListener(this, bean, holder, position));

        holder.setOnClickListener(R.id.tv_item_attendance_list_name, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (mListener != null) {
                    mListener.onShowPersonalInfo(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_item_attendance_list_nric, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Taps here are ignored for country 19, where this cell shows the job title rather
                // than an ID.
                if (mListener != null && BaseApplication.APP_COUNTRY != 19) {
                    mListener.onShowPersonalInfo(position);
                }

            }
        });
        //整个签到按钮
        holder.setOnClickListener(R.id.rl_attendance_list_check_in, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (mListener != null) {
                    // This listener sits on the whole check-in container, apart from the check-in
                    // icon inside it, which has its own listener.
                    mListener.onShowSignInPersonalInfoDialogListener(position);
                }
            }
        });
        //整个签退按钮
        holder.setOnClickListener(R.id.rl_attendance_list_check_out, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (mListener != null) {
                    mListener.onShowSignOutPersonalInfoDialogListener(position);
                }
            }
        });
        // The tip view is fetched here so both branches below can restyle its current text.
        TextView tip = holder.getView(R.id.tv_item_attendance_list_tip);

        TextView start_time = holder.getView(R.id.tv_item_attendance_list_start_time);
        TextView end_time = holder.getView(R.id.tv_item_attendance_list_end_time);
        EditText remark = holder.getView(R.id.et_item_attendance_list_remark);
        // The adjusted time wins unless it is empty or "0". For example, adjustTimeIn "0" falls
        // back to startTime, while any non-zero stamp is shown instead of startTime. The same rule
        // applies to the end time.
        String shownTimeIn = TextUtils.isEmpty(bean.adjustTimeIn) || "0".equals(bean.adjustTimeIn)
                ? bean.startTime : bean.adjustTimeIn;
        String shownTimeOut = TextUtils.isEmpty(bean.adjustTimeOut) || "0".equals(bean.adjustTimeOut)
                ? bean.endTime : bean.adjustTimeOut;

        // The flag is read from SharedPreferences on every bind and defaults to false, which means
        // read-only mode.
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            holder.setVisible(R.id.ll_item_attendance_list_check_box, true);
            // In edit mode the start and end times are underlined and coloured blue to show that
            // they open editors.
            SpannableString spannablePWOD = new SpannableString(DateAndTimeUtil.stampToDate10(shownTimeIn));
            spannablePWOD.setSpan(new UnderlineSpan(), 0, spannablePWOD.length(), 0);
            start_time.setText(spannablePWOD);
            start_time.setTextColor(CommUtils.getColor(R.color.text_blue));

            SpannableString spannablePW = new SpannableString(DateAndTimeUtil.stampToDate10(shownTimeOut));
            spannablePW.setSpan(new UnderlineSpan(), 0, spannablePW.length(), 0);
            end_time.setText(spannablePW);
            end_time.setTextColor(CommUtils.getColor(R.color.text_blue));

            // The tip's existing text is re-wrapped with an underline. Because it comes from the
            // view, the underline covers whatever was set earlier, or the layout text.
            SpannableString spannable = new SpannableString(tip.getText().toString().trim());
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tip.setText(spannable);
            tip.setTextColor(CommUtils.getColor(R.color.text_blue));

            holder.setOnClickListener(R.id.tv_item_attendance_list_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickTipListener(position);
                    }
                }
            });
            // In edit mode, tapping the hours cell asks the listener to edit extra time.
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
                    CheckBox mCb = holder.getView(R.id.cb_item_attendance_list);
                    // The checkbox has already toggled itself by the time onClick runs, so its new
                    // state is copied into the bean.
                    bean.isSelect = mCb.isChecked();

                }
            });
            // Tapping the surrounding area flips the checkbox by hand, then stores the result in
            // the bean, so both tap targets keep isSelect in step.
            holder.setOnClickListener(R.id.ll_item_attendance_list_check_box, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox mCb = holder.getView(R.id.cb_item_attendance_list);
                    if (mCb.isChecked()) {
                        mCb.setChecked(false);
                    } else {
                        mCb.setChecked(true);
                    }
                    bean.isSelect = mCb.isChecked();

                }
            });

            // The remark field only takes focus once tapped. That tap attaches a TextWatcher that
            // writes edits back to this row's bean.
            remark.setEnabled(true);
            holder.setOnClickListener(R.id.et_item_attendance_list_remark, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获得焦点
                    EditText et = holder.getView(R.id.et_item_attendance_list_remark);

                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    et.requestFocus();
                    et.findFocus();
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The bean's remark is updated, trimmed, only when a listener is
                            // present. The listener then gets the whole bean rather than a
                            // position.
                            if (mListener != null) {
                                bean.remark = editable.toString().trim();
                                mListener.onEditRemarkListener(bean);

                            }
                        }
                    });


                }
            });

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
        } else {
            // Read-only mode hides the selection box and shows plain, unclickable text, with the
            // remark field disabled.
            holder.setVisible(R.id.ll_item_attendance_list_check_box, false);
            start_time.setText(DateAndTimeUtil.stampToDate10(shownTimeIn));
            start_time.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            start_time.setClickable(false);
            end_time.setText(DateAndTimeUtil.stampToDate10(shownTimeOut));
            end_time.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            end_time.setClickable(false);
            // The tip keeps its current text, trimmed, but without an underline or blue colour.
            tip.setText(tip.getText().toString().trim());
            tip.setTextColor(CommUtils.getColor(R.color.black_attendance_list_text));
            tip.setClickable(false);
            TextView hour = holder.getView(R.id.tv_item_attendance_list_hours);
            hour.setClickable(false);
            remark.setFocusable(false);
            remark.setFocusableInTouchMode(false);
            remark.setEnabled(false);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is examined. An empty list, or a first payload other than
        // "action", falls back to a full bind through the superclass.
        if (CheckUtil.isEmpty(payloads) || !payloads.get(0).equals("action")) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // The partial update only refreshes the action label and its background, leaving the rest
        // of the row as it was.
        AttendanceListBean bean = mData.get(position);
        holder.setText(R.id.tv_action_text, bean.is_no_show == 1 ? CommUtils.getString(R.string.no_show) :
                CommUtils.getString(R.string.applied));
        holder.setBackgroundRes(R.id.fl_action_group, bean.is_no_show == 1 ?
                R.drawable.employer_action_orange_bg : R.drawable.employer_action_blue_bg);
    }

    /**
     * Returns the adapter's own backing list, so changes made through it change the adapter's
     * data.
     */
    public List<AttendanceListBean> getData() {
        return mData;
    }

    private void pullDownSelect(View view, List<String> items, final int position) {

        // The popup is anchored at the tapped view and drawn without a dimmed background.
        new XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(new ActionFullWidthPopupView(view, items, (index, text) -> {
                    // The index is ignored. The listener receives the bound position and the label
                    // text, so callers must compare it against the same localized strings.
                    if (mListener != null) {
                        mListener.onClickAction(position, text);
                    }
                }))
                .show();
    }
}
