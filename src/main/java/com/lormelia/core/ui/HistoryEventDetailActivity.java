/*
 * Shows one historical event handed over in extra "info", with no request of its own. The date is
 * printed through HistoryEventActivity.formatEventDate, as in the list.
 */
package com.lormelia.core.ui;

import android.widget.TextView;

import com.lormelia.core.R;
import com.lormelia.core.model.HistoryEventInfo;

/**
 * One "history today" event of extra "info": title, date and text.
 */
public class HistoryEventDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_history_event_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("历史上的今天");
        showLeftIcon();
        HistoryEventInfo info = (HistoryEventInfo) getIntent().getSerializableExtra("info");
        // Without the extra the title bar is still set, but the content views keep the layout's
        // defaults.
        if (info == null) {
            return;
        }
        ((TextView) getViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) getViewById(R.id.tv_date)).setText(HistoryEventActivity.formatEventDate(info.getDate()));
        // Some events carry only a title.
        String event = info.getEvent();
        ((TextView) getViewById(R.id.tv_event)).setText(event == null || event.equals("") ? info.getTitle() : event);
    }
}
