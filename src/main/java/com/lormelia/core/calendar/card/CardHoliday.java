/*
 * A card that lists the next few festivals. Both constructors inflate the layout and call
 * initData, so the list is built once, when the card is created, and is not refreshed later. Each
 * row shows the name, the date, the weekday and the days left. Tapping a row opens that festival
 * by name, and the title or "more" opens the holiday reminder list.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 节假日卡片：最近的几个节日
 */
public class CardHoliday extends FrameLayout {
    /**
     * How many of the coming festivals are listed.
     */
    private static final int COUNT = 4;

    /**
     * Kept so the adapter and the click listeners can start activities.
     */
    private Context mContext;
    private View mRootView;
    private TextView tv_more;
    private MyListView mListView;

    public CardHoliday(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHoliday(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_holiday, null);
        addView(mRootView);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        // The title and "more" open the holiday list.
        Tools.getViewById(mRootView, R.id.layout_title).setOnClickListener(v ->
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));
        tv_more.setOnClickListener(v ->
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));
        initData();
    }

    /**
     * The festivals come soonest first, so the first ones are the coming ones.
     */
    private void initData() {
        List<HolidayInfo> list = FestivalUtils.getFestivalList(mContext);
        List<HolidayInfo> festivalList = new ArrayList<>();
        // Copies at most COUNT items. For example, 10 festivals give the first 4 and 2 festivals
        // give both. A null list gives an empty adapter, and the row list stays empty.
        for (int i = 0; list != null && i < list.size() && i < COUNT; i++) {
            festivalList.add(list.get(i));
        }
        HolidayAdapter adapter = new HolidayAdapter(mContext);
        adapter.setList(festivalList);
        mListView.setAdapter(adapter);
    }

    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {

        public HolidayAdapter(Context context) {
            super(context);
            // Sets the adapter's own context and row layout, which CommonListAdapter uses when it
            // inflates rows.
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_holiday;
        }

        @Override
        public void getCommonView(ViewHolder holder, HolidayInfo item, int position) {
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_date, TimeUtils.formatDate(item.getHoliday(), "MM月dd日"));
            holder.setText(R.id.item_week, item.getWeek());
            // "今天" for today, else "距离3天" with the number coloured.
            String intervalDay = item.getIntervalDay() == 0 ? "今天" : "距离" + item.getIntervalDay() + "天";
            TextView tv = holder.getView(R.id.item_interval_day);
            tv.setText(intervalDay);
            // The colour goes on the part of the text passed as the second string: the number
            // alone, for example "3" in "距离3天", or the whole "今天" on the day itself.
            TextUtils.setTextViewColor(tv, intervalDay, item.getIntervalDay() == 0 ? intervalDay : item.getIntervalDay() + "",
                    Color.parseColor("#ff7049"));
            // Passes the festival name, not its position, so the page opened does not depend on
            // the row order.
            holder.getConvertView().setOnClickListener(v -> PageUtils.openFestival(mContext, item.getName()));
        }
    }
}
