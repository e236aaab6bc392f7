/*
 * Renders a scroll view or a list view into an ARGB_8888 bitmap sized to its whole content. The
 * list version builds, measures and lays out a fresh view for every adapter row and stacks them,
 * instead of drawing the rows currently on screen.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Bitmaps of whole scrolling content, not only the part on screen.
 */
public class ScreenShot {

    /**
     * Same as the three-argument form, with a white background.
     */
    public static Bitmap getSrollViewBitmap(Activity activity, ScrollView scrollView) {
        return getSrollViewBitmap(activity, scrollView, Color.WHITE);
    }

    /**
     * The full content of the scroll view on the given background colour.
     */
    public static Bitmap getSrollViewBitmap(Activity activity, ScrollView scrollView, int bgColor) {
        int height = 0;
        // The content height is the sum of the children's current heights, so the views must
        // already be laid out.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // createBitmap rejects zero sizes, so each side is at least 1 px, for example before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is filled first so that transparent parts of the content show bgColor.
        canvas.drawColor(bgColor);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Every row of the list, measured at the list's width and drawn one under the other.
     */
    public static Bitmap getListViewBitmap(Activity activity, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter == null ? 0 : adapter.getCount();
        View[] rows = new View[count];
        int height = 0;
        for (int i = 0; i < count; i++) {
            // A null convert view makes the adapter build a new row each time, leaving the rows on
            // screen untouched.
            View row = adapter.getView(i, null, listView);
            // The exact list width and an unspecified height let each row take its natural height.
            row.measure(widthSpec, heightSpec);
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            rows[i] = row;
            // Each row adds one divider height, including after the last row; dividers are not
            // drawn, so the gaps show white.
            height += row.getMeasuredHeight() + listView.getDividerHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (View row : rows) {
            canvas.save();
            // The translation places the row at top, and save/restore undoes it before the next
            // row.
            canvas.translate(0, top);
            row.draw(canvas);
            canvas.restore();
            top += row.getMeasuredHeight() + listView.getDividerHeight();
        }
        return bitmap;
    }
}
