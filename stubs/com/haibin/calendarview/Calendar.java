// Stand-in for the haibin CalendarView 3.x (com.haibin.calendarview) Calendar: one day of the month
// grid with its marks (schemes). Lunar text, solar term and festivals come from cn.6tail:lunar.
package com.haibin.calendarview;

import android.text.TextUtils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Calendar implements Serializable {

    private int year;
    /**
     * 1 to 12.
     */
    private int month;
    private int day;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    private boolean lunarDone;
    private String lunar;
    private String solarTerm;
    private String gregorianFestival;
    private String traditionFestival;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * True when this day belongs to the month on the page that shows it.
     */
    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    /**
     * True for today.
     */
    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    void setCurrentDay(boolean currentDay) {
        isCurrentDay = currentDay;
    }

    /**
     * True on Saturday and Sunday.
     */
    public boolean isWeekend() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        int week = c.get(java.util.Calendar.DAY_OF_WEEK);
        return week == java.util.Calendar.SATURDAY || week == java.util.Calendar.SUNDAY;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    public void addScheme(Scheme scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(scheme);
    }

    public boolean hasScheme() {
        return !TextUtils.isEmpty(scheme) || (schemes != null && schemes.size() > 0);
    }

    /**
     * Takes the marks of the same day from the scheme map, or clears them when there is none. A
     * day marked only through its scheme list shows the first text of the list and its colour.
     */
    void mergeScheme(Calendar from) {
        if (from == null) {
            scheme = null;
            schemeColor = 0;
            schemes = null;
            return;
        }
        scheme = from.scheme;
        schemeColor = from.schemeColor;
        schemes = from.schemes;
        if (schemes != null && !schemes.isEmpty()) {
            Scheme first = schemes.get(0);
            for (Scheme s : schemes) {
                if (!TextUtils.isEmpty(s.getScheme())) {
                    first = s;
                    break;
                }
            }
            if (TextUtils.isEmpty(scheme)) {
                scheme = first.getScheme() == null ? "" : first.getScheme();
            }
            if (schemeColor == 0) {
                schemeColor = first.getShcemeColor();
            }
        }
    }

    /**
     * Lunar text of the day: the traditional festival, else the solar term, else the gregorian
     * festival, else the lunar month name on its first day ("正月") or the lunar day ("初二").
     */
    public String getLunar() {
        fillLunar();
        return lunar;
    }

    public String getSolarTerm() {
        fillLunar();
        return solarTerm;
    }

    public String getGregorianFestival() {
        fillLunar();
        return gregorianFestival;
    }

    public String getTraditionFestival() {
        fillLunar();
        return traditionFestival;
    }

    private void fillLunar() {
        if (lunarDone || year <= 0 || month <= 0 || day <= 0) {
            return;
        }
        Solar solar = Solar.fromYmd(year, month, day);
        Lunar l = solar.getLunar();
        solarTerm = l.getJieQi();
        List<String> festivals = solar.getFestivals();
        gregorianFestival = festivals.isEmpty() ? "" : festivals.get(0);
        festivals = l.getFestivals();
        traditionFestival = festivals.isEmpty() ? "" : festivals.get(0);
        if (!TextUtils.isEmpty(traditionFestival)) {
            lunar = traditionFestival;
        } else if (!TextUtils.isEmpty(solarTerm)) {
            lunar = solarTerm;
        } else if (!TextUtils.isEmpty(gregorianFestival)) {
            lunar = gregorianFestival;
        } else if (l.getDay() == 1) {
            lunar = l.getMonthInChinese() + "月";
        } else {
            lunar = l.getDayInChinese();
        }
        lunarDone = true;
    }

    /**
     * Midnight of this day, local time.
     */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + day;
    }

    /**
     * yyyyMMdd, the key of the map given to CalendarView.setSchemeDate.
     */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }

    /**
     * One mark of a day: a type, a colour and a short text.
     */
    public static final class Scheme implements Serializable {
        private int type;
        private int shcemeColor;
        private String scheme;

        public Scheme(int type, int shcemeColor, String scheme) {
            this.type = type;
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
        }

        public int getType() {
            return type;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
