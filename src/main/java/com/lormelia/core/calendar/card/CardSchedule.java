/*
 * A card that lists schedule items for one date. setData fills the title count, builds a new
 * CardScheduleAdapter over the list and decides whether the content area shows. It also binds the
 * add links on the more label and on the empty-list text to that call's date, and makes the title
 * row open the reminder list. setTitleClick and setAddClick replace those handlers, so call them
 * after setData, which sets them again on every call.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardScheduleAdapter;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardSchedule extends FrameLayout {
    private View mRootView;
    private MyListView mListView;
    private TextView tv_title, tv_more;
    private LinearLayout card_rootview;
    private TextView emptyText;
    private Context mContext;
    private Date mDate;

    public CardSchedule(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_schedule, null);
        addView(mRootView);
        card_rootview = Tools.getViewById(mRootView, R.id.layout_content);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        // The list view shows emptyText by itself whenever the adapter has no rows, which is why
        // setData always hands it a non-null list.
        mListView.setEmptyView(emptyText);
    }

    public void setData(List<ScheduleInfo> list, Date date) {
        // The count is read before a null list is replaced, so a null list shows 0 rather than
        // throwing.
        tv_title.setText("待办(" + (list == null ? 0 : list.size()) + ")");
        mDate = date;
        // A new adapter is built on each call, so earlier data is dropped, not merged.
        CardScheduleAdapter adapter = new CardScheduleAdapter(mContext);
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter.setList(list);
        mListView.setAdapter(adapter);

        // The calendar and shift apps always show this card, even when empty
        boolean isRiliApp = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.rili.getType());
        boolean isShiftApp = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType());
        // In other apps an empty list hides the whole content area. For example, zero items
        // outside the calendar and shift apps gives GONE, while one item gives VISIBLE anywhere.
        if ((list != null && list.size() > 0) || isRiliApp || isShiftApp) {
            card_rootview.setVisibility(VISIBLE);
        } else {
            card_rootview.setVisibility(GONE);
        }

        // Both lambdas capture this call's date parameter, so each later setData rebinds them to
        // the new day.
        tv_more.setOnClickListener(v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), date));
        emptyText.setOnClickListener(v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), date));

        findViewById(R.id.layout_title).setOnClickListener(v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType()));
    }


    /**
     * A null listener leaves the current handler in place. The next setData overwrites whatever is
     * set here.
     */
    public void setTitleClick(OnClickListener listener) {
        RelativeLayout layout_title = findViewById(R.id.layout_title);
        if (listener != null) {
            layout_title.setOnClickListener(listener);
        }
    }

    /**
     * Only the empty-text handler is replaced. tv_more still opens the add page with the date from
     * setData, and the next setData sets emptyText's handler again.
     */
    public void setAddClick(OnClickListener listener) {
        if (listener != null) {
            emptyText.setOnClickListener(listener);
        }
    }
}
