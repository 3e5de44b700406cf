/*
 * Shows a paged list of e-attendance records for the first department in the local user database,
 * with swipe-to-refresh, load-more and an optional date-range filter. Each UI action sets the
 * paging and filter fields, then asks the presenter to fetch. The presenter answers through the
 * INewAttendanceListView callbacks, which replace or extend mList and switch between the list and
 * the empty view. A message click on an item requests a URL, downloads that item's spreadsheet to
 * the SD path and hands the file to an email app as an attachment. mCurrentPage, the date fields
 * and mPosition are shared between the request methods and these later callbacks.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.engine.permission.UriExtKt;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadMoreRecyclerView;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.NewAttendanceListAdapter;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.mvp.presenter.NewAttendanceListPresent;
import com.sollerex.cpt_employer.mvp.view.INewAttendanceListView;
import com.sollerex.cpt_employer.widget.ChooseDateDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewAttendanceListActivity extends BaseActivity<NewAttendanceListPresent> implements View.OnClickListener, INewAttendanceListView {

    private ImageView mBackIv;

    private RelativeLayout mTitleRl;

    private TextView mTitleTv;

    private EmptyLayout mEmptyView;

    private SwipeRefreshLayout mRefreshLayout;

    private LoadMoreRecyclerView mRecyclerView;

    private NewAttendanceListAdapter mAdapter;

    private ImageView mDateView;

    private ImageView mRedDotIV;

    /**
     * Read once in initView. Every fetch uses only the element at index 0, so this list must hold
     * at least one department or get(0) throws.
     */
    private List<Department> mDepartments;

    /**
     * Page number starting at 1. Refresh, date confirm and reset set it back to 1, load-more adds
     * one, and a failed load-more takes that step back.
     */
    private int mCurrentPage = 1;

    /**
     * Fixed page size sent with every request.
     */
    private int mCurrentSize = 10;

    /**
     * Start and end dates as yyyy-MM-dd strings, sent with every fetch. The date dialog sets both
     * together on confirm and clears both together on reset.
     */
    private String mSelectStartDate = "";

    private String mSelectEndDate = "";

    /**
     * Raw millisecond values of the chosen range, kept only to prefill the dialog when it reopens.
     * Both go back to 0 on reset.
     */
    private long mSelectStartDateLong = 0;

    private long mSelectEndDateLong = 0;

    /**
     * Backing list for the adapter and for click lookups. It is edited in place with clear and
     * addAll and is never reassigned.
     */
    private List<NewAttendanceListBean> mList = new ArrayList<>();

    /**
     * Index of the item whose message was requested. onGetMessageSuccess arrives later without a
     * position and uses this to name the downloaded file.
     */
    private int mPosition;

    @Override
    public void observeLiveData() {

    }

    @Override
    public NewAttendanceListPresent createPresenter() {
        return new NewAttendanceListPresent(this);
    }

    @Override
    public int getLayoutId() {
        // Android requires window features to be requested before the content view is installed,
        // so this call must run before the returned layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_new_attendance_list;
    }

    @Override
    public void initViews() {
        // Order matters: initView creates the adapter and loads mDepartments, which initListener
        // and initData both use.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    private void initView() {
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mBackIv = findViewById(R.id.iv_back);
        mTitleRl = findViewById(R.id.rl_title);
        mDateView = findViewById(R.id.iv_new_attendance_list_date);
        mRedDotIV = findViewById(R.id.iv_new_attendance_list_red_dot);
        mTitleTv = findViewById(R.id.tv_title);
        mRefreshLayout = findViewById(R.id.refresh_layout_new_attendance_list);
        mEmptyView = findViewById(R.id.empty_view_new_attendance_list);
        mRecyclerView = findViewById(R.id.recycler_new_attendance_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new NewAttendanceListAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        System.currentTimeMillis();
        mTitleTv.setText(CommUtils.getString(R.string.title_e_attendance_list));
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mDateView.setOnClickListener(this);
        mAdapter.setOnNewAttendanceClickListener(new NewAttendanceListAdapter.OnNewAttendanceClickListener() {
            @Override
            public void onItemClickListener(int position) {
                Intent intent = new Intent(mContext, NewAttendanceDetailActivity.class);
                // The detail screen receives the whole bean as a Parcelable extra under this key.
                intent.putExtra("new_attendance_list_detail", (Parcelable) mList.get(position));
                startActivity(intent);
            }

            @Override
            public void onMessageClickListener(int position) {
                // The loading dialog stays up across both the message request and the file
                // download. It is dismissed in the failure callbacks or when the download
                // succeeds.
                LoadingDialogManager.get().showLoading(mActivity);
                mPosition = position;
                mPresenter.getMessage(mList.get(position));
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An earlier empty page may have set no-more, so it is cleared before restarting
                // from page 1.
                mRecyclerView.setNoMore(false);
                mCurrentPage = 1;
                mPresenter.refreshNewAttendanceList(mDepartments.get(0), mCurrentPage, mCurrentSize, mSelectStartDate, mSelectEndDate);
            }
        });
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new LoadMoreRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request. For example, going from page 2 to 3 here,
                // a failure steps back to 2, so the next scroll asks for page 3 again.
                mCurrentPage += 1;
                mPresenter.loadMoreNewAttendanceList(mDepartments.get(0), mCurrentPage, mCurrentSize, mSelectStartDate, mSelectEndDate);
            }
        });
    }

    private void initData() {
        // 2: loading state
        mEmptyView.setErrorType(2);
        // The list stays hidden while the loading state shows, until a success or failure callback
        // decides what to show.
        mRecyclerView.setVisibility(View.GONE);
        mPresenter.getNewAttendanceListByRetrofit(mDepartments.get(0), mCurrentPage, mCurrentSize, mSelectStartDate, mSelectEndDate);
    }

    private void showDateDialog() {
        ChooseDateDialog dialog = new ChooseDateDialog(mActivity);
        dialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {
            @Override
            public void onClickConfirm(long start, long end) {
                // The red dot marks that a date filter is active; onClickReset hides it again.
                mRedDotIV.setVisibility(View.VISIBLE);
                mSelectStartDateLong = start;
                mSelectEndDateLong = end;
                mCurrentPage = 1;
                // start + "" turns the millisecond long into a decimal string for the formatter.
                // The list is then reloaded from page 1 with the loading view.
                mSelectStartDate = DateAndTimeUtil.formatLongToDateStr(start + "", "yyyy-MM-dd");
                mSelectEndDate = DateAndTimeUtil.formatLongToDateStr(end + "", "yyyy-MM-dd");
                mEmptyView.setErrorType(2);
                mRecyclerView.setVisibility(View.GONE);
                mPresenter.getNewAttendanceListByRetrofit(mDepartments.get(0), mCurrentPage, mCurrentSize, mSelectStartDate, mSelectEndDate);
            }

            @Override
            public void onClickReset() {
                // Undoes everything onClickConfirm set and reloads page 1 without a range.
                mRedDotIV.setVisibility(View.GONE);
                mSelectStartDateLong = 0;
                mSelectEndDateLong = 0;
                mSelectStartDate = "";
                mSelectEndDate = "";
                mCurrentPage = 1;
                mEmptyView.setErrorType(2);
                mRecyclerView.setVisibility(View.GONE);
                mPresenter.getNewAttendanceListByRetrofit(mDepartments.get(0), mCurrentPage, mCurrentSize, mSelectStartDate, mSelectEndDate);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
        // Prefills the dialog with the current selection, or with 0 and 0 when no range is active.
        dialog.initDate(mSelectStartDateLong,mSelectEndDateLong);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_new_attendance_list_date) {
            showDateDialog();
        }
    }

    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int mStatusBarHeight = StatusBarUtils.getStatusBarHeight(this.getApplicationContext());
        // The cast requires the title bar's parent to be a LinearLayout. The top margin pushes the
        // bar below the status bar by that bar's height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleRl.getLayoutParams();
        params.setMargins(0, mStatusBarHeight, 0, 0);
        mTitleRl.setLayoutParams(params);
    }

    @Override
    public void onGetMessageSuccess(String url) {
        try {
            if (!BitmapUtils.getInstance(this.getApplicationContext()).isFileExist("")) {
                BitmapUtils.getInstance(this.getApplicationContext()).createSDDir("");
            }
            String mSDPATH = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();
            // The name is built from the item saved in mPosition, in the form
            // e-attendance_<date>_<employerId>.xls. An existing file with that name is deleted
            // first, so the download replaces it.
            String fileName = "e-attendance_" + mList.get(mPosition).date + "_" + mList.get(mPosition).employerId + ".xls";
            boolean fileExit = BitmapUtils.getInstance(mContext).isFileExist(fileName);
            if (fileExit) {
                YYLogUtils.e("onGetMessageSuccess--file is exit");
                BitmapUtils.getInstance(mContext).deleteBitmap(mSDPATH + fileName);
            } else {
                YYLogUtils.e("onGetMessageSuccess--file no exit");
            }
            // The download result comes back through onDownLoadMessageFileSuccess or
            // onDownLoadMessageFileFailed.
            mPresenter.downLoadMessageFile(url, mSDPATH, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetMessageFailed(String message) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onDownLoadMessageFileSuccess(String url) {
        LoadingDialogManager.get().dismissLoading();
        // The string received here is used by mailContact as a local file path, via new File(url).
        mailContact("", url);
    }

    @Override
    public void onDownLoadMessageFileFailed(String message) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, message);
    }

    /**
     * 发送邮件
     *
     * @param receiver 收件人
     */
    public void mailContact(String receiver, String url) {
        Uri uri = Uri.parse("mailto:" + receiver);
        // FLAG_ACTIVITY_NEW_TASK lets the mail app start in its own task.
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置邮件正文
        intent.putExtra(Intent.EXTRA_TEXT, "Please kindly check the e-attendance list in the attached.");
        // The file is attached as a URI built by UriExtKt.getFileUri rather than as a raw path.
        intent.putExtra(Intent.EXTRA_STREAM, UriExtKt.getFileUri(this, new File(url)));
        intent.setType("application/octet-stream");
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent. That case is caught below and reported with a toast.
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeText(mContext, "Uninstall Email Application");
        }

    }

    @Override
    public void onGetNewAttendanceListSuccess(List<NewAttendanceListBean> newAttendanceListBeans) {
        YYLogUtils.e("onGetNewAttendanceListSuccess--newAttendanceListBeans=" + newAttendanceListBeans);
        // A null or empty result hides the list and turns off load-more, because there is nothing
        // to page through.
        if (newAttendanceListBeans == null || newAttendanceListBeans.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setErrorType(3);
            mRecyclerView.setNoMore(true);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setErrorType(4);
            mRecyclerView.setNoMore(false);
            // A first load or a filtered load replaces all current items rather than appending to
            // them.
            mList.clear();
            mList.addAll(newAttendanceListBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetNewAttendanceListFailed(String message) {
        // The server message appears in the empty view and also as a toast.
        mEmptyView.setNoDataContent(message);
        mEmptyView.setErrorType(3);
        mRecyclerView.setVisibility(View.GONE);
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onRefreshNewAttendanceListSuccess(List<NewAttendanceListBean> newAttendanceListBeans) {
        YYLogUtils.e("onRefreshNewAttendanceListSuccess--newAttendanceListBeans=" + newAttendanceListBeans);
        // The refresh spinner is stopped first, so it ends whether or not any items came back.
        mRefreshLayout.setRefreshing(false);
        if (newAttendanceListBeans == null || newAttendanceListBeans.size() == 0) {
            mEmptyView.setErrorType(3);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setNoMore(true);
        } else {
            mEmptyView.setErrorType(4);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setNoMore(false);
            mList.clear();
            mList.addAll(newAttendanceListBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshNewAttendanceListFailed(String message) {
        mEmptyView.setNoDataContent(message);
        mEmptyView.setErrorType(3);
        mRecyclerView.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onLoadMoreNewAttendanceListSuccess(List<NewAttendanceListBean> newAttendanceListBeans) {
        // Releases the load-more state on every outcome, so later scrolls can trigger another
        // load.
        mRecyclerView.loadMoreComplete();
        if (newAttendanceListBeans == null || newAttendanceListBeans.size() == 0) {
            // An empty page keeps the items already shown and stops further load-more requests.
            // The page counter is not stepped back here.
            mRecyclerView.setNoMore(true);
        } else {
            mEmptyView.setErrorType(4);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setNoMore(false);
            // Load-more appends to the existing items, unlike refresh, which replaces them.
            mList.addAll(newAttendanceListBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreNewAttendanceListFailed(String message) {
        mRecyclerView.loadMoreComplete();
        // The guard keeps the page number at 1 or above when rolling back the step taken in
        // onLoadMore.
        if (mCurrentPage > 1) {
            mCurrentPage -= 1;
        }
        ToastUtils.makeText(mContext, message);
    }
}
