/*
 * Lets the user choose one Department from a list shown in a drop-down popup, then returns it to a
 * listener. The theme constructor builds the views and routes the cancel, confirm and spinner-row
 * clicks to onClick. The list constructors delegate to it, then store the departments and the
 * optional hq flag. Tapping the spinner builds a new PopupWindow holding a RecyclerView, whose
 * item clicks record the department, show its name and close the popup. Confirm passes the
 * recorded department to the listener set through setOnChooseClickListener.
 */
package com.calderio.cs_cptserver.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.adapter.DepartmentAdapter;
import com.calderio.cs_cptserver.bean.Department;

import java.util.List;

public class PickDepartmentDialog extends Dialog implements View.OnClickListener {

    private List<Department> mDepartments;
    private TextView mDepartmentDesTv;
    private Department chooseDepartment;
    private OnChooseClickListener mListener;
    private RelativeLayout mRl_spinner;
    private TextView mTv_department_show;
    private LinearLayout mLl_content;
    private PopupWindow mPopupWindow;
    private View mView_line;
    /**
     * When it equals "1", onCreate swaps the prompt texts for the account-switch wording.
     */
    private String mHq;

    public PickDepartmentDialog(Context context, List<Department> departments) {
        this(context, R.style.Theme_Pick_Dialog);
        // Stored after the delegated constructor has built the views; the list is read only when
        // the drop-down opens.
        this.mDepartments = departments;
    }

    public PickDepartmentDialog(Context context, List<Department> departments,String hq) {
        this(context, R.style.Theme_Pick_Dialog);
        this.mDepartments = departments;
        this.mHq=hq;
    }

    public PickDepartmentDialog(Context context, int themeResId) {
        super(context, themeResId);
        View dialogContent = CommUtils.inflate(R.layout.dialog_selected_department);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View iv_dialog_cancel = dialogContent.findViewById(R.id.iv_dialog_cancel);
        View iv_dialog_ok = dialogContent.findViewById(R.id.iv_dialog_ok);
        mRl_spinner = (RelativeLayout) dialogContent.findViewById(R.id.rl_spinner);
        mTv_department_show = (TextView) dialogContent.findViewById(R.id.tv_department_show);
        mLl_content = (LinearLayout) dialogContent.findViewById(R.id.ll_content);
        mView_line = dialogContent.findViewById(R.id.view_line);
        mDepartmentDesTv = (TextView) dialogContent.findViewById(R.id.tv_department_des);

        iv_dialog_cancel.setOnClickListener(this);
        iv_dialog_ok.setOnClickListener(this);
        mRl_spinner.setOnClickListener(this);
        setCancelable(true);
        // Touches outside do not close the dialog, though the back key still does.
        setCanceledOnTouchOutside(false);
        super.setContentView(dialogContent);

    }

    private void chooseDepartment() {
        View contentView = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        // The item-click handler is attached before mPopupWindow is assigned. This works because
        // the handler reads the field only when an item is tapped, and by then it holds the new
        // window.
        popupWindiwEvent(contentView);
        // Sized to the spinner's width and to the content area's height minus 10dp, both measured
        // at tap time, when the dialog is already laid out.
        mPopupWindow = new PopupWindow(contentView, mRl_spinner.getWidth(), mLl_content.getHeight() - CommUtils.dip2px(10));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable lets the outside-touch setting dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        // 设置popupWindow显示的位置，参照对象
        mPopupWindow.showAsDropDown(mView_line, 0, 0);
    }

    private void popupWindiwEvent(View layout) {
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_job_title);
        DepartmentAdapter adapter = new DepartmentAdapter(CommUtils.getContext(), mDepartments);

        recyclerView.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnDepartmentClickListener(department -> {
            chooseDepartment = department;
            mTv_department_show.setText(department.getName());
            mPopupWindow.dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_cancel) {
            // Closes an open drop-down first so it does not outlive the dialog.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            dismiss();
        } else if (id == R.id.iv_dialog_ok) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Without a listener, confirm only closes the drop-down and the dialog stays open.
            // With a listener, a department must have been picked, or a toast appears and the
            // dialog stays open.
            if (mListener != null) {
                if (chooseDepartment != null) {
                    mListener.chooseDepartment(chooseDepartment);
                    dismiss();
                } else {
                    ToastUtils.makeText(CommUtils.getContext(), "Please Select the Department!");
                }
            }
        } else if (id == R.id.rl_spinner) {
            chooseDepartment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);//设置dialog显示在正中间
        // Width is the screen width divided by 1.86; for example, 1080 px gives 580 after the
        // cast.
        int screenWidth = (int) (this.getWindow().getWindowManager().getDefaultDisplay()
                .getWidth() / 1.86f);
        WindowManager.LayoutParams layoutParams =
                this.getWindow().getAttributes();
        layoutParams.width = screenWidth;
        this.getWindow().setAttributes(layoutParams);
        // Runs in onCreate, after the constructors, so the hq flag is already set when the texts
        // are chosen.
        if(!CheckUtil.isEmpty(mHq) && mHq.equals("1")){
            mDepartmentDesTv.setText("Please select the account you want to switch");
            mTv_department_show.setText("Select the account");
        }
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.mListener = listener;
    }

    public interface OnChooseClickListener {
        void chooseDepartment(Department department);
    }
}
