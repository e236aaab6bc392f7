/*
 * Train ticket calendar screen. initData builds an in-memory list of TrainTicketInfo for a run of
 * days starting at TrainTicketConstants.startDate, marks each day on the CalendarView with its
 * label, and loads the saved reminders from DbTrainTicket into the list below. Month changes and
 * day selection keep cYear, cMonth and cDay current, and showPopupMenuTrainTicket reads them to
 * find the generated entry for the clicked day. The popup's result is then either deleted, or
 * saved or updated in the database, scheduled with SchedulerTrainTicket and shown in the list.
 */
package com.lormelia.core.module.trainticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.remind.SchedulerTrainTicket;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainTicketActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    private TextView iv_pre, iv_next, tv_today;
    private FontTextView tv_date;
    private CalendarView mCalendarView;
    /**
     * Scheme markers keyed by each marker calendar's toString, one per generated day, handed to
     * the calendar view in a single setSchemeDate call.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();
    /**
     * Generated entries, one per day; these same objects are handed to the popup and then saved.
     */
    private List<TrainTicketInfo> mTrainTicketList = null;
    /**
     * Saved reminders shown in the list; both the popup's delete path and the row delete button
     * remove entries from it.
     */
    private List<TrainTicketInfo> mAlarmList = null;
    private ItemAdapter adapter;
    /**
     * Year and month of the shown page and the last selected day; onMonthChange and
     * onCalendarSelect keep them current.
     */
    private int cYear, cMonth, cDay;
    private PopupMenuTrainTicket mPopupMenuTrainTicket;
    private TextView emptyText;
    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_trainticket;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("抢票日历");
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        mListView = getViewById(R.id.mListView);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("没有提醒事件");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_100, 1, 5);
        mListView.setEmptyView(emptyText);
        mCalendarView = getViewById(R.id.calendarView);
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        initTitle();
        initEvent();
        initData();
    }

    /**
     * Pads single-digit months with a 0, so month 3 gives "年03月" and month 11 gives "年11月"; the
     * today button is hidden while the shown page is the current month.
     */
    private void initTitle() {
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年0" + cMonth + "月");
        }
        if (cYear == mCalendarView.getCurYear() && cMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        iv_pre.setOnClickListener(view -> {
            mCalendarView.scrollToPre();
        });
        iv_next.setOnClickListener(view -> {
            mCalendarView.scrollToNext();
        });
        tv_today.setOnClickListener(view -> {
            mCalendarView.scrollToCurrent();
        });
    }

    protected void initData() {
        mTrainTicketList = new ArrayList<>();
        Date startDate = TimeUtils.getDate(TrainTicketConstants.startDate);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(startDate);
        endCal.add(Calendar.DAY_OF_MONTH, TrainTicketConstants.periodDay);
        LunarUtils lunarUtils = new LunarUtils();
        // Entry i is dated startDate plus i days, and its text names the day periodDay days later,
        // in M.d form, followed by that day's lunar date. Both calendars move forward one day per
        // pass, so the gap stays periodDay across all endDay passes.
        for (int i = 0; i < TrainTicketConstants.endDay; i++) {
            int sYear = startCal.get(Calendar.YEAR);
            int sMonth = startCal.get(Calendar.MONTH) + 1;
            int sDay = startCal.get(Calendar.DAY_OF_MONTH);
            TrainTicketInfo info = new TrainTicketInfo();
            info.year = sYear;
            info.month = sMonth;
            info.day = sDay;
            int eYear = endCal.get(Calendar.YEAR);
            int eMonth = endCal.get(Calendar.MONTH) + 1;
            int eDay = endCal.get(Calendar.DAY_OF_MONTH);
            String day = "抢" + TimeUtils.formatDate(endCal.getTime(), "M.d");
            info.txt = day + "-" + lunarUtils.getLunarMonthDayString(eYear, eMonth, eDay);

            mTrainTicketList.add(info);
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));

            startCal.add(Calendar.DAY_OF_MONTH, 1);
            endCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        mCalendarView.setSchemeDate(schemeMap);


        adapter = new ItemAdapter(mContext);
        // DbTrainTicket.getList never returns null, so the adapter always gets a list.
        mAlarmList = DbTrainTicket.getList();
        adapter.setList(mAlarmList);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onMonthChange(int year, int month) {
        cYear = year;
        cMonth = month;
        initTitle();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Only the day is taken here; year and month come from onMonthChange. The popup opens only
        // on a user click, not when the view selects a day by itself.
        cDay = calendar.getDay();
        if (isClick) {
            showPopupMenuTrainTicket(mCalendarView.getRootView());
        }
    }

    /* 单标记日期 */
    private com.haibin.calendarview.Calendar getSchemeCalendar(TrainTicketInfo info) {
        return CommonUtils.getSchemeCalendar(info.year, info.month, info.day,
                Color.parseColor("#f64c4c"), info.txt);
    }

    Calendar cal = Calendar.getInstance();

    /**
     * 提醒选择时间
     */
    private void showPopupMenuTrainTicket(View view) {
        cal.set(Calendar.YEAR, cYear);
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);
        String title = TimeUtils.formatDate(cal.getTime());
        // Days outside the generated range have no entry, so clicking them opens nothing.
        TrainTicketInfo info = getTrainTicketInfo(cYear, cMonth, cDay);
        if (info == null) {
            return;
        }
        // The entry object is reused across clicks, so the suffix is added only when missing;
        // otherwise every click would append it again.
        if (!info.txt.endsWith("的火车票")) {
            info.txt = info.txt + "的火车票";
        }
        mPopupMenuTrainTicket = new PopupMenuTrainTicket(view, title, info);
        mPopupMenuTrainTicket.setOnPopupWindowClickListener(object -> {
            Map map = (Map) object;
            int type = (int) map.get("type");
            TrainTicketInfo info1 = (TrainTicketInfo) map.get("info");
            // Type 1 is the popup's delete result; any other type is treated as a save.
            if (type == 1) {
                info1.delete();
                mAlarmList.remove(info1);
                adapter.setList(mAlarmList);
                return;
            }
            addEdit(info1);
        });
        mPopupMenuTrainTicket.show();
    }

    private TrainTicketInfo getTrainTicketInfo(int year, int month, int day) {
        for (TrainTicketInfo info : mTrainTicketList) {
            if (info.getYear() == year && info.getMonth() == month && info.getDay() == day) {
                return info;
            }
        }
        return null;
    }

    private void addEdit(TrainTicketInfo info) {
        if (mAlarmList == null) {
            mAlarmList = new ArrayList<>();
        }
        // An id of 0 means the entry was never stored, so it is inserted; otherwise it is updated.
        // The alarm is scheduled only when the id is then above 0, so a failed insert schedules
        // nothing.
        if (info.getId() == 0) {
            DbTrainTicket.save(info);
        } else {
            DbTrainTicket.update(info);
        }
        if (info.getId() > 0) {
            SchedulerTrainTicket.scheduleAlarm(mContext, info);
        }
        // Inserted at the front to match the newest-first order shown; an updated entry is
        // already in the list.
        if (!mAlarmList.contains(info)) {
            mAlarmList.add(0, info);
        }
        adapter.setList(mAlarmList);
    }

    /**
     * Binds each saved reminder as its full date and time plus its note. The shared Calendar is
     * reset field by field for each row, and its seconds do not show because the format stops at
     * minutes.
     */
    class ItemAdapter extends CommonListAdapter<TrainTicketInfo> {
        Calendar cal;

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_module_trainticket_list_item;
            cal = Calendar.getInstance();
        }

        @Override
        public void getCommonView(ViewHolder holder, TrainTicketInfo info, int position) {
            cal.set(Calendar.YEAR, info.getYear());
            cal.set(Calendar.MONTH, info.getMonth() - 1);
            cal.set(Calendar.DAY_OF_MONTH, info.getDay());
            cal.set(Calendar.HOUR_OF_DAY, info.getHour());
            cal.set(Calendar.MINUTE, info.getMinutes());
            String date = TimeUtils.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm");
            holder.setText(R.id.tv_time, "提醒时间：" + date);
            holder.setText(R.id.tv_event, "提醒事件：" + info.getTxt());
            View delete = holder.getView(R.id.tv_delete);
            // Deleting a row calls info.delete, removes the entry from mAlarmList, then redraws
            // the list.
            delete.setOnClickListener(v -> {
                info.delete();
                mAlarmList.remove(info);
                notifyDataSetChanged();
            });
        }
    }
}
