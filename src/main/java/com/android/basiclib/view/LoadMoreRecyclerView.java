/*
 * RecyclerView that calls a listener when scrolling stops with the last item visible. A busy flag
 * is set before each callback and blocks repeat calls until loadMoreComplete or setNoMore clears
 * it. The no-more and enabled flags stop triggering altogether. Grid, linear and staggered layout
 * managers are supported; with any other manager, nothing is triggered.
 */
package com.android.basiclib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滑到底部自动加载更多的 RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private boolean mLoadingMoreEnabled = true;
    /**
     * True from the callback until the caller reports the load finished; while true, no further
     * load triggers.
     */
    private boolean mIsLoadingData = false;
    private boolean mIsNoMore = false;
    private LoadingListener mLoadingListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            // Cleared here so that re-enabling later can trigger again, even if a load was
            // pending.
            mIsLoadingData = false;
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * 一次加载更多结束（成功或失败）
     */
    public void loadMoreComplete() {
        mIsLoadingData = false;
    }

    /**
     * 没有更多数据了，不再触发加载
     */
    public void setNoMore(boolean noMore) {
        // Also ends the current load; setNoMore(false) allows triggering again.
        mIsLoadingData = false;
        mIsNoMore = noMore;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when the scroll comes to rest (IDLE), so there is one check per drag or
        // fling rather than one per frame.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled
                || mIsLoadingData || mIsNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return;
        }
        int lastVisible;
        // GridLayoutManager extends LinearLayoutManager, so the linear branch would also accept
        // it; both return the last visible adapter position.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Returns one position per span, and the largest is used; for example, with two spans
            // [9, 10] gives 10.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = positions[0];
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        // Example: with 20 items, a last visible position of 19 meets 19 and triggers. The child
        // count check requires at least one item to be laid out.
        if (lastVisible >= layoutManager.getItemCount() - 1 && layoutManager.getChildCount() > 0) {
            // Set before the callback so a synchronous re-entry already sees the busy flag.
            mIsLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onLoadMore();
    }
}
