/*
 * Centered XPopup dialog that lists the rewards from one scanned redemption. It groups them by
 * title into counted rows, shows those rows under the member's name, and reports confirmation
 * through OnRedeemListener. The constructor only stores its arguments; grouping and view binding
 * happen in onCreate, after the layout from getImplLayoutId has been inflated.
 */
package com.calderio.cs_promotion_new.widget.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_promotion_new.R;
import com.calderio.cs_promotion_new.adapter.RedeemConformPopupAdapter;
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem;
import com.calderio.cs_promotion_new.bean.RedeemNumber;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ScanRedeemConfirmPopup extends CenterPopupView {

    private RecyclerView recyclerView;
    private OnRedeemListener mListener;
    private Context mContext;
    /**
     * Raw redeemed rewards. The list must hold at least one entry, because onCreate reads the
     * member name from the first one.
     */
    private List<PromotionRewardsRedeem> mList;
    private List<RedeemNumber> mDatas;
    public RedeemConformPopupAdapter redeemAdapter;

    public ScanRedeemConfirmPopup(@NonNull Context context, List<PromotionRewardsRedeem> list, OnRedeemListener listener) {
        super(context);
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Collapses rewards with equal titles into one RedeemNumber each and counts the repeats,
     * keeping titles in the order they first appear. For titles A, B, A the result is A with 2,
     * then B with 1. Each reward scans the growing result list.
     */
    private List<RedeemNumber> formatRedeemData(List<PromotionRewardsRedeem> rewardsRedeems) {
        List<RedeemNumber> list = new ArrayList<>();
        for (PromotionRewardsRedeem data : rewardsRedeems) {
            boolean isExist = false;
            for (RedeemNumber number : list) {
                if (number.title.equals(data.title)) {
                    number.number = number.number + 1;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                RedeemNumber redeemNumber = new RedeemNumber();
                redeemNumber.title = data.title;
                redeemNumber.number = 1;
                list.add(redeemNumber);
            }
        }
        return list;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_scan_redeem_confirm;
    }

    @Override
    public int getMaxHeight() {
        // Caps the dialog at 95% of the window height, truncated to whole pixels; a 2000-pixel
        // window gives 1900.
        return (int) (XPopupUtils.getWindowHeight(mContext) * 0.95);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate() {
        super.onCreate();

        TextView tv_redeemed_name = findViewById(R.id.tv_redeemed_name);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_submit = findViewById(R.id.btn_submit);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        mDatas = formatRedeemData(mList);
        // The heading takes the member name from the first reward only, so the whole list is shown
        // as one member's redemption.
        tv_redeemed_name.setText(mList.get(0).member_name + " Has Redeemed");

        redeemAdapter = new RedeemConformPopupAdapter(mDatas);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(redeemAdapter);

        btn_cancel.setOnClickListener(v -> {
            dismiss();
        });
        btn_submit.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. Cancel only dismisses and never
            // calls the listener.
            dismiss();
            mListener.onRedeemConfirm();
        });
    }

    public interface OnRedeemListener {
        void onRedeemConfirm();
    }
}
