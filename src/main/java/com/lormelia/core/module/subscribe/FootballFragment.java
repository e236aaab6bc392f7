/*
 * Shows a league list from the football API as a three-column grid inside a pull-to-refresh
 * layout. The FootballInfo passed to newInstance travels in the arguments bundle and is read back
 * in onCreate. onCreateView only inflates the layout and finds the views; onActivityCreated runs
 * after it, builds the adapter, grid and spacing, and starts the first fetch. The first load,
 * pull-to-refresh and load-more all go through getList, and each success replaces the adapter data
 * with one header entry per returned league. Tapping a non-header card opens
 * WallPaperDetailActivity with that card's ImageInfo.
 */
package com.lormelia.core.module.subscribe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFootball;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as both the adapter's load-more listener and the swipe layout's refresh listener, so
 * both gestures end up in getList.
 */
public class FootballFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {


    private View mView;
    private Context mContext;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String ARG_POSITION = "position";
    private ItemAdapter mAdapter = null;
    private GridLayoutManager layoutManager;
    /**
     * Replaced rather than appended to on every successful fetch, so after a refresh or a
     * load-more only the latest result is shown.
     */
    private List<MySectionImage> mList = new ArrayList<>();

    private FootballInfo mFootballInfo;


    /**
     * Stores info under the "info" key, and onCreate reads that same key, so the fragment must be
     * built through this method or given an equivalent bundle.
     */
    public static FootballFragment newInstance(FootballInfo info) {
        FootballFragment fragment = new FootballFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFootballInfo = (FootballInfo) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root gets no layout params from container; the
        // fragment manager attaches the returned view.
        this.mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        // The span count 3 gives the three-column grid; SpaceItemDecoration reads each cell's span
        // index to find the first cell of a row.
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        // Adds 5 pixels of left and bottom gap per cell; see SpaceItemDecoration.
        SpaceItemDecoration space = new SpaceItemDecoration(5);
        mRecyclerVeiw.addItemDecoration(space);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // The spinner shows at once for the first fetch, and load-more stays off; onSuccess and
        // onError both stop the spinner.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        initEvent();
        getList();
    }

    private void getList() {

        // On error the current list stays on screen and only the spinner is stopped.
        ApiFootball.getTeamList(new ApiDataCallback<List<FootballInfo>>() {
            @Override
            public void onSuccess(List<FootballInfo> data) {
                // One section per league; the list has no further pages.
                mList = new ArrayList<>();
                for (FootballInfo info : data) {
                    mList.add(new MySectionImage(true, info.getLeagueName()));
                }
                mAdapter.setNewData(mList);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initData(List<ImageInfo> imgList) {


    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private int page = 0;

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Section adapter whose header rows and normal rows use the same card layout; each binder
     * hides the parts its row type does not use.
     */
    class ItemAdapter extends BaseSectionQuickAdapter<MySectionImage, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_card_list_item_pic, R.layout.common_card_list_item_pic, new ArrayList<>());
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MySectionImage item) {
            // Headers never show the thumbnail. The ad container shows only for headers after the
            // first row: a header at layout position 0 keeps it hidden, while one at position 4
            // shows it.
            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            iv_thumb.setVisibility(View.GONE);
            ViewGroup container = helper.getView(R.id.express_ad_container);
            // 普通布局
            container.setVisibility(View.GONE);
            // 在position != 0，也就是非首位时
            if (helper.getLayoutPosition() > 0) {
                container.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void convert(final BaseViewHolder helper, MySectionImage item) {
            final ImageInfo info = item.t;

            ViewGroup container = helper.getView(R.id.express_ad_container);
            container.setVisibility(View.GONE);

            final ImageView imgView = helper.getView(R.id.iv_thumb);
            ViewGroup.LayoutParams param = imgView.getLayoutParams();
            // Fixes every card at 180dp high, so rows line up whatever the image size.
            param.height = ScreenUtils.dp2px(mContext, 180);
            imgView.setLayoutParams(param);
            // 普通布局中的ImageView，进行图片加载
            imgView.setVisibility(View.VISIBLE);

            Glide.with(mContext).load("")
                    .placeholder(R.drawable.background_radius_black).into(imgView);
            // Reads the drawable when the card is clicked. If it is not a BitmapDrawable, the cast
            // throws and is caught, and the detail screen opens with "info" but no "thumb" bytes.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putSerializable("info", info);
                    try {
                        byte[] bytes = BitmapUtils.Bitmap2Bytes(((BitmapDrawable) imgView.getDrawable()).getBitmap());
                        args.putByteArray("thumb", bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tools.openActivity(mContext, WallPaperDetailActivity.class, args);
                }
            });

        }

        public void addADViewToPosition(int position, View express) {
            if (position >= 0) {
                mData.size();
            }
        }
    }

    /**
     * Item type for the section adapter: the first constructor makes a header labelled with a
     * league name, and the second wraps an ImageInfo as a normal card held in t.
     */
    public class MySectionImage extends SectionEntity<ImageInfo> {

        public MySectionImage(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MySectionImage(ImageInfo wallpaperInfo) {
            super(wallpaperInfo);
        }
    }

    /**
     * Gives every cell space pixels on its left and bottom, except that first-column cells get no
     * left gap. With space 5 in the three-column grid, span indexes 0, 1 and 2 get left offsets 0,
     * 5 and 5, and all get bottom 5. It casts each view's layout params to
     * GridLayoutManager.LayoutParams, so it only works under a GridLayoutManager.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            //每行第一个格子不设左边间距
            if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                outRect.left = 0;
            }
        }
    }


}
