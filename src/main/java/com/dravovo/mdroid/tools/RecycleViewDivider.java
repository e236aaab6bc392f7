/*
 * Draws a thin divider after each item of a linear RecyclerView. getItemOffsets reserves a gap
 * below every child (vertical) or to its right (horizontal), and onDraw paints a filled rectangle
 * into that gap. Both read the orientation and size set in the constructor, so the drawn line
 * always matches the reserved space.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px line between the items of a linear RecyclerView.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;
    private final Paint mPaint;
    private final int mOrientation;
    private final int mDividerSize;

    public RecycleViewDivider(Context context) {
        this(context, LinearLayoutManager.VERTICAL, DEFAULT_COLOR);
    }

    public RecycleViewDivider(Context context, int orientation, int color) {
        this.mOrientation = orientation;
        // Converts 0.5 dp to pixels, with a minimum of 1 so that low-density screens still get a
        // visible line; at density 2 it comes to 1 px.
        this.mDividerSize = Math.max(1, ScreenUtils.dp2px(context, 0.5f));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every child gets the gap, the last item included.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts just past the child's bottom margin, where the offset added the
                // gap, and spans the parent's width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
            } else {
                // In horizontal mode the line starts just past the right margin and spans the
                // height inside the padding.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
