/*
 * Shows one day's almanac in a three-page pager holding the previous, selected and next day. After
 * each swipe the pager is jumped back to the middle page, so there is always a page on both sides.
 * mCal holds the selected day. The date picker, the today icon and a position-0 card click event
 * each replace mCal and call initData, which rebuilds the three pages and the title. A swipe
 * instead shifts every page's date by one day in place. The fragment also refreshes the fortune
 * view on an event, shows the dream card behind a flag and loads a feed ad on resume.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.weather.widget.MxxFragmentPagerAdapter;
import com.lormelia.core.weather.widget.MxxViewPager;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.widget.YunshiView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabAlmanacFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView actionbar_title;
    @ViewInject(R.id.actionbar_subtitle)
    private TextView actionbar_subtitle;
    @ViewInject(R.id.iv_add_icon)
    private ImageView iv_add_icon;
    @ViewInject(R.id.mViewPager)
    private MxxViewPager mViewPager;
    @ViewInject(R.id.mYunshiView)
    private YunshiView mYunshiView;
    @ViewInject(R.id.mAdFeed)
    private AdFeed mAdFeed;
    @ViewInject(R.id.ad_card)
    private CardView ad_card;

    /**
     * Rebuilt on each opening of the date picker.
     */
    private PopupMenuDate mPopupMenuDate;
    public FragmentAdapter fragmentAdapter;
    /**
     * The same list is handed to FragmentAdapter; onPageSelected reads pages 0 to 2 from it by
     * index.
     */
    private List<HuangeLiFragment> fragments = null;

    /**
     * The selected day; initData, initTitle and getCurrentDate all read it.
     */
    private Calendar mCal;

    @Override
    protected void initView() {
        iv_add_icon.setImageResource(R.drawable.icon_today);
        initEvent();
        initCard();
        // mCal is set here because initHuangLi and initTitle read it, so initView must run before
        // initData.
        mCal = Calendar.getInstance();

        mAdFeed.setOnLoadCompleteListener(isLoadSuccess -> {
            if (isLoadSuccess) {
                ad_card.setVisibility(View.VISIBLE);
            } else {
                ad_card.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The dream card is only ever made visible here, never hidden; with the flag off it keeps its
     * layout visibility.
     */
    private void initCard(){
        if (AppData.showZodiaParams()){
            getViewById(R.id.mDreamView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        initHuangLi();
        initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    /**
     * Each call builds three new page fragments and a new adapter from mCal. For example, 1 March
     * 2024 gives 29 February, 1 March and 2 March, since add() rolls across month ends.
     */
    private void initHuangLi() {
        Calendar calendarPre = Calendar.getInstance();
        calendarPre.setTime(mCal.getTime());
        calendarPre.add(Calendar.DATE, -1);
        Calendar calendarNext = Calendar.getInstance();
        calendarNext.setTime(mCal.getTime());
        calendarNext.add(Calendar.DATE, 1);

        fragments = new ArrayList<>();
        fragments.add(HuangeLiFragment.newInstance(calendarPre));
        fragments.add(HuangeLiFragment.newInstance(mCal));
        fragments.add(HuangeLiFragment.newInstance(calendarNext));
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // 设置当前位置为中间Fragment
        mViewPager.setCurrentItem(1, false);
        mViewPager.setTag(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        mYunshiView.getFortune();
    }

    /**
     * Only position 0 is handled; its payload must be a Date, which becomes the selected day, and
     * the pages are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent event) {
        if (event.getPosition() == 0) {
            Date date = (Date) event.getObj();
            mCal = Calendar.getInstance();
            mCal.setTime(date);
            initData();
        }
    }

    private void initEvent(){
        actionbar_title.setOnClickListener(this::showPopupMenuDate);
        actionbar_subtitle.setOnClickListener(this::showPopupMenuDate);
        // Resets to the current moment and rebuilds, which also hides the icon again through
        // initTitle.
        iv_add_icon.setOnClickListener(view -> {
            mCal = Calendar.getInstance();
            initData();
        });
        mViewPager.setOnPageChangeListener(new MxxViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Calendar calendar = fragments.get(0).mCal;
                    calendar.add(Calendar.DATE, -1);
                    fragments.get(0).setDate(calendar);
                    Calendar calendarCenter = fragments.get(1).mCal;
                    calendarCenter.add(Calendar.DATE, -1);
                    fragments.get(1).setDate(calendarCenter);
                    calendar = fragments.get(2).mCal;
                    calendar.add(Calendar.DATE, -1);
                    fragments.get(2).setDate(calendar);
                    mCal = calendarCenter;
                } else if (position == 2) {
                    Calendar calendar1 = fragments.get(0).mCal;
                    calendar1.add(Calendar.DATE, 1);
                    fragments.get(0).setDate(calendar1);

                    Calendar calendarCenter1 = fragments.get(1).mCal;
                    calendarCenter1.add(Calendar.DATE, 1);
                    fragments.get(1).setDate(calendarCenter1);

                    calendar1 = fragments.get(2).mCal;
                    calendar1.add(Calendar.DATE, 1);
                    fragments.get(2).setDate(calendar1);
                    mCal = calendarCenter1;
                }
                // Runs for every selected position, so a selection of page 1 only refreshes the
                // title.
                mViewPager.setCurrentItem(1, false);
                initTitle();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The picker opens on the selected day. Its result is a HashMap whose "date" string is parsed
     * with TimeUtils.getDate, and it replaces mCal and rebuilds the pages.
     */
    private void showPopupMenuDate(View view) {
        mPopupMenuDate = new PopupMenuDate(view, "选择日期", false, TimeUtils.formatDate(getCurrentDate()));
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object itemData) {
                Map map = (HashMap) itemData;
                Date date = TimeUtils.getDate(map.get("date").toString());
                mCal = Calendar.getInstance();
                mCal.setTime(date);
                initData();
            }
        });
        mPopupMenuDate.show();
    }

    /**
     * The header shows year and month. The today icon is made INVISIBLE rather than GONE when mCal
     * is today, so the header layout keeps its space.
     */
    private void initTitle() {
        actionbar_title.setText(TimeUtils.formatDate(mCal.getTimeInMillis(), "yyyy年MM月"));
        Date currentDate = mCal.getTime();
        if (TimeUtils.isToday(currentDate)) {
            iv_add_icon.setVisibility(View.INVISIBLE);
        } else {
            iv_add_icon.setVisibility(View.VISIBLE);
        }
    }

    public Date getCurrentDate() {
        return mCal.getTime();
    }

    /**
     * Serves the fixed list of three page fragments; getItem marks each one as retained before
     * returning it.
     */
    class FragmentAdapter extends MxxFragmentPagerAdapter {

        private List<HuangeLiFragment> fragments;

        public FragmentAdapter(FragmentManager fragmentManager, List<HuangeLiFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public HuangeLiFragment getItem(int position) {
            HuangeLiFragment fragment = fragments.get(position);
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text: "0", "1" or "2".
            return position + "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment's view is removed from the container before the base class handles the
            // item.
            container.removeView(((Fragment) object).getView());
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Same rules as the other tabs: no load when the flag is false or the fragment is hidden; the
     * width is the screen width less 20dp.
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
        return R.layout.fragment_tab_almanac;
    }
}
