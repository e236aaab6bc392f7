/*
 * Page that finds the zodiac sign of a picked date. The tag on item_date_start holds the current
 * PopupMenuDate.ReturnDateInfo and ties the flow together. initData stores today's date there, and
 * a tap reopens the date picker from that tag. setDate stores the picked value and its label, and
 * the query button reads the tag back to show the sign of that date's year.
 */
package com.lormelia.core.module.shengxiao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SxAgeFragment2 extends BaseFragment {
    private ImageView iv_icon;
    private TextView tv_name;
    private MItemView item_date_start;
    private MButton btn_query1;
    private PopupMenuDate mPopupMenuDate;
    private LunarUtils mLunarUtils = new LunarUtils();
    private Calendar mCal = Calendar.getInstance();
    private String pattern = "yyyy年MM月dd日";

    @Override
    protected int getLayoutId() {
        return R.layout.sx_fragment_age2;
    }

    @Override
    protected void initView() {
        item_date_start = getViewById(R.id.item_date_start);
        iv_icon = getViewById(R.id.iv_icon);
        tv_name = getViewById(R.id.tv_name);

        btn_query1 = getViewById(R.id.btn_query1);
        int themeColor = CoreAppData.getThemeColor();
        btn_query1.setNormalBackgroundColor(themeColor);
        initEvent();
    }

    @Override
    protected void initData() {
        // Seeds the tag in solar mode, so a query before any pick uses today.
        String nowTime = TimeUtils.getDate();
        String showTime = TimeUtils.formatDate(nowTime, pattern);
        PopupMenuDate.ReturnDateInfo rdi = new PopupMenuDate.ReturnDateInfo();
        rdi.date = nowTime;
        rdi.lunarMode = false;
        item_date_start.setSubTitleText(showTime);
        item_date_start.setTag(rdi);
    }

    private void initEvent() {
        item_date_start.setOnClickListener(v -> {
            PopupMenuDate.ReturnDateInfo rdi1 = (PopupMenuDate.ReturnDateInfo) item_date_start.getTag();
            String dateString = rdi1.date;
            // In lunar mode the picker is reopened from the stored lunar date, otherwise from the
            // solar one.
            showPopupMenuDate(v, 0, rdi1.lunarMode ? rdi1.lunarDate : dateString, rdi1.lunarMode);
        });
        btn_query1.setOnClickListener(v -> query1());
    }

    private void showPopupMenuDate(View view, final int type, String strDate, boolean lunarMode) {
        mPopupMenuDate = new PopupMenuDate(view, "选择日期", lunarMode, strDate);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // The picker returns a map whose info entry carries the chosen date.
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                PopupMenuDate.ReturnDateInfo info = (PopupMenuDate.ReturnDateInfo) map.get("info");
                setDate(type, info);
            }
        });
        mPopupMenuDate.show();
    }

    private void setDate(int type, PopupMenuDate.ReturnDateInfo info) {
        String str = info.date;
        Date date1 = TimeUtils.getDate(str);
        mCal.setTime(date1);
        int y = mCal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added before converting to a lunar label.
        int m = mCal.get(Calendar.MONTH) + 1;
        int d = mCal.get(Calendar.DAY_OF_MONTH);
        String lunar = mLunarUtils.getTranslateLunarString(y, m, d);
        String showTime = TimeUtils.formatDate(info.date, pattern);
        // Only the label follows the mode; info.date stays the solar date that query1 reads.
        if (info.lunarMode) {
            item_date_start.setSubTitleText("农历:" + lunar);
        } else {
            item_date_start.setSubTitleText(showTime);
        }
        item_date_start.setTag(info);
    }

    /**
     * 按所选日期查询生肖
     */
    private void query1() {
        PopupMenuDate.ReturnDateInfo rdi = (PopupMenuDate.ReturnDateInfo) item_date_start.getTag();
        // The year comes from the stored solar date, whichever mode the label shows.
        long time = TimeUtils.getTimeInMillisByDate(rdi.date);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        SxInfo info = getShengXiaoInfo(year);
        // A year before 1900 has no sign here: the page stays as it was.
        if (info == null) {
            return;
        }
        tv_name.setText(info.name);
        iv_icon.setImageResource(info.icon);
    }

    /**
     * 生肖查询
     */
    private SxInfo getShengXiaoInfo(int year) {
        // Years before 1900 give null, since the remainder would go negative and fail the list
        // lookup.
        if (year < 1900) {
            return null;
        }
        // Counting starts from 1900, the first sign in list order: 2024 gives 124 % 12 = 4, the
        // fifth sign.
        int r = (year - 1900) % 12;
        if (r < 12) {
            return SxConstants.getShengXiaoList().get(r);
        }
        return null;
    }
}
