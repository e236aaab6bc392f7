/*
 * Shows today's fortune card for the stored fortune profile, or for sample data when none exists.
 * getFortune runs from the constructor and can be called again. It resolves the profile through
 * getUserFortuneInfo and labels the card as sample or real. It then either renders JSON cached
 * earlier the same day or requests new JSON from ApiFortune, caching it only after setData parses
 * it. setData unwraps data.today and data.tomorrow into maps and hands today's map to
 * setFortuneInfo, which fills the scores, progress bars and lucky items. Both buttons open the
 * profile editing page.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneUserActivity;
import com.lormelia.core.widget.CircularProgressView;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.Map;

/**
 * 每日运势
 */
public class YunshiView extends FrameLayout {
    private View mRootView;
    private TextView tv_realName;
    private XButton btn_sample,
            btn_info;

    /**
     * Parsed day maps from the latest successful setData; today's map is the one shown in the
     * views.
     */
    private Map mapToday = null, mapTomorrow = null;

    //查询到的运势数据
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();
    private Context mContext;

    public YunshiView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public YunshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_yunshi, null);
        addView(mRootView);

        tv_realName = mRootView.findViewById(R.id.tv_realName);
        btn_sample = mRootView.findViewById(R.id.btn_sample);
        btn_info = mRootView.findViewById(R.id.btn_info);

        //查询运势
        getFortune();
        initEvent();
    }

    private void getUserFortuneInfo() {
        // The stored profile is used first. When there is none, a sample profile is created, but
        // it is not saved here.
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();//设置默认示例数据
        }
        //如果是示例数据，并且登录了，则使用登录用户的信息
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo userInfo = CoreAppData.getMyUserInfo();
            // The login profile replaces the sample only when name and age are non-empty and sex
            // is positive; otherwise the sample stays.
            if (userInfo.getRealName() != null && !userInfo.getRealName().equals("")
                    && userInfo.getAge() != null && !userInfo.getAge().equals("")
                    && userInfo.getSex() > 0) {
                mUserFortuneInfo.head = userInfo.getHead();
                mUserFortuneInfo.realName = userInfo.getRealName();
                mUserFortuneInfo.age = userInfo.getAge();
                mUserFortuneInfo.sex = userInfo.getSex();
                // Clearing dataJson makes getFortune skip the cache, which held the sample's
                // result, and fetch for the real profile instead.
                mUserFortuneInfo.dataJson = null; //清空缓存数据
                mUserFortuneInfo.isSample = false; //标识用户信息
                // Saving marks the stored profile as real, so later calls take the stored copy and
                // skip this block.
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    public void getFortune() {
        getUserFortuneInfo();
        //如果是示例数据
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_info.setVisibility(VISIBLE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_sample.setText("修改");
            btn_info.setVisibility(GONE);
        }

        //判断缓存数据是否可用
        final boolean hasCache;
        // Cached JSON counts only when it is non-empty and its addDate is today. If isToday
        // throws, the cache is treated as stale and fetched again.
        if (mUserFortuneInfo == null || mUserFortuneInfo.dataJson == null || mUserFortuneInfo.dataJson.equals("")) {
            hasCache = false;
        } else {
            boolean isToday = false;
            try {
                isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasCache = isToday;
        }
        //存在有效缓存，直接设置数据
        if (hasCache) {
            setData(mUserFortuneInfo.dataJson);
            return;
        }

        //查询运势情况
        ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String jsonData) {
                // Caching happens only when parsing succeeded. setData also returns true for an
                // empty response, and that empty response is stored, but the empty check above
                // keeps it from ever counting as cache.
                if (YunshiView.this.setData(jsonData)) {
                    //接口请求到的运势数据，缓存到本地，用于下次直接获取
                    mUserFortuneInfo.dataJson = jsonData;
                    mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                    CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                }
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    private boolean setData(String jsonData) {
        try {
            if (jsonData == null || jsonData.equals("")) {
                return true;
            }
            //转换成Map集合，获取包含的today与 tomorrow
            Gson gson = CoreAppData.getGson();
            // Each level is re-serialized and parsed again to get a plain Map for data, today and
            // tomorrow. A missing level or key makes a later call throw, so this returns false and
            // caching is skipped. Any views set before the throw keep their new text.
            Map dataMap = gson.fromJson(jsonData, Map.class);
            String json = gson.toJson(dataMap.get("data"));
            dataMap = gson.fromJson(json, Map.class);

            //今天运势数据
            json = gson.toJson(dataMap.get("today"));
            mapToday = gson.fromJson(json, Map.class);

            //明天运势数据
            json = gson.toJson(dataMap.get("tomorrow"));
            mapTomorrow = gson.fromJson(json, Map.class);

            //设置今天数据
            setFortuneInfo(mapToday);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setFortuneInfo(Map sourceMap) {
        //scoreLv0 综合运势 scoreTextLv0 综合运势评价
        //scoreLv3 爱情运势 scoreTextLv3 爱情运势评价
        //scoreLv2 事业运势 scoreTextLv2 事业运势评价
        //scoreLv1 财富运势 scoreTextLv1 财富运势评价

        //area1Value 幸运数字
        //area2Value 今日喜欢食物
        //area3Value 幸运色
        //area4Value 今日吉方位
        //area5Value 今日宜
        //area6Value 今日忌

        //description 综合解读
        int all_socre = (int) Double.parseDouble(sourceMap.get("scoreLv0").toString());
        // Gson gives untyped JSON numbers as Double, so a score of 85 arrives as 85.0. parseDouble
        // and the int cast turn it back into 85, and 72.9 would become 72. The same conversion
        // feeds each progress bar below.
        CircularProgressView all_progress = mRootView.findViewById(R.id.all_progress_bar);
        all_progress.setProgress(all_socre);
        TextView tv_all_score = mRootView.findViewById(R.id.tv_all_score);
        tv_all_score.setText(all_socre + "");

        TextView tv_all_txt = mRootView.findViewById(R.id.tv_all_txt);
        tv_all_txt.setText(sourceMap.get("scoreTextLv0").toString());

        // Every key read here must exist. A null value makes toString throw, and setData catches
        // it.
        int love_socre = (int) Double.parseDouble(sourceMap.get("scoreLv3").toString());
        ProgressBar pbLove = mRootView.findViewById(R.id.mProgressBar1);
        pbLove.setProgress(love_socre);
        ((TextView) mRootView.findViewById(R.id.tv_love_txt)).setText(sourceMap.get("scoreTextLv3").toString());

        int work_socre = (int) Double.parseDouble(sourceMap.get("scoreLv2").toString());
        ProgressBar pbWork = mRootView.findViewById(R.id.mProgressBar2);
        pbWork.setProgress(work_socre);
        ((TextView) mRootView.findViewById(R.id.tv_work_txt)).setText(sourceMap.get("scoreTextLv2").toString());

        int money_socre = (int) Double.parseDouble(sourceMap.get("scoreLv1").toString());
        ProgressBar pbMoney = mRootView.findViewById(R.id.mProgressBar3);
        pbMoney.setProgress(money_socre);
        ((TextView) mRootView.findViewById(R.id.tv_money_txt)).setText(sourceMap.get("scoreTextLv1").toString());

        TextView tvLuckYi = mRootView.findViewById(R.id.tv_luck_yi);
        tvLuckYi.setText(sourceMap.get("area5Value").toString());

        TextView tvLuckJi = mRootView.findViewById(R.id.tv_luck_ji);
        tvLuckJi.setText(sourceMap.get("area6Value").toString());

        TextView tvLuckColor = mRootView.findViewById(R.id.tv_luck_color);
        tvLuckColor.setText(sourceMap.get("area3Value").toString());

        TextView tvLocation = mRootView.findViewById(R.id.tv_location);
        tvLocation.setText(sourceMap.get("area4Value").toString());

        TextView tvLuckNum = mRootView.findViewById(R.id.tv_lucky_number);
        tvLuckNum.setText(sourceMap.get("area1Value").toString());

        TextView tvFood = mRootView.findViewById(R.id.tv_food);
        tvFood.setText(sourceMap.get("area2Value").toString());

        TextView tvDesc = mRootView.findViewById(R.id.tv_dp_desc);
        tvDesc.setText(sourceMap.get("description").toString());
    }

    private void initEvent() {
        //跳转到修改页面
        btn_info.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacFortuneUserActivity.class);
        });

        //跳转到修改页面
        btn_sample.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacFortuneUserActivity.class);
        });
    }
}
