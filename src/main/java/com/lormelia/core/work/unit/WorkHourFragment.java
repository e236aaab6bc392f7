/*
 * Calendar screen for recording hours worked per day in channel 1. initData loads the shown
 * month's records into workList, turns each into a coloured calendar marker labelled with its
 * hours, and totals hours by type into the grid adapter. cYear, cMonth and cDay track the selected
 * day: a page change reloads the month, while a tap opens PopupMenuAttendanceAdd for that day.
 * addEdit saves or deletes the record, then replaces the day's entries in workList and schemeMap
 * before refreshing the markers and totals.
 */
package com.lormelia.core.work.unit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.attendance.AttendanceAdapter;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.AttendanceTypeInfo;
import com.lormelia.core.module.work.attendance.PopupMenuAttendanceAdd;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按工时记工界面
 */

public class WorkHourFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {
    /**
     * Shows the per-type totals that initCount computes.
     */
    private AttendanceAdapter mAdapter = null;

    private CalendarView mCalendarView;
    /**
     * Selected date, set from the calendar's current day in initView and updated by
     * onDateSelected; every load, lookup and save uses it.
     */
    private int cYear, cMonth, cDay;
    private MyGridView mGridView;
    /**
     * Markers keyed by the scheme calendar's string form, one entry per date; the whole map is
     * handed to setSchemeDate on every refresh.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();

    private PopupMenuAttendanceAdd mPopupMenuWorkAdd;//新增记工

    private TextView iv_pre, iv_next;
    private FontTextView tv_date;
    private ImageView tv_today;

    /**
     * Records of the shown month, kept in step with the database by addEdit.
     */
    private List<WorkInfo> workList = null;
    private TextView btn_count;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_attendance;
    }

    @Override
    protected void initView() {
        mAdapter = new AttendanceAdapter(mContext, 0);
        mGridView = getViewById(R.id.mGridView);
        mGridView.setAdapter(mAdapter);

        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        btn_count = getViewById(R.id.btn_count);
        mCalendarView = getViewById(R.id.calendarView);
        // Starts on today, so the first load shows the current month.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        initEvent();
    }

    private void initTitle() {
        // Months below 10 are zero-padded, e.g. month 3 shows "03月".
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年" + "0" + cMonth + "月");
        }
        // The back-to-today icon is hidden while the current month is shown.
        if (cYear == mCalendarView.getCurYear()
                && cMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });

        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.openActivity(mContext, CountActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        initTitle();
        // Channel 1 records of the shown month; each becomes a marker keyed by date, replacing any
        // earlier marker for that day.
        workList = DbWork.getMonthList(cYear, cMonth, 1);
        for (WorkInfo info : workList) {
            formatHour(info.getHour(), info.getMinute());
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
        }
        mCalendarView.setSchemeDate(schemeMap);

        initCount();
    }

    /**
     * The marker label is the formatted hours plus "h", e.g. 7 h 20 min gives "7.3h"; year and
     * month come from the selected month, so the record must belong to it.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(WorkInfo info) {
        String txt = formatHour(info.getHour(), info.getMinute()) + "h";
        return CommonUtils.getSchemeCalendar(cYear, cMonth, info.getDay()
                , info.getTypeColor(), txt);
    }

    /**
     * Drops the day's marker through CommonUtils, then every workList record dated that day, so at
     * most one remains after addEdit adds one back.
     */
    private void removeScheme(WorkInfo workInfo) {
        CommonUtils.removeScheme(workInfo.getYear(), workInfo.getMonth(), workInfo.getDay(), schemeMap);
        Iterator<WorkInfo> iterator = workList.iterator();
        while (iterator.hasNext()) {
            WorkInfo info = iterator.next();
            if (info.getYear() == workInfo.getYear() && info.getMonth() == workInfo.getMonth()
                    && info.getDay() == workInfo.getDay()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first record dated on the selected day, or null when the day has none.
     */
    private WorkInfo getWorkInfo() {
        for (WorkInfo info : workList) {
            if (info.getYear() == cYear && info.getMonth() == cMonth && info.getDay() == cDay) {
                return info;
            }
        }
        return null;
    }

    /**
     * Reused by showPopupMenuWorkAdd to build the selected date for display.
     */
    Calendar cal = Calendar.getInstance();

    /**
     * Hours per type of the shown month, totalled like AttendanceFragment's month list.
     */
    private void initCount() {
        List<AttendanceTypeInfo> typeInfos = WorkConstants.getAttendanceType();
        // Records are matched to types by name; hours and minutes are summed separately with no
        // carry, e.g. 2 h 40 min and 1 h 30 min give 3 hours and 70 minutes.
        for (AttendanceTypeInfo typeInfo : typeInfos) {
            for (WorkInfo info : workList) {
                if (typeInfo.getName().equals(info.getTypeName())) {
                    typeInfo.setHours(typeInfo.getHours() + info.getHour());
                    typeInfo.setMinutes(typeInfo.getMinutes() + info.getMinute());
                }
            }
        }
        // Types with nothing recorded this month are left out of the grid.
        Iterator<AttendanceTypeInfo> iterator = typeInfos.iterator();
        while (iterator.hasNext()) {
            AttendanceTypeInfo typeInfo = iterator.next();
            if (typeInfo.getHours() == 0 && typeInfo.getMinutes() == 0) {
                iterator.remove();
            }
        }
        mAdapter.setList(typeInfos);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        onDateSelected(calendar, isClick);
    }

    /**
     * The title updates in either case; a tap opens the editor for that day, while any other
     * selection, such as paging months, reloads the month's records and markers.
     */
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        initTitle();
        if (isClick) {
            showPopupMenuWorkAdd(mCalendarView.getRootView());
        } else {
            initData();
        }
    }

    /**
     * 计算所选日期及其星期
     */
    private void showPopupMenuWorkAdd(View v) {
        // Calendar.MONTH is zero-based, so the stored month is shifted down by one.
        cal.set(Calendar.YEAR, cYear);
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);
        String mWeekStr = TimeUtils.formatDate(cal.getTime());
        String mWeek = TimeUtils.getWeekOfDate(cal.getTime());
        // The popup edits the day's first record, carried over as an AttendanceInfo.
        WorkInfo workInfo = getWorkInfo();
        AttendanceInfo info = null;
        if (workInfo != null) {
            info = new AttendanceInfo();
            info.setName(workInfo.getTypeName());
            info.setColor(workInfo.getTypeColor());
            info.setHour(workInfo.getHour());
            info.setMinute(workInfo.getMinute());
            info.setTxt(workInfo.getMemo());
        }
        // The title shows the formatted date and weekday; a null info makes the popup start blank.
        mPopupMenuWorkAdd = new PopupMenuAttendanceAdd(v, mWeekStr + " " + mWeek, info);
        mPopupMenuWorkAdd.setOnPopupWindowClickListener(object -> {
            Map map = (Map) object;
            AttendanceInfo result = (AttendanceInfo) map.get("info");
            // With no record for the day a fresh WorkInfo is filled; otherwise the existing one is
            // updated in place and keeps its id.
            addEdit(workInfo == null ? new WorkInfo() : workInfo, result, (int) map.get("type"));
        });
        mPopupMenuWorkAdd.show();
    }

    /**
     * type 0 stores the popup's hours on the selected day (channel 1); any other type deletes the
     * record. The day's marker and in-memory records are replaced.
     */
    private void addEdit(WorkInfo info, AttendanceInfo result, int type) {
        if (type == 0) {
            info.setYear(cYear);
            info.setMonth(cMonth);
            info.setDay(cDay);
            info.setChannelId(1);
            info.setTypeName(result.getName());
            info.setTypeColor(result.getColor());
            info.setHour(result.getHour());
            info.setMinute(result.getMinute());
            info.setMemo(result.getTxt());
            DbWork.save(info);
            // removeScheme also drops this same object from workList, so it must run before the
            // add, or the record would vanish from the list and the totals.
            removeScheme(info);
            workList.add(info);
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
        } else {
            DbWork.delete(info.getId());
            removeScheme(info);
        }
        // Markers are pushed again and totals recomputed from the updated workList.
        mCalendarView.setSchemeDate(schemeMap);
        initCount();
    }

    /**
     * Minutes become a decimal hour rounded to one place, e.g. 1 h 45 min gives 1.75, rounded to
     * 1.8; with zero minutes the whole hour comes back, e.g. 8 becomes 8.0.
     */
    private double formatHour(int hour, int minute) {
        if (minute > 0) {
            float sum = hour + minute / 60.0f;
            return decimalFormat(sum, 1);
        }
        return hour;
    }

    /**
     * 按指定小数位数四舍五入
     */
    public static double decimalFormat(double value, int scale) {
        // BigDecimal(double) keeps the exact binary value, so rounding works on that value rather
        // than on a decimal literal; e.g. 7.333 with scale 1 gives 7.3.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
}
