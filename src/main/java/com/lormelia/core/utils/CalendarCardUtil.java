/*
 * Builds the card feed for a chosen day and the markers for the month calendar. Each loadCard…
 * method appends at most one CardInfo to the end of the CardAdapter, so cards appear in the order
 * the caller invokes these methods. Most first check a "sp_card_…" preference, and some also
 * require isToday or a network connection. Each card's view type, optional date and optional
 * object tell the adapter what to render. getSchemes collects holiday, workday and task markers
 * keyed by date, while getCurrentDate and getCurrentLongDate give midnight of a day.
 */
package com.lormelia.core.utils;

import android.app.Activity;
import android.content.Context;

import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarCardUtil {

    /**
     * Shown unless the "sp_card_wallet" switch was turned off; the card carries the selected date.
     */
    public static void loadCardWallet(Context context, CardAdapter mAdapter, Date date) {
        boolean showCardWallet = PrefsUtil.getBoolean("sp_card_wallet", true);
        if (!showCardWallet) {
            return;
        }
        CardInfo info = new CardInfo();
        info.setDate(date);
        info.setViewType(CardInfo.CARD_ACCOUNT);
        mAdapter.addData(info);
    }

    public static void loadCardNote(Context context, CardAdapter mAdapter, Date date) {
        // No preference gate: a note card is added on every call.
        CardInfo note = new CardInfo();
        note.setViewType(CardInfo.CARD_NOTE);
        note.setDate(date);
        mAdapter.addData(note);
    }

    /**
     * The calendar view's Calendar for the day goes along as the card object, next to the
     * java.util date.
     */
    public static void loadCardZodiac(Activity activity, Context context, CardAdapter mAdapter, Date date, Calendar calendar) {
        CardInfo zodiac = new CardInfo();
        zodiac.setViewType(CardInfo.CARD_ZODIAC);
        zodiac.setDate(date);
        zodiac.setObj(calendar);
        mAdapter.addData(zodiac);
    }

    /**
     * Gated by "sp_card_weather"; the card holds the city from WeatherUtils.getLbsCity rather than
     * a date.
     */
    public static void loadCardWeather(Context context, CardAdapter mAdapter, boolean isToday) {
        boolean showCardWeather = PrefsUtil.getBoolean("sp_card_weather", true);
        if (!showCardWeather) {
            return;
        }
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        CardInfo weather = new CardInfo();
        weather.setViewType(CardInfo.CARD_WEATHER);
        weather.setObj(cityInfo);
        mAdapter.addData(weather);
    }

    /**
     * Gated by "sp_card_astro" alone; the selected date is attached.
     */
    public static void loadCardAstro(Context context, CardAdapter mAdapter, Date date, boolean isToday) {
        boolean showCardAstro = PrefsUtil.getBoolean("sp_card_astro", true);
        if (!showCardAstro) {
            return;
        }
        CardInfo astro = new CardInfo();
        astro.setDate(date);
        astro.setViewType(CardInfo.CARD_CONSTELLATION);
        mAdapter.addData(astro);
    }

    /**
     * Gated by "sp_card_shengxiao" only; the card carries no date.
     */
    public static void loadCardShengXiao(Context context, CardAdapter mAdapter) {
        boolean showCardShengXiao = PrefsUtil.getBoolean("sp_card_shengxiao", true);
        if (!showCardShengXiao) {
            return;
        }
        CardInfo zodiac = new CardInfo();
        zodiac.setViewType(CardInfo.CARD_ShengXiao);
        mAdapter.addData(zodiac);
    }

    public static void loadCardMovie(Context context, CardAdapter mAdapter, boolean isToday) {
        boolean showCardHistory = PrefsUtil.getBoolean("sp_card_movie", true);
        // Requires the viewed day to be today and the "sp_card_movie" switch to be on, then a live
        // network; any failed check returns before a card is created.
        if (!(isToday && showCardHistory)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        CardInfo movie = new CardInfo();
        movie.setViewType(CardInfo.CARD_MOVIE);
        mAdapter.addData(movie);
    }

    public static void loadCardNews(Context context, CardAdapter mAdapter, boolean isToday) {
        // The news default is off only when APPCHANNEL equals the lowercased baidu or 360 channel
        // value. A value saved under "sp_card_news" overrides this default either way.
        String baiduChannel = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String s360Channel = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        boolean show = !MBaseAppData.APPCHANNEL.equals(s360Channel) && !MBaseAppData.APPCHANNEL.equals(baiduChannel);
        boolean showCardHistory = PrefsUtil.getBoolean("sp_card_news", show);
        // After the switch, the same today and network gates as the movie card apply.
        if (!(isToday && showCardHistory)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        CardInfo news = new CardInfo();
        news.setViewType(CardInfo.CARD_NEWS);
        mAdapter.addData(news);
    }

    /**
     * Gated by "sp_card_english" alone; the date is attached.
     */
    public static void loadCardEnglish(Context context, CardAdapter mAdapter, Date date, boolean isToday) {
        boolean showCardEnglish = PrefsUtil.getBoolean("sp_card_english", true);
        if (!showCardEnglish) {
            return;
        }
        CardInfo english = new CardInfo();
        english.setViewType(CardInfo.CARD_DAILYENGLISH);
        english.setDate(date);
        mAdapter.addData(english);
    }

    /**
     * Gated by "sp_card_huangdaxian", on by default, with no date attached.
     */
    public static void loadCardHdx(Context context, CardAdapter mAdapter) {
        boolean showCardHuangdaxian = PrefsUtil.getBoolean("sp_card_huangdaxian", true);
        if (!showCardHuangdaxian) {
            return;
        }
        CardInfo surplusHuangDaxian = new CardInfo();
        surplusHuangDaxian.setViewType(CardInfo.CARD_ZODIAC_HDX);
        mAdapter.addData(surplusHuangDaxian);
    }

    /**
     * The holiday card and the three-day card below follow the same switch-only pattern: both are
     * on by default and neither carries a date.
     */
    public static void loadCardHoliday(Context context, CardAdapter mAdapter) {
        boolean showCardHoliday = PrefsUtil.getBoolean("sp_card_holiday", true);
        if (!showCardHoliday) {
            return;
        }
        CardInfo holidayCard = new CardInfo();
        holidayCard.setViewType(CardInfo.CARD_Holiday);
        mAdapter.addData(holidayCard);
    }

    public static void loadCardThreeDays(Context context, CardAdapter mAdapter) {
        boolean showThreedays = PrefsUtil.getBoolean("sp_card_threedays", true);
        if (!showThreedays) {
            return;
        }
        CardInfo cardThreeDays = new CardInfo();
        cardThreeDays.setViewType(CardInfo.CARD_ThreeDays);
        mAdapter.addData(cardThreeDays);
    }

    public static void loadCardHistory(Context context, CardAdapter mAdapter, Date date) {
        boolean showCardHistory = PrefsUtil.getBoolean("sp_card_historyevent", true);
        if (!showCardHistory) {
            return;
        }
        // Unlike the movie, news and gasoline cards, this one is added for any day, but it still
        // needs a network connection.
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        CardInfo historyCard = new CardInfo();
        historyCard.setDate(date);
        historyCard.setViewType(CardInfo.CARD_HISTORYEVENT);
        mAdapter.addData(historyCard);
    }

    /**
     * Checked in order: the day must be today, the switch must be on, and the device must be
     * online.
     */
    public static void loadCardGasoline(Context context, CardAdapter mAdapter, boolean isToday) {
        boolean showCardGasoline = PrefsUtil.getBoolean("sp_card_gasoline", true);
        if (!(isToday && showCardGasoline)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        CardInfo gasolineCard = new CardInfo();
        gasolineCard.setViewType(CardInfo.CARD_GASOLINE);
        mAdapter.addData(gasolineCard);
    }

    public static void loadCardTools(Context context, CardAdapter mAdapter, boolean isToday) {
        // Unlike most cards, this one defaults to hidden (as its switch in the settings does).
        boolean showCardTools = PrefsUtil.getBoolean("sp_card_tools", false);
        if (!showCardTools) {
            return;
        }
        CardInfo toolView = new CardInfo();
        toolView.setViewType(CardInfo.CARD_TOOLS);
        mAdapter.addData(toolView);
    }

    /**
     * Gated by "sp_card_cesuan", on by default, carrying no date; the hot-tools card below is
     * built the same way.
     */
    public static void loadCardCeSuan(Context context, CardAdapter mAdapter, boolean isToday) {
        boolean showCardCesuan = PrefsUtil.getBoolean("sp_card_cesuan", true);
        if (!showCardCesuan) {
            return;
        }
        CardInfo yunshiView = new CardInfo();
        yunshiView.setViewType(CardInfo.CARD_CESUAN);
        mAdapter.addData(yunshiView);
    }

    public static void loadCardHotTools(Context context, CardAdapter mAdapter) {
        boolean showCardHottools = PrefsUtil.getBoolean("sp_card_hottools", true);
        if (!showCardHottools) {
            return;
        }
        CardInfo hottoolsView = new CardInfo();
        hottoolsView.setViewType(CardInfo.CARD_HotTools);
        mAdapter.addData(hottoolsView);
    }

    /**
     * Gated by "sp_card_yunshi"; the date is attached so the card is tied to the selected day.
     */
    public static void loadCardYunshi(Context context, CardAdapter mAdapter, Date date) {
        boolean showCardYunshi = PrefsUtil.getBoolean("sp_card_yunshi", true);
        if (!showCardYunshi) {
            return;
        }
        CardInfo yunshiView = new CardInfo();
        yunshiView.setViewType(CardInfo.CARD_ZODIAC_YunShi);
        yunshiView.setDate(date);
        mAdapter.addData(yunshiView);
    }

    /**
     * Gated by "sp_card_shichenyiji", with the selected date attached.
     */
    public static void loadCardShichenYiji(Context context, CardAdapter mAdapter, Date date) {
        boolean showCardShichenyiji = PrefsUtil.getBoolean("sp_card_shichenyiji", true);
        if (!showCardShichenyiji) {
            return;
        }
        CardInfo hourView = new CardInfo();
        hourView.setViewType(CardInfo.CARD_ShiChenYiJi);
        hourView.setDate(date);
        mAdapter.addData(hourView);
    }

    public static void loadCardLuckDay(Context context, CardAdapter mAdapter) {
        boolean showCardLuckday = PrefsUtil.getBoolean("sp_card_luckday", true);
        if (!showCardLuckday) {
            return;
        }
        CardInfo luckDay = new CardInfo();
        luckDay.setViewType(CardInfo.CARD_Luckday);
        mAdapter.addData(luckDay);
    }

    public static void loadCardMemoday(Context context, CardAdapter mAdapter, Date date) {
        // No switch: the card appears only when DbRemember returns at least one entry for the
        // date, and that list becomes the card object. A null or empty result adds nothing.
        List<RememberInfo> list = DbRemember.getList(date);
        if (list != null && list.size() > 0) {
            CardInfo memoDay = new CardInfo();
            memoDay.setViewType(CardInfo.CARD_BRITHDAY);
            memoDay.setObj(list);
            mAdapter.addData(memoDay);
        }
    }

    public static void loadCardSchedule(Context context, CardAdapter mAdapter, Date date) {
        // Computes the selected day's window: start is its 00:00:00.000 and end is the following
        // midnight.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // Setting DAY_OF_YEAR one past its current value relies on the lenient Calendar to roll
        // over, so the last day of a year ends at the midnight that opens the next year.
        calendar.set(java.util.Calendar.DAY_OF_YEAR, calendar.get(java.util.Calendar.DAY_OF_YEAR) + 1);
        long end = calendar.getTimeInMillis();

        // Unlike the other content cards, this one is added on every call, holding whatever list
        // the query returns, even an empty one.
        List<ScheduleInfo> scheduleList = DbSchedule.getList(start, end);
        CardInfo scheduleCard = new CardInfo();
        scheduleCard.setDate(date);
        scheduleCard.setViewType(CardInfo.CARD_SCHEDULE);
        scheduleCard.setObj(scheduleList);
        mAdapter.addData(scheduleCard);
    }

    public static void loadCardImage(Context context, CardAdapter mAdapter, Date date, boolean isToday) {
        // Gated by "sp_card_images", with the date attached.
        boolean showCardImage = PrefsUtil.getBoolean("sp_card_images", true);
        if (!showCardImage) {
            return;
        }
        CardInfo image = new CardInfo();
        image.setViewType(CardInfo.CARD_IMAGE);
        image.setDate(date);
        mAdapter.addData(image);
    }

    public static void loadCardLottery(Context context, CardAdapter mAdapter, Date date) {
        String baiduChannel = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String s360Channel = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        // Uses the same channel-based default as the news card, but with no today or network
        // requirement.
        boolean showCardLottery = PrefsUtil.getBoolean("sp_card_lottery", !MBaseAppData.APPCHANNEL.equals(s360Channel) && !MBaseAppData.APPCHANNEL.equals(baiduChannel));
        if (!showCardLottery) {
            return;
        }
        CardInfo lotteryView = new CardInfo();
        lotteryView.setViewType(CardInfo.CARD_Lottery);
        mAdapter.addData(lotteryView);
    }

    public static void loadCardExchange(Context context, CardAdapter mAdapter) {
        boolean showCardExchange = PrefsUtil.getBoolean("sp_card_exchange", true);
        if (!showCardExchange) {
            return;
        }
        CardInfo exchange = new CardInfo();
        exchange.setViewType(CardInfo.CARD_Exchange);
        mAdapter.addData(exchange);
    }

    public static void loadCardStatus(Context context, CardAdapter mAdapter, Date date) {
        // Added on every call with the date; there is no switch.
        CardInfo status = new CardInfo();
        status.setDate(date);
        status.setViewType(CardInfo.CARD_Status);
        mAdapter.addData(status);
    }

    public static void loadCardTrainTicket(Context context, CardAdapter mAdapter, Date date) {
        // Gated by "sp_card_ticket", with the date attached.
        boolean showCardTicket = PrefsUtil.getBoolean("sp_card_ticket", true);
        if (!showCardTicket) {
            return;
        }
        CardInfo ticket = new CardInfo();
        ticket.setDate(date);
        ticket.setViewType(CardInfo.CARD_TrainTicket);
        mAdapter.addData(ticket);
    }

    public static void loadCardPeroid(Context context, CardAdapter mAdapter, Date date) {
        // Defaults off, so the period card appears only after "sp_card_period" is saved as true.
        boolean showCardPeriod = PrefsUtil.getBoolean("sp_card_period", false);
        if (!showCardPeriod) {
            return;
        }
        CardInfo period = new CardInfo();
        period.setDate(date);
        period.setViewType(CardInfo.CARD_Peroid);
        mAdapter.addData(period);
    }

    public static void loadCardJoke(Context context, CardAdapter mAdapter, boolean isToday) {
        boolean showCardPeriod = PrefsUtil.getBoolean("sp_card_joke", true);
        if (!showCardPeriod) {
            return;
        }
        // The switch is read first, then the card is limited to today.
        if (isToday) {
            CardInfo joke = new CardInfo();
            joke.setViewType(CardInfo.CARD_Joke);
            mAdapter.addData(joke);
        }
    }

    public static void loadCardXinShi(Activity activity, Context context, CardAdapter mAdapter, Date date) {
        // Added on every call with the date attached.
        CardInfo xinshi = new CardInfo();
        xinshi.setDate(date);
        xinshi.setViewType(CardInfo.CARD_Xinshi);
        mAdapter.addData(xinshi);
    }

    public static void loadCardCarLimit(Context context, CardAdapter mAdapter) {
        boolean showCardCarlimit = PrefsUtil.getBoolean("sp_card_carlimit", true);
        if (!showCardCarlimit) {
            return;
        }
        CardInfo carLimit = new CardInfo();
        carLimit.setViewType(CardInfo.CARD_CarLimit);
        mAdapter.addData(carLimit);
    }

    public static void loadCardShift(Context context, CardAdapter mAdapter, Date date) {
        // The local default of false means the shift card appears only once "sp_card_shift" is
        // saved as true; the course card below works the same way with "sp_card_course".
        boolean show = false;
        boolean showCardShift = PrefsUtil.getBoolean("sp_card_shift", show);
        if (!showCardShift) {
            return;
        }
        CardInfo card = new CardInfo();
        card.setDate(date);
        card.setViewType(CardInfo.CARD_SHIFT_TYPE);
        mAdapter.addData(card);
    }

    public static void loadCardCourse(Context context, CardAdapter mAdapter, Date date) {
        boolean show = false;
        boolean showCardShift = PrefsUtil.getBoolean("sp_card_course", show);
        if (!showCardShift) {
            return;
        }
        CardInfo card = new CardInfo();
        card.setDate(date);
        card.setViewType(CardInfo.CARD_COURSE);
        mAdapter.addData(card);
    }

    public static void loadCardAdvert(Activity activity, CardAdapter mAdapter) {
        // No switch; the hosting Activity itself becomes the card object, and the third-party
        // variant below does the same with its own view type.
        CardInfo card = new CardInfo();
        card.setViewType(CardInfo.CARD_ADVERT);
        card.setObj(activity);
        mAdapter.addData(card);
    }

    public static void loadCardAdvertThird(Activity activity, CardAdapter mAdapter) {
        CardInfo card = new CardInfo();
        card.setViewType(CardInfo.CARD_ADVERT_THRID);
        card.setObj(activity);
        mAdapter.addData(card);
    }


    public static Map<String, Calendar> getSchemes(Context context, int year, int month) {
        Map<String, Calendar> result = new HashMap<>();
        // Index 0 yields holiday date strings and index 1 workday date strings. Every one of them
        // is marked whatever year and month are requested, while task markers are limited to three
        // months.
        String[] holiday = CommonUtils.getHoliday(context, 0);
        String[] workday = CommonUtils.getHoliday(context, 1);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Day 1 first, so setting MONTH on the 29th to 31st cannot roll into the month after.
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);

        // Fetches the tasks of the requested month; month is 1-based here, as the +1 on the
        // neighbouring queries shows.
        List<Long> monthTaskList = DbSchedule.getMonthTaskList(year, month);

        // Steps back through add so the year rolls too, e.g. month 1 becomes month 12 of year − 1.
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.add(java.util.Calendar.MONTH, -1);
        List<Long> preMonthTaskList = DbSchedule.getMonthTaskList(calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1);
        // Year and month are reset before stepping forward, e.g. month 12 becomes month 1 of year
        // + 1.
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.add(java.util.Calendar.MONTH, 1);
        List<Long> nextMonthTaskList = DbSchedule.getMonthTaskList(calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1);

        // The previous and next months' task times join the requested month's list.
        monthTaskList.addAll(preMonthTaskList);
        monthTaskList.addAll(nextMonthTaskList);

        Map<String, Calendar> map = new HashMap<>();
        // Each holiday string is parsed into the shared calendar and its day gets a "休" scheme.
        for (int i = 0; i < holiday.length; i++) {
            calendar.setTime(TimeUtils.getDate(holiday[i]));
            map = getSchemeMap(map, calendar, new Calendar.Scheme(0, 0xFF03CE90, "休"));
        }

        // Each workday gets a "班" scheme in another colour; a date found in both lists gets both
        // schemes on one entry.
        for (int i = 0; i < workday.length; i++) {
            calendar.setTime(TimeUtils.getDate(workday[i]));
            map = getSchemeMap(map, calendar, new Calendar.Scheme(0, 0xFFFF3180, "班"));
        }

        // Each task time adds a type-1 scheme with no text to its day's entry, so several tasks on
        // one day call addScheme several times.
        for (Long aLong : monthTaskList) {
            calendar.setTimeInMillis(aLong);
            map = getSchemeMap(map, calendar, new Calendar.Scheme(1, 0xFFDB5860, ""));
        }


        // Re-keys each entry by the view Calendar's own toString() instead of the TimeUtils date
        // string used while building.
        for (Map.Entry<String, Calendar> stringCalendarEntry : map.entrySet()) {
            Calendar value = stringCalendarEntry.getValue();
            result.put(value.toString(), value);
        }

        return result;
    }

    /**
     * Merges a scheme into the entry for the given calendar's day, keyed by TimeUtils.formatDate
     * of that date. An existing entry is reused, so schemes from all three passes gather on one
     * object; a new view Calendar is built only for a day not yet present. Calendar.MONTH is
     * 0-based, hence the +1.
     */
    private static Map<String, Calendar> getSchemeMap(Map<String, Calendar> map,
                                                      java.util.Calendar calendar, Calendar.Scheme scheme) {
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        Calendar cal = new Calendar();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);
        String timeStr = TimeUtils.formatDate(calendar.getTime());
        Calendar temp = map.containsKey(timeStr) ? map.get(timeStr) : cal;
        temp.addScheme(scheme);
        map.put(timeStr, temp);
        return map;
    }

    /**
     * Returns midnight of year/month/day, with month 1-based. If any of the three is zero or
     * negative, the current day is used, e.g. (0, 5, 3) gives today at 00:00.
     */
    public static Date getCurrentDate(int year, int month, int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (year > 0 && month > 0 && day > 0) {
            calendar.set(java.util.Calendar.YEAR, year);
            calendar.set(java.util.Calendar.MONTH, month - 1);
            calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        }
        // Clearing the time down to milliseconds makes two results for the same day compare equal.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Performs the same computation as getCurrentDate but returns epoch milliseconds.
     */
    public static long getCurrentLongDate(int year, int month, int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (year > 0 && month > 0 && day > 0) {
            calendar.set(java.util.Calendar.YEAR, year);
            calendar.set(java.util.Calendar.MONTH, month - 1);
            calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        }
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
