/*
 * Lets the user edit one overtime entry (type 0) or leave entry (type 1). The constructor inflates
 * the layout, tints the pickers and loads the multiple, leave-type, shift and duration lists plus
 * the stored wage settings; initData must run next to bind a WageItemInfo. initData works on
 * wageInfo.clone(), and each popup writes the user's choice straight into that working object. The
 * duration is kept as an h/m map on tv_time's tag, written through showTimeTips by the pickers and
 * the hour grid. getWageInfo reads that tag, prices overtime and returns the working object, while
 * getDate returns the chosen day separately.
 */
package com.lormelia.core.work.wage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuSelect;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuTxt;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WageView extends LinearLayout {
    private View rootView;
    private MItemView item_jb, item_qj, item_shift, item_date;
    private ImageView iv_time_switch;
    private NumberPickerView hourPickerView, minutesPickerView;
    /**
     * Display strings for the two pickers. Picker indices point into these arrays and are parsed
     * back to ints when a value changes.
     */
    private String[] hourValue, minutesValue;
    private LinearLayout layout_hour, layout_mini;
    private TextView tv_time_tips, tv_time, et_txt;
    private GridView mGridView;
    private Window mWindow;
    private Context mContext;

    /**
     * Grid of preset durations written as decimal hours, which gives a one-tap alternative to the
     * pickers.
     */
    private ItemAdapter adapter;
    private List<MenuParamInfo> mutilMenuList;//倍率列表
    private List<MenuParamInfo> holidayMenuList;//请假类型列表
    private List<MenuParamInfo> shiftMenuList;//班次列表
    private PopupMenuSelect mPopupMenuWorkWage;
    private PopupMenuSelect mPopupMenuHoliday;
    private PopupMenuSelect mPopupMenuWorkType;
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTxt mPopupMenuTxt;
    private Date mDate;
    /**
     * The multiple whose money prices overtime in getWageInfo.
     */
    private WageMultipleInfo mWageMultipleInfo = null;//倍率（包含倍率类型，倍率）

    private WageMoneyInfo mWageMoneyInfo;//工资设置
    /**
     * The working entry that the popups and getWageInfo write into and that getWageInfo returns.
     */
    private WageItemInfo mWageItemInfo;
    private int mType = 0;//0:加班; 1:请假

    public WageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so the findViewById calls below
        // search this view's children.
        rootView = View.inflate(mContext, R.layout.common_module_work_wage_view, null);
        addView(rootView);

        item_jb = findViewById(R.id.item_jb);
        item_qj = findViewById(R.id.item_qj);
        item_shift = findViewById(R.id.item_shift);
        mGridView = findViewById(R.id.mGridView);
        item_date = findViewById(R.id.item_date);
        hourPickerView = findViewById(R.id.hourPickerView);
        minutesPickerView = findViewById(R.id.minutesPickerView);
        iv_time_switch = findViewById(R.id.iv_time_switch);
        layout_hour = findViewById(R.id.layout_hour);
        layout_mini = findViewById(R.id.layout_mini);
        tv_time_tips = findViewById(R.id.tv_time_tips);
        tv_time = findViewById(R.id.tv_time);
        et_txt = findViewById(R.id.et_txt);

        int themeColor = CoreAppData.getThemeColor();
        hourPickerView.setSelectedTextColor(themeColor);
        hourPickerView.setDividerColor(themeColor);
        hourPickerView.setHintTextColor(themeColor);
        minutesPickerView.setSelectedTextColor(themeColor);
        minutesPickerView.setDividerColor(themeColor);
        minutesPickerView.setHintTextColor(themeColor);

        //获取倍率列表数据
        mutilMenuList = WorkConstants.getMutilMenuList();
        holidayMenuList = WorkConstants.getHolidayType();
        shiftMenuList = WorkConstants.getShiftList();

        hourValue = WorkConstants.getHourArr();
        minutesValue = WorkConstants.getMinutesArr();

        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        // Starts with the first multiple from the saved settings; initData replaces it for
        // overtime entries.
        mWageMultipleInfo = (WageMultipleInfo) mWageMoneyInfo.getMultiple().get(0);//默认取第一个倍率

        //初始化时间列表
        adapter = new ItemAdapter(mContext);
        adapter.setList(WorkConstants.getHourList());
        mGridView.setAdapter(adapter);


        initEvent();
    }

    /**
     * 初始化数据
     *
     * @param type 0:加班; 1:请假
     */
    public void initData(Window window, WageItemInfo wageInfo, Date date, int type) {

        // Everything below edits the clone, so the object passed in only sees changes through what
        // getWageInfo returns.
        this.mWageItemInfo = wageInfo.clone();
        this.mWindow = window;
        this.mDate = date;
        this.mType = type;

        //默认备注信息
        if (mWageItemInfo.getTxt() != null) {
            et_txt.setText(mWageItemInfo.getTxt());
        }

        //请假或者加班
        if (mType == 0) {
            tv_time_tips.setText("加班时长");
            //默认倍率
            MenuParamInfo menu = mutilMenuList.get(0);
            // multikey is the key of a multiple, and 0 means unset. The chosen entry's key is
            // written back, so an unset or unknown key ends up with the first entry's key.
            for (MenuParamInfo m : mutilMenuList) {
                // The loop never breaks, so if keys repeat the last matching entry wins.
                if (((WageMultipleInfo) m.getValue()).key == mWageItemInfo.getMultikey()) {
                    menu = m;
                }
            }
            mWageMultipleInfo = (WageMultipleInfo) menu.getValue();
            item_jb.setSubTitleText(menu.getName());

            mWageItemInfo.setMultikey(mWageMultipleInfo.key);
        } else {
            tv_time_tips.setText("请假时长");

            //默认请假类型
            if (mWageItemInfo.holiday == null || mWageItemInfo.holiday.equals("")) {
                MenuParamInfo menuInfo = holidayMenuList.get(0);
                item_qj.setSubTitleText(menuInfo.getName());
                mWageItemInfo.holiday = menuInfo.getName();
            } else {
                item_qj.setSubTitleText(mWageItemInfo.holiday);
            }

            // In leave mode the multiple row is hidden and the leave-type row shown. Overtime mode
            // keeps the visibility the layout defines.
            item_jb.setVisibility(GONE);
            item_qj.setVisibility(VISIBLE);
        }


        //默认班次
        if (mWageItemInfo.getShift() > 0) {
            MenuParamInfo menuInfo = shiftMenuList.get(mWageItemInfo.getShift() - 1);
            mWageItemInfo.setShift((int) menuInfo.getValue());
            item_shift.setSubTitleText(menuInfo.getName());
        }

        //默认时间
        item_date.setSubTitleText(TimeUtils.formatDate(mDate));

        //修改选择器的值
        int hourV = mWageItemInfo.getHour();
        int minuteV = mWageItemInfo.getMinute();

        // The stored hour and minute are used directly as indices into hourValue and minutesValue.
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, hourV, false);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, minuteV, false);

        // Builds the grid label to preselect. Whole hours give "h" and exactly 30 minutes give
        // "h.5". Any other minute count, like 0 h 0 min, gives "0", which skips grid selection.
        // For example, 2 h 30 min gives "2.5" and 2 h 15 min selects nothing.
        String curTime = mWageItemInfo.getHour() + "";
        if (mWageItemInfo.getMinute() > 0) {
            if (mWageItemInfo.getMinute() == 30) {
                curTime += ".5";
            } else {
                curTime = "0";
            }
        }
        //网格默认时间
        if (!curTime.equals("0")) {
            adapter.setSelect(curTime);
            // curIndex is updated inside getCommonView while the checked cell is bound.
            mGridView.smoothScrollToPosition(adapter.curIndex);
        }
        // Seeds the tag so getWageInfo returns the stored duration even if the user changes
        // nothing.
        showTimeTips(mWageItemInfo.getHour(), mWageItemInfo.getMinute());
    }

    private void initEvent() {
        item_jb.setOnClickListener(v -> showPopupMenuWorkWage(v));

        item_qj.setOnClickListener(v -> showPopupMenuHoliday(v));

        item_shift.setOnClickListener(v -> showPopupMenuShift(v));

        item_date.setOnClickListener(v -> showPopupMenuDate(v));

        et_txt.setOnClickListener(v -> showPopupMenuTxt(v));

        iv_time_switch.setOnClickListener(v -> {
            // The image's tag tracks the mode as "0" or "1", so it must already carry a tag before
            // the first click. A "0" switches to the hour layout and a "1" to the minute layout.
            if (iv_time_switch.getTag().toString().equals("0")) {
                iv_time_switch.setImageResource(R.drawable.work_time_tab_hour);
                iv_time_switch.setTag("1");
                layout_hour.setVisibility(VISIBLE);
                layout_mini.setVisibility(GONE);
            } else {
                iv_time_switch.setImageResource(R.drawable.work_time_tab_mini);
                iv_time_switch.setTag("0");
                layout_hour.setVisibility(GONE);
                layout_mini.setVisibility(VISIBLE);
            }
        });

        //选择小时、分钟时刷新时间
        hourPickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // newVal is an index. The other picker's current index is read, and both are mapped
            // through the display arrays before being parsed.
            int mVal = minutesPickerView.getValue();
            showTimeTips(Integer.parseInt(hourValue[newVal]), Integer.parseInt(minutesValue[mVal]));
        });

        minutesPickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int hVal = hourPickerView.getValue();
            showTimeTips(Integer.parseInt(hourValue[hVal]), Integer.parseInt(minutesValue[newVal]));
        });
    }

    /**
     * 显示时间
     */
    private void showTimeTips(int h, int m) {
        tv_time.setText(h + "小时" + m + "分钟");
        // The "h" and "m" keys are what getWageInfo reads back from this tag.
        Map<String, Integer> tag = new HashMap();
        tag.put("h", h);
        tag.put("m", m);
        tv_time.setTag(tag);
    }

    /**
     * 加班倍率
     */
    private void showPopupMenuWorkWage(View v) {
        // This popup is built once and reused, unlike the others, and its click listener is set
        // again on every show.
        if (mPopupMenuWorkWage == null) {
            mPopupMenuWorkWage = new PopupMenuSelect(v, "加班倍数", mutilMenuList, false);
        }
        mPopupMenuWorkWage.setOnPopupWindowClickListener(object -> {
            MenuParamInfo menuInfo = (MenuParamInfo) object;
            // Entries with no value are ignored, so the multiple and multikey stay unchanged.
            if (menuInfo.getValue() != null) {
                mWageMultipleInfo = (WageMultipleInfo) menuInfo.getValue();
                item_jb.setSubTitleText(menuInfo.getName());

                //保存数据
                mWageItemInfo.setMultikey(mWageMultipleInfo.key);
            }
        });
        mPopupMenuWorkWage.show();
    }

    /**
     * 请假类型
     */
    private void showPopupMenuHoliday(View v) {
        mPopupMenuHoliday = new PopupMenuSelect(v, "请假类型", holidayMenuList, false);
        mPopupMenuHoliday.setOnPopupWindowClickListener(object -> {
            MenuParamInfo menuInfo = (MenuParamInfo) object;
            item_qj.setSubTitleText(menuInfo.getName());

            //保存数据
            mWageItemInfo.holiday = menuInfo.getName();
        });
        mPopupMenuHoliday.show();
    }

    /**
     * 请假、加班 班次选择
     */
    private void showPopupMenuShift(View v) {
        // A new popup is built on every click. The chosen entry's value is stored as the int shift
        // id, matching what initData writes back.
        mPopupMenuWorkType = new PopupMenuSelect(v, "班次", shiftMenuList, false);
        mPopupMenuWorkType.setOnPopupWindowClickListener(object -> {
            MenuParamInfo menuInfo = (MenuParamInfo) object;
            item_shift.setSubTitleText(menuInfo.getName());

            //保存数据
            mWageItemInfo.setShift((int) menuInfo.getValue());
        });
        mPopupMenuWorkType.show();
    }

    /**
     * 日期选择器
     */
    private void showPopupMenuDate(View v) {
        // The popup opens on the date text currently shown. Its result map's "date" string is both
        // displayed and parsed into mDate.
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, item_date.getSubTitleText());
        mPopupMenuDate.setOnPopupWindowClickListener(object -> {
            String dateStr = ((HashMap) object).get("date").toString();//2016-02-16
            item_date.setSubTitleText(dateStr);
            mDate = TimeUtils.getDate(dateStr);
        });
        mPopupMenuDate.show();
    }

    /**
     * 显示备注内容的窗口
     */
    private void showPopupMenuTxt(View v) {
        // The popup opens with the current remark and limits input to 20 characters. On confirm it
        // clears FLAG_ALT_FOCUSABLE_IM, but only when initData was given a window.
        mPopupMenuTxt = new PopupMenuTxt(v, "备注", et_txt.getText().toString(), "备注内容");
        mPopupMenuTxt.setOnPopupWindowClickListener(object -> {
            String txt = object.toString();
            et_txt.setText(txt);

            if (mWindow != null) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        mPopupMenuTxt.setMaxLenth(20);
        mPopupMenuTxt.show();
        mPopupMenuTxt.setCanceledOnTouchOutside(true);
    }

    /** The day shown in the date row: the one passed to initData, or the one picked since. */
    public Date getDate() {
        return mDate;
    }

    /**
     * 获取加班费或请假扣款
     */
    public WageItemInfo getWageInfo() {

        // Stays 0 h 0 min only if the tag was never set, which cannot happen once initData has
        // run.
        int h = 0, m = 0;
        //时长
        if (tv_time.getTag() != null) {
            Map<String, Integer> tag = (Map<String, Integer>) tv_time.getTag();
            h = tag.get("h");
            m = tag.get("m");
        }
        //获得工资金额
        mWageItemInfo.setHour(h);
        mWageItemInfo.setMinute(m);

        // Only overtime is priced, as decimal hours times the multiple's money, formatted by
        // StringUtils.decimalFormat and parsed back. For example, 1 h 20 min at 25 gives 1.33 × 25
        // = 33.25. Leave entries keep whatever money they already had.
        if (mType == 0) {
            double hour = WageUtils.formatHour(h, m);//分钟换算
            double unitPrice = mWageMultipleInfo.money;//倍率对应的单价
            double money = Double.parseDouble(StringUtils.decimalFormat(hour * unitPrice));//金额

            //保存数据
            mWageItemInfo.setMoney(money);
        }
        mWageItemInfo.setTxt(et_txt.getText().toString().trim());
        return mWageItemInfo;
    }

    /**
     * Grid of duration labels with a single selection, found by comparing each cell's text with
     * curTime.
     */
    class ItemAdapter extends CommonListAdapter<String> {

        private int c1 = Color.parseColor("#FFFFFF");//未选中
        private int c2 = CoreAppData.getThemeColor();//选中
        String curTime = "";

        public int curIndex = 0;

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.work_wage_list_item_time;
        }

        public void setSelect(String curTime) {
            this.curTime = curTime;
            notifyDataSetChanged();
        }

        @Override
        public void getCommonView(ViewHolder holder, String center, int position) {
            CheckBox rb = holder.getView(R.id.rb_time);
            rb.setText(String.valueOf(center));

            //设置边框
            GradientDrawable front = (GradientDrawable) rb.getBackground().mutate();
            front.setStroke(2, ContextCompat.getColor(mContext, R.color.divider_color));

            //默认选择
            boolean checked = curTime.equals(center);
            rb.setChecked(checked);
            if (checked) {
                curIndex = position;
                front.setColor(c2);
            } else {
                front.setColor(c1);
            }

            // A tap selects the cell, rebinds the grid and converts decimal hours into hours and
            // minutes. For example, "1.5" gives 90 minutes, which is 1 h 30 min. The pickers are
            // not moved; only the tv_time text and tag change.
            rb.setOnClickListener(v -> {
                curTime = center;
                notifyDataSetChanged();

                //切换显示的时长
                float value = Float.valueOf(center);
                int minutesTotal = (int) (value * 60);
                int h = minutesTotal / 60;
                int m = minutesTotal % 60;
                showTimeTips(h, m);
            });
        }
    }
}
