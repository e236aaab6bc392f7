/*
 * Holds one picked date and time in fields and keeps a chain of NumberPickerViews in step with
 * them. The constructor parses the start date. initView binds the pickers and calls refreshYears,
 * which rebuilds the year list and then, through refreshMonths and refreshDays, the month and day
 * lists; each step clamps the held date to what its list offers. Picker listeners write back into
 * the fields and rerun the part of the chain below them. switchMode converts the held date between
 * calendars, and ok() converts it to solar, applies the latest date and builds the listener's
 * result.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date picker in the solar (公历) or lunar (农历) calendar, optionally with hour and minute. OK
 * gives the listener a HashMap: "date" the solar "yyyy-MM-dd", "time" "HH:mm:ss", "lunarMode"
 * Boolean, "lunarDate" the lunar "yyyy-MM-dd" in lunar mode (else the solar date again) and
 * "info" the same as a ReturnDateInfo. The lunar calendar comes from com.nlf.calendar.
 */
public class PopupMenuDate extends BaseBottomAnimDialog {
    /**
     * The range of years the year picker offers; its index is year - MIN_YEAR.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    private final String mTitle;
    private boolean lunarMode;
    private boolean showHourMinute = false;
    private boolean hideChooseMode = false;
    private boolean hideDay = false;
    /**
     * The latest date is solar. The pickers limit themselves to it only in solar mode, while ok()
     * enforces it in both modes.
     */
    private boolean hasMax = false;
    private int maxYear = MAX_YEAR, maxMonth = 12, maxDay = 31;

    /** Picked date in the calendar of the current mode; a lunar leap month is negative. */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Maps a month picker index to a month number. A lunar year can hold a negative leap month, so
     * index + 1 would not work.
     */
    private int[] mMonthValues;

    private NumberPickerView yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private TextView tv_solar, tv_lunar;

    /**
     * The picked result also kept as one object.
     */
    public static class ReturnDateInfo {
        public String date;
        public String lunarDate;
        public boolean lunarMode;
    }

    /**
     * @param lunarMode whether to open in the lunar calendar; date is then read as a lunar date
     * @param date      "yyyy-MM-dd" optionally followed by " HH:mm[:ss]"; today when unreadable
     */
    public PopupMenuDate(View anchor, String title, boolean lunarMode, String date) {
        super(anchor, false);
        this.mTitle = title;
        this.lunarMode = lunarMode;
        readDate(date);
    }

    /** Also shows hour and minute pickers. */
    public void showHourMinute() {
        showHourMinute = true;
    }

    /** Hides the solar/lunar switch. */
    public void setHideChooseMode() {
        hideChooseMode = true;
    }

    /** Latest solar date that can be picked (month 1-12). */
    public void setMaxDate(int year, int month, int day) {
        hasMax = true;
        maxYear = year;
        maxMonth = month;
        maxDay = day;
        // Only a solar date can be compared with the solar maximum directly; a lunar date is
        // limited in ok() after conversion.
        if (!lunarMode && compare(mYear, mMonth, mDay, maxYear, maxMonth, maxDay) > 0) {
            mYear = maxYear;
            mMonth = maxMonth;
            mDay = maxDay;
        }
    }

    /** Hides the day picker, so only year and month are picked. */
    public void setHideDay(boolean hide) {
        hideDay = hide;
    }

