/*
 * Lists historical events for one month and day, and opens a detail screen when one is tapped.
 * initView sets up the list with an empty view, then asks ApiTodayEvent for the events of the date
 * and fills the adapter in the success callback. The loading dialog opened before the request is
 * closed in both callbacks. formatEventDate is shared with HistoryEventDetailActivity, so both
 * screens print event dates the same way.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiTodayEvent;
import com.lormelia.core.model.HistoryEventInfo;

import java.util.Date;
import java.util.List;

/**
 * 历史上的今天: every event of the month and day of extra "date" (today without it); a tap opens
 * the event.
 */
public class HistoryEventActivity extends BaseActivity {
    private ListView mListView;
    private EventAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        // Without a "date" extra the screen uses the current moment, so both the subtitle and the
        // query are for today.
        Date date = (Date) getIntent().getSerializableExtra("date");
        if (date == null) {
            date = new Date();
        }
        setActionBarTitle("历史上的今天");
        setActionBarSubTitle(TimeUtils.formatDate(date, "M月d日"));
        showLeftIcon();
        mListView = getViewById(R.id.mListView);
        // The empty view shows until the callback fills the list, and it stays if the day has no
        // events.
        mListView.setEmptyView(getViewById(R.id.empty_view));
        adapter = new EventAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // The tapped event is passed whole as a Serializable, so the detail screen needs no
            // request of its own.
            bundle.putSerializable("info", adapter.getItem(position));
            Tools.openActivity(mContext, HistoryEventDetailActivity.class, bundle);
        });

        showLoadingDialog();
        // A count of 0 keeps every event of the day.
        ApiTodayEvent.getHistoryEvent(0, date, new ApiDataCallback<List<HistoryEventInfo>>() {
            @Override
            public void onSuccess(List<HistoryEventInfo> list) {
                closeLoadingDialog();
                adapter.setList(list);
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                // On failure the list keeps its current contents, which are empty on the first
                // load, so the empty view remains.
                MToast.showShort(mContext, "获取数据失败");
            }
        });
    }

    /**
     * "yyyyMMdd" as "yyyy年MM月dd日".
     */
    static String formatEventDate(String date) {
        // Null or input shorter than eight characters gives an empty string instead of a substring
        // exception. Otherwise the text is cut at 4, 6 and 8: "12345678" gives "1234年56月78日", and
        // anything after the eighth character is ignored.
        if (date == null || date.length() < 8) {
            return "";
        }
        return date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
    }

    /**
     * Each row shows the event title and its date in the yyyy年MM月dd日 form produced by
     * formatEventDate.
     */
    class EventAdapter extends CommonListAdapter<HistoryEventInfo> {

        public EventAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_history_event_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, HistoryEventInfo item, int position) {
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_date, formatEventDate(item.getDate()));
        }
    }
}
