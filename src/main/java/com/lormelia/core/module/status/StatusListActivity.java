/*
 * Shows a list of status items under a header that has the same 140-character input and
 * remaining-count display as SendStatusActivity. Pull-to-refresh and load-more both call getData,
 * which relies on the page counter. Page 1 replaces the adapter's data, any later page appends to
 * it, and the counter moves forward after each load. Load-more runs one second after it is
 * requested. Every page is ten empty HabitInfo entries, each showing an avatar and, on even
 * positions, a content image.
 */
package com.lormelia.core.module.status;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.views.SquareImageView;
import com.lormelia.core.R;
import com.lormelia.core.module.habit.HabitInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StatusListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ItemAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private View mHeadView;
    private EditText et_content;
    private TextView tv_len;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("我的心情");
        showLeftIcon();

        mRecyclerView = getViewById(R.id.rv_list);
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new ItemAdapter();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();

        initHeaderView();
        initEvent();
        // The counter must be 1 before the first load so that getData replaces the data instead of
        // appending.
        page = 1;
        getData();
    }

    private void initHeaderView() {
        // The view is inflated against the list's parent to get proper layout params but not
        // attached, because the adapter inserts it as the header itself.
        mHeadView = getLayoutInflater().inflate(R.layout.status_send_head, (ViewGroup) mRecyclerView.getParent(), false);
        et_content = mHeadView.findViewById(R.id.et_content);
        tv_len = mHeadView.findViewById(R.id.tv_len);
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        // The header takes position 0 in the adapter, which shifts every item's position by one
        // for the even/odd check in convert.
        mAdapter.setHeaderView(mHeadView);
    }

    private void initEvent() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same remaining-count rule as SendStatusActivity: 140 minus the current length.
                int len = 140 - s.length();
                tv_len.setText(String.valueOf(len));
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Each call builds exactly ten placeholder entries. loadMoreComplete is called below
        // rather than loadMoreEnd, so the list always offers another page.
        List<HabitInfo> list = new ArrayList<HabitInfo>();
        for (int i = 0; i < 10; i++) {
            list.add(new HabitInfo());
        }
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        // After a load the counter points at the next page. A refresh sets it to 1, loads and
        // leaves 2, and the next load-more appends and leaves 3.
        page++;
        // Both the refresh spinner and the load-more state are reset, so either gesture can fire
        // again.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler posts to the current thread's looper, so getData runs on the UI thread after
        // the one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 1000);
    }

    class ItemAdapter extends BaseQuickAdapter<HabitInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.status_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, HabitInfo item) {
            ImageView iv_head = helper.getView(R.id.iv_head);
            String headUrl = "https://images.example/mw690/avatar.jpg";
            // The avatar is loaded as a circle, with the default avatar drawable used as the
            // fallback image.
            GlideUtils.loadCircularImage(mContext, headUrl, iv_head, R.drawable.icon_avatar);
            SquareImageView img_content = helper.getView(R.id.img_content);
            // The position counts the header, so with the header shown the first item sits at 1
            // and has no image. Visibility is set in both branches because rows are recycled and
            // would otherwise keep their old state.
            if (helper.getPosition() % 2 == 0) {
                String imgUrl = "https://images.example/mw690/content.jpg";
                Glide.with(mContext).load(imgUrl).into(img_content);
                img_content.setVisibility(View.VISIBLE);
            } else {
                img_content.setVisibility(View.GONE);
            }
        }
    }

}
