/*
 * Binds each NotificationBean.ListBean to an item_notification row with its title, content, time
 * and a read-state icon. Taps on the row root are reported to one listener with the row position
 * and the notification id.
 */
package com.sollerex.cpt_main.adapter;

import android.content.Context;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.bean.NotificationBean;

import java.util.List;

public class NotificationAdapter extends BaseRVAdapter<NotificationBean.ListBean> {
    private OnNotificationClickListener mListener;

    public NotificationAdapter(Context context, List<NotificationBean.ListBean> mList) {
        super(context, mList, R.layout.item_notification);
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void bindData(BaseViewHolder holder, NotificationBean.ListBean data, int position) {
        // An is_read of 0 shows the readed drawable, and any other value shows unread.
        holder.setText(R.id.tv_notify_content, data.content)
                .setText(R.id.tv_notify_title, data.title)
                .setText(R.id.tv_notify_time, data.time)
                .setImageResource(R.id.iv_notify_read, data.is_read == 0 ? R.drawable.readed : R.drawable.unread);
        // The listener is checked when the row is tapped, not when it is bound, so a listener set
        // after binding still receives clicks.
        holder.setOnClickListener(R.id.cl_root, v -> {
            if (mListener != null) {
                mListener.onNotificationClick(position, data.id);
            }
        });
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(int position, int id);
    }
}
