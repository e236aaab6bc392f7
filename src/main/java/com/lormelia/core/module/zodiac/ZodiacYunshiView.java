/*
 * A reusable fortune card that shows only today's reading. The constructors inflate the layout and
 * wire the two buttons, but nothing loads until the owner calls getFortune. That call resolves the
 * profile, updates the name line, and either replays the reply cached the same day or requests a
 * new one. setData stores both days but always renders today through setFortuneInfo. The profile
 * and its cached reply come from the same CoreAppData store that the fragment in this package
 * writes, so a reply one of them saves today can be reused by the other.
 */
package com.lormelia.core.module.zodiac;

import android.annotation.SuppressLint;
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
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

/**
 * 运势主页面
 */
public class ZodiacYunshiView extends FrameLayout {

    private TextView tv_realName;
    private XButton btn_sample;
    private XButton btn_info;

    /**
     * Parsed "today" and "tomorrow" objects of the last reply; only mapToday is drawn here.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;

    private View mRootView;
    private Context mContext;
    /**
     * Null until getFortune first runs, which loads it before anything reads it.
     */
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();

    /**
     * Both constructors end in initView, so the views exist before any caller reaches getFortune.
     */
    public ZodiacYunshiView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ZodiacYunshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added to this frame, so every
        // findViewById below searches that inflated tree.
        mRootView = View.inflate(mContext, R.layout.widget_zodiac_yunshi, null);
        addView(mRootView);
        tv_realName = mRootView.findViewById(R.id.tv_realName);
        btn_sample = mRootView.findViewById(R.id.btn_sample);
        btn_info = mRootView.findViewById(R.id.btn_info);
        initEvent();
    }

    /**
     * 获取本地缓存的用户信息
     */
    private void getUserFortuneInfo() {
        // Resolves the profile the same way as the fragment: a missing profile becomes a sample,
        // and a sample is replaced by a complete logged-in account, which clears its cached reply.
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo userInfo = CoreAppData.getMyUserInfo();
            if (userInfo.getRealName() != null && !userInfo.getRealName().equals("")
                    && userInfo.getAge() != null && !userInfo.getAge().equals("")
                    && userInfo.getSex() > 0) {
                mUserFortuneInfo.head = userInfo.getHead();
                mUserFortuneInfo.realName = userInfo.getRealName();
                mUserFortuneInfo.age = userInfo.getAge();
                mUserFortuneInfo.sex = userInfo.getSex();
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    /**
     * The public entry point. It reloads the profile on every call, so repeated calls pick up
     * profile changes made elsewhere.
     */
    public void getFortune() {
        getUserFortuneInfo();
        // Unlike the fragment, both buttons show for a sample and both hide for a real profile.
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_sample.setVisibility(View.VISIBLE);
            btn_info.setVisibility(View.VISIBLE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_sample.setVisibility(View.GONE);
            btn_info.setVisibility(View.GONE);
        }
        // The cached reply is reused only if it is non-empty and was fetched today; otherwise the
        // request is made.
        boolean isLoadRemote = true;
        if (mUserFortuneInfo != null) {
            if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
                try {
                    boolean isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
                    isLoadRemote = !isToday;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isLoadRemote) {
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Caching happens only after the reply has parsed and rendered, stamped with
                    // the fetch time.
                    if (setData(result)) {
                        mUserFortuneInfo.dataJson = result;
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } else {
            setData(mUserFortuneInfo.dataJson);
        }
    }

    /**
     * Returns true for a rendered or an empty reply, and false if parsing or drawing throws.
     */
    private boolean setData(String result) {
        try {
            if (result != null && !result.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map map1 = gson.fromJson(result, Map.class);
                Map data = gson.fromJson(gson.toJson(map1.get("data")), Map.class);
                //今日运势
                this.mapToday = gson.fromJson(gson.toJson(data.get("today")), Map.class);
                //明日运势
                this.mapTomorrow = gson.fromJson(gson.toJson(data.get("tomorrow")), Map.class);
                // Always draws today; mapTomorrow is kept but not shown by this view.
                setFortuneInfo(0, this.mapToday);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws the given map. The total comes from scoreLv0 and scoreTextLv0, and the three areas use
     * linear bars instead of rings.
     */
    @SuppressLint("SetTextI18n")
    public void setFortuneInfo(int day, Map map) {
        //总分
        int area0Score = (int) Double.parseDouble(map.get("scoreLv0").toString());
        CircularProgressView allPb = mRootView.findViewById(R.id.all_progress_bar);
        allPb.setProgress(area0Score);
        TextView allTv = mRootView.findViewById(R.id.tv_all_score);
        allTv.setText(area0Score + "");
        TextView allTxt = mRootView.findViewById(R.id.tv_all_txt);
        allTxt.setText(map.get("scoreTextLv0").toString());
        //爱情
        int area3Score = (int) Double.parseDouble(map.get("scoreLv3").toString());
        ProgressBar progressBar1 = mRootView.findViewById(R.id.mProgressBar1);
        progressBar1.setProgress(area3Score);
        TextView tvLoveTxt = mRootView.findViewById(R.id.tv_love_txt);
        tvLoveTxt.setText(map.get("scoreTextLv3").toString());
        //事业
        int area2Score = (int) Double.parseDouble(map.get("scoreLv2").toString());
        ProgressBar progressBar2 = mRootView.findViewById(R.id.mProgressBar2);
        progressBar2.setProgress(area2Score);
        TextView tvWorkTxt = mRootView.findViewById(R.id.tv_work_txt);
        tvWorkTxt.setText(map.get("scoreTextLv2").toString());
        //财运
        int area1Score = (int) Double.parseDouble(map.get("scoreLv1").toString());

        ProgressBar progressBar3 = mRootView.findViewById(R.id.mProgressBar3);
        progressBar3.setProgress(area1Score);
        TextView tvMoneyTxt = mRootView.findViewById(R.id.tv_money_txt);
        tvMoneyTxt.setText(map.get("scoreTextLv1").toString());
        //宜
        TextView tvYi = mRootView.findViewById(R.id.tv_luck_yi);
        tvYi.setText(map.get("area5Value").toString());
        //忌
        TextView tvJi = mRootView.findViewById(R.id.tv_luck_ji);
        tvJi.setText(map.get("area6Value").toString());
        //幸运色
        TextView tvColor = mRootView.findViewById(R.id.tv_luck_color);
        tvColor.setText(map.get("area3Value").toString());
        //贵人
        TextView tvLocation = mRootView.findViewById(R.id.tv_location);
        tvLocation.setText(map.get("area4Value").toString());
        //幸运号码
        TextView tvNumber = mRootView.findViewById(R.id.tv_lucky_number);
        tvNumber.setText(map.get("area1Value").toString());
        TextView tvFood = mRootView.findViewById(R.id.tv_food);
        tvFood.setText(map.get("area2Value").toString());

        TextView tvDec = mRootView.findViewById(R.id.tv_dp_desc);
        tvDec.setText(map.get("description").toString());
    }

    /**
     * Both buttons open the same profile screen, started from the view's context.
     */
    private void initEvent() {
        btn_info.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacFortuneUserActivity.class));
        btn_sample.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacFortuneUserActivity.class));
    }


}
