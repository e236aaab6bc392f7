/*
 * Shows the same profile card and today's and tomorrow's fortune, with a layout that has no ad.
 * initView binds widgets from the root passed in, loads the stored fortune profile, falls back to
 * sample data or copies a logged-in user's profile, then draws the card and fetches the fortune.
 * The EventBus handlers repeat that chain whenever the user or the profile changes. getFortune
 * serves a response cached in the profile if it was saved today and requests one otherwise.
 * Replies to superseded requests are dropped by comparing request numbers, and only replies that
 * parse are saved.
 */
package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运势容器层
 */
public class ZodiacYunshiFragment2 extends BaseFragment {

    //用户信息
    private ImageView iv_head;
    private TextView tv_realName;
    private TextView tv_brithday;
    private TextView btn_set;
    private ImageView btn_edit;

    //生肖运势
    private ZodiacYunshiView mZodiacYunshiView1;
    private ZodiacYunshiView mZodiacYunshiView2;

    //今日、明日运势数据
    private Map mapToday = null;
    private Map mapTomorrow = null;

    //数据
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();
    //最近一次运势请求的序号
    private int mFortuneRequestId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_fragment2;
    }

    @Override
    protected void initView() {
        initViews(mRootView);
        // Must come before the next two calls, since both read mUserFortuneInfo.
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    @Override
    protected void initData() {
    }

    /**
     * Fills mUserFortuneInfo from storage, or with sample data when nothing is stored.
     */
    private void getUserFortuneInfo() {
        //设置个人信息
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }

        // Sample data is swapped for the logged-in profile only when name and age are non-empty
        // and sex is above 0. Clearing dataJson keeps the sample's cached fortune from being shown
        // for the new person, and setting isSample to false makes this a one-time change.
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            //检测是否已经自动修改为个人数据，没有修改过则自动改一次
            UserInfo mUserInfo = CoreAppData.getMyUserInfo();
            if (mUserInfo.getRealName() != null && !mUserInfo.getRealName().equals("")
                    && mUserInfo.getAge() != null && !mUserInfo.getAge().equals("")
                    && mUserInfo.getSex() > 0) {
                mUserFortuneInfo.head = mUserInfo.getHead();
                mUserFortuneInfo.realName = mUserInfo.getRealName();
                mUserFortuneInfo.age = mUserInfo.getAge();
                mUserFortuneInfo.sex = mUserInfo.getSex();
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;

                //保存
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    //用户事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        // Reading storage again lets a login replace sample data before the card and the fortune
        // are refreshed.
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    //用户信息变更事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        // Takes the profile from the event directly instead of reloading it.
        mUserFortuneInfo = event.getInfo();
        setUserView();
        getFortune();
    }

    /**
     * 界面初始化
     */
    protected void initViews(View view) {
        // Looks up widgets in the given view, which initView passes as mRootView. initEvent runs
        // last because it sets listeners on the btn_set and btn_edit found here.
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_realName = (TextView) view.findViewById(R.id.tv_realName);
        tv_brithday = (TextView) view.findViewById(R.id.tv_brithday);
        btn_set = (TextView) view.findViewById(R.id.btn_set);
        btn_edit = (ImageView) view.findViewById(R.id.btn_edit);
        mZodiacYunshiView1 = (ZodiacYunshiView) view.findViewById(R.id.mZodiacYunshiView1);
        mZodiacYunshiView2 = (ZodiacYunshiView) view.findViewById(R.id.mZodiacYunshiView2);
        initEvent();
    }

    //设置用户信息
    private void setUserView() {
        if (mUserFortuneInfo.head != null && !mUserFortuneInfo.head.equals("")) {
            Glide.with(mContext).load(mUserFortuneInfo.head).placeholder(R.drawable.icon_avatar).into(iv_head);
        }
        // Sample data gets a "示例：" prefix and the set button; a real profile shows the edit button
        // instead.
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_set.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_set.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
        }
        // With no age, the birthday text stays as it was.
        if (mUserFortuneInfo.age == null || mUserFortuneInfo.age.equals("")) {
            return;
        }

        Date date = TimeUtils.getDate(mUserFortuneInfo.age);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int lunarY = c.get(Calendar.YEAR);
        // MONTH is zero-based, hence the added one. Example: a birth hour of 9 becomes "09", so
        // the label reads the lunar date, a space, then "09时".
        int lunarM = c.get(Calendar.MONTH) + 1;
        int lunarD = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        String lunarString = mLunarUtils.getTranslateLunarString(lunarY, lunarM, lunarD);
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String birthdayString = lunarString + " " + hourString + "时";
        tv_brithday.setText(birthdayString);
    }

    private void initEvent() {
        //去填写
        btn_set.setOnClickListener(view -> {
            Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class);
        });
        //去修改
        btn_edit.setOnClickListener(view -> {
            Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class);
        });
    }

    /**
     * 解析运势数据并更新视图，解析出错时返回false
     */
    private boolean setData(String responseString) {
        // Null or empty input returns true without touching the views.
        if (responseString == null || responseString.equals("")) {
            return true;
        }
        try {
            //数据解析
            Gson mGson = CoreAppData.getGson();
            Map map0 = mGson.fromJson(responseString, Map.class);
            // "data" is reserialized and parsed again as a Map. A missing node leaves map null,
            // the following get throws, and the method returns false.
            String dataJson = mGson.toJson(map0.get("data"));
            Map map = mGson.fromJson(dataJson, Map.class);
            mapToday = mGson.fromJson(mGson.toJson(map.get("today")), Map.class);
            mapTomorrow = mGson.fromJson(mGson.toJson(map.get("tomorrow")), Map.class);
            //更新View
            mZodiacYunshiView1.setFortuneInfo(0, mapToday);
            mZodiacYunshiView2.setFortuneInfo(1, mapTomorrow);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getFortune() {
        // A fresh number per call. Example: fetch 1 is still pending when an event starts fetch 2.
        // Reply 1 then sees 1 != 2 and returns, leaving the views and cache to reply 2.
        final int requestId = ++mFortuneRequestId;
        //查看是否存在上次已经获取的数据
        boolean bDataEffective = false;//数据是否有效
        // Cached data is reused only when non-empty and saved today. If isToday throws, the data
        // is treated as stale and refetched.
        if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            Date addDate = mUserFortuneInfo.addDate;
            try {
                bDataEffective = TimeUtils.isToday(addDate);//数据是否为今天的
            } catch (Exception e) {
                e.printStackTrace();
                bDataEffective = false;
            }
        }
        if (bDataEffective) {
            //使用本地数据
            setData(mUserFortuneInfo.dataJson);
        } else {
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String responseString) {
                    if (requestId != mFortuneRequestId) {
                        return;
                    }
                    // A reply is saved with the current time only if setData accepts it, which
                    // makes later calls on the same day use the cache.
                    if (setData(responseString)) {
                        //数据解析成功则保存
                        mUserFortuneInfo.dataJson = responseString;
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }
}
