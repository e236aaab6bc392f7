/*
 * A card view on the second card layout that keeps a placeholder panel visible until a real,
 * non-sample profile's fortune has rendered, then switches to the content panel. initData reads
 * the stored profile once at construction and fetches nothing for a missing or sample profile.
 * getFortune uses the cache-or-fetch rule: the cached JSON is used only if it was saved today.
 * setData and setFortuneInfo draw four scores, each as a circular progress ring plus a number and
 * a text. A tap goes to the fortune page or the profile editor depending on which panel is
 * showing, and EventBus profile events replace the profile and rerun getFortune.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneUserActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardZodiacYunShi_back extends FrameLayout {
    private Context mContext;
    private ZodiacInfo info = null;
    private Map mapToday = null;
    private Map mapTomorrow = null;
    private Calendar mCalendar;
    private View mRootView;
    private LinearLayout layout_content;
    private LinearLayout layout_nothing;
    private UserFortuneInfo mUserFortuneInfo = null;

    public CardZodiacYunShi_back(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardZodiacYunShi_back(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 用户命理信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        // getFortune uses this object directly, with no reload and no sample check, so the event's
        // info must be non-null.
        mUserFortuneInfo = event.getInfo();
        getFortune();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach without refetching, so profile events posted while detached
        // leave the card showing older data.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The guard avoids unregistering a card that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        // Registered in the constructor so profile events arrive even before the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRootView = View.inflate(mContext, R.layout.common_card_zodiac_yunshi2, null);
        this.addView(mRootView);
        layout_nothing = mRootView.findViewById(R.id.layout_nothing);
        layout_content = mRootView.findViewById(R.id.layout_content);

        mCalendar = Calendar.getInstance();
        initEvent();
        initData();
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            // The visible panel decides the target: with content showing the fortune page opens,
            // and with the placeholder showing the profile editor opens so a profile can be set
            // up.
            if (layout_content.getVisibility() == View.VISIBLE) {
                PageUtils.openZodiacYunshi(mContext);
            } else {
                Tools.openActivity(mContext, ZodiacFortuneUserActivity.class);
            }
        });
    }

    private void initData() {
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        // A missing or sample profile keeps the placeholder and makes no request.
        if (mUserFortuneInfo == null || mUserFortuneInfo.isSample) {
            layout_nothing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
        } else {
            // The placeholder stays until getFortune renders successfully, cached or fetched.
            layout_nothing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            getFortune();
        }
    }

    private void getFortune() {
        boolean today = false;
        // Requires mUserFortuneInfo to be non-null, which initData's else branch and a non-null
        // event info both ensure.
        if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            try {
                today = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a successful render, cached or fetched, switches to the content panel.
        if (today) {
            if (setData(mUserFortuneInfo.dataJson)) {
                layout_nothing.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);
            }
        } else {
            // On success the panels switch and the data is cached together, only after setData
            // returned true; onError leaves the placeholder in place. If the server returns an
            // empty string, setData returns true, the content panel shows unchanged views, and the
            // empty value is cached, so the next call fetches again.
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (setData(data)) {
                        layout_nothing.setVisibility(View.GONE);
                        layout_content.setVisibility(View.VISIBLE);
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
     * Returns true for null or empty input without drawing anything, and false when parsing or a
     * missing score key throws partway through drawing.
     */
    private boolean setData(String dataJson) {
        try {
            if (dataJson != null && !dataJson.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map map = gson.fromJson(dataJson, Map.class);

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
        // Every category gets its own circular ring and numeric label, looked up by id on each
        // render.
        CircularProgressView love_progress_bar = mRootView.findViewById(R.id.love_progress_bar);
        love_progress_bar.setProgress(scoreLv3);
        TextView tv_love_score = mRootView.findViewById(R.id.tv_love_score);
        tv_love_score.setText(scoreLv3 + "");
        TextView tv_love_txt = mRootView.findViewById(R.id.tv_love_txt);
        tv_love_txt.setText(map.get("scoreTextLv3").toString());

        //设置事业进度条和信息
        int scoreLv2 = (int) Double.parseDouble(map.get("scoreLv2").toString());
        CircularProgressView work_progress_bar = mRootView.findViewById(R.id.work_progress_bar);
        work_progress_bar.setProgress(scoreLv2);
        TextView tv_work_score = mRootView.findViewById(R.id.tv_work_score);
        tv_work_score.setText(scoreLv2 + "");
        TextView tv_work_txt = mRootView.findViewById(R.id.tv_work_txt);
        tv_work_txt.setText(map.get("scoreTextLv2").toString());

        //设置财运进度条和信息
        int scoreLv1 = (int) Double.parseDouble(map.get("scoreLv1").toString());
        CircularProgressView money_progress_bar = mRootView.findViewById(R.id.money_progress_bar);
        money_progress_bar.setProgress(scoreLv1);
        TextView tv_money_score = mRootView.findViewById(R.id.tv_money_score);
        tv_money_score.setText(scoreLv1 + "");
        TextView tv_money_txt = mRootView.findViewById(R.id.tv_money_txt);
        tv_money_txt.setText(map.get("scoreTextLv1").toString());
    }

    // 将运势等级转换为显示用的文字
    private String getLevelString(String level) {
        switch (level) {
            case "大吉":
                level = "极佳";
                break;
            case "小吉":
                level = "最佳";
                break;
            case "平淡":
                level = "一般";
                break;
            case "小凶":
                level = "较差";
                break;
            case "低迷":
                level = "较弱";
                break;
        }
        return level;
    }
}
