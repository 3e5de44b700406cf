package com.sollerex.cpt_employer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's listDivider after each child of a RecyclerView, either below it (vertical) or
 * to its right (horizontal).
 */
public class DividerItemLinearDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int mOrientation;
    private Drawable mDivider;

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * @param context
     * @param orientation must use this 0 or 1
     */
    public DividerItemLinearDecoration(Context context, int orientation) {
        // Index 0 of the TypedArray is android.R.attr.listDivider. The theme must define it, or
        // mDivider is null. The array is recycled as soon as the value is read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    //Draw the separator horizontally
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        //Get the position of the separator according to the distance between the parent control and the parent control
        int top = parent.getPaddingTop();
        // The divider spans the parent's height inside its padding.
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        //Returns the number of child views in the parent control, used for looping
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //Get the current child View object
            View child = parent.getChildAt(i);
            //1. Obtain the view information of the control, which is used to obtain the rightMargin of MarginParams
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //2. left
            int left = child.getRight() + params.rightMargin;
            int right = left + mDivider.getIntrinsicWidth();
            //3. Set four boundary values and draw
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }

    //Draw the separator vertically
    public void drawVertical(Canvas c, RecyclerView parent) {
        //1. Get the position of the separator according to the distance between the parent control and the parent control
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        //2. Get the number of child views in the parent control
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //3. Get the current child View object
            View child = parent.getChildAt(i);

            //4. Obtain the view information of the control, which is used to obtain the bottomMargin of MarginParams
            RecyclerView mRecyclerView = new RecyclerView(parent.getContext());
            // This cast holds because every child of a RecyclerView carries
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //5. top
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            //6. Set the square
            mDivider.setBounds(left, top, right, bottom);
            //7. draw
            mDivider.draw(c);
        }
    }

    /**
     * rect represents the size of the separator
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Space is reserved after every item, the last one included. This keeps the drawn
            // divider from overlapping the next item.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight()); //Drawable built-in methods
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Methods in the parent class
     * Draw the separator
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    /**
     * 设置绘制方向
     */
    public void setOrientation(int orientation) {
        // Only LinearLayoutManager's 0 (horizontal) or 1 (vertical) are accepted.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
}