    private void readDate(String date) {
        // Takes the first yyyy-M-d anywhere in the text, with an optional H:m after any
        // non-digits; seconds are ignored. With no match, the fallback below is used.
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\D+(\\d{1,2}):(\\d{1,2}))?")
                .matcher(date == null ? "" : date);
        if (m.find()) {
            int y = Integer.parseInt(m.group(1));
            int mo = Integer.parseInt(m.group(2));
            int d = Integer.parseInt(m.group(3));
            if (m.group(4) != null) {
                // Hour and minute are capped at 23 and 59 and are kept even when the date part is
                // then rejected.
                mHour = Math.min(23, Integer.parseInt(m.group(4)));
                mMinute = Math.min(59, Integer.parseInt(m.group(5)));
            }
            // Days past the month's end are pulled back, counted in the current mode's calendar:
            // day 31 in a 30-day month becomes 30.
            if (y >= MIN_YEAR && y <= MAX_YEAR && mo >= 1 && mo <= 12 && d >= 1) {
                mYear = y;
                mMonth = mo;
                mDay = Math.min(d, dayCount(y, mo));
                return;
            }
        }
        Calendar cal = Calendar.getInstance();
        // Today in the solar calendar, converted when the dialog opens in lunar mode.
        Solar today = Solar.fromYmd(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        if (lunarMode) {
            Lunar lunar = today.getLunar();
            mYear = lunar.getYear();
            mMonth = lunar.getMonth();
            mDay = lunar.getDay();
        } else {
            mYear = today.getYear();
            mMonth = today.getMonth();
            mDay = today.getDay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_date;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.spinner_title)).setText(mTitle);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            ok();
            dismiss();
        });
        tv_solar = root.findViewById(R.id.tv_solar);
        tv_lunar = root.findViewById(R.id.tv_lunar);
        root.findViewById(R.id.layout_mode).setVisibility(hideChooseMode ? View.GONE : View.VISIBLE);
        tv_solar.setOnClickListener(v -> switchMode(false));
        tv_lunar.setOnClickListener(v -> switchMode(true));

        yearPicker = root.findViewById(R.id.yearPickerView);
        monthPicker = root.findViewById(R.id.monthPickerView);
        dayPicker = root.findViewById(R.id.dayPickerView);
        hourPicker = root.findViewById(R.id.hourPickerView);
        minutePicker = root.findViewById(R.id.minutePickerView);
        int themeColor = MBaseAppData.getThemeColor();
        // All five pickers use the theme colour for the picked row and the dividers.
        for (NumberPickerView picker : new NumberPickerView[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setSelectedTextColor(themeColor);
            picker.setDividerColor(themeColor);
        }
        dayPicker.setVisibility(hideDay ? View.GONE : View.VISIBLE);

        if (showHourMinute) {
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            String[] hours = new String[24];
            for (int i = 0; i < 24; i++) hours[i] = String.format(Locale.CHINA, "%02d时", i);
            String[] minutes = new String[60];
            for (int i = 0; i < 60; i++) minutes[i] = String.format(Locale.CHINA, "%02d分", i);
            // The hour and minute wheels wrap, since 24 and 60 texts are more than the 5 visible
            // rows.
            hourPicker.setDisplayedValuesAndPickedIndex(hours, mHour, true);
            minutePicker.setDisplayedValuesAndPickedIndex(minutes, mMinute, true);
            hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mHour = newVal);
            minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> mMinute = newVal);
        }

        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Turns the index back into a year; refreshMonths then rebuilds the months and days
            // for it.
            mYear = MIN_YEAR + newVal;
            refreshMonths();
        });
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mMonth = mMonthValues[newVal];
            refreshDays();
        });
        // Day index 0 is day 1.
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mDay = newVal + 1);

        // showMode colours the tabs, then refreshYears fills every picker from the held date.
        showMode();
        refreshYears();
    }

    private void switchMode(boolean lunar) {
        // Tapping the tab already in use does nothing.
        if (lunar == lunarMode) return;
        if (lunar) {
            // Converts the held date so the same day stays picked in the other calendar.
            Lunar l = Solar.fromYmd(mYear, mMonth, mDay).getLunar();
            mYear = l.getYear();
            mMonth = l.getMonth();
            mDay = l.getDay();
        } else {
            Solar s = Lunar.fromYmd(mYear, mMonth, mDay).getSolar();
            mYear = s.getYear();
            mMonth = s.getMonth();
            mDay = s.getDay();
        }
        lunarMode = lunar;
        showMode();
        refreshYears();
    }

    private void showMode() {
        int themeColor = MBaseAppData.getThemeColor();
        for (TextView tv : new TextView[]{tv_solar, tv_lunar}) {
            // The lunar tab is selected exactly when lunarMode is true, and the solar tab
            // otherwise.
            boolean selected = (tv == tv_lunar) == lunarMode;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * getContext().getResources().getDisplayMetrics().density);
            bg.setColor(selected ? themeColor : 0xFFF2F2F2);
            tv.setBackground(bg);
            tv.setTextColor(selected ? 0xFFFFFFFF : 0xFF666666);
        }
    }

    private int lastYear() {
        // The year list ends at the maximum year only in solar mode.
        return hasMax && !lunarMode ? Math.min(maxYear, MAX_YEAR) : MAX_YEAR;
    }

    private void refreshYears() {
        // Clamps before the list is built, so the picked index lies within the list.
        mYear = Math.max(MIN_YEAR, Math.min(lastYear(), mYear));
        String[] years = new String[lastYear() - MIN_YEAR + 1];
        for (int i = 0; i < years.length; i++) years[i] = (MIN_YEAR + i) + "年";
        // Years do not wrap, so the wheel stops at its first and last years.
        yearPicker.setDisplayedValuesAndPickedIndex(years, mYear - MIN_YEAR, false);
        refreshMonths();
    }

    private void refreshMonths() {
        List<Integer> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (lunarMode) {
            for (LunarMonth month : LunarYear.fromYear(mYear).getMonths()) {
                // getMonths can list months that belong to neighbouring years; only those of mYear
                // are kept.
                if (month.getYear() == mYear) {
                    values.add(month.getMonth());
                    names.add(Lunar.fromYmd(mYear, month.getMonth(), 1).getMonthInChinese() + "月");
                }
            }
        } else {
            int last = hasMax && mYear == maxYear ? maxMonth : 12;
            for (int i = 1; i <= last; i++) {
                values.add(i);
                names.add(i + "月");
            }
        }
        mMonthValues = new int[values.size()];
        int index = -1;
        for (int i = 0; i < mMonthValues.length; i++) {
            mMonthValues[i] = values.get(i);
            if (mMonthValues[i] == mMonth) index = i;
        }
        if (index < 0) {
            // The month is not in this year (a leap month, or past the latest date): take the
            // nearest plain month.
            int plain = Math.min(Math.abs(mMonth), mMonthValues[mMonthValues.length - 1]);
            index = values.indexOf(plain);
            if (index < 0) index = mMonthValues.length - 1;
        }
        mMonth = mMonthValues[index];
        monthPicker.setDisplayedValuesAndPickedIndex(names.toArray(new String[0]), index, true);
        refreshDays();
    }

    private void refreshDays() {
        int count = dayCount(mYear, mMonth);
        // The day list is cut at the maximum day only in the maximum year and month, in solar
        // mode.
        if (!lunarMode && hasMax && mYear == maxYear && mMonth == maxMonth) {
            count = Math.min(count, maxDay);
        }
        String[] days = new String[count];
        for (int i = 1; i <= count; i++) {
            // Lunar days take their Chinese names from the library; solar days are numbers
            // followed by 日.
            days[i - 1] = lunarMode ? Lunar.fromYmd(mYear, mMonth, i).getDayInChinese() : i + "日";
        }
        // Keeps the held day inside the new list: day 30 becomes 29 when the month has 29 days.
        mDay = Math.max(1, Math.min(count, mDay));
        dayPicker.setDisplayedValuesAndPickedIndex(days, mDay - 1, true);
    }

    private int dayCount(int year, int month) {
        if (lunarMode) {
            LunarMonth lunarMonth = LunarMonth.fromYm(year, month);
            // When no lunar month is found, 30 days are assumed.
            return lunarMonth == null ? 30 : lunarMonth.getDayCount();
        }
        return SolarUtil.getDaysOfMonth(year, month);
    }

    private static int compare(int y1, int m1, int d1, int y2, int m2, int d2) {
        // y × 10000 + m × 100 + d gives month and day two digits each below the year, so comparing
        // the numbers orders the dates.
        return Integer.compare(y1 * 10000 + m1 * 100 + d1, y2 * 10000 + m2 * 100 + d2);
    }

    private void ok() {
        // Without a listener, no result is built.
        if (listener == null) return;
        // A lunar pick is converted first, because the maximum and the "date" result are solar.
        Solar solar = lunarMode ? Lunar.fromYmd(mYear, mMonth, mDay).getSolar() : Solar.fromYmd(mYear, mMonth, mDay);
        if (hasMax && compare(solar.getYear(), solar.getMonth(), solar.getDay(), maxYear, maxMonth, maxDay) > 0) {
            // A date after the maximum is replaced by the maximum itself.
            solar = Solar.fromYmd(maxYear, maxMonth, maxDay);
        }
        String date = solar.toYmd();
        String lunarDate = lunarMode
                ? String.format(Locale.CHINA, "%04d-%02d-%02d", mYear, Math.abs(mMonth), mDay) : date;
        // Seconds are always 00; hour and minute are 0 unless the start date or the pickers set
        // them.
        String time = String.format(Locale.CHINA, "%02d:%02d:00", mHour, mMinute);

        ReturnDateInfo info = new ReturnDateInfo();
        info.date = date;
        info.lunarDate = lunarDate;
        info.lunarMode = lunarMode;

        HashMap<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("time", time);
        map.put("lunarMode", lunarMode);
        map.put("lunarDate", lunarDate);
        map.put("info", info);
        listener.onPopupWindowItemClick(map);
    }
}
