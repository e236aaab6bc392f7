/*
 * Lists the daily words fetched from ApiDailyWord2 for today's date, each row with its text, date
 * and a thumbnail loaded by Glide. A successful fetch is saved to DbWord before it is shown. A
 * failed fetch shows the saved words instead, up to ApiDailyWord2.COUNT of them. Tapping a row
 * opens DailyActivity with a list that starts at the tapped word.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDailyWord2;
import com.lormelia.core.db.DbWord;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily words of the last days, newest first; a tap opens DailyActivity on that word, with
 * the older ones behind it. Without a network the saved words are shown.
 */
public class DailyListActivity extends BaseActivity {
    private ListView mListView;
    private WordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("每日一句");
        showLeftIcon();
        mListView = getViewById(R.id.mListView);
        mListView.setEmptyView(getViewById(R.id.empty_view));
        adapter = new WordAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The list is newest first, so subList(position, size) holds the tapped word followed
            // by the older ones. For example, with 7 words, tapping position 2 passes 5 words with
            // the tapped one first.
            List<WordInfo> list = adapter.getList();
            Bundle bundle = new Bundle();
            // The view is copied into an ArrayList because the Bundle needs a Serializable, and a
            // subList view is not one.
            bundle.putSerializable("list", new ArrayList<>(list.subList(position, list.size())));
            Tools.openActivity(mContext, DailyActivity.class, bundle);
        });
        getData();
    }

    private void getData() {
        // The loading dialog is closed in both callbacks, so either outcome ends it.
        showLoadingDialog();
        ApiDailyWord2.getWordList(mContext, TimeUtils.getDate(), new ApiDataCallback<List<WordInfo>>() {
            @Override
            public void onSuccess(List<WordInfo> list) {
                closeLoadingDialog();
                // Saving first is what lets onError show these words on a later visit without a
                // network.
                DbWord.save(list);
                adapter.setList(list);
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                // The fallback reads the saved words for today's date, capped at the same COUNT
                // the API uses.
                adapter.setList(DbWord.getList(TimeUtils.getDate(), ApiDailyWord2.COUNT));
            }
        });
    }

    class WordAdapter extends CommonListAdapter<WordInfo> {

        public WordAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_daily_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, WordInfo item, int position) {
            holder.setText(R.id.tv_text, item.getText());
            holder.setText(R.id.tv_date, item.getDateline());
            ImageView iv = holder.getView(R.id.iv_thumb);
            // The placeholder shows while the thumbnail loads.
            Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.background_img).centerCrop().into(iv);
        }
    }
}
