/*
 * Shows one day's requisitions for the department held by the hosting LabourRequistionActivity,
 * with the list kept in mRequistionList and shared with RequistionJobsAdapter. getDataByTimeMillis
 * empties the list, hides the RecyclerView and asks viewModel for that day's records.
 * getRequisitionSuccess then appends the results, or posts the add-more event when nothing comes
 * back. The fragment is registered on EventBus from onAttach to onDetach. While registered it
 * reloads the current day on codes 10088 and 10091, and it posts codes 10086, 10087 and 10089 for
 * other screens.
 */
package com.sollerex.cpt_employer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseFragment;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.view.EmptyLayout;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.RequistionJobsAdapter;
import com.sollerex.cpt_employer.mvp.presenter.RequisitionListPresenter;
import com.sollerex.cpt_employer.mvp.view.IRequisitionListView;
import com.sollerex.cpt_employer.ui.activity.LabourRequistionActivity;
import com.sollerex.cpt_employer.widget.DividerItemLinearDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequistionListFragment extends BaseFragment<RequisitionListPresenter> implements IRequisitionListView {

    private RecyclerView mRvRequistionList;
    private Button mBtnAddMore;
    private Department mDepartment;
    private long curTimeMillis;
    private List<RequistionEntity> mRequistionList = new ArrayList<>();
    private RequistionJobsAdapter mRequistionJobsAdapter;
    private EmptyLayout mEmptyView;

    @Override
    public RequisitionListPresenter createPresenters() {
        return new RequisitionListPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_requistion_list;
    }

    @Override
    public void initData2() {

    }

    @Override
    public void initView() {
        initData();
        initRV();
        initListener();
    }

    private void initData() {
        // The host activity must be a LabourRequistionActivity or this cast throws. The department
        // read here must be non-null, because initRV and getDataByTimeMillis dereference it.
        mDepartment = ((LabourRequistionActivity) getActivity()).mDepartment;
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst passes the first click and drops any further clicks within one second. For
        // example, clicks at 0 ms, 400 ms and 1200 ms open the add page twice, at 0 and at 1200.
        RxView.clicks(mBtnAddMore).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showAddMorePage();
            }
        });
    }

    private void initRV() {
        mRvRequistionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRequistionJobsAdapter = new RequistionJobsAdapter(CommUtils.getContext(), mRequistionList);
        mRequistionJobsAdapter.setDepartmentName(mDepartment.getName());
        mRvRequistionList.setAdapter(mRequistionJobsAdapter);
        mRvRequistionList.addItemDecoration(new DividerItemLinearDecoration(CommUtils.getContext(), 1));
        mRequistionJobsAdapter.setOnItemClickListener(new RequistionJobsAdapter.OnItemClickListener() {
            @Override
            public void inDeleteClick(int position, RequistionEntity requistionEntity) {
                // The row leaves the shared list before the adapter is notified, so the adapter
                // never reads a stale index. The database delete runs after the on-screen removal.
                mRequistionList.remove(position);
                mRequistionJobsAdapter.notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their positions are current. For
                // example, deleting position 1 from 5 rows leaves 4, so rows 1 to 3 are rebound
                // (count 4 - 1 = 3).
                mRequistionJobsAdapter.notifyItemRangeChanged(position, mRequistionList.size() - position);
                RequistionDBHelper.getInstance().deleteRequistion(requistionEntity);
            }

            @Override
            public void onItemClick(RequistionEntity requistionEntity) {
                // The add-page event (10087) is posted before the entity event (10089), so
                // subscribers see the page request first.
                showAddMorePage();
                EventBus.getDefault().post(new EventMessage(10089, requistionEntity));
            }
        });
    }

    @Override
    public void initView(View view) {
        mRvRequistionList = view.findViewById(R.id.rv_requistion_list);
        mBtnAddMore = view.findViewById(R.id.btn_add_more);
        mEmptyView = view.findViewById(R.id.empty_view);
    }

    public void getDataByTimeMillis(long timeMillis) {
        // Stored first, so showAddMorePage and the EventBus-triggered reloads both use this day.
        curTimeMillis = timeMillis;
        //显示数据
        showRequistionListPage();

        // Results are appended with addAll, so without this clear a reload would duplicate the
        // earlier rows.
        mRequistionList.clear();
        mRequistionJobsAdapter.notifyDataSetChanged();
        mEmptyView.setErrorType(2);
        mRvRequistionList.setVisibility(View.GONE);

        viewModel.cleanLastTask();
        viewModel.getRequisitionByDay(timeMillis, mDepartment.getDepartment_id());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void getRequisitionSuccess(List<RequistionEntity> list) {
        // Runs for empty results too, so the RecyclerView is shown again even when nothing is
        // loaded.
        mEmptyView.setErrorType(4);
        mRvRequistionList.setVisibility(View.VISIBLE);

        // For an empty result the list stays cleared and the add page is requested with the
        // current day.
        if (!CheckUtil.isEmpty(list)) {
            mRequistionList.addAll(list);
        } else {
            showAddMorePage();
        }

        mRequistionJobsAdapter.notifyDataSetChanged();
    }

    /**
     * 点击添加 跳转到添加界面
     */
    private void showAddMorePage() {
        // The day is boxed as a Long inside the message.
        EventBus.getDefault().post(new EventMessage(10087, Long.valueOf(curTimeMillis)));
    }

    /**
     * 通知展示列表界面
     */
    private void showRequistionListPage() {
        EventBus.getDefault().post(new EventMessage(10086, true));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so reload events reach the fragment only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(EventMessage eventMessage) {
        // Runs on the main thread. Both codes reload curTimeMillis, which is still 0 if
        // getDataByTimeMillis has never run. All other codes are ignored.
        switch (eventMessage.code) {
            case 10088:
            case 10091:
                getDataByTimeMillis(curTimeMillis);
                break;

        }
    }

    public static void triggerAddMore(RequistionListFragment requistionListFragment) {
        requistionListFragment.showAddMorePage();
    }

    /**
     * Returns the same list instance the adapter displays, so a caller that changes it must notify
     * the adapter returned by getRequistionJobsAdapter.
     */
    public static List getRequistionList(RequistionListFragment requistionListFragment) {
        return requistionListFragment.mRequistionList;
    }

    public static RequistionJobsAdapter getRequistionJobsAdapter(RequistionListFragment requistionListFragment) {
        return requistionListFragment.mRequistionJobsAdapter;
    }

}
