/*
 * Lets an employer manage a department's locally stored labour requisitions one day at a time,
 * then pass them on for submission. On setup it asks RequistionDBHelper to delete the department's
 * requisitions dated before the current time. It then stacks a list fragment and a hidden add
 * fragment in one container. EventBus messages and the back key switch which of the two is
 * visible, and tapping a calendar day reloads the list for that day. The post button loads the
 * requisitions to submit, sorts them by date and opens PostRequisitionActivity with them and the
 * department.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.ui.fragment.AddRequistionFragment;
import com.sollerex.cpt_employer.ui.fragment.NetherlandsAddRequistionFragment;
import com.sollerex.cpt_employer.ui.fragment.RequistionListFragment;
import com.sollerex.cpt_employer.widget.CustumCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 劳务需求单：按天列出、添加、修改需求，最后签名提交
 */
public class LabourRequistionActivity extends BaseActivity<BaseViewModel> {

    /**
     * Read from the "department" extra. Its department_id scopes both database queries here, and
     * the same object is forwarded to PostRequisitionActivity.
     */
    public Department mDepartment;

    private CustumCalendarView mCalendarView;
    private RequistionListFragment mListFragment;
    /**
     * Declared as a plain Fragment because initViews picks one of two fragment classes at runtime,
     * and the rest of the activity only shows or hides it.
     */
    private Fragment mAddFragment;
    /**
     * Keeps onStart from selecting the first calendar day more than once.
     */
    private boolean mFirstDayShown;

    @Override
    public void getIntentData(Intent intent) {
        // Callers must put a Department under "department", because initViews and postRequisition
        // both call getDepartment_id on it.
        mDepartment = (Department) intent.getSerializableExtra("department");
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only works before the content view is set. Together with
        // FLAG_FULLSCREEN it removes the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_labour_requistion;
    }

    @Override
    public void initViews() {
        ImageView backIv = findViewById(R.id.iv_back);
        TextView postTv = findViewById(R.id.tv_labour_requistion_post);
        mCalendarView = findViewById(R.id.calendar_labour_requistion);
        backIv.setOnClickListener(v -> finish());
        postTv.setOnClickListener(v -> postRequisition());

        //过期的本地需求不再提交
        RequistionDBHelper.getInstance().deleteBeforeRequistiion(System.currentTimeMillis(), mDepartment.getDepartment_id());

        mListFragment = new RequistionListFragment();
        // When APP_COUNTRY equals 19 the NetherlandsAddRequistionFragment is used; any other value
        // uses AddRequistionFragment.
        mAddFragment = BaseApplication.APP_COUNTRY == 19 ? new NetherlandsAddRequistionFragment() : new AddRequistionFragment();
        // Both fragments share one container, and the add fragment starts hidden. commitNow runs
        // the transaction synchronously, so both fragments are attached before any calendar
        // callback reaches mListFragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_labour_requistion_container, mListFragment)
                .add(R.id.fl_labour_requistion_container, mAddFragment)
                .hide(mAddFragment)
                .commitNow();

        mCalendarView.setCurTimeMillis(System.currentTimeMillis());
        // Each day tap passes that day's time in milliseconds to the list fragment, which loads
        // the requisitions for it.
        mCalendarView.setOnDayClickListener((position, currentTimeMillis) -> mListFragment.getDataByTimeMillis(currentTimeMillis));
    }

    @Override
    public void observeLiveData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus stops delivering to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //页面（含 Fragment）创建完成后，选中第一天
        if (!mFirstDayShown) {
            // Because the flag is set first, the first day is selected only on the first onStart.
            // Coming back from PostRequisitionActivity or from the background keeps the day the
            // user picked.
            mFirstDayShown = true;
            mCalendarView.setFirstPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs the fragment transactions on the UI thread whatever thread posted the
     * event. Code 10086 shows the list, codes 10087 and 10089 show the add form, and other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(EventMessage eventMessage) {
        switch (eventMessage.code) {
            case 10086:
                showFragment(mListFragment, mAddFragment);
                break;
            case 10087:
            case 10089:
                showFragment(mAddFragment, mListFragment);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment show, Fragment hide) {
        // commitAllowingStateLoss does not throw when an event arrives after onSaveInstanceState.
        // The visibility change may be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
    }

    /**
     * 提交今天之后的全部本地需求
     */
    private void postRequisition() {
        // When CheckUtil reports the result empty, a toast asks the user to add a requisition and
        // nothing is started.
        List<RequistionEntity> list = RequistionDBHelper.getInstance().querySubmitRequistion(System.currentTimeMillis(), mDepartment.getDepartment_id());
        if (CheckUtil.isEmpty(list)) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_add_requisition));
            return;
        }
        //按日期排列，提交时同一天的需求归在一起
        ArrayList<RequistionEntity> requisitions = new ArrayList<>(list);
        // Integer.compare sorts ascending without the overflow risk of subtracting one value from
        // the other. For example, curtimedate values 20, 5 and 12 end up in the order 5, 12, 20.
        Collections.sort(requisitions, (a, b) -> Integer.compare(a.getCurtimedate(), b.getCurtimedate()));
        Intent intent = new Intent(this, PostRequisitionActivity.class);
        // An ArrayList is Serializable, so the sorted copy can travel in the Intent under
        // "requisition".
        intent.putExtra("requisition", requisitions);
        intent.putExtra("department", mDepartment);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the add form is showing, back returns to the list instead of finishing the
        // activity.
        if (mAddFragment != null && !mAddFragment.isHidden()) {
            showFragment(mListFragment, mAddFragment);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
    }
}
