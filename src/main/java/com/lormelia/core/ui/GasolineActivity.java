/*
 * Shows fuel prices handed in by the opener, with no request of its own: a header for one province
 * from extra "info" and a list of every province from extra "list". The nested adapter fills each
 * list row with the same four prices the header shows, so header and rows stay in the same column
 * order.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.GasolineInfo;

import java.util.List;

/**
 * 今日油价: the prices of the located province (extra "info") over those of every province
 * (extra "list").
 */
public class GasolineActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_gasoline;
    }

    @Override
    protected void initView() {
        setActionBarTitle("今日油价");
        showLeftIcon();
        GasolineInfo info = (GasolineInfo) getIntent().getSerializableExtra("info");
        // Unchecked cast: the extra has to be a serializable List of GasolineInfo, or the adapter
        // hits a ClassCastException when it reads a row.
        List<GasolineInfo> list = (List<GasolineInfo>) getIntent().getSerializableExtra("list");
        // Without "info" the header views keep whatever the layout gives them, and the list below
        // is still set up.
        if (info != null) {
            ((TextView) getViewById(R.id.tv_province)).setText(info.getProvince());
            ((TextView) getViewById(R.id.tv_time)).setText("更新于 " + info.getTime());
            ((TextView) getViewById(R.id.tv_gasoline0)).setText(info.getDieselOil0());
            ((TextView) getViewById(R.id.tv_gasoline92)).setText(info.getGasoline92());
            ((TextView) getViewById(R.id.tv_gasoline95)).setText(info.getGasoline95());
            ((TextView) getViewById(R.id.tv_gasoline98)).setText(info.getGasoline98());
        }
        ListView mListView = getViewById(R.id.mListView);
        GasolineAdapter adapter = new GasolineAdapter(mContext);
        // A missing list leaves the adapter empty, but it is still attached so the ListView has an
        // adapter.
        if (list != null) {
            adapter.setList(list);
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Binds one row per province: the first price column takes getDieselOil0, the others the 92,
     * 95 and 98 grades.
     */
    class GasolineAdapter extends CommonListAdapter<GasolineInfo> {

        public GasolineAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_gasoline_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, GasolineInfo item, int position) {
            holder.setText(R.id.tv_province, item.getProvince());
            holder.setText(R.id.tv_gasoline0, item.getDieselOil0());
            holder.setText(R.id.tv_gasoline92, item.getGasoline92());
            holder.setText(R.id.tv_gasoline95, item.getGasoline95());
            holder.setText(R.id.tv_gasoline98, item.getGasoline98());
        }
    }
}
