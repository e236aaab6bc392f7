/*
 * Shows two days of car-limit entries for a chosen city. The city comes from preferences, or from
 * the first entry of CoreConstants.getCarLimitCity when none is saved, and ApiCarLimit fetches its
 * entries; a successful reply fills two day rows and the city label. Choosing a city from the
 * popup saves it as JSON, clears the stored first day and fetches again. Once a fetch has
 * succeeded, tapping the card opens CarLimitActivity with the city name and the first day's click
 * URL.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiCarLimit;
import com.lormelia.core.model.CarLimitInfo;
import com.lormelia.core.ui.CarLimitActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuCarLimit;

/**
 * 共同的card
 */
public class CardCarLimit extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private TextView tv_title, tv_more;
    private TextView tv_day_name1, tv_day_date1, tv_day_limit1;
    private TextView tv_day_name2, tv_day_date2, tv_day_limit2;

    /**
     * mInfo is the chosen city. mCardLimitInfo holds the first day of the last successful fetch
     * for the chosen city and is null until one arrives.
     */
    private CarLimitInfo mInfo = null;
    private CarLimitInfo mCardLimitInfo = null;
    private PopupMenuCarLimit mPopupMenuCarLimit;

    public CardCarLimit(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardCarLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_carlimit, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_day_name1 = mRootView.findViewById(R.id.tv_day_name1);
        tv_day_date1 = mRootView.findViewById(R.id.tv_day_date1);
        tv_day_limit1 = mRootView.findViewById(R.id.tv_day_limit1);

        tv_day_name2 = mRootView.findViewById(R.id.tv_day_name2);
        tv_day_date2 = mRootView.findViewById(R.id.tv_day_date2);
        tv_day_limit2 = mRootView.findViewById(R.id.tv_day_limit2);
        initEvent();
        initData();
    }

    private void initEvent() {
        mRootView.setOnClickListener(view -> {
            // Taps are ignored until a fetch for the current city succeeds, including the gap
            // right after a new city is picked.
            if (mCardLimitInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mInfo.city_name);
                bundle.putString("url", mCardLimitInfo.click_url);
                Tools.openActivity(mContext, CarLimitActivity.class, bundle);
            }
        });

        tv_more.setOnClickListener(v -> showPopupMenuCarLimit(v));
    }

    private void initData() {
        String strInfo = PrefsUtil.getString("pf_car_limit_info");
        try {
            // A missing or empty preference falls back to the first city in the list, and a stored
            // value is parsed back with Gson. Both paths end in a fetch; an exception during the
            // lookup or the parse is printed and no fetch starts.
            if (strInfo == null || strInfo.equals("")) {
                mInfo = (CarLimitInfo) CoreConstants.getCarLimitCity().get(0);
                changeCarLimit();
            } else {
                mInfo = CoreAppData.getGson().fromJson(strInfo, CarLimitInfo.class);
                changeCarLimit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showPopupMenuCarLimit(View view) {
        mPopupMenuCarLimit = new PopupMenuCarLimit(view, mInfo.city_key);
        mPopupMenuCarLimit.setOnPopupWindowClickListener(item -> {
            mInfo = (CarLimitInfo) item;
            // Saving before the fetch keeps the choice even if the request then fails.
            PrefsUtil.setString("pf_car_limit_info", CoreAppData.getGson().toJson(mInfo));
            // Clearing the first day stops taps from opening the previous city's URL while the new
            // request runs.
            mCardLimitInfo = null;
            changeCarLimit();
        });
        mPopupMenuCarLimit.show();
    }

    private void changeCarLimit() {
        ApiCarLimit.getCarLimit(mInfo, new ApiDataCallback<CarLimitInfo>() {
            @Override
            public void onSuccess(CarLimitInfo data) {
                try {
                    // The first day is stored and the city label set before the rows are filled.
                    // With fewer than two entries, get(1) throws and the catch prints it, so the
                    // rows keep their old text while the label already shows the new city.
                    mCardLimitInfo = data.limits.get(0);
                    tv_more.setText(mInfo.city_name);
                    CarLimitInfo info1 = data.limits.get(0);
                    CarLimitInfo info2 = data.limits.get(1);

                    tv_day_name1.setText(info1.date_desc);
                    tv_day_date1.setText(info1.date);
                    tv_day_limit1.setText(info1.limit);

                    tv_day_name2.setText(info2.date_desc);
                    tv_day_date2.setText(info2.date);
                    tv_day_limit2.setText(info2.limit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, leaving the previous rows and label; after a city change
            // mCardLimitInfo then stays null.
            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }
}
