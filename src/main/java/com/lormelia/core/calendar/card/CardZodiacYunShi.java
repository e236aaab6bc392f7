/*
 * A card view that shows one day's fortune scores and luck hints for the user's stored fortune
 * profile, falling back to sample data when no profile exists. getFortune first resolves the
 * profile through getUserFortuneInfo, then renders cached JSON if it was saved today, or otherwise
 * requests it from ApiFortune and stores it back in CoreAppData after a successful render. setData
 * splits the response into today and tomorrow maps, and setFortuneInfo writes the today map into
 * the inflated views. The views are inflated before the first getFortune call, and later calls
 * come from EventBus profile events and re-attachment to a window.
 */
package com.lormelia.core.calendar.card;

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
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneUserActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardZodiacYunShi extends FrameLayout {
    private Context mContext;
    /**
     * Hold the sections parsed by the last setData call; a failed parse can leave them partly
     * replaced.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;
    /**
     * Replaced at the start of every getFortune call by getUserFortuneInfo, so it is never null
     * once getFortune has begun.
     */
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();

    private View mRootView;
    private TextView tv_realName;
    private XButton btn_sample;

    public CardZodiacYunShi(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardZodiacYunShi(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 用户命理信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        // getFortune reloads the profile from CoreAppData straight away, so what gets rendered
        // follows the stored profile.
        mUserFortuneInfo = event.getInfo();
        getFortune();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back on a window after a detach: profile changes posted meanwhile were missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            getFortune();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering unconditionally is what makes the next onAttachedToWindow re-register and
        // refetch. On the first attach, initView has already registered the card, so that check
        // fails and no second fetch happens.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView() {
        // Registering in the constructor lets the card receive profile events before it is
        // attached for the first time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRootView = View.inflate(mContext, R.layout.common_card_zodiac_yunshi, null);
        this.addView(mRootView);
        tv_realName = mRootView.findViewById(R.id.tv_realName);
        btn_sample = mRootView.findViewById(R.id.btn_sample);
        getFortune();
        initEvent();
    }

    /**
     * 获取设置的资料信息
     */
    private void getUserFortuneInfo() {
        // A missing stored profile becomes sample data, so the rest of getFortune can assume a
        // non-null profile.
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }
        //如果是样例数据，且当前的用户是登录状态，那么执行下面的判断
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo info = CoreAppData.getMyUserInfo();
            //个人资料不为空，执行下面的代码
            if (info.getRealName() != null && !info.getRealName().equals("")
                    && info.getAge() != null && !info.getAge().equals("")
                    && info.getSex() > 0) {
                mUserFortuneInfo.head = info.getHead();
                mUserFortuneInfo.realName = info.getRealName();
                mUserFortuneInfo.age = info.getAge();
                mUserFortuneInfo.sex = info.getSex();
                // Clearing dataJson forces a fresh request, because any cached fortune was
                // computed for the sample. Saving with isSample false stops this promotion from
                // running again.
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    public void getFortune() {
        getUserFortuneInfo();
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_sample.setText("修改");
        }

        boolean today = false;
        // The cache is used only when dataJson is non-empty and addDate falls on the current day.
        // Any exception from TimeUtils.isToday leaves today false, so the data is fetched instead.
        if (mUserFortuneInfo != null && mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            try {
                today = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (today) {
            setData(mUserFortuneInfo.dataJson);
        } else {
            // The response is cached only if it rendered without error, and addDate is stamped
            // with the current time so later calls on the same day use the cache. onError does
            // nothing, so the card keeps whatever it showed before.
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (setData(data)) {
                        mUserFortuneInfo.dataJson = data;
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                @Override
                public void onError(int error_code, String error_msg) {

                }
            });
        }
    }

    /**
     * Expects JSON shaped like {"data":{"today":{...},"tomorrow":{...}}}. Returns true without
     * touching the views when dataJson is null or empty. Returns false when parsing or rendering
     * throws, for example on a missing key or a non-numeric score.
     */
    private boolean setData(String dataJson) {
        try {
            if (dataJson != null && !dataJson.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map map = gson.fromJson(dataJson, Map.class);

                // Each nested section is serialized back to JSON and parsed again as a Map before
                // its values are read.
                Map mapData = gson.fromJson(gson.toJson(map.get("data")), Map.class);
                mapToday = gson.fromJson(gson.toJson(mapData.get("today")), Map.class);
                mapTomorrow = gson.fromJson(gson.toJson(mapData.get("tomorrow")), Map.class);

                setFortuneInfo(mapToday);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setFortuneInfo(Map map) {
        //设置综合运势进度条和信息
        int scoreLv0 = (int) Double.parseDouble(map.get("scoreLv0").toString());
        CircularProgressView all_progress_bar = mRootView.findViewById(R.id.all_progress_bar);
        all_progress_bar.setProgress(scoreLv0);
        TextView tv_all_score = mRootView.findViewById(R.id.tv_all_score);
        tv_all_score.setText(scoreLv0 + "");

        TextView tv_all_txt = mRootView.findViewById(R.id.tv_all_txt);
        tv_all_txt.setText(map.get("scoreTextLv0").toString());

        //设置爱情进度条和信息
        int scoreLv3 = (int) Double.parseDouble(map.get("scoreLv3").toString());
        // Love, career and money use linear bars with no number label, unlike the overall score.
        ProgressBar mLoveProgressBar = mRootView.findViewById(R.id.mProgressBar1);
        mLoveProgressBar.setProgress(scoreLv3);
        TextView tv_love_txt = mRootView.findViewById(R.id.tv_love_txt);
        tv_love_txt.setText(map.get("scoreTextLv3").toString());

        //设置事业进度条和信息
        int scoreLv2 = (int) Double.parseDouble(map.get("scoreLv2").toString());
        ProgressBar mWorkProgressBar = mRootView.findViewById(R.id.mProgressBar2);
        mWorkProgressBar.setProgress(scoreLv2);
        TextView tv_work_txt = mRootView.findViewById(R.id.tv_work_txt);
        tv_work_txt.setText(map.get("scoreTextLv2").toString());

        //设置财运进度条和信息
        int scoreLv1 = (int) Double.parseDouble(map.get("scoreLv1").toString());
        ProgressBar mMoneyProgressBar = mRootView.findViewById(R.id.mProgressBar3);
        mMoneyProgressBar.setProgress(scoreLv1);
        TextView tv_money_txt = mRootView.findViewById(R.id.tv_money_txt);
        tv_money_txt.setText(map.get("scoreTextLv1").toString());

        // 宜
        TextView tvLuckYi = mRootView.findViewById(R.id.tv_luck_yi);
        tvLuckYi.setText(map.get("area5Value").toString());
        // 忌
        TextView tvLuckJi = mRootView.findViewById(R.id.tv_luck_ji);
        tvLuckJi.setText(map.get("area6Value").toString());
        // 吉祥色
        TextView tvLuckColor = mRootView.findViewById(R.id.tv_luck_color);
        tvLuckColor.setText(map.get("area3Value").toString());
        // 吉方位
        TextView tvLocation = mRootView.findViewById(R.id.tv_location);
        tvLocation.setText(map.get("area4Value").toString());
        // 幸运数字
        TextView tvNumber = mRootView.findViewById(R.id.tv_lucky_number);
        tvNumber.setText(map.get("area1Value").toString());

        // 今日饮食
        TextView tvFood = mRootView.findViewById(R.id.tv_food);
        tvFood.setText(map.get("area2Value").toString());
    }

    private void initEvent() {
        // A tap anywhere on the card opens the fortune page, while the button opens the profile
        // editor.
        mRootView.setOnClickListener(v -> PageUtils.openZodiacYunshi(mContext));

        btn_sample.setOnClickListener(view -> Tools.openActivity(mContext, ZodiacFortuneUserActivity.class));
    }
}
