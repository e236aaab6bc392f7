package com.lormelia.core.remind.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.NoteAdapter;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The list of one reminder type, from the "ARGRemindType" extra: alarms (AlarmListFragment), todos
 * (TodoFragment), notes, birthdays with anniversaries and countdowns, or the festivals. The lists
 * are read again on every resume, so changes made on the add and edit screens show.
 */
public class RemindListActivity extends BaseActivity {

    private int mRemindType;
    private ListView mListView;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        // The type is read here rather than in initView because it decides the layout. initView
        // and onResume then rely on this same field.
        mRemindType = getIntent().getIntExtra(RemindConstants.ARGRemindType, 0);
        if (isFragmentType()) {
            return R.layout.common_module_activity_frame;
        }
        return R.layout.common_remind_activity_list;
    }

    /**
     * Alarms and todos are shown by their fragments, which bring their own title bar.
     */
    private boolean isFragmentType() {
        return mRemindType == RemindConstants.RemindType.Alarm.getType()
                || mRemindType == RemindConstants.RemindType.Todo.getType();
    }

    @Override
    protected void initView() {
        if (mRemindType == RemindConstants.RemindType.Alarm.getType()) {
            AlarmListFragment fragment = new AlarmListFragment();
            fragment.hasAty = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            // Fragment types return before mListView is looked up, and that null field is what
            // makes onResume skip them.
            return;
        } else if (mRemindType == RemindConstants.RemindType.Todo.getType()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, TodoFragment.newInstance(0)).commit();
            return;
        }
        showLeftIcon();
        mListView = getViewById(R.id.mListView);
        emptyText = getViewById(R.id.emptyText);
        mListView.setEmptyView(emptyText);
        if (mRemindType == RemindConstants.RemindType.Holiday.getType()) {
            setActionBarTitle("节日");
            emptyText.setText("没有节日");
            // The festival list is built once here. onResume leaves this type alone, so the list
            // is not reloaded on resume.
            HolidayAdapter adapter = new HolidayAdapter(mContext);
            adapter.setList(FestivalUtils.getFestivalList(mContext));
            mListView.setAdapter(adapter);
            return;
        }
        if (mRemindType == RemindConstants.RemindType.Notes.getType()) {
            setActionBarTitle("记事本");
            emptyText.setText("添加记事");
        } else {
            setActionBarTitle("纪念日");
            emptyText.setText("添加生日、纪念日");
        }
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_100, 1);
        // Passing null as the item makes the add screen start a new entry of this type rather than
        // edit one.
        showRightButton(R.drawable.ic_fun_add, v -> PageUtils.goToAddRemind(mContext, mRemindType, null));
        emptyText.setOnClickListener(v -> PageUtils.goToAddRemind(mContext, mRemindType, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragment types have no list view, and festivals were filled in initView, so only notes
        // and remember items are reloaded.
        if (mListView == null || mRemindType == RemindConstants.RemindType.Holiday.getType()) {
            return;
        }
        if (mRemindType == RemindConstants.RemindType.Notes.getType()) {
            // A fresh adapter is set on each resume, so rows always reflect the current database
            // contents.
            NoteAdapter adapter = new NoteAdapter(mContext);
            adapter.setList(DbNotes.getList(0));
            mListView.setAdapter(adapter);
        } else {
            // Soonest first.
            List<RememberInfo> list = DbRemember.getList();
            // The day distance is computed once per item and stored on it, so the sort and the
            // adapter read the cached value. For example, distances 40, 0 and 12 end up ordered 0,
            // 12, 40, with the "今天" row first.
            for (RememberInfo info : list) {
                info.setDayDistance(SchedulerRemember.dayDistance(info));
            }
            Collections.sort(list, (a, b) -> a.getDayDistance() - b.getDayDistance());
            RememberAdapter adapter = new RememberAdapter(mContext);
            adapter.setList(list);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * RemindType of a RememberInfo type: 0 birthday, 1 anniversary, 2 countdown.
     */
    public static int getRemindType(RememberInfo info) {
        // Maps the stored type to the RemindType used by the info and edit screens. Any type other
        // than 1 or 2, including 0, counts as a birthday.
        if (info.getType() == 1) {
            return RemindConstants.RemindType.Anniversary.getType();
        } else if (info.getType() == 2) {
            return RemindConstants.RemindType.LastDay.getType();
        }
        return RemindConstants.RemindType.Brithday.getType();
    }

    class RememberAdapter extends CommonListAdapter<RememberInfo> {

        public RememberAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_remind_list_item_remember;
        }

        @Override
        public void getCommonView(ViewHolder holder, RememberInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_date, (item.isLunar_mode() ? "农历 " : "公历 ") + item.getBrithday());
            int year = SchedulerRemember.getYearInterval(item);
            // The year count is computed as each row is drawn and also stored on the item.
            item.setYearDistance(year);
            String typeStr;
            if (item.getType() == 1) {
                typeStr = year + "周年纪念日";
            } else if (item.getType() == 2) {
                typeStr = "倒数日";
            } else {
                typeStr = year + "周岁生日";
            }
            holder.setText(R.id.tv_type, typeStr);
            int days = item.getDayDistance();
            TextView tv_days = holder.getView(R.id.tv_days);
            // Uses the distance cached in onResume, e.g. 0 shows "今天" and 5 shows "还有5天".
            tv_days.setText(days == 0 ? "今天" : "还有" + days + "天");
            tv_days.setTextColor(Color.parseColor("#fe68af"));
            // The click opens the info screen with the item and the type mapped from its own type
            // field, not the list's type.
            holder.getConvertView().setOnClickListener(v ->
                    PageUtils.goToRemindInfo(mContext, getRemindType(item), item));
        }
    }

    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {

        /**
         * A single LunarUtils and a single Calendar serve every row. setTime is called before each
         * read, so no state carries over from one row to the next.
         */
        private LunarUtils mLunarUtils = new LunarUtils();
        private Calendar cal = Calendar.getInstance();

        public HolidayAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_remind_list_item_holiday;
        }

        @Override
        public void getCommonView(ViewHolder holder, HolidayInfo item, int position) {
            String date = item.getHoliday().toString();
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_date, TimeUtils.formatDate(date, "MM月dd日"));
            holder.setText(R.id.item_week, item.getWeek());
            Date day = TimeUtils.getDate(date);
            // If the date string does not parse, the lunar line of this row is not set.
            if (day != null) {
                cal.setTime(day);
                // Calendar.MONTH is zero-based, so one is added. For example, March gives 2 and is
                // passed as 3.
                holder.setText(R.id.item_txt, "农历" + mLunarUtils.getLunarMonthDayString(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
            }
            // An interval of 0 shows "今天"; any other value shows the days until the festival.
            holder.setText(R.id.item_interval_day, item.getIntervalDay() == 0 ? "今天" : "距离" + item.getIntervalDay() + "天");
            holder.getConvertView().setOnClickListener(v -> PageUtils.openFestival(mContext, item.getName()));
        }
    }
}
