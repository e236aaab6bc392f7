/*
 * Custom view that draws a pay period's days as a seven-column grid from a list of WageDateInfo,
 * and reports taps on real days. The list position fixes the cell: entry i sits at row i / 7,
 * column i % 7. Entries with a year of zero or less are padding: only their top line is drawn and
 * taps on them are ignored. onDraw and onTouchEvent use the same cell size, so a tap maps back to
 * the entry drawn there.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The day grid of a pay period: seven cells a row, the day number and the overtime or leave of
 * that day. A tap on a day (not on a padding cell) goes to the listener.
 */
public class CalendarGridView extends View {
    private static final int COLUMNS = 7;
    /**
     * Never null, because setData replaces a null list with an empty one.
     */
    private List<WageDateInfo> mList = new ArrayList<>();
    private OnDayClickListener mListener;
    private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTodayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public CalendarGridView(Context context) {
        super(context);
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mDayPaint.setTextSize(ScreenUtils.dp2px(context, 16));
        mDayPaint.setColor(0xFF333333);
        mMarkPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint.setTextSize(ScreenUtils.dp2px(context, 10));
        mTodayPaint.setStyle(Paint.Style.STROKE);
        mTodayPaint.setStrokeWidth(ScreenUtils.dp2px(context, 1.5f));
        mLinePaint.setColor(0xFFEEEEEE);
    }

    public void setData(List<WageDateInfo> list) {
        mList = list == null ? new ArrayList<>() : list;
        invalidate();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    /**
     * Rows are the list size divided by seven and rounded up, with at least one row so the cell
     * height is never divided by zero. For example, 35 entries give 5 rows, 36 give 6, and none
     * give 1.
     */
    private int getRows() {
        return Math.max(1, (mList.size() + COLUMNS - 1) / COLUMNS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) getRows();
        Calendar today = Calendar.getInstance();
        // The color is set on each draw, so a changed theme color shows on the next redraw.
        mTodayPaint.setColor(CoreAppData.getThemeColor());
        for (int i = 0; i < mList.size(); i++) {
            WageDateInfo info = mList.get(i);
            float left = (i % COLUMNS) * cellW;
            float top = (i / COLUMNS) * cellH;
            canvas.drawLine(left, top, left + cellW, top, mLinePaint);
            if (info.year <= 0) {
                continue;
            }
            float cx = left + cellW / 2;
            // The entry's month is 1-based while Calendar.MONTH is 0-based, hence the +1.
            if (info.year == today.get(Calendar.YEAR) && info.month == today.get(Calendar.MONTH) + 1
                    && info.day == today.get(Calendar.DATE)) {
                canvas.drawRect(left + 2, top + 2, left + cellW - 2, top + cellH - 2, mTodayPaint);
            }
            canvas.drawText(String.valueOf(info.day), cx, top + cellH * 0.4f, mDayPaint);
            float markY = top + cellH * 0.62f;
            if (info.jbInfo != null) {
                WageItemInfo item = info.jbInfo.getItemInfo();
                mMarkPaint.setColor(0xFF3569D8);
                canvas.drawText("加" + StringUtils.decimalFormat(WageUtils.formatHour(item.getHour(), item.getMinute())) + "h", cx, markY, mMarkPaint);
                // When a day has overtime, the leave mark below moves down by 1.3 times the mark
                // text size so the two lines do not overlap.
                markY += mMarkPaint.getTextSize() * 1.3f;
            }
            if (info.qjInfo != null) {
                WageItemInfo item = info.qjInfo.getItemInfo();
                mMarkPaint.setColor(0xFFF95FBD);
                // A leave with no holiday name shows the generic 请假 label.
                canvas.drawText(item.holiday == null || item.holiday.equals("") ? "请假" : item.holiday, cx, markY, mMarkPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true for ACTION_DOWN is what makes the view receive the matching
            // ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) getRows()));
            // The column is capped at 6 so a touch on the right edge lands in the last column. On
            // a 700 by 500 view with 5 rows, each cell is 100 by 100, so a tap at (350, 250) gives
            // column 3, row 2, index 17.
            int index = row * COLUMNS + Math.min(column, COLUMNS - 1);
            // Indexes outside the list, such as a row below the last entry, and padding cells are
            // dropped here.
            if (index >= 0 && index < mList.size() && mList.get(index).year > 0 && mListener != null) {
                mListener.onDayClick(mList.get(index));
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDayClickListener {
        void onDayClick(WageDateInfo info);
    }
}
