/*
 * Shows diesel and gasoline prices for one province. During construction it takes the located
 * city, or the default city when none is located, strips "省" and "市" from its province name and
 * requests the full price list. setData keeps the whole list but shows only the first entry whose
 * province equals that name. Tapping the card or the price row opens GasolineActivity with the
 * full list and the selected entry. The card stays hidden until a matching entry is shown.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiGasoline;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.ui.GasolineActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 汽油、柴油价格
 */
public class CardGasoline extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_more;
    private RelativeLayout layout_title;
    private LinearLayout emptyView;
    private TextView emptyText;
    private MyListView mListView;
    /**
     * Replaced in initView by the cleaned province name before the request starts.
     */
    private String cityName = "北京";
    /**
     * Set on every setData call, even when the list is null or empty.
     */
    private List<GasolineInfo> listData = null;
    private GasolineInfo mGasolineInfo = null;


    public CardGasoline(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardGasoline(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_gasoline, null);
        this.addView(mRootView);

        mListView = (MyListView) Tools.getViewById(mRootView, R.id.mListView);
        tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = (RelativeLayout) Tools.getViewById(mRootView, R.id.layout_title);

        // The province field is used, not a city name, because setData matches against
        // GasolineInfo.getProvince.
        CityInfo info = WeatherUtils.getLbsCity();
        if (info == null) {
            info = WeatherUtils.getDefaultCityInfo();
        }
        cityName = info.province;
        // Removes "省" and "市" so the name can match GasolineInfo provinces, e.g. "广东省" becomes
        // "广东" and "北京市" becomes "北京".
        cityName = cityName.replace("省", "").replace("市", "");
        tv_more.setText(cityName);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail();
            }
        });
        // The request starts from the constructor, so the card loads without any action from the
        // caller.
        getData();
    }

    private void getData() {
        ApiGasoline.getGasolineData(new ApiDataCallback<List<GasolineInfo>>() {
            @Override
            public void onSuccess(List<GasolineInfo> list) {
                setData(list);
            }

            // Failures are ignored, and the card stays hidden.
            @Override
            public void onError(int i, String s) {
            }
        });
    }


    /**
     * Public, so a caller can supply the list directly. Matching uses exact string equality, so a
     * province spelled differently in the data shows nothing.
     */
    public void setData(List<GasolineInfo> list) {
        listData = list;
        if (list == null || list.size() <= 0) {
            return;
        }
        // 只显示当前省份的油价
        for (GasolineInfo info : list) {
            // The first match wins; later entries for the same province are ignored.
            if (info.getProvince().equals(cityName)) {
                setDataInfo(info);
                return;
            }
        }

    }

    /**
     * Wraps the single entry in a one-element list for the list adapter. A new adapter replaces
     * any earlier one.
     */
    public void setDataInfo(GasolineInfo info) {
        mGasolineInfo = info;
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        List<GasolineInfo> alist = new ArrayList<GasolineInfo>();
        alist.add(info);
        GasoLineAdapter adapter = new GasoLineAdapter(mContext);
        adapter.setList(alist);
        mListView.setAdapter(adapter);
    }

    /**
     * Looks the title up by id again instead of using layout_title. A null listener leaves any
     * existing handler in place.
     */
    public void setTitleClick(OnClickListener listener) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
        if (listener != null) {
            layout.setOnClickListener(listener);
        }
    }

    public void setAddClick(OnClickListener listener) {

        if (listener != null && emptyText != null) {
            emptyText.setOnClickListener(listener);
        }
    }

    class GasoLineAdapter extends CommonListAdapter<GasolineInfo> {
        private Typeface mTypeface;

        public GasoLineAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_card_list_item_gasoline;
        }

        @Override
        public void getCommonView(ViewHolder holder, final GasolineInfo item,
                                  int i) {
            // Each price is prefixed with "¥" and placed in its own text view: diesel 0 and
            // gasoline 90, 93 and 97.
            holder.setText(R.id.gasoline0, "¥" + item.getDieselOil0());
            holder.setText(R.id.gasoline90, "¥" + item.getGasoline90());
            holder.setText(R.id.gasoline93, "¥" + item.getGasoline93());
            holder.setText(R.id.gasoline97, "¥" + item.getGasoline97());
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail();
                }
            });
        }
    }

    /**
     * Opens nothing until both the full list and a matched entry exist, because the detail screen
     * receives both.
     */
    private void openDetail() {
        if (listData == null || mGasolineInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) listData);
        bundle.putSerializable("info", mGasolineInfo);
        Tools.openActivity(mContext, GasolineActivity.class, bundle);
    }
}
