/*
 * Shows a user's profile card, today's and tomorrow's fortune, and a feed ad. initView binds the
 * views and sets up the ad. It then loads the stored fortune profile, falling back to sample data
 * or, once, to the logged-in user's profile, fills the card and fetches the fortune. Both EventBus
 * handlers rerun the same chain when the user or the profile changes. getFortune reuses a response
 * cached in the profile if it was saved today; otherwise it requests a new one and saves it only
 * when setData parses it, while mFortuneRequestId drops replies to older requests.
 */
package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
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
public class ZodiacYunshiFragment extends BaseFragment {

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

    //广告
    private AdFeed mAdFeed;
    private CardView ad_card;
    private ImageView iv_ad_close;

    //数据
    private UserFortuneInfo mUserFortuneInfo = null;
    //最近一次运势请求的序号
    private int mFortuneRequestId = 0;
    private LunarUtils mLunarUtils = new LunarUtils();

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_fragment;
    }

    @Override
    protected void initView() {
        initViews();
        initAdvert();
        // This must run before setUserView and getFortune, since both read fields of
        // mUserFortuneInfo, which starts out null.
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    @Override
    protected void initData() {
    }

    /**
     * Sets mUserFortuneInfo to the stored profile, or to new sample data when nothing is stored.
     */
    private void getUserFortuneInfo() {
        //设置个人信息
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }

        // Only sample data is replaced, and only when the logged-in profile has a non-empty name
        // and age and a sex above 0; otherwise the sample stays. Clearing dataJson makes
        // getFortune request a fortune for the new person instead of reusing the sample's cached
        // one. Setting isSample to false stops this from running again.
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
        // Reads storage again, so a login can turn sample data into the user's own profile before
        // the card is redrawn and the fortune refetched.
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    //用户信息变更事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        // Uses the profile carried by the event as it is, without reading storage again.
        mUserFortuneInfo = event.getInfo();
        setUserView();
        getFortune();
    }

    /**
     * 界面初始化
     */
    protected void initViews() {
        iv_head = mRootView.findViewById(R.id.iv_head);
        tv_realName = mRootView.findViewById(R.id.tv_realName);
        tv_brithday = mRootView.findViewById(R.id.tv_brithday);
        btn_set = mRootView.findViewById(R.id.btn_set);
        btn_edit = mRootView.findViewById(R.id.btn_edit);
        mZodiacYunshiView1 = mRootView.findViewById(R.id.mZodiacYunshiView1);
        mZodiacYunshiView2 = mRootView.findViewById(R.id.mZodiacYunshiView2);
        initEvent();
    }

    //设置用户信息
    private void setUserView() {
        // When head is empty the avatar view keeps whatever it showed before.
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
        // Without an age the birthday text is left as it was.
        if (mUserFortuneInfo.age == null || mUserFortuneInfo.age.equals("")) {
            return;
        }

        Date date = TimeUtils.getDate(mUserFortuneInfo.age);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int lunarY = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added before the date is passed to
        // getTranslateLunarString.
        int lunarM = c.get(Calendar.MONTH) + 1;
        int lunarD = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        String lunarString = mLunarUtils.getTranslateLunarString(lunarY, lunarM, lunarD);
        // Pads the hour to two digits. Hour 7 gives "07", so the text ends in " 07时"; hour 15
        // stays "15".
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
        // Null or empty input counts as success and leaves both the views and the maps untouched.
        if (responseString == null || responseString.equals("")) {
            return true;
        }
        try {
            //数据解析
            Gson mGson = CoreAppData.getGson();
            Map map0 = mGson.fromJson(responseString, Map.class);
            // The "data" node is turned back into JSON and parsed again to get it as a Map, and
            // today and tomorrow are pulled out the same way. If "data" is missing, map is null,
            // the next get throws, and the catch returns false.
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
        // Each call takes a new number, and the callback compares it with the current one.
        // Example: a first fetch gets 1, then a user event starts another that gets 2. When reply
        // 1 arrives, 1 != 2 and it is ignored, so the older reply cannot overwrite the newer one's
        // views or cache.
        final int requestId = ++mFortuneRequestId;
        //查看是否存在上次已经获取的数据
        boolean bDataEffective = false;//数据是否有效
        // The cache is used only if dataJson is non-empty and addDate falls on today. An exception
        // from isToday counts as stale data.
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
                    // Only a reply that setData accepts is stored, stamped with the current time,
                    // so a later call on the same day reads it from the cache. An empty reply also
                    // passes setData and gets stored, but the non-empty check above keeps it from
                    // being reused.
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

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    /**
     * Runs on every onResume. The ad width is the screen width minus 20dp, and 0 is passed as the
     * last argument.
     */
    public void showAd() {
        // As on the other pages, the feed ad loads only while getHuaWeiParams is true.
        if (CoreAppData.getHuaWeiParams()) {
            int widthPx = UIUtils.getScreenWidthInPx(getActivity()) - UIUtils.dp2px(getActivity(), 20);
            mAdFeed.loadAD(getActivity(), MBaseConstants.Ad_Feed_BigImg, widthPx, 0);
        }
    }

    //广告初始化
    private void initAdvert() {
        mAdFeed = mRootView.findViewById(R.id.mAdFeed);
        ad_card = mRootView.findViewById(R.id.ad_card);
        iv_ad_close = mRootView.findViewById(R.id.iv_ad_close);
        // The card is shown only after a successful load and hidden on failure, so an empty card
        // does not remain.
        mAdFeed.setOnLoadCompleteListener(isSuccess -> {
            if (isSuccess) {
                ad_card.setVisibility(View.VISIBLE);
            } else {
                ad_card.setVisibility(View.GONE);
            }
        });
        // Closing hides the card and calls closeAd on the feed view.
        iv_ad_close.setOnClickListener(v-> {
            ad_card.setVisibility(View.GONE);
            mAdFeed.closeAd();
        });
    }
}
