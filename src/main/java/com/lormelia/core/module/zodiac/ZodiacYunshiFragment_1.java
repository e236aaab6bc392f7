/*
 * Shows a person's daily fortune and lets the user switch between today and tomorrow. Startup and
 * both bus events run the same chain: the profile is resolved into mUserFortuneInfo, the header is
 * drawn from it, and getFortune either replays a reply cached the same day or requests a new one.
 * setData parses the reply into mapToday and mapTomorrow, and changeTab renders the one that mType
 * selects. A fresh reply is cached with its fetch time only after it renders without error, and
 * the tab buttons reuse the maps already held without making a request.
 */
package com.lormelia.core.module.zodiac;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacYunshiFragment_1 extends BaseFragment {

    private ImageView iv_head;
    private TextView tv_realName;
    private TextView tv_brithday;

    private TextView btn_set;
    private ImageView btn_edit;
    private TextView btn_today;
    private TextView btn_tomorrow;

    private TextView tv_luck_color;
    private TextView tv_location;
    private TextView tv_lucky_number;
    private TextView tv_food;

    private GridView mGridView1;
    private GridView mGridView2;
    private ToolsAdapter adapter1;
    private ToolsAdapter adapter2;

    private int mType = 0;//0：今日运势，1：明日运势
    /**
     * Both hold the parsed "today" and "tomorrow" objects of the last reply and stay null until
     * setData runs, so the tab handlers check them before rendering.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;

    /**
     * The profile the fortune is requested for, which also carries the cache of its last reply.
     * getUserFortuneInfo or a fortune event replaces it, and the header and getFortune both read
     * it, so it must be set before either of them runs.
     */
    private UserFortuneInfo mUserFortuneInfo = null;
    /**
     * Turns the birth date into the lunar text shown under the name.
     */
    private LunarUtils mLunarUtils = new LunarUtils();

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_fragment;
    }

    @Override
    protected void initView() {
        // Views must be bound before setUserView writes to them, and the profile must be loaded
        // before getFortune sends it.
        initViews(mRootView);
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    @Override
    protected void initData() {
        UmengCount("zodiac_yunshi_count");
    }

    /**
     * 获取本地缓存的用户信息
     */
    private void getUserFortuneInfo() {
        // With no cached profile, a sample is built, so mUserFortuneInfo is never null after this
        // method.
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }
        // A sample is replaced by the logged-in account only when its name and age are non-empty
        // and its sex is above zero; otherwise the sample stays.
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo userInfo = CoreAppData.getMyUserInfo();
            if (userInfo.getRealName() != null && !userInfo.getRealName().equals("")
                    && userInfo.getAge() != null && !userInfo.getAge().equals("")
                    && userInfo.getSex() > 0) {
                mUserFortuneInfo.head = userInfo.getHead();
                mUserFortuneInfo.realName = userInfo.getRealName();
                mUserFortuneInfo.age = userInfo.getAge();
                mUserFortuneInfo.sex = userInfo.getSex();
                // Clearing the cached reply makes getFortune fetch again, because the old reply
                // belonged to the sample.
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    /**
     * An account change rebuilds the profile from the cache and the account, so a newly completed
     * account replaces the sample.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    /**
     * Takes the profile carried by the event as it is, without re-reading the cache or the
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        mUserFortuneInfo = event.getInfo();
        setUserView();
        getFortune();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags must be set for the love entry and the tools block to show. Because this runs
        // on every resume, a change in either flag takes effect when the page comes back.
        if (CoreAppData.getHuaWeiParams() && CoreAppData.showZodiaParams()) {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.GONE);
        }
    }

    protected void initViews(View view) {
        iv_head = view.findViewById(R.id.iv_head);
        tv_realName = view.findViewById(R.id.tv_realName);
        tv_brithday = view.findViewById(R.id.tv_brithday);
        btn_set = view.findViewById(R.id.btn_set);
        btn_edit = view.findViewById(R.id.btn_edit);

        btn_today = view.findViewById(R.id.btn_today);
        btn_tomorrow = view.findViewById(R.id.btn_tomorrow);

        tv_luck_color = view.findViewById(R.id.tv_luck_color);
        tv_location = view.findViewById(R.id.tv_location);
        tv_lucky_number = view.findViewById(R.id.tv_lucky_number);
        tv_food = view.findViewById(R.id.tv_food);

        mGridView1 = view.findViewById(R.id.mGridView1);
        adapter1 = new ToolsAdapter(mContext);
        adapter1.setList(CeSuanConstants.ZodiacTools_Yunshi1);
        mGridView1.setAdapter(adapter1);

        mGridView2 = view.findViewById(R.id.mGridView2);
        adapter2 = new ToolsAdapter(mContext);
        adapter2.setList(CeSuanConstants.ZodiacTools2);
        mGridView2.setAdapter(adapter2);

        initEvent();
        initAds();
    }

    private void setUserView() {
        //头像
        if (mUserFortuneInfo.head != null && !mUserFortuneInfo.head.equals("")) {
            Glide.with(mContext).load(mUserFortuneInfo.head).placeholder(R.drawable.icon_avatar).into(iv_head);
        }
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_set.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_set.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
        }
        if (mUserFortuneInfo.age != null && !mUserFortuneInfo.age.equals("")) {
            Calendar calendar = Calendar.getInstance();
            // age holds a birth date-time string, and the year, month, day and hour are read from
            // it.
            calendar.setTime(TimeUtils.getDate(mUserFortuneInfo.age));
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at zero, so 1 is added before the lunar conversion, e.g. March
            // is read as 2 and passed as 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String lunarStr = mLunarUtils.getTranslateLunarString(year, month, day);
            // Pads the hour to two digits: 7 becomes "07" and 14 stays "14".
            String hourStr = hour < 10 ? "0" + hour : hour + "";
            tv_brithday.setText(lunarStr + " " + hourStr + "时");
        }
    }

    private void initEvent() {
        btn_set.setOnClickListener(v -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
        btn_edit.setOnClickListener(v -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
        // The tab style changes at once, but the content changes only if a reply has been parsed.
        // Otherwise the old view stays until setData calls changeTab.
        btn_today.setOnClickListener(v -> {
            mType = 0;
            setTabStyle();
            if (mapToday != null) changeTab();
        });
        btn_tomorrow.setOnClickListener(v -> {
            mType = 1;
            setTabStyle();
            if (mapTomorrow != null) changeTab();
        });
    }

    private void setTabStyle() {
        // The selected tab gets the background drawable, bold type and the highlight colour; the
        // other gets no background and normal type.
        if (mType == 0) {
            btn_today.setBackgroundResource(R.drawable.yunshi_tab_bg);
            btn_tomorrow.setBackground(null);
            btn_today.setTextColor(Color.parseColor("#ff9595"));
            btn_tomorrow.setTextColor(Color.parseColor("#676767"));
            btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            btn_today.setBackground(null);
            btn_tomorrow.setBackgroundResource(R.drawable.yunshi_tab_bg);
            btn_today.setTextColor(Color.parseColor("#676767"));
            btn_tomorrow.setTextColor(Color.parseColor("#ff9595"));
            btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 初始化广告位
     */
    private ImageView ad_img_1;
    private ImageView ad_img_2;

    /**
     * Called from initViews after mRootView is set. It fills the two banner images by drawable
     * name and sends every entry to a titled web page through PageUtils.
     */
    private void initAds() {
        ad_img_1 = mRootView.findViewById(R.id.ad_img_1);
        ad_img_1.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_01"));
        ad_img_1.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys));
        ad_img_2 = mRootView.findViewById(R.id.ad_img_2);
        ad_img_2.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_02"));
        ad_img_2.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "2023流年运程", CeSuanConstants.cs_app_yunshi));
        mRootView.findViewById(R.id.btn_ad_love).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月感情运势", CeSuanConstants.cs_app_lath));
        mRootView.findViewById(R.id.btn_ad_money).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys));
        mRootView.findViewById(R.id.btn_ad_yunshi).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "流年运程", CeSuanConstants.cs_app_yunshi));
    }

    /**
     * Returns true on success, and also when result is null or empty, in which case nothing
     * changes. Returns false if parsing or rendering throws, which stops the caller from caching
     * the reply.
     */
    private boolean setData(String result) {
        try {
            if (result != null && !result.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map map1 = gson.fromJson(result, Map.class);
                // Gson gives nested objects as generic maps, so each level is written back to JSON
                // and parsed again to get a Map for "data", then for its "today" and "tomorrow".
                Map data = gson.fromJson(gson.toJson(map1.get("data")), Map.class);
                //今日运势
                this.mapToday = gson.fromJson(gson.toJson(data.get("today")), Map.class);
                //明日运势
                this.mapTomorrow = gson.fromJson(gson.toJson(data.get("tomorrow")), Map.class);
                //设置运势信息
                changeTab();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void getFortune() {
        // Fetches remotely unless a non-empty reply is cached and its addDate falls on today. If
        // the date check throws, the remote fetch still runs.
        boolean isLoadRemote = true;
        if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            try {
                boolean isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
                isLoadRemote = !isToday;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isLoadRemote) {
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only a reply that parsed and rendered is cached, stamped with the current
                    // time so the next call on the same day reuses it.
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
     * mType 0 renders mapToday, and any other value renders mapTomorrow.
     */
    private void changeTab() {
        if (mType == 0) {
            setFortuneInfo(mapToday);
        } else {
            setFortuneInfo(mapTomorrow);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setFortuneInfo(Map map) {
        //总分
        int area0Score = (int) Double.parseDouble(map.get("score").toString());
        CircularProgressView allPb1 = mRootView.findViewById(R.id.all_progress_bar);
        allPb1.setProgress(area0Score);
        TextView allTv = mRootView.findViewById(R.id.tv_fortune_all);
        allTv.setText(area0Score + "");
        //爱情
        int area3Score = (int) Double.parseDouble(map.get("scoreLv3").toString());
        CircularProgressView progressBar1 = mRootView.findViewById(R.id.love_progress_bar);
        progressBar1.setProgress(area3Score);
        TextView tvLoveScore = mRootView.findViewById(R.id.tv_love_score);
        tvLoveScore.setText(area3Score + "");
        TextView tvLoveTxt = mRootView.findViewById(R.id.tv_love_txt);
        tvLoveTxt.setText(map.get("scoreTextLv3").toString());
        //事业
        int area2Score = (int) Double.parseDouble(map.get("scoreLv2").toString());
        CircularProgressView progressBar2 = mRootView.findViewById(R.id.work_progress_bar);
        progressBar2.setProgress(area2Score);
        TextView tvWorkScore = mRootView.findViewById(R.id.tv_work_score);
        tvWorkScore.setText(area2Score + "");
        TextView tvWorkTxt = mRootView.findViewById(R.id.tv_work_txt);
        tvWorkTxt.setText(map.get("scoreTextLv2").toString());
        //财运
        int area1Score = (int) Double.parseDouble(map.get("scoreLv1").toString());
        CircularProgressView progressBar3 = mRootView.findViewById(R.id.money_progress_bar);
        progressBar3.setProgress(area1Score);
        TextView tvMoneyScore = mRootView.findViewById(R.id.tv_money_score);
        tvMoneyScore.setText(area1Score + "");
        TextView tvMoneyTxt = mRootView.findViewById(R.id.tv_money_txt);
        tvMoneyTxt.setText(map.get("scoreTextLv1").toString());
        //宜
        TextView tvYi = mRootView.findViewById(R.id.tv_yi);
        // The area<n>Value keys fill the fields as follows: 5 and 6 are the yi and ji texts, 3 is
        // the colour, 4 is the helper, 1 is the lucky number and 2 is the food.
        tvYi.setText(map.get("area5Value").toString());
        //忌
        TextView tvJi = mRootView.findViewById(R.id.tv_ji);
        tvJi.setText(map.get("area6Value").toString());
        //幸运色
        tv_luck_color.setText(map.get("area3Value").toString());
        //贵人
        tv_location.setText(map.get("area4Value").toString());
        //幸运号码
        tv_lucky_number.setText(map.get("area1Value").toString());
        tv_food.setText(map.get("area2Value").toString());

        TextView tvDec = mRootView.findViewById(R.id.tv_dp_desc);
        tvDec.setText(map.get("description").toString());
    }



}
