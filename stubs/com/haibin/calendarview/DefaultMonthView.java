// Stand-in for the haibin CalendarView 3.x (com.haibin.calendarview) default month page, used when
// the layout names no app:month_view: day number with lunar text below, a rounded selection, and
// marks drawn as a tinted cell with the mark text (single scheme) or as a corner badge and dots
// (scheme list).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.List;

public class DefaultMonthView extends MonthView {

    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mInset;

    public DefaultMonthView(Context context) {
        super(context);
        mRadius = dp(7);
        mInset = dp(2);
        mMarkPaint.setStyle(Paint.Style.FILL);
        mMarkTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        RectF rect = new RectF(x + mInset, y + mInset, x + mItemWidth - mInset, y + mItemHeight - mInset);
        canvas.drawRoundRect(rect, mRadius, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null || schemes.isEmpty()) {
            mMarkPaint.setColor(mSchemePaint.getColor());
            mMarkPaint.setAlpha(calendar.isCurrentMonth() ? 0x33 : 0x18);
            RectF rect = new RectF(x + mInset, y + mInset, x + mItemWidth - mInset, y + mItemHeight - mInset);
            canvas.drawRoundRect(rect, mRadius, mRadius, mMarkPaint);
            return;
        }
        boolean badge = false;
        int dots = 0;
        for (Calendar.Scheme scheme : schemes) {
            mMarkPaint.setColor(scheme.getShcemeColor());
            if (!calendar.isCurrentMonth()) {
                mMarkPaint.setAlpha(0x66);
            }
            if (!TextUtils.isEmpty(scheme.getScheme())) {
                if (badge) {
                    continue;
                }
                badge = true;
                float cx = x + mItemWidth - mRadius - mInset;
                float cy = y + mRadius + mInset;
                canvas.drawCircle(cx, cy, mRadius, mMarkPaint);
                mMarkTextPaint.setColor(0xffffffff);
                Paint.FontMetrics metrics = mMarkTextPaint.getFontMetrics();
                canvas.drawText(scheme.getScheme().substring(0, 1), cx, cy - (metrics.ascent + metrics.descent) / 2, mMarkTextPaint);
            } else if (dots < 3) {
                float r = dp(2);
                canvas.drawCircle(x + mItemWidth / 2f + (dots - 1) * r * 3, y + mItemHeight - r * 3, r, mMarkPaint);
                dots++;
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        float top = y - mItemHeight / 6f;
        Paint dayPaint;
        Paint lunarPaint;
        if (!calendar.isCurrentMonth()) {
            dayPaint = mOtherMonthTextPaint;
            lunarPaint = mOtherMonthLunarTextPaint;
        } else if (isSelected) {
            dayPaint = calendar.isCurrentDay() ? mCurDayTextPaint : mSelectTextPaint;
            lunarPaint = mSelectedLunarTextPaint;
        } else if (calendar.isCurrentDay()) {
            dayPaint = mCurDayTextPaint;
            lunarPaint = mCurDayLunarTextPaint;
        } else if (hasScheme) {
            dayPaint = mSchemeTextPaint;
            lunarPaint = mSchemeLunarTextPaint;
        } else {
            dayPaint = mCurMonthTextPaint;
            lunarPaint = mCurMonthLunarTextPaint;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, dayPaint);

        float lunarBaseLine = mTextBaseLine + y + mItemHeight / 5f;
        boolean singleScheme = hasScheme && (calendar.getSchemes() == null || calendar.getSchemes().isEmpty());
        if (singleScheme && !TextUtils.isEmpty(calendar.getScheme())) {
            mMarkTextPaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mSchemePaint.getColor());
            mMarkTextPaint.setTextSize(lunarPaint.getTextSize());
            canvas.drawText(calendar.getScheme(), cx, lunarBaseLine, mMarkTextPaint);
            mMarkTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                    getResources().getDisplayMetrics()));
        } else {
            canvas.drawText(calendar.getLunar(), cx, lunarBaseLine, lunarPaint);
        }
    }
}
