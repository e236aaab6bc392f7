/*
 * Shows one movie's details, fetched by movie and city id, with a horizontal strip of still
 * images, and lets the screen be shared as an image. initView takes the ids from a serialized
 * MovieInfo or from plain int extras and calls getData only when both are positive. getData's
 * success callback hands the result to initData, which fills the text views, stars and poster and
 * then calls initImage to build the stills strip. The share button captures the ScrollView as a
 * bitmap, caches it and passes its path to mShare.
 */
package com.lormelia.core.module.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.views.StarLevelView;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

public class MovieDetailActivity extends BaseActivity {

    private int movieId, cityId;
    private ImageView iv_movie;
    private RecyclerView recycler_view;
    private TextView tv_title, tv_date, tv_area, tv_actors,
            tv_director, tv_type, tv_story, tv_mins, tv_score;
    private StarLevelView slv_score;

    private MovieInfo info;


    @Override
    protected int getLayoutId() {
        return R.layout.common_movie_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("电影详情");
        initShare();
        iv_movie = getViewById(R.id.iv_movie);
        recycler_view = getViewById(R.id.recycler_view);
        tv_title = getViewById(R.id.tv_title);
        tv_date = getViewById(R.id.tv_date);
        tv_area = getViewById(R.id.tv_area);
        tv_actors = getViewById(R.id.tv_actors);
        tv_director = getViewById(R.id.tv_director);
        tv_type = getViewById(R.id.tv_type);
        tv_mins = getViewById(R.id.tv_mins);
        tv_story = getViewById(R.id.tv_story);
        slv_score = getViewById(R.id.slv_score);
        tv_score = getViewById(R.id.tv_score);
        // An "info" extra takes priority; otherwise the ids come from "id" and "cityId" extras,
        // which default to 0 when absent.
        if (getIntent().hasExtra("info")) {
            info = (MovieInfo) getIntent().getSerializableExtra("info");
            movieId = info.getId();
            cityId = info.getLocationId();
        } else {
            movieId = getIntent().getIntExtra("id", 0);
            cityId = getIntent().getIntExtra("cityId", 0);
        }
        // If either id is 0 or negative no request is made and the views stay as inflated.
        if (movieId > 0 && cityId > 0) {
            getData();
        }
    }

    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovieDetailActivity.this.share(view);
            }
        });
    }

    private void getData() {
        ApiMovie.getMovieDetail(movieId, cityId, new ApiDataCallback<MovieDetailInfo>() {
            @Override
            public void onSuccess(MovieDetailInfo info) {
                initData(info);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void initData(MovieDetailInfo item) {
        // Any exception while reading fields, such as a missing value or a date too short to
        // slice, is printed and stops the remaining steps, including initImage.
        try {
            tv_title.setText(item.getName());
            tv_mins.setText(item.getMins());
            tv_area.setText(item.getReleaseArea());
            // The release date is read as eight digits in year-month-day order; for example
            // "20180512" becomes "2018-05-12".
            String date = item.getReleaseDate().substring(0, 4) + "-" +
                    item.getReleaseDate().substring(4, 6) + "-" +
                    item.getReleaseDate().substring(6, 8);
            tv_date.setText(date);
            tv_story.setText(item.getStory());
            tv_director.setText(item.getDirector().getName());
            // The brackets of the type's toString form are stripped, so a value printing as
            // "[Drama, Romance]" shows as "Drama, Romance".
            tv_type.setText(item.getType().toString().replace("[", "")
                    .replace("]", ""));
            // Negative ratings are clamped to 0. The star view gets half the score truncated, so
            // 7.8 gives level 3 while the text shows "7.8".
            double score = item.getOverallRating();
            if (score < 0)
                score = 0;
            slv_score.setLevel((int) (score / 2));
            tv_score.setText(score + "");
            String actors = "";
            for (MovieDetailInfo.ActorsInfo actor : item.getActors()) {
                // Every actor name is followed by a space, so the joined text ends with a trailing
                // space.
                actors += actor.getName() + " ";
            }
            tv_actors.setText(actors);
            Glide.with(mContext).load(item.getImg())
                    .into(iv_movie);

            initImage(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImage(MovieDetailInfo item) {
        List<String> list = item.getStageImg();
        // Each call creates a fresh adapter and layout manager; the horizontal orientation makes
        // the stills scroll sideways.
        HorizontalAdapter mHorizontalAdapter = new HorizontalAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(mHorizontalAdapter);
        mHorizontalAdapter.setNewData(list);
    }

    private void share(View v) {
        // The loading dialog and the capture run on the UI thread because they work with the
        // activity's views.
        runOnUiThread(() -> {
            showLoadingDialog("");
            // createImage runs synchronously before mShare, so the cached image path is ready when
            // the share starts.
            mShare(v, "电影分享", createImage());
        });
    }

    private String createImage() {
        return BitmapUtils.saveAsBitmapToCache(MovieDetailActivity.this,
                ScreenShot.getSrollViewBitmap(MovieDetailActivity.this,
                        (ScrollView) MovieDetailActivity.this.getViewById(R.id.mScrollView)));
    }

    class HorizontalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HorizontalAdapter() {
            super(R.layout.common_card_list_item_movie);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // This reuses the movie card layout, but stills have no title or rating, so both are
            // hidden.
            helper.setVisible(R.id.title, false);
            helper.setVisible(R.id.layout_score, false);

            ImageView iv_img = helper.getView(R.id.iv_img);
            // 100×150 dp is converted to pixels so Glide loads each still at that display size.
            int width = ScreenUtils.dp2px(mContext, 100);
            int height = ScreenUtils.dp2px(mContext, 150);
            Glide.with(mContext).load(item).override(width, height).into(iv_img);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time; mData is the whole
                    // still list, so the preview opens at the tapped image with the rest
                    // available.
                    int position = helper.getPosition();
                    PickUtil.openImagePreview(mContext, mData, position);
                }
            });
        }
    }

}
