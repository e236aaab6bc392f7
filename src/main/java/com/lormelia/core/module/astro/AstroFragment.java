/*
 * Fragment that fetches a sign's fortune data. newInstance stores the type and sign name in the
 * argument Bundle, onCreate reads them back, and initData passes them to ApiAstro.getAstroInfo,
 * handing a successful result to setData.
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseFragment;

/**
 * Describe：星座综合运势
 */
public class AstroFragment extends BaseFragment {

    private StarLevelView slv_all;
    private StarLevelView slv_love;
    private StarLevelView slv_money;
    private StarLevelView slv_work;
    private TextView tv_txt_love;
    private TextView tv_txt_money;
    private TextView tv_txt_work;
    private TextView tv_summary;
    private TextView tv_color;
    private TextView tv_number;
    private TextView tv_lucky_direction;
    private TextView tv_fangwei;
    private TextView tv_friend;
    private TextView tv_month_youshi;
    private TextView tv_month_lieshi;

    private AstroInfo mConstellationInfo;
    private int mType;
    /**
     * Starts empty; onCreate replaces it with the "name" argument, which is null when the Bundle
     * has no such key.
     */
    private String mAstroName = "";

    /**
     * Values go into the arguments rather than fields, so they survive when the system recreates
     * the fragment.
     */
    public static AstroFragment newInstance(int type, String name) {
        AstroFragment fragmentOne = new AstroFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        fragmentOne.setArguments(args);
        return fragmentOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
            mAstroName = args.getString("name");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_astro;
    }

    @Override
    protected void initView() {
    }


    @Override
    protected void initData() {
        // The request uses mType and mAstroName, so it relies on onCreate having already read the
        // arguments.
        ApiAstro.getAstroInfo(mType, mAstroName, new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                setData(info);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public void setData(AstroInfo info) {

    }

    /**
     * Drops the "分" suffix and divides by 20 with integer division, so "80分" gives 4 and "99分"
     * also gives 4; any other non-digit text makes Integer.valueOf throw NumberFormatException.
     */
    private int getYearStar(String txt) {
        return Integer.valueOf(txt.replace("分", "")) / 20;
    }
}
