/*
 * Lists RememberInfo items in a card whose title shows their count. setData builds a new adapter
 * for each list it receives. Each row computes its day and year distances through
 * SchedulerRemember, labels itself by the item's type, and opens the matching remind detail screen
 * when tapped. The more link opens the add-remind screen for the Brithday type, and the title row
 * opens the remind list for that type.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

public class CardBrithday extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private MyListView mListView;
    private TextView tv_more, tv_title;
    private Date mDate;

    public CardBrithday(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardBrithday(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_brithday, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);

        tv_more.setOnClickListener(v -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Brithday.getType(), null);
        });

        findViewById(R.id.layout_title).setOnClickListener(v -> {
            PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType());
        });
    }


    public void setData(List<RememberInfo> list) {
        // A null list counts as zero; for example, three items give "节日(3)".
        String str = "节日(" + (list == null ? 0 : list.size()) + ")";
        tv_title.setText(str);
        // Because each call gets a new adapter, no rows from the previous list survive a new
        // setData.
        CardScheduleAdapter adapter = new CardScheduleAdapter(mContext);
        // A null or empty list removes the previous adapter and rows, so only the title
        // remains.
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(null);
        }
    }

    class CardScheduleAdapter extends CommonListAdapter<RememberInfo> {

        public CardScheduleAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_common;
        }

        @Override
        public void getCommonView(ViewHolder holder, RememberInfo item, int position) {
            holder.setText(R.id.tv_title, item.getName());
            TextView tv_time = holder.getView(R.id.tv_time);
            tv_time.setTextColor(Color.parseColor("#fe68af"));

            // Both distances are recomputed on every bind and written back into the item, so the
            // item carries current values when the detail screen opens on tap.
            item.setDayDistance(SchedulerRemember.dayDistance(item));
            int yearInt = SchedulerRemember.getYearInterval(item);
            item.setYearDistance(yearInt);
            // An interval of zero or less drops the number: for type 0, an interval of 5 gives
            // "5周岁生日", while 0 gives just "周岁生日".
            String yearStr = yearInt > 0 ? yearInt + "" : "";
            if (item.getType() == 0) {
                tv_time.setText(yearStr + "周岁生日");
            } else if (item.getType() == 1) {
                tv_time.setText(yearStr + "周年纪念日");
            } else if (item.getType() == 2) {
                // Type 2 shows a fixed label and ignores the year interval.
                tv_time.setText("倒数日");
            }
            // A new listener is set on each bind; otherwise a recycled row view would keep the
            // listener of the item it showed before.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type number picks the RemindType: 0 for Brithday, 1 for Anniversary and
                    // 2 for LastDay; for any other type the tap does nothing.
                    if (item.getType() == 0) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Brithday.getType(), item);
                    } else if (item.getType() == 1) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Anniversary.getType(), item);
                    } else if (item.getType() == 2) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.LastDay.getType(), item);
                    }
                }
            });
        }
    }
}
