/*
 * Shows a scrollable list of habit entries under a fixed header view, with pull-to-refresh and
 * load-more paging. initView wires the RecyclerView, swipe layout and ItemAdapter, attaches the
 * header, then calls getData for the first page. onRefresh resets page to 1 and reloads, while
 * onLoadMoreRequested calls getData after a one-second delay. getData builds ten empty HabitInfo
 * items locally and replaces the adapter data on page 1 or appends it otherwise. It then advances
 * page and ends both the refresh and load-more indicators.
 */
package com.lormelia.core.module.habit;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.views.SquareImageView;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HabitDetailActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private ItemAdapter mAdapter;

    private View mHeadView;


    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("加入");
        showLeftIcon();
        mRecyclerView = getViewById(R.id.rv_list);
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new ItemAdapter();
        // The adapter is bound to this RecyclerView so it can call onLoadMoreRequested when the
        // list scrolls to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();

        initHeaderView();
        // page must be 1 before the first getData so the adapter's data is replaced rather than
        // appended.
        page = 1;
        getData();
    }


    private void initHeaderView() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // proper layout params without adding it to that parent; the adapter then hosts it as its
        // header row.
        mHeadView = getLayoutInflater().inflate(
                R.layout.habit_detail_head,
                (ViewGroup) mRecyclerView.getParent(),
                false);
        mAdapter.setHeaderView(mHeadView);
    }

    private void getData() {
        List<HabitInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            HabitInfo info = new HabitInfo();
            list.add(info);
        }
        // Page 1 replaces the whole list and any later page appends, so after the first load and
        // two load-mores the adapter holds 30 items.
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        // page advances after every load, so successive load-mores see 2, 3 and so on until a
        // refresh resets it.
        page++;
        // Both indicators are cleared here whichever of refresh or load-more triggered the call.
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
        // A no-argument Handler uses the calling thread's looper, so getData runs on that same
        // thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 1000);
    }

    class ItemAdapter extends BaseQuickAdapter<HabitInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.habit_list_item_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, HabitInfo item) {
            ImageView head = helper.getView(R.id.iv_head);
            GlideUtils.loadImageCache(mContext,
                    "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg",
                    head, R.drawable.icon_avatar);

            SquareImageView img = helper.getView(R.id.img_content);
            int post = helper.getPosition();

            // The holder's position decides whether the row gets a content image: even positions
            // load and show it, odd ones hide it with GONE so the row collapses.
            if (post % 2 == 0) {
                Glide.with(mContext).load("https://wx2.sinaimg.cn/mw690/6a165c19ly1fqml5pzlo0j20ey0lb786.jpg")
                        .into(img);
                // Visibility is set in both branches because a recycled holder keeps whatever
                // state the previous row left on it.
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

}
