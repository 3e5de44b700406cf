/*
 * Adds spacing between grid cells in a RecyclerView. It only acts when the GridLayoutManager is
 * vertical: every cell gets the left/right inset on both sides, and only cells in the first row
 * get a bottom inset.
 */
package com.sollerex.cpt_main.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description Grid列表item的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topBottom;      //上下间距
    private int leftRight;      //左右间距


    public SpaceItemDecoration(int topBottom, int leftRight) {
        this.topBottom = topBottom;
        this.leftRight = leftRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The RecyclerView must use a GridLayoutManager; any other layout manager makes this cast
        // throw ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        //一行的列数
        int spanCount = layoutManager.getSpanCount();
        //竖直方向布局
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            //第1行设置下间距
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(childAdapterPosition, spanCount) == 0) {
                // With spanCount 3 and single-span items, positions 0 to 2 fall in span group 0
                // and get bottom = topBottom, while position 3 starts group 1 and gets no bottom
                // inset.
                outRect.bottom = topBottom;
            }
            // In horizontal orientation this branch is skipped, so outRect stays at zero and no
            // spacing is added.
            outRect.right = outRect.left = leftRight;
        }
    }
}
