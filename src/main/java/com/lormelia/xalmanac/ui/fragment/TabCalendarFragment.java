/*
 * Month calendar tab. The selected day is kept as year, 1-based month and day fields, which drive
 * the header, the zodiac view and a feed of day cards. Month-level scheme marks are loaded on a
 * worker thread, and only the newest request's result is applied. The day changes through calendar
 * taps, the date picker, the today icon and date-change events. A refresh event reloads both the
 * marks and the cards, and a long press opens the add-reminder page for that day. A feed ad is
 * loaded on resume, as in the other tabs.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.card.CardUtils;
import com.lormelia.xalmanac.card.MyCardAdapter;
import com.lormelia.xalmanac.widget.YunshiView;
import com.lormelia.xalmanac.widget.ZodiacView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TabCalendarFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView actionbar_title;
    @ViewInject(R.id.calendarView)
    private CalendarView mCalendarView;
    @ViewInject(R.id.iv_add_icon)
    private ImageView iv_add_icon;
    @ViewInject(R.id.mYunshiView)
    private YunshiView mYunshiView;
    @ViewInject(R.id.mZodiacView)
    private ZodiacView mZodiacView;
    @ViewInject(R.id.mAdFeed)
    private AdFeed mAdFeed;
    @ViewInject(R.id.ad_card)
    private CardView ad_card;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    private MyCardAdapter mCardAdapter;

    /**
     * The selected year; 0 means no selection, and getCurrentDate then falls back to today.
     */
    private int mCurentYear;
    /**
     * 1-based, as in the calendar library, unlike java.util.Calendar's 0-based months.
     */
    private int mCurentMonth;
    private int mCurentDay;

    private PopupMenuDate mPopupMenuDate;
    private Vibrator mVibrator;

    /**
     * Created in initView on the main thread; worker results and delayed selection loads are
     * posted through it.
     */
    private Handler mHandler;
    /**
     * The first selection event is handled at once, and later ones are deferred.
     */
    boolean isFrist = true;
    /**
     * Counter that initHolidayAndTask raises on each call, so an older worker result can be
     * recognised and dropped.
     */
    private int mSchemeRequest;

    @Override
    protected void initView() {
        iv_add_icon.setImageResource(R.drawable.icon_today);
        mHandler = new Handler();
        initEvent();
        initCalendarView();
        mCardAdapter = new MyCardAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mCardAdapter);

        mAdFeed.setOnLoadCompleteListener(isLoadSuccess -> {
            if (isLoadSuccess) {
                ad_card.setVisibility(View.VISIBLE);
            } else {
                ad_card.setVisibility(View.GONE);
            }
        });
    }

    private void initCalendarView(){
        // Weeks start on Sunday.
        mCalendarView.setWeekStarWithSun();
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // After the first event, each selection schedules its own load 300 ms later on the
                // main thread, so quick taps each run in order and the last tap's day ends up
                // shown.
                if(!isFrist){
                    mHandler.postDelayed(() -> loadDatas(calendar),300);
                }else{
                    loadDatas(calendar);
                    isFrist = false;
                }
            }
        });

        mCalendarView.setOnCalendarLongClickListener(new CalendarView.OnCalendarLongClickListener() {
            @Override
            public void onCalendarLongClick(Calendar calendar) {
                onDateLongClick(calendar);
            }

            @Override
            public void onCalendarLongClickOutOfRange(Calendar calendar) {

            }
        },true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an advert refresh event on every resume before this tab's own ad load.
        EventBus.getDefault().post(new MDroidEvent.AdvertRefreshEvent());
        showAd();
    }

    /**
     * Bound by xUtils: the title and the subtitle both open the date picker.
     */
    @Event(R.id.actionbar_title)
    private void onActionDateClick(View view){
        showPopupMenuDate(view);
    }

    @Event(R.id.actionbar_subtitle)
    private void onActionDate2Click(View view){
        showPopupMenuDate(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateChangedEvent(CommonEvent.DateChangedEvent event) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int curYear = calendar.get(java.util.Calendar.YEAR);
        int curMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        int curDay = calendar.get(java.util.Calendar.DATE);
        mCalendarView.updateCurrentDate();
        mCalendarView.scrollToCalendar(curYear,curMonth,curDay);
    }

    @Override
    protected void initData() {
        // Seeds the selection from the view. A zero in any part skips the title, card and mark
        // loads.
        mCurentYear = mCalendarView.getCurYear();
        mCurentMonth = mCalendarView.getCurMonth();
        mCurentDay = mCalendarView.getCurDay();
        if(mCurentYear > 0 && mCurentMonth > 0 && mCurentDay > 0){
            initTitle();
            initCard();
            initHolidayAndTask(mCurentYear,mCurentMonth);
        }
    }

    private void loadDatas(Calendar calendar){
        // Schemes are reloaded only when the month changes. The comparison must happen before
        // mCurentYear and mCurentMonth are overwritten.
        if (calendar.getMonth() != mCurentMonth || calendar.getYear() != mCurentYear) {
            initHolidayAndTask(calendar.getYear(), calendar.getMonth());
        }
        mCurentYear = calendar.getYear();
        mCurentMonth = calendar.getMonth();
        mCurentDay = calendar.getDay();
        initTitle();
        initCard();
    }

    public void onDateLongClick(Calendar calendar) {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(50);
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, year);
        cal.set(java.util.Calendar.MONTH, month - 1);
        cal.set(java.util.Calendar.DATE, day);
        PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(),cal.getTime());
    }

    /**
     * Reapplies the status bar and redraws the calendar view.
     */
    public void setTheme(){
        setStatusBar();

        mCalendarView.update();
    }

    private void initEvent(){
        iv_add_icon.setOnClickListener(view -> {
            // Only scrolls the view; the data load comes through the selection listener.
            mCalendarView.scrollToCurrent();
        });
    }

    private void showPopupMenuDate(View view) {
        mPopupMenuDate = new PopupMenuDate(view, "选择日期", false, TimeUtils.formatDate(getCurrentDate()));
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object itemData) {
                Map map = (HashMap) itemData;
                Date date = TimeUtils.getDate(map.get("date").toString());
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(date);
                // The fields are set before scrolling, so if the scroll fires a selection,
                // loadDatas sees the same month and does not load its marks a second time.
                mCurentYear = cal.get(java.util.Calendar.YEAR);
                mCurentMonth = cal.get(java.util.Calendar.MONTH) + 1;
                mCurentDay = cal.get(java.util.Calendar.DATE);
                mCalendarView.scrollToCalendar(mCurentYear,mCurentMonth,mCurentDay);
                // Not initData, which would go back to today.
                initTitle();
                initCard();
                // Marks are reloaded even when the picked day is in the same month.
                initHolidayAndTask(mCurentYear, mCurentMonth);
            }
        });
        mPopupMenuDate.show();
    }

    private void initTitle() {
        Date currentDate = getCurrentDate();
        // INVISIBLE keeps the icon's space in the header when the selected day is today.
        if (TimeUtils.isToday(currentDate)) {
            iv_add_icon.setVisibility(View.INVISIBLE);
        } else {
            iv_add_icon.setVisibility(View.VISIBLE);
        }
        actionbar_title.setText(TimeUtils.formatDate(currentDate,"yyyy年MM月"));
    }

    private void initHolidayAndTask(int curYear,int curMonth){
        // The number is taken on the main thread before the worker starts. Example: a switch to
        // March then April takes requests 5 and 6, and if 5 finishes last it is dropped.
        final int request = ++mSchemeRequest;
        new Thread(() -> {
            Map<String, com.haibin.calendarview.Calendar> calendarMap = CalendarCardUtil.getSchemes(mContext, curYear, curMonth);
            mHandler.post(() -> {
                // Checked on the main thread, where the counter is also written, so the comparison
                // sees the latest request.
                if (request == mSchemeRequest) {
                    mCalendarView.setSchemeDate(calendarMap);
                }
            });
        }).start();
    }

    /**
     * The zodiac view and the cards use the same midnight date; isToday lets the loaders that take
     * it tell today apart from other days.
     */
    private void initCard(){
        Date currentDate = getCurrentDate();
        boolean isToday = TimeUtils.isToday(currentDate);
        mZodiacView.setDate(currentDate);
        loadCards(currentDate, isToday);
    }

    /**
     * The card feed of the day, as the card switches of SetActivity allow; the settings card last.
     */
    private void loadCards(Date date, boolean isToday) {
        // The list is emptied first, so each load replaces the previous day's cards rather than
        // appending to them.
        mCardAdapter.getData().clear();
        CardUtils.loadCardSchedule(mContext, mCardAdapter, date);
        CardUtils.loadCardMemoday(mContext, mCardAdapter, date);
        CardUtils.loadCardNote(mContext, mCardAdapter, date);
        CardUtils.loadCardWallet(mContext, mCardAdapter, date);
        CardUtils.loadCardPeroid(mContext, mCardAdapter, date);
        CardUtils.loadCardTrainTicket(mContext, mCardAdapter, date);
        CardUtils.loadCardStatus(mContext, mCardAdapter, date);
        CardUtils.loadCardXinShi(getActivity(), mContext, mCardAdapter, date);
        CardUtils.loadCardWeather(mContext, mCardAdapter, isToday);
        CardUtils.loadCardYunshi(mContext, mCardAdapter, date);
        CardUtils.loadCardShichenYiji(mContext, mCardAdapter, date);
        CardUtils.loadCardHdx(mContext, mCardAdapter);
        CardUtils.loadCardLuckDay(mContext, mCardAdapter);
        CardUtils.loadCardAstro(mContext, mCardAdapter, date, isToday);
        CardUtils.loadCardEnglish(mContext, mCardAdapter, date, isToday);
        CardUtils.loadCardHistory(mContext, mCardAdapter, date);
        CardUtils.loadCardCarLimit(mContext, mCardAdapter);
        CardUtils.loadCardExchange(mContext, mCardAdapter);
        CardUtils.loadCardGasoline(mContext, mCardAdapter, isToday);
        CardUtils.loadCardMovie(mContext, mCardAdapter, isToday);
        CardUtils.loadCardNews(mContext, mCardAdapter, isToday);
        CardUtils.loadCardImage(mContext, mCardAdapter, date, isToday);
        CardUtils.loadCardLottery(mContext, mCardAdapter, date);
        CardUtils.loadCardJoke(mContext, mCardAdapter, isToday);
        CardUtils.loadCardCeSuan(mContext, mCardAdapter, isToday);
        CardUtils.loadCardHotTools(mContext, mCardAdapter);
        CardUtils.loadCardTools(mContext, mCardAdapter, isToday);
        CardUtils.loadCardBottom(mContext, mCardAdapter);
        // One notify after all loaders, so the list is redrawn once per load.
        mCardAdapter.notifyDataSetChanged();
    }

    /**
     * A reminder, note or card switch changed: the month's marks and the day's cards are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCalendarEvent(CommonEvent.RefreshCalendarEvent event) {
        // Uses the stored month and day, not a fresh read from the view.
        initHolidayAndTask(mCurentYear, mCurentMonth);
        initCard();
    }

    public Date getCurrentDate() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Starts from now and overrides the date only when all three fields are set. The time is
        // then zeroed, so 2024, 3, 15 gives 15 March 2024 at 00:00:00.000 local time.
        if (mCurentYear > 0 && mCurentMonth > 0 && mCurentDay > 0) {
            calendar.set(java.util.Calendar.YEAR, mCurentYear);
            calendar.set(java.util.Calendar.MONTH, mCurentMonth - 1);
            calendar.set(java.util.Calendar.DATE, mCurentDay);
        }
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        mYunshiView.getFortune();
    }

    /**
     * No load when the flag is false or the fragment is hidden; the width is the screen width less
     * 20dp.
     */
    public void showAd(){
        if (!AppData.getHuaWeiParams() || isHiddenFragment){
            return;
        }
        int dp2px = UIUtils.dp2px(getContext(), 20);
        int screenWidthInPx = UIUtils.getScreenWidthInPx(getContext());
        int width = screenWidthInPx - dp2px;
        mAdFeed.loadAD(getActivity(), MBaseConstants.Ad_Feed_BigImg, width, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_calendar;
    }

}
