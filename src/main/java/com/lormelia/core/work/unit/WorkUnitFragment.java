/*
 * Shows one month of channel-2 records on a calendar. initView binds the views and starts from
 * today's date. initData reloads the month held in cYear/cMonth and rebuilds every mark.
 * onCalendarSelect stores the selected date: a click opens the popup, while paging reloads the
 * month. The popup callback saves or deletes a record and then reloads, so the marks always follow
 * the database.
 */
package com.lormelia.core.work.unit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.FontTextView;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按件记工界面: the month's piece-work records (channel 2). Each day shows its count and money as
 * the scheme "count-money" that WorkUnitMonthView draws ("3件", "¥120"); a tap adds or edits the
 * day's record with PopupMenuWorkUnitAdd.
 */
public class WorkUnitFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {
    private CalendarView mCalendarView;
    private FontTextView tv_date;
    private ImageView tv_today;
    /**
     * The selected date, with the month 1-12 as the calendar gives it. It becomes 0-based only for
     * java.util.Calendar.
     */
    private int cYear, cMonth, cDay;
    /**
     * Holds the month last loaded by initData. The popup looks up the tapped day here, which is
     * only right while cDay lies in that month.
     */
    private List<WorkInfo> workList;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_workunit;
    }

    @Override
    protected void initView() {
        setActionBarTitle("记件");
        showLeftIcon();
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        mCalendarView = getViewById(R.id.calendarView);
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        mCalendarView.setOnCalendarSelectListener(this);
        ((TextView) getViewById(R.id.iv_pre)).setOnClickListener(v -> mCalendarView.scrollToPre());
        ((TextView) getViewById(R.id.iv_next)).setOnClickListener(v -> mCalendarView.scrollToNext());
        tv_today.setOnClickListener(v -> mCalendarView.scrollToCurrent());
    }

    @Override
    protected void initData() {
        // Months below 10 get a leading zero: 3 shows as "03", 11 as "11".
        tv_date.setText(cYear + "年" + (cMonth > 9 ? "" : "0") + cMonth + "月");
        // The button that jumps to today is hidden while the current month is shown.
        tv_today.setVisibility(cYear == mCalendarView.getCurYear() && cMonth == mCalendarView.getCurMonth() ? View.GONE : View.VISIBLE);
        workList = DbWork.getMonthList(cYear, cMonth, 2);
        Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();
        for (WorkInfo info : workList) {
            com.haibin.calendarview.Calendar scheme = CommonUtils.getSchemeCalendar(cYear, cMonth, info.getDay(),
                    info.getTypeColor(), info.getCount() + "-" + StringUtils.decimalFormat(info.getPrice()));
            // A scheme whose string equals an earlier one replaces it. So when several records
            // share a day, only the last one read, in day order, is shown.
            schemeMap.put(scheme.toString(), scheme);
        }
        mCalendarView.setSchemeDate(schemeMap);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * A tap opens the day's record; paging to another month reloads it.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        if (isClick) {
            // The popup is anchored to the calendar view.
            showPopupMenuWorkUnitAdd(mCalendarView);
        } else {
            // Selection without a click comes from paging or scrollToCurrent, so the new month's
            // records and marks are reloaded.
            initData();
        }
    }

    private void showPopupMenuWorkUnitAdd(View v) {
        Calendar cal = Calendar.getInstance();
        // java.util.Calendar months are 0-based, so cMonth 3 sets index 2, March.
        cal.set(cYear, cMonth - 1, cDay);
        WorkInfo workInfo = null;
        // Takes the first record of the tapped day, or null when the popup should create a new
        // one.
        for (WorkInfo info : workList) {
            if (info.getDay() == cDay) {
                workInfo = info;
                break;
            }
        }
        PopupMenuWorkUnitAdd popup = new PopupMenuWorkUnitAdd(v,
                TimeUtils.formatDate(cal.getTime()) + " " + TimeUtils.getWeekOfDate(cal.getTime()), workInfo);
        popup.setOnPopupWindowClickListener(object -> {
            Map map = (Map) object;
            WorkInfo info = (WorkInfo) map.get("info");
            // type 0 stores the record on the tapped day, any other type deletes it.
            if ((int) map.get("type") == 0) {
                // The date is written at save time, so a new record is filed under the selected
                // day. DbWork.save inserts it when the id is 0 and updates it otherwise.
                info.setYear(cYear);
                info.setMonth(cMonth);
                info.setDay(cDay);
                DbWork.save(info);
            } else {
                DbWork.delete(info.getId());
            }
            // Reloading refreshes workList too, so the next tap finds the saved or deleted state.
            initData();
        });
        popup.show();
    }
}
