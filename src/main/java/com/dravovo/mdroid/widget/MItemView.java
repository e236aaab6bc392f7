/*
 * Builds a settings-style row from XML attributes: an optional top divider, a padded horizontal
 * row with a title on the left and a subtitle on the right, and an optional bottom divider.
 * Construction reads every styled attribute into fields first, then creates the child views, then
 * applies the fields to them. A title or subtitle icon can come from a drawable resource. Failing
 * that, it comes from the attribute's string, drawn into a bitmap with an asset icon font at that
 * text's size and color. The public setters update both the stored field and the live child view.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

public class MItemView extends LinearLayout {
    private final static String TAG = "MItemView";
    /**
     * Divider views that sit first and last in the vertical stack; addView creates them and
     * initView gives them their color and visibility.
     */
    private View aboveLine;
    private View belowLine;
    // 上方是否显示分割线
    private int aboveLineColor, aboveLineVSisibility, aboveLineHeight,
            aboveLineWidth;
    // 下方是否显示分割线
    private int belowLineColor, belowLineVSisibility, belowLineHeight,
            belowLineWidth;

    private TextView tv_sub_title;
    // 标题
    private int titleTextSize, titleTextColor, titleDrawablePadding;
    private Drawable titleDrawableLeft;
    private String titleText;

    // 副标题
    private int subTitleTextSize, subTitleTextColor, subTitleDrawablePadding;
    private Drawable subTitleDrawableRight;
    private String subTitleText;

    private TextView tv_title;
    // 内边距
    private int paddingLeftRight;
    /**
     * Padding for the top and bottom of the inner row, while paddingLeftRight pads its left and
     * right; both default to 10dp converted to pixels.
     */
    private int paddingTopBottom;

    /**
     * Attributes must be read before initView, because addView and initView take the divider
     * sizes, colors, texts and icons from the fields that getAttrs fills.
     */
    public MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    public MItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        initView(context);
    }

    /**
     * Unset attributes fall back to defaults: a 1px line height, width -1 (the value of
     * MATCH_PARENT, so a divider spans the row), a light grey line color and visibility 0
     * (View.VISIBLE).
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MItemView);
        aboveLineHeight = array.getDimensionPixelSize(R.styleable.MItemView_topLineHeight, 1);
        aboveLineWidth = array.getDimensionPixelSize(R.styleable.MItemView_topLineWidth, -1);
        aboveLineColor = array.getColor(R.styleable.MItemView_topLineColor, 0xFFE9E9E9);
        aboveLineVSisibility = array.getInt(R.styleable.MItemView_topLineVSisibility, 0);

        belowLineHeight = array.getDimensionPixelSize(R.styleable.MItemView_bottomLineHeight, 1);
        belowLineWidth = array.getDimensionPixelSize(R.styleable.MItemView_bottomLineWidth, -1);
        belowLineColor = array.getColor(R.styleable.MItemView_mBottomLineColor, 0xFFE9E9E9);
        belowLineVSisibility = array.getInt(R.styleable.MItemView_bottomLineVSisibility, 0);

        // Text sizes are kept in pixels; the 14sp default becomes 42px at a scaled density of 3.0.
        titleTextSize = array.getDimensionPixelSize(R.styleable.MItemView_mTitleTextSize, sp2px(context, 14));
        titleTextColor = array.getColor(R.styleable.MItemView_mTitleTextColor, 0xff464646);
        // The title icon is built only after the title size and color are read, because an
        // icon-font glyph is drawn with them.
        titleDrawableLeft = getDrawable(array, R.styleable.MItemView_mTitleDrawableLeft, getContext(), titleTextSize, titleTextColor);
        paddingLeftRight = array.getDimensionPixelSize(R.styleable.MItemView_paddingLeftRight, dip2px(context, 10));
        paddingTopBottom = array.getDimensionPixelSize(R.styleable.MItemView_paddingTopBottom, dip2px(context, 10));
        // Unlike the 10dp paddings, this default of 15 is raw pixels, not converted from dp.
        titleDrawablePadding = array.getDimensionPixelOffset(R.styleable.MItemView_mTitleDrawablePadding, 15);
        titleText = array.getString(R.styleable.MItemView_mTitleText);

        subTitleTextSize = array.getDimensionPixelSize(R.styleable.MItemView_mSubTitleTextSize, sp2px(context, 14));
        subTitleTextColor = array.getColor(R.styleable.MItemView_mSubTitleTextColor, 0xff999999);
        subTitleDrawableRight = getDrawable(array, R.styleable.MItemView_mSubTitleDrawableRight, getContext(), subTitleTextSize, subTitleTextColor);
        subTitleDrawablePadding = array.getDimensionPixelSize(R.styleable.MItemView_mSubTitleDrawablePadding, 15);
        subTitleText = array.getString(R.styleable.MItemView_mSubTitleText);
        // Recycling must come after the last read, since the TypedArray can't be used once
        // recycled.
        array.recycle();
    }

    /**
     * Relies on addView having created all five children; the visibility fields are passed on as
     * View constants such as VISIBLE, INVISIBLE or GONE.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        addView(context);
        {
            aboveLine.setBackgroundColor(aboveLineColor);
            aboveLine.setVisibility(aboveLineVSisibility);
        }
        {
            belowLine.setBackgroundColor(belowLineColor);
            belowLine.setVisibility(belowLineVSisibility);
        }

        {
            // The unit is px because getAttrs already converted the size to pixels.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tv_title.setTextColor(titleTextColor);
            // setCompoundDrawables draws nothing for a drawable without bounds, so a non-null icon
            // gets bounds of its minimum size; a null icon just leaves the left slot empty.
            if (titleDrawableLeft != null)
                titleDrawableLeft.setBounds(0, 0, titleDrawableLeft.getMinimumWidth(), titleDrawableLeft.getMinimumHeight());
            tv_title.setCompoundDrawables(titleDrawableLeft, null, null, null);
            tv_title.setCompoundDrawablePadding(titleDrawablePadding);
            tv_title.setText(titleText);
        }
        {
            tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
            tv_sub_title.setTextColor(subTitleTextColor);
            if (subTitleDrawableRight != null)
                subTitleDrawableRight.setBounds(0, 0, subTitleDrawableRight.getMinimumWidth(), subTitleDrawableRight.getMinimumHeight());
            tv_sub_title.setCompoundDrawables(null, null, subTitleDrawableRight, null);
            tv_sub_title.setCompoundDrawablePadding(subTitleDrawablePadding);
            tv_sub_title.setText(subTitleText);
        }
    }

    /**
     * Overload of ViewGroup.addView that builds the hierarchy in vertical order: top line, inner
     * row, bottom line.
     */
    private void addView(Context context) {
        aboveLine = new View(context);
        belowLine = new View(context);
        LinearLayout ll_partent = new LinearLayout(context);
        tv_title = new TextView(context);
        tv_sub_title = new TextView(context);

        // Weight 0 keeps each divider at its fixed height and width within the vertical stack.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(aboveLineWidth, aboveLineHeight, 0);
        addView(aboveLine, params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        ll_partent.setOrientation(LinearLayout.HORIZONTAL);
        ll_partent.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        ll_partent.setGravity(Gravity.CENTER_VERTICAL);
        // The menu_btn_style background goes only on the inner row, not on the dividers.
        ll_partent.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_style));
        addView(ll_partent, params2);

        // Weight 1 with wrap width lets the title take all the leftover width, which pushes the
        // subtitle to the row's right edge.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        ll_partent.addView(tv_title, params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        tv_sub_title.setGravity(Gravity.CENTER_VERTICAL);
        ll_partent.addView(tv_sub_title, params4);

        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(belowLineWidth, belowLineHeight, 0);
        addView(belowLine, params5);
    }


    public void setTitleText(String titleText) {
        this.titleText = titleText;
        tv_title.setText(titleText);
    }

    public void setTitleColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        tv_title.setTextColor(titleTextColor);
    }

    public void setTitleSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        tv_title.setTextSize(titleTextSize);
    }

    /**
     * Same bounds step as in initView; without it a newly set icon would not be drawn.
     */
    public void setTitleDrawableLeft(Drawable titleDrawableLeft) {
        this.titleDrawableLeft = titleDrawableLeft;
        if (titleDrawableLeft != null)
            this.titleDrawableLeft.setBounds(0, 0, this.titleDrawableLeft.getMinimumWidth(), this.titleDrawableLeft.getMinimumHeight());
        tv_title.setCompoundDrawables(titleDrawableLeft, null, null, null);
    }

    public void setTitleDrawablePadding(int subTitleDrawablePadding) {
        this.titleDrawablePadding = subTitleDrawablePadding;
        tv_title.setCompoundDrawablePadding(subTitleDrawablePadding);
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
        tv_sub_title.setText(subTitleText);
    }

    /**
     * Returns the stored field, which setTitleText keeps in step with the view; it is null when no
     * mTitleText attribute was given.
     */
    public String getTitleText() {
        return titleText;
    }

    public String getSubTitleText() {
        return subTitleText;
    }


    public void setSubTitleColor(int subTitleTextColor) {
        this.subTitleTextColor = subTitleTextColor;
        tv_sub_title.setTextColor(subTitleTextColor);
    }

    public void setSubTitleSize(int subTitleTextSize) {
        this.subTitleTextSize = subTitleTextSize;
        tv_sub_title.setTextSize(subTitleTextSize);
    }

    public void setSubTitleDrawableRight(Drawable subTitleDrawableRight) {
        this.subTitleDrawableRight = subTitleDrawableRight;
        if (subTitleDrawableRight != null)
            this.subTitleDrawableRight.setBounds(0, 0, subTitleDrawableRight.getMinimumWidth(), subTitleDrawableRight.getMinimumHeight());
        tv_sub_title.setCompoundDrawables(null, null, subTitleDrawableRight, null);
    }

    public void setSubTitleDrawablePadding(int subTitleDrawablePadding) {
        this.subTitleDrawablePadding = subTitleDrawablePadding;
        tv_sub_title.setCompoundDrawablePadding(subTitleDrawablePadding);
    }

    public void setAboveLineColor(int aboveLineColor) {
        this.aboveLineColor = aboveLineColor;
        aboveLine.setBackgroundColor(aboveLineColor);
    }

    /**
     * The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setAboveLineVisibility(int aboveLineVSisibility) {
        this.aboveLineVSisibility = aboveLineVSisibility;
        aboveLine.setVisibility(aboveLineVSisibility);
    }

    public void setBelowLineColor(int belowLineColor) {
        this.belowLineColor = belowLineColor;
        belowLine.setBackgroundColor(belowLineColor);
    }

    public void setBelowLineVisibility(int belowLineVSisibility) {
        this.belowLineVSisibility = belowLineVSisibility;
        belowLine.setVisibility(belowLineVSisibility);
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 通过sp的值来转化对应的像素值的方法
     */
    private int sp2px(Context context, float spValue) {
        // Uses scaledDensity so the user's font-size setting is included: 14sp at 3.0 gives 42.5,
        // which truncates to 42.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Resolves an icon attribute in three steps: a drawable if the attribute resolves to one, else
     * a bitmap of the attribute's string drawn in the asset icon font, else null when the
     * attribute has no string.
     */
    public Drawable getDrawable(TypedArray array, int style, Context context, float textSize, int textColor) {
        Drawable drawable = null;
        // Any exception here is swallowed, so a value that can't be read as a drawable falls
        // through to the string path.
        try {
            drawable = array.getDrawable(style);
        } catch (Exception e) {

        }
        if (drawable != null) return drawable;
        String drawable_string = array.getString(style);
        if (drawable_string == null) return null;
        // Render the icon-font glyph into a bitmap
        TextView textView = new TextView(context);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
        textView.setText(drawable_string);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        // Measuring with UNSPECIFIED in both directions gives the glyph text its natural size, and
        // layout then gives the view those bounds; a zero-size view would yield no drawing-cache
        // bitmap.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());

        textView.destroyDrawingCache();
        // Clearing and then enabling the cache makes getDrawingCache render a fresh bitmap of the
        // laid-out text.
        textView.setDrawingCacheEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(params);
        Bitmap loveImage = textView.getDrawingCache(true);
        // initView and the setters later size this drawable by its minimum width and height before
        // attaching it.
        drawable = new BitmapDrawable(null, loveImage);
        return drawable;
    }


}
