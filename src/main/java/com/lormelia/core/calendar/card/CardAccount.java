/*
 * Shows one date's account entries in a titled list and keeps that list in step with the database.
 * setDate stores the date and calls setDataByDate, which asks DbFinancical for that day's entries,
 * hides the card body when nothing comes back and otherwise hands the entries to the single
 * adapter built in initView. Any FinancicalEvent.UpdateEvent, and each reattach once a date has
 * been set, reruns the same query for the stored date. The empty hint, the more link and the title
 * row all open AccountAddActivity with the stored date.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.adapter.CardAccountAdapter;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Calendar card listing one day's account entries. It registers on the default EventBus while
 * attached to a window, so saving an entry anywhere refreshes it.
 */
public class CardAccount extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private MyListView mListView;
    private CardAccountAdapter adapter;
    private TextView emptyText, tv_more, tv_title;
    /**
     * Null until setDate is called; the click handlers pass it along unchanged, so a tap before
     * then sends a null "date" extra.
     */
    private Date mDate;

    public CardAccount(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Skipping the reload while no date is set avoids a query for a null day; once a date
        // exists, a reattach picks up entries saved while the card was detached and unregistered.
        if (mDate != null)
            setDataByDate();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_account, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        emptyText.setText("记一笔");
        mListView.setEmptyView(emptyText);
        // One adapter serves every reload; each load replaces its list and sets it on the list
        // view again.
        adapter = new CardAccountAdapter(mContext);

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("date", mDate);
                Tools.openActivity(mContext, AccountAddActivity.class, bundle);
            }
        });

        tv_more.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date", mDate);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });

        findViewById(R.id.layout_title).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date", mDate);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });
    }

    /**
     * Delivered on the main thread because the handler changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        setDataByDate();
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
        setDataByDate();
    }

    public void setDataByDate() {
        List<FinancialInfo> list = DbFinancical.getDayList(mDate);
        // A null result and an empty one take the same path: the view with id card_rootview goes
        // GONE, and the title is still updated below with a count of zero.
        if (list == null || list.size() <= 0) {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(GONE);
        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
            adapter.setList(list);
            mListView.setAdapter(adapter);
        }
        // The count goes through the same null check, so three entries give "记账(3)" and a null
        // list gives "记账(0)".
        String str = "记账(" + (list == null ? 0 : list.size()) + ")";
        tv_title.setText(str);
    }

    /**
     * Unlike setDataByDate, this only replaces the rows; it changes neither the card's visibility
     * nor the title count.
     */
    public void setData(List<FinancialInfo> list) {
        adapter.setList(list);
        mListView.setAdapter(adapter);
    }
}
