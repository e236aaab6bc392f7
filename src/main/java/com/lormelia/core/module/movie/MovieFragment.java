/*
 * Shows a three-column grid of movies for one tab: type 0 lists movies now showing, and any other
 * type lists upcoming ones. newInstance stores the type in the arguments and onCreate reads it.
 * onCreateView inflates the swipe layout and grid and prepares a tappable empty view.
 * onActivityCreated picks MovieAdapter or MovieAdapter2 by type, reads the city id and calls
 * onRefresh. getData calls the matching ApiMovie endpoint and either fills the adapter or shows
 * the empty view. Tapping a movie opens MovieDetailActivity with its id and the city id.
 */
package com.lormelia.core.module.movie;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;

import java.util.List;

public class MovieFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // 0: 正在上映, 其他: 即将上映
    private int mType = 0;
    /**
     * mView is the root returned by onCreateView. mEmptyView is handed to whichever adapter is
     * active when a response is empty or fails.
     */
    private View mView, mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private LinearLayoutManager layoutManager;

    //Start 数据定义部分
    private MovieAdapter mAdapter;
    /**
     * Only one of mAdapter and mAdapter2 is created, chosen by mType, and the other stays null.
     * Any code that touches an adapter must branch on mType the same way getData does.
     */
    private MovieAdapter2 mAdapter2;

    private int page = 0;
    /**
     * Read once in onActivityCreated and put into every detail bundle when a movie is tapped.
     */
    private int cityId = 0;
    /**
     * Assigned from getActivity in onActivityCreated, so it is null before that callback runs.
     */
    private Context mContext;
    //end
    public MovieFragment() {

        // Required empty public constructor
    }


    public static MovieFragment newInstance(int mPosition) {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mPosition);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // The decoration is given the same span count of 3, with spacing 10, so its gaps line up
        // with the grid's columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(decoration);

        // Inflated against the RecyclerView's parent without attaching, so it appears only once an
        // adapter takes it through setEmptyView.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty,
                (ViewGroup) mRecyclerVeiw.getParent(), false);
        // Tapping the empty view retries with the same refresh a pull-down performs.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // mType picks the adapter once here; getData branches on the same value, so it always
        // updates the adapter that was installed.
        if (mType == 0) {
            mAdapter = new MovieAdapter();
            mRecyclerVeiw.setAdapter(mAdapter);
        } else {
            mAdapter2 = new MovieAdapter2();
            mRecyclerVeiw.setAdapter(mAdapter2);
        }

        // The city id is read before the first refresh so rows bound from the first response
        // already carry it in their click bundles.
        cityId = ApiMovie.getLbsCityID(mContext);
        onRefresh();
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        page = 0;
        // The spinner is turned on explicitly because this method also runs on first load and on
        // empty-view taps, not only after a pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        this.getData();
    }

    private void getData() {
        if (mType == 0) {
            ApiMovie.getMoveing(mContext, 0, new ApiDataCallback<List<MovieInfo>>() {
                @Override
                public void onSuccess(List<MovieInfo> data) {
                    // A null or empty list only sets the empty view and does not replace the data,
                    // so items from an earlier load stay in the adapter.
                    if (data == null || data.size() <= 0) {
                        mAdapter.setEmptyView(mEmptyView);
                    } else {
                        mAdapter.setNewData(data);
                    }
                    // Both callbacks stop the spinner and finish load-more, so the indicator
                    // clears whether the request succeeds or fails.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                }

                @Override
                public void onError(int code, String msg) {
                    mAdapter.setEmptyView(mEmptyView);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                }
            });
        } else {
            ApiMovie.getMovieCommingNew(mContext, new ApiDataCallback<List<MovieCommingInfo>>() {
                @Override
                public void onSuccess(List<MovieCommingInfo> data) {
                    if (data == null || data.size() <= 0) {
                        mAdapter2.setEmptyView(mEmptyView);
                    } else {
                        mAdapter2.setNewData(data);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter2.loadMoreComplete();
                }

                @Override
                public void onError(int code, String msg) {
                    mAdapter2.setEmptyView(mEmptyView);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter2.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Start Adapter定义部分==================================
     */

    class MovieAdapter extends BaseQuickAdapter<MovieInfo, BaseViewHolder> {


        public MovieAdapter() {
            super(R.layout.common_list_item_movie);
        }

        @Override
        protected void convert(BaseViewHolder helper, MovieInfo item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(item.getImg())
                    .placeholder(R.drawable.background_img)
                    .into(iv_img);
            helper.setText(R.id.title, item.gettCn());
            StarLevelView slv_score = helper.getView(R.id.slv_score);
            // The score is handled as on the detail screen: negatives become 0 and the stars get
            // half the score truncated, so 6.5 shows 3 stars and the text "6.5".
            double score = item.getR();
            if (score < 0)
                score = 0;
            slv_score.setLevel((int) (score / 2));
            helper.setText(R.id.tv_score, score + "");
            // The click reads the cityId field when tapped, so it sends the value held at that
            // moment.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getId());
                    bundle.putInt("cityId", cityId);
                    Tools.openActivity(mContext, MovieDetailActivity.class, bundle);
                }
            });
        }
    }

    class MovieAdapter2 extends BaseQuickAdapter<MovieCommingInfo, BaseViewHolder> {

        public MovieAdapter2() {
            super(R.layout.common_list_item_movie);
        }

        @Override
        protected void convert(BaseViewHolder helper, MovieCommingInfo item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(item.getImage())
                    .placeholder(R.drawable.background_img)
                    .into(iv_img);
            helper.setText(R.id.title, item.getTitle());

            // Upcoming movies have no rating, so the star view is hidden and the score text shows
            // the release date instead.
            helper.setGone(R.id.slv_score, false);
            // The release word already present in the date string is removed before the prefix is
            // added, so it does not appear twice.
            helper.setText(R.id.tv_score, "上映:" + item.getReleaseDate().replace("上映", ""));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getId());
                    bundle.putInt("cityId", cityId);
                    Tools.openActivity(mContext, MovieDetailActivity.class, bundle);
                }
            });
        }
    }

    /**
     * End Adapter定义部分 ===================================
     */
}
