/*
 * Shows the 恋爱学堂 article titles in a plain list and opens the article that is tapped. initView
 * sets up the ListView with an ArrayAdapter of strings and an empty view. initData loads the first
 * 20 articles and fills two lists in step: mList keeps the LoveStudyInfo objects and the adapter
 * holds their problem texts, so a row's position indexes both.
 */
package com.lormelia.core.bizhi.love;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiLoveStudy;
import com.lormelia.core.bizhi.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 恋爱学堂: the list of articles; tapping one opens it in LoveStudyDetailActivity.
 */
public class LoveStudyListFragment extends BaseFragment {
    /**
     * Must stay in the same order as the adapter's rows, since the click handler looks up the
     * article by row position.
     */
    private final List<LoveStudyInfo> mList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview;
    }

    @Override
    protected void initView() {
        ListView listView = getViewById(R.id.mListView);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setEmptyView(getViewById(R.id.empty_view));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // The whole info object goes to the detail screen under "info" as a Serializable.
            bundle.putSerializable("info", mList.get(position));
            Tools.openActivity(mContext, LoveStudyDetailActivity.class, bundle);
        });
    }

    @Override
    protected void initData() {
        ApiLoveStudy.getArticlesList(0, 20, new ApiDataCallback<List<LoveStudyInfo>>() {
            @Override
            public void onSuccess(List<LoveStudyInfo> data) {
                mList.clear();
                mList.addAll(data);
                // ArrayAdapter.add notifies the list on each call by default, so the rows appear
                // without a separate refresh.
                mAdapter.clear();
                for (LoveStudyInfo info : data) {
                    mAdapter.add(info.problem);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // An empty message keeps the layout's own empty text.
                if (msg != null && !msg.equals("")) {
                    ((TextView) getViewById(R.id.emptyText)).setText(msg);
                }
            }
        });
    }
}
