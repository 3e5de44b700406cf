/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-more, backed by
 * NotificationPresenter, whose callbacks feed results back into the shared notificationList.
 * Tapping an item marks it read on screen before asking the presenter to mark it read, then opens
 * another component's screen chosen by the item's type. curPage, isRefreshData and isPlaceHolder
 * are shared between the listeners and the callbacks; they decide whether a response replaces or
 * extends the list. curReadPosition records what the last read request covered, so onReadFailed
 * can either undo one item or show a toast.
 */
package com.sollerex.cpt_main.ui;

import android.annotation.SuppressLint;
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
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadMoreRecyclerView;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.calderio.cs_router.YYRouterService;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.adapter.NotificationAdapter;
import com.sollerex.cpt_main.bean.NotificationBean;
import com.sollerex.cpt_main.mvp.presenter.NotificationPresenter;
import com.sollerex.cpt_main.mvp.view.INotificationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationActivity extends BaseActivity<NotificationPresenter> implements View.OnClickListener, INotificationView {

    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mRlTitle;
    private ImageView mIvBack;
    private TextView mIvDate;
    private LoadMoreRecyclerView mRvNotification;
    private NotificationAdapter mNotificationAdapter;
    private EmptyLayout mEmptyView;
    /**
     * 1-based page sent to the presenter: incremented by load-more, reset to 1 on refresh, and
     * decremented when a load-more fails.
     */
    private int curPage = 1;
    /**
     * True only until the first successful response; while true, onRequestBefore hides the list
     * behind the empty view.
     */
    private boolean isPlaceHolder = true;
    /**
     * True on the first load and after a pull-to-refresh, so the next success replaces the list;
     * every success sets it back to false, so later pages append.
     */
    private boolean isRefreshData = true;
    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call.
     */
    public List<NotificationBean.ListBean> notificationList = new ArrayList<>();
    /**
     * -1 means read-all or no request, an index >= 0 means a single-item read is pending, and -2
     * means the last read succeeded.
     */
    private int curReadPosition = -1;

    @Override
    public NotificationPresenter createPresenter() {
        return new NotificationPresenter(this);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so the window is
        // configured here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_notification;
    }

    @Override
    public void initViews() {
        initView();
        initStatusBar();
        initData();
        initListener();
    }

    private void initView() {
        mRlTitle = findViewById(R.id.rl_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvDate = findViewById(R.id.iv_date);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRvNotification = findViewById(R.id.rv_notification);
        mEmptyView = findViewById(R.id.empty_view);
        mRvNotification.setLayoutManager(new LinearLayoutManager(this));
        mNotificationAdapter = new NotificationAdapter(CommUtils.getContext(), notificationList);
        mRvNotification.setAdapter(mNotificationAdapter);
    }

    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int height = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        // Pushes the title bar down by the status bar height, because the immersive mode content
        // starts under the status bar. The cast requires the title's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlTitle.getLayoutParams();
        layoutParams.setMargins(0, height, 0, 0);
        mRlTitle.setLayoutParams(layoutParams);
    }

    private void initData() {
        requestData();
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        mIvDate.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        //点击某条消息内容
        mNotificationAdapter.setOnNotificationClickListener((position, notificationId) -> clickNotificationItem(position, notificationId));

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the page back to 1, clears the no-more flag and sets isRefreshData, so the
                // response replaces the whole list.
                mRefreshLayout.setRefreshing(true);
                isRefreshData = true;
                mRvNotification.setNoMore(false);
                curPage = 1;
                requestData();
            }
        });

        mRvNotification.setLoadingMoreEnabled(true);
        mRvNotification.setLoadingListener(new LoadMoreRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onNotificationFailed steps it back if
                // the load fails.
                curPage++;
                requestData();
            }
        });
    }

    /**
     * 点击某个推送消息
     *
     * @param position       position
     * @param notificationId id
     */
    private void clickNotificationItem(int position, int notificationId) {
        // The position is kept so onReadFailed can restore this item's unread state.
        curReadPosition = position;
        NotificationBean.ListBean item = notificationList.get(position);
        // Only an unread item is marked read locally and sent to the presenter. Navigation below
        // happens in both cases.
        if (item.is_read == 0) {
            if (!CheckUtil.isEmpty(notificationList)) {
                notificationList.get(position).is_read = 1;
                // Redraws only this row, with the same payload that onReadFailed uses.
                mNotificationAdapter.notifyItemChanged(position, "abc");
            }
            readNotification(notificationId);
        }
        // The type string picks the target screen, and the ids come from item.data. A type that
        // matches no branch opens nothing.
        String type = item.type;
        //预约提醒
        if (type.equals("new_reservation")) {
            YYRouterService.delicacyComponentServer.startReservationActivity();
        }
        //付款成功
        else if (type.equals("employee_pay_success")) {
            YYRouterService.yyPayComponentServer.startTransactionsActivity(item.data.record_id);

        }
        //支付提醒
        else if (type.equals("new_invoice")) {
            YYRouterService.yyPayComponentServer.startInvoiceDetailActivity(item.data.settle_id);
        }
        //申请过Full Time Job
        else if (type.equals("full_job_applied")) {
            YYRouterService.fullTimeComponentServer.startFullTimeJobAppliedActivity(item.data.child_id, item.data.job_id);
        }
        //面试拒绝或接受
        else if (type.equals("full_job_employee_reject") || type.equals("full_job_employee_accepted")) {
            YYRouterService.fullTimeComponentServer.startFullTimeInterviewActivity();
        }
        //Candidate Requests
        else if (type.equals("new_candidate_available") || type.equals("part_time_job_fully")) {
            YYRouterService.partTimeComponentServer.startJobSchedulesActivity(item.data.child_id, item.data.job_id);
        }
        // Redeem Successfully
        else if (type.equals("promotion_redemption_successfully")) {
            YYRouterService.promotionComponentServer.startPromotionRedeemListActivity(item.data.member_promotion_id);
        }
        //An Promotion Will be Expired
        else if (type.equals("promotion_will_expired")) {
            YYRouterService.promotionComponentServer.startPromotionListActivity(item.data.promotion_id);
        }
        //Daily Payout Settlement completed.
        else if (type.equals("promotion_settlement_successful")) {
            YYRouterService.promotionComponentServer.startDailyPayoutReportActivity(item.data.batch_sn);
        }

        //rewards
        //redemption
        else if (type.equals("rewards_redemption")) {
            YYRouterService.promotionComponentServer.startPointPromotionRedeemActivity(item.data.member_promotion_id);
        }
        //expiring
        else if (type.equals("rewards_expiring")) {
            YYRouterService.promotionComponentServer.startPointMyPromotionActivity(item.data.promotion_id);
        }
        //settlement
        else if (type.equals("rewards_settlement_successful")) {
            YYRouterService.promotionComponentServer.startPointDailyPayoutReportActivity(item.data.batch_sn);
        }
    }

    private void readAllDialog() {
        // Asks for confirmation. On OK, it marks every loaded item read locally and sends a read
        // request with id 0.
        CustomDialog dialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_read_all_notifications));
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                // -1 makes a failed read-all show a toast instead of undoing one row. Local flags
                // are not restored in that case.
                curReadPosition = -1;
                if (!CheckUtil.isEmpty(notificationList)) {
                    for (NotificationBean.ListBean item : notificationList) {
                        item.is_read = 1;
                    }
                    mNotificationAdapter.notifyDataSetChanged();
                }
                readNotification(0);
            }

            @Override
            public void chooseCancel() {

            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The iv_date view opens the read-all dialog rather than anything date related.
        if (id == R.id.iv_date) {
            readAllDialog();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void readNotification(int notificationId) {
        presenter.readNotification(notificationId);
    }

    private void requestData() {
        presenter.getNotification(curPage);
    }

    @Override
    public void onRequestBefore() {
        // Only the first load swaps the list for the empty view's loading state. Refreshes and
        // page loads keep the list visible.
        if (isPlaceHolder) {
            mEmptyView.setErrorType(2);
            mRvNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotificationSuccess(NotificationBean bean) {
        mRefreshLayout.setRefreshing(false);
        if (isRefreshData) {
            // The list is cleared before checking the result, so a refresh that returns nothing
            // leaves an empty list.
            notificationList.clear();
        }
        List<NotificationBean.ListBean> list = bean.list;
        if (!CheckUtil.isEmpty(list)) {
            mEmptyView.setErrorType(4);
            mRvNotification.setVisibility(View.VISIBLE);
            mRvNotification.loadMoreComplete();

            notificationList.addAll(list);
            if (isRefreshData) {
                mNotificationAdapter.notifyDataSetChanged();
                if (notificationList.size() > 0) {
                    mRvNotification.scrollToPosition(0);
                }
            } else {
                // New rows are inserted after the old ones. For example, with 20 rows already
                // loaded and 10 received, the size becomes 30 and the call is
                // notifyItemRangeInserted(20, 10).
                mNotificationAdapter.notifyItemRangeInserted(notificationList.size() - list.size(), list.size());
            }
        } else {
            // An empty first page or refresh shows the empty view. An empty later page only marks
            // that there is no more data, and curPage keeps its advanced value.
            if (isRefreshData) {
                mEmptyView.setErrorType(3);
                mRvNotification.setVisibility(View.GONE);
                mRvNotification.loadMoreComplete();
            } else {
                mRvNotification.setNoMore(true);
            }
        }

        isPlaceHolder = false;
        isRefreshData = false;
    }

    @Override
    public void onReadSuccess() {
        // With -2, a later onReadFailed neither restores a row nor shows a toast.
        curReadPosition = -2;
    }

    @Override
    public void onReadFailed() {
        if (curReadPosition >= 0) {
            // The bounds check guards against a refresh that shrank the list while the read
            // request was pending.
            if (curReadPosition < notificationList.size()) {
                notificationList.get(curReadPosition).is_read = 0;
                mNotificationAdapter.notifyItemChanged(curReadPosition, "abc");
            }
        } else if (curReadPosition == -1) {
            ToastUtils.showFailText(CommUtils.getContext(), "Read All Notification Failed!");
        }
    }

    @Override
    public void onNotificationFailed() {
        mRefreshLayout.setRefreshing(false);
        // A failed refresh or first load shows the empty view. A failed page steps curPage back,
        // so if page 3 fails, curPage returns to 2 and the next onLoadMore asks for 3 again.
        if (isRefreshData) {
            mEmptyView.setErrorType(3);
            mRvNotification.setVisibility(View.GONE);
        } else {
            curPage--;
            mRvNotification.loadMoreComplete();
        }
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the activity is torn down, posts an EventMessage with code 10092 and true to the
        // default EventBus for its subscribers.
        EventBus.getDefault().post(new EventMessage(10092, true));
    }
}
