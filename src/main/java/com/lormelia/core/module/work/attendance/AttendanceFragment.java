/*
 * Attendance screen built around a month calendar. A month change sets cYear and cMonth and calls
 * initData, which loads that month's records into workList and marks each recorded day in
 * schemeMap with its decimal hours. It also rebuilds the monthly and yearly per-type summaries
 * shown under two tabs. Clicking a day sets cDay and opens an add/edit popup, whose result goes
 * through addEdit to save, update or delete the record, keep workList and schemeMap in step, and
 * refresh the calendar and summaries. cYear, cMonth and cDay are the shared selection that every
 * step reads.
 */
package com.lormelia.core.module.work.attendance;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttendanceFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    private CalendarView mCalendarView;
    private TextView iv_pre,iv_next;
    private FontTextView tv_date;
    private ImageView tv_today;
    private TextView btn_count;
    private MyListView monthListView,yearListView;
    private TextView emptyText,emptyText2;
    private PopupMenuAttendanceAdd mPopupMenuWorkAdd;
    private PopupMenuDate mPopupMenuDate;
    private AttendanceAdapter mAdapter = null;
    private AttendanceAdapter yAdapter = null;
    /**
     * cMonth is 1-based, as the calendar view reports it; it is shifted to 0-based only when
     * written into java.util.Calendar.
     */
    private int cYear,cMonth,cDay;
    private TabLayout mTabLayout;
    /**
     * Keyed by the scheme calendar's toString, so putting the same day again replaces its marker
     * instead of adding a second one.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();
    /**
     * Records of the displayed month. It stays null until the first initData, and initMonthCount
     * guards against that.
     */
    private List<AttendanceInfo> workList = null;
    private LinearLayout layout_month;
    private LinearLayout layout_year;
    /**
     * Scratch Calendar reused to build the add popup's title and to seed the date picker.
     */
    Calendar cal = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_attendance;
    }

    @Override
    protected void initView() {
        setActionBarTitle("考勤表");
        showLeftIcon();
        layout_month = this.getViewById(R.id.layout_month);
        layout_year = this.getViewById(R.id.layout_year);
        mAdapter = new AttendanceAdapter(mContext, 0);
        monthListView = this.getViewById(R.id.monthListView);
        monthListView.setAdapter(mAdapter);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("没有考勤异常");
        monthListView.setEmptyView(emptyText);
        yAdapter = new AttendanceAdapter(mContext, 1);
        yearListView = this.getViewById(R.id.yearListView);
        yearListView.setAdapter(yAdapter);
        emptyText2 = getViewById(R.id.emptyText2);
        emptyText2.setText("没有考勤异常");
        yearListView.setEmptyView(emptyText2);
        iv_pre = this.getViewById(R.id.iv_pre);
        iv_next = this.getViewById(R.id.iv_next);
        tv_date = this.getViewById(R.id.tv_date);
        tv_today = this.getViewById(R.id.tv_today);
        btn_count = getViewById(R.id.btn_count);
        mCalendarView = getViewById(R.id.calendarView);
        // The selection starts at today's date as the calendar view reports it.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        int mRedColor = CoreAppData.getThemeColor();
        mTabLayout = getViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("月度考勤"));
        mTabLayout.addTab(mTabLayout.newTab().setText("年度考勤"));
        mTabLayout.setTabTextColors(Color.parseColor("#707070"),mRedColor);
        mTabLayout.setSelectedTabIndicatorColor(mRedColor);
        initEvent();
        UmengCount("work_count");
    }

    private void initTitle() {
        // Pads single-digit months, so month 3 renders as "…年03月".
        String timeText = (cMonth > 9) ? (cYear+"年"+cMonth+"月") : (cYear+"年0"+cMonth+"月");
        tv_date.setText(timeText);
        // The jump-to-today button is hidden only while the current month is on screen.
        if(cYear==mCalendarView.getCurYear() && cMonth==mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        }else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // Scrolling fires onMonthChange, which does the reload, so these handlers only move the
        // view.
        iv_pre.setOnClickListener(v -> {
            mCalendarView.scrollToPre();

        });
        iv_next.setOnClickListener(v -> mCalendarView.scrollToNext());
        tv_today.setOnClickListener(v -> mCalendarView.scrollToCurrent());
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0) {
                    layout_month.setVisibility(View.VISIBLE);
                    layout_year.setVisibility(View.GONE);
                }else {
                    layout_month.setVisibility(View.GONE);
                    layout_year.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tv_date.setOnClickListener((view)-> showPopupMenuDate(view));
        btn_count.setOnClickListener(v -> Tools.openActivity(mContext, AttendanceCountFragment.class.getName()));
    }

    /**
     * Runs on the main thread because it rebuilds views after a sync finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(MDroidEvent.SyncComplateEvent event) {
        initData();
    }

    @Override
    protected void initData() {
        initTitle();
        workList = DbAttendance.getMonthList(cYear, cMonth);
        // Each record becomes a day marker labelled with its hours, so 1h 30m becomes "1.5h". The
        // list is already limited to this month, so cYear and cMonth match the record's own date.
        for(AttendanceInfo info : workList) {
            mAdapter.formatHour(info.getHour(), info.getMinute());
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
        }
        mCalendarView.setSchemeDate(schemeMap);
        initMonthCount();
    }

    /**
     * Builds the marker from the selected year and month rather than the record's own, so callers
     * must pass records of the displayed month.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(AttendanceInfo info) {
        String totalHour = mAdapter.formatHour(info.getHour(), info.getMinute())+"h";
        return CommonUtils.getSchemeCalendar(cYear, cMonth, info.getDay(), info.getColor(), totalHour);
    }

    /**
     * Drops the day's marker and every list entry with the same date. The iterator's remove avoids
     * a ConcurrentModificationException while scanning.
     */
    private void removeScheme(AttendanceInfo info) {
        CommonUtils.removeScheme(info.getYear(), info.getMonth(), info.getDay(), schemeMap);
        Iterator<AttendanceInfo> iterable = workList.iterator();
        while (iterable.hasNext()) {
            AttendanceInfo workInfo = iterable.next();
            if(workInfo.getYear()==info.getYear() && workInfo.getMonth()==info.getMonth() && workInfo.getDay()==info.getDay()) {
                iterable.remove();
            }
        }
    }

    /**
     * Returns the first record on the selected date, or null when that day has none.
     */
    private AttendanceInfo getWorkInfo() {
        for(AttendanceInfo info : workList) {
            if(info.getYear()==cYear && info.getMonth()==cMonth && info.getDay()==cDay) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        onDateSelected(calendar, isClick);
    }

    /**
     * The popup opens only when isClick is true; any other selection just updates cDay and the
     * title.
     */
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        this.cDay = calendar.getDay();
        if(isClick) showPopupMenuWorkAdd(mCalendarView.getRootView());
        initTitle();
    }

    /**
     * Reloads on every month change, including scrolls started by the arrow and today buttons.
     */
    @Override
    public void onMonthChange(int year, int month) {
        this.cYear = year;
        this.cMonth = month;
        initData();
    }

    private void showPopupMenuWorkAdd(View root) {
        // java.util.Calendar months are 0-based, hence cMonth-1.
        cal.set(Calendar.YEAR, cYear);
        cal.set(Calendar.MONTH, cMonth-1);
        cal.set(Calendar.DATE, cDay);
        String title = TimeUtils.formatDate(cal.getTime())+" "+TimeUtils.getWeekOfDate(cal.getTime());
        mPopupMenuWorkAdd = new PopupMenuAttendanceAdd(root, title, getWorkInfo());
        mPopupMenuWorkAdd.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // The popup reports a map holding "type" and "info". As addEdit branches, type 0
                // saves and any other value deletes.
                HashMap<String, Object> map = (HashMap)object;
                int type = (int) map.get("type");
                AttendanceInfo info = (AttendanceInfo)map.get("info");
                addEdit(info, type);
            }
        });
        mPopupMenuWorkAdd.show();
    }

    /**
     * The record is stamped with the selected date before any write, so it is always stored under
     * the selected day.
     */
    private void addEdit(AttendanceInfo info, int type) {
        info.setYear(cYear);
        info.setMonth(cMonth);
        info.setDay(cDay);
        if(type==0) {
            // synType 1 flags the record for upload. DbAttendance's list queries skip synType 3,
            // and getSynList picks every value above 0.
            info.setSynType(1);
            // Id 0 means the record is not yet stored, so save inserts it. Otherwise the stored
            // row is updated, and its old marker and list entries are cleared before the fresh
            // copy is added below.
            if(info.getId()==0) {
                DbAttendance.save(info);
            }else {
                DbAttendance.update(info);
                removeScheme(info);
            }
            workList.add(info);
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
            SynUtil.synAttendanceData(mContext, 0, info);
        }else {
            // Deletion goes through the record itself; its marker and list entries are then
            // dropped.
            info.delete();
            removeScheme(info);
        }
        // Pushes the changed markers to the view and recounts both summaries, from workList and
        // from the database.
        mCalendarView.setSchemeDate(schemeMap);
        initMonthCount();
    }

    private void showPopupMenuDate(View root) {
        // The picker opens on the currently selected day.
        long time = mCalendarView.getSelectedCalendar().getTimeInMillis();
        final Calendar calendar = Calendar.getInstance();
        cal.setTimeInMillis(time);
        mPopupMenuDate = new PopupMenuDate(root,
                "选择日期", false, TimeUtils.formatDate(cal.getTime()));
        mPopupMenuDate.setOnPopupWindowClickListener(o -> {
            HashMap<String, Object> map = (HashMap) o;
            String dateStr = map.get("date").toString();
            // The picked string is parsed by TimeUtils.getDate, and the month is converted back to
            // 1-based for scrollToCalendar.
            calendar.setTime(TimeUtils.getDate(dateStr));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            mCalendarView.scrollToCalendar(year, month, day);
            initData();
        });
        mPopupMenuDate.show();
    }

    /**
     * Builds fresh type totals for the month from workList; records whose name matches no type are
     * ignored.
     */
    private void initMonthCount() {
        if(workList==null) workList = new ArrayList<>();
        List<AttendanceTypeInfo> typeInfos = WorkConstants.getAttendanceType();
        for(AttendanceTypeInfo info : typeInfos) {
            for(AttendanceInfo workInfo : workList) {
                if(workInfo.getName()!=null && workInfo.getName().equals(info.getName())) {
                    // Minutes are summed without carrying, so 1h 40m plus 0h 50m gives 1 hour and
                    // 90 minutes, which formatHour shows as 2.5.
                    info.setHours(info.getHours()+workInfo.getHour());
                    info.setMinutes(info.getMinutes()+workInfo.getMinute());
                }
            }
        }
        // Types with nothing recorded are dropped, so an empty month shows the empty text instead
        // of zero rows.
        Iterator<AttendanceTypeInfo> iterable = typeInfos.iterator();
        while (iterable.hasNext()) {
            AttendanceTypeInfo workInfo = iterable.next();
            if(workInfo.getHours()==0 && workInfo.getMinutes()==0) {
                iterable.remove();
            }
        }
        mAdapter.setList(typeInfos);
        initYearCount();
    }

    /**
     * Same totals for the whole of cYear, read from the database on each call rather than from
     * workList.
     */
    private void initYearCount() {
        List<AttendanceInfo> list = DbAttendance.getYearList(cYear);
        List<AttendanceTypeInfo> typeInfos = WorkConstants.getAttendanceType();
        for(AttendanceInfo workInfo : list) {
            for(AttendanceTypeInfo info : typeInfos) {
                if(workInfo.getName()!=null && workInfo.getName().equals(info.getName())) {
                    info.setHours(info.getHours()+workInfo.getHour());
                    info.setMinutes(info.getMinutes()+workInfo.getMinute());
                }
            }
        }
        Iterator<AttendanceTypeInfo> iterable = typeInfos.iterator();
        while (iterable.hasNext()) {
            AttendanceTypeInfo workInfo = iterable.next();
            if(workInfo.getHours()==0 && workInfo.getMinutes()==0) {
                iterable.remove();
            }
        }
        yAdapter.setList(typeInfos);
    }
}
