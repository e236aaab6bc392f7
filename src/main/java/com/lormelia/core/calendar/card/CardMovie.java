/*
 * Shows a horizontal strip of now-showing movies. Construction inflates the layout and requests
 * three films, but only when WeatherUtils.getLbsCity returns a city. The success callback builds
 * the RecyclerView adapter and makes card_rootview visible. With no city, an error or an empty
 * result, the card's visibility stays as the layout set it. Each movie cell shows a poster, a star
 * level and a score, and opens MovieDetailActivity with the MovieInfo passed under the key "info".
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.module.movie.MovieDetailActivity;
import com.lormelia.core.module.movie.MovieInfo;
import com.lormelia.core.module.movie.MovieListActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

/**
 * 看电影
 */
public class CardMovie extends FrameLayout {
	
	private Context mContext;
	private View mRootView;
	private LinearLayout emptyView;
	private TextView emptyText;
	private TextView tv_more;
	private RelativeLayout layout_title;
	private RecyclerView recycler_view;
	private String cityName = "北京";
	private CityInfo mCityInfo = null;
	private List<GasolineInfo> listData = null;

	public CardMovie(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public CardMovie(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_movie, null);
		this.addView(mRootView);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		layout_title = Tools.getViewById(mRootView, R.id.layout_title);
		recycler_view = Tools.getViewById(mRootView, R.id.recycler_view);
		
		// The city name loses its 市 suffix, and the fetch runs only inside this branch, so without
		// a located city initData is not called from here.
		mCityInfo = WeatherUtils.getLbsCity();
		if (null != mCityInfo) {
			this.cityName = mCityInfo.city;
			cityName = cityName.replace("市", "");
			initData();
		}
		layout_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.openActivity(mContext, MovieListActivity.class);
			}
		});
	}

	/**
	 * This method is public, so callers can refresh the card. It asks ApiMovie.getMoveing for 3
	 * items, and errors are ignored, which leaves the card as it was.
	 */
	public void initData() {
		/* 正在热映 */
		ApiMovie.getMoveing(mContext, 3, new ApiDataCallback<List<MovieInfo>>() {
			@Override
			public void onSuccess(List<MovieInfo> data) {
				initData(data);
			}

			@Override
			public void onError(int code, String errMessage) {
			}
		});
	}

	/**
	 * Each successful call builds a new adapter and layout manager rather than updating the
	 * existing ones.
	 */
	private void initData(List<MovieInfo> data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
		recycler_view = Tools.getViewById(mRootView, R.id.recycler_view);
		HorizontalAdapter mLinearAdapter = new HorizontalAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		recycler_view.setLayoutManager(mLayoutManager);
		recycler_view.setAdapter(mLinearAdapter);
		mLinearAdapter.setNewData(data);
	}

	class HorizontalAdapter extends BaseQuickAdapter<MovieInfo, BaseViewHolder> {

		public HorizontalAdapter() {
			super(R.layout.common_card_list_item_movie);
		}

		@Override
		protected void convert(BaseViewHolder helper, MovieInfo item) {
			helper.setText(R.id.title, item.gettCn());
			/* 非 WiFi 时限制图片尺寸 */
			ImageView iv_img = helper.getView(R.id.iv_img);
			// On WiFi the poster loads at full size; otherwise Glide decodes it at 250x400 pixels.
			if (NetUtils.isWifiAvailable(mContext)) {
				Glide.with(mContext).load(item.getImg())
						.placeholder(R.drawable.background_img)
						.into(iv_img);
			} else {
				Glide.with(mContext).load(item.getImg())
						.override(250, 400).placeholder(R.drawable.background_img)
						.into(iv_img);
			}
			StarLevelView slv_score = helper.getView(R.id.slv_score);
			double score = item.getR();
			// A negative rating is clamped to 0 before both the stars and the text use it.
			if (score < 0) {
				score = 0;
			}
			// The cast applies before the division, so this halves the truncated score as an
			// integer: 7.9 becomes 7 and then 3 stars, while tv_score still shows "7.9".
			slv_score.setLevel((int) score / 2);
			helper.setText(R.id.tv_score, score + "");

			/* 点击 */
			helper.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", item);
					Tools.openActivity(mContext, MovieDetailActivity.class, bundle);
				}
			});
		}
	}

	/**
	 * Replaces the default title listener, which opens MovieListActivity; a null listener keeps
	 * that default.
	 */
	public void setTitleClick(OnClickListener listener) {
		RelativeLayout layout_title = findViewById(R.id.layout_title);
		if (listener != null) {
			layout_title.setOnClickListener(listener);
		}
	}

	public void setAddClick(OnClickListener listener) {
		if (listener != null && emptyText != null) {
			emptyText.setOnClickListener(listener);
		}
	}
}
