/*
 * Lists historical events for the selected date. setDate stores the date and calls
 * ApiTodayEvent.getHistoryEvent with 3 and that date. A non-empty result reveals the card and
 * binds each event into a row showing its trimmed title and its date reformatted from yyyyMMdd.
 * Tapping a row opens HistoryEventDetailActivity with that event, and tapping the title opens
 * HistoryEventActivity with the current date. Nothing is fetched until setDate is called.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiTodayEvent;
import com.lormelia.core.model.HistoryEventInfo;
import com.lormelia.core.ui.HistoryEventActivity;
import com.lormelia.core.ui.HistoryEventDetailActivity;

import java.util.Date;
import java.util.List;

/**
 * 历史上的今天
 */
public class CardHistoryEvent extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private TextView tv_more;
    private RelativeLayout layout_title;
    private LinearLayout emptyView;
    private TextView emptyText;

    private MyListView mListView;
    /**
     * Defaults to construction time, so a title tap has a date even before setDate is called.
     */
    private Date mCurrentDate = new Date();

    public CardHistoryEvent(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHistoryEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_historyevent, null);
        this.addView(mRootView);

        mListView = Tools.getViewById(mRootView, R.id.mListView);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = Tools.getViewById(mRootView, R.id.layout_title);
        tv_more.setText("更多");

        // Reads mCurrentDate at tap time, so it passes the latest date given to setDate.
        layout_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("date", mCurrentDate);
                Tools.openActivity(mContext, HistoryEventActivity.class, bundle);
            }
        });
    }

    /**
     * The date is stored before the request, so the title click uses the new date even if the
     * request fails.
     */
    public void setDate(Date date) {
        mCurrentDate = date;
        ApiTodayEvent.getHistoryEvent(3, date, new ApiDataCallback<List<HistoryEventInfo>>() {
            @Override
            public void onSuccess(List<HistoryEventInfo> list) {
                setData(list);
            }

            // Errors are ignored; the card keeps its previous list or stays hidden.
            @Override
            public void onError(int i, String s) {
            }
        });
    }


    public void setData(List<HistoryEventInfo> list) {

        // A null or empty list leaves the card as it was, including any list shown for an earlier
        // date.
        if (list == null || list.size() <= 0) {
            return;
        }
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        CardHistoryAdapter adapter = new CardHistoryAdapter(mContext);
        adapter.setList(list);
        mListView.setAdapter(adapter);
    }


    /**
     * A null listener is ignored and any existing handler is kept.
     */
    public void setAddClick(OnClickListener listener) {

        if (listener != null) {
            emptyText.setOnClickListener(listener);
        }
    }

    class CardHistoryAdapter extends CommonListAdapter<HistoryEventInfo> {
        private Typeface mTypeface;

        public CardHistoryAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_card_list_item_common;
        }

        @Override
        public void getCommonView(ViewHolder holder, final HistoryEventInfo item,
                                  int i) {
            // The title is trimmed, so leading and trailing whitespace from the data is not shown.
            holder.setText(R.id.tv_title, item.getTitle().trim());
            TextView tv_time = holder.getView(R.id.tv_time);
            // The color is set on every bind, so reused rows always get the same time color.
            tv_time.setTextColor(CardHistoryEvent.this.getResources().getColor(R.color.card_common_text));
            // The substrings 0-4, 4-6 and 6-8 give year, month and day. A null value or one
            // shorter than eight characters throws; the exception is printed and the time text is
            // left unchanged, so a reused row can keep an earlier event's time.
            try {
                // 日期格式 yyyyMMdd 转为 yyyy-MM-dd
                String time = item.getDate().substring(0, 4) + "-" + item.getDate().substring(4, 6) + "-" + item.getDate().substring(6, 8);
                // Prefixes a middle dot (U+00B7) and a space to the formatted date.
                tv_time.setText("\u00B7 " + time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is made on each bind and captures this row's item, so the tap opens
            // the event currently shown.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", item);
                    Tools.openActivity(mContext, HistoryEventDetailActivity.class, bundle);
                }
            });
        }
    }

}
