/*
 * Shows the zodiac sign of the current year, with its icon, name, intro text from a bundled JSON
 * asset and a year label built from the lunar date. It also fills a grid of all signs and a topic
 * list, and hosts a feed ad. initView wires the two age cards first, then fills the grid and
 * topics, then the top card. Tapping the top card or any grid cell opens the sign's detail screen,
 * with the SxInfo passed as a serializable "info" extra. The ad loads on each resume, and the ad
 * card is shown or hidden by the load result.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.module.shengxiao.SxAgeActivity;
import com.lormelia.core.module.shengxiao.SxConstants;
import com.lormelia.core.module.shengxiao.SxDocActivity;
import com.lormelia.core.module.shengxiao.SxInfo;
import com.lormelia.core.module.shengxiao.SxTopicAdapter;
import com.lormelia.core.utils.Lauar;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class SxFragment extends BaseFragment {

    @ViewInject(R.id.mAdFeed)
    private AdFeed mAdFeed;

    @ViewInject(R.id.ad_card)
    private CardView ad_card;

    @Override
    protected void initView() {
        initEvent();
        initData();
        initSx();
    }

    /**
     * Fills the top card for this year's sign and registers the ad result listener.
     */
    private void initSx(){
        ImageView iv_icon = getViewById(R.id.iv_icon);
        TextView tv_name = getViewById(R.id.tv_name);
        TextView tv_detail = getViewById(R.id.tv_detail);
        TextView tv_yinli = getViewById(R.id.tv_yinli);

        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        // Counts years from 1900, so the first list entry is taken as the sign of 1900; for
        // example, 2024 gives 124 % 12 = 4, the fifth entry.
        int index = (year - 1900) % 12;
        SxInfo info = SxConstants.getShengXiaoList().get(index);
        iv_icon.setImageResource(info.icon);
        tv_name.setText(info.name);
        Gson gson = new Gson();

        String content = FileUtil.getFileStringFromAssets(mContext, info.getAssetsFile());
        // The "data" value comes out of Gson as a generic object, so it is turned back into JSON
        // and parsed again as a Map before its "info" entry is read.
        Map contentMap =gson.fromJson(content,Map.class);
        Object data = contentMap.get("data");
        data = gson.toJson(data);
        Map dataMap = gson.fromJson((String) data,Map.class);
        tv_detail.setText(dataMap.get("info").toString());

        Calendar mCal = Calendar.getInstance();
        int curYear = mCal.get(Calendar.YEAR);
        int curMonth = mCal.get(Calendar.MONTH) + 1;
        int curDay = mCal.get(Calendar.DATE);
        String yinli = Lauar.getSimpeLunar2(curYear, curMonth, curDay);
        String curYearStr = new ChineseCalendar(mCal.getTime()).getChinese(808);
        try {
            // Keeps only the first two characters of the lunar string, then appends the year name
            // and "年" and prefixes the Gregorian year. A string shorter than two characters throws
            // here; the exception is caught and the label is left unset.
            yinli = yinli.substring(0, 2) + curYearStr + "年";
            yinli = curYear + yinli;
            tv_yinli.setText(yinli);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures the same info object, so the top card opens this year's sign.
        getViewById(R.id.card_top).setOnClickListener(view -> openSx(info));

        // The ad card stays visible only after a successful load and is hidden after a failed one.
        mAdFeed.setOnLoadCompleteListener(isLoadSuccess -> {
            if (isLoadSuccess) {
                ad_card.setVisibility(View.VISIBLE);
            } else {
                ad_card.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // Every sign goes into the grid in list order, and each cell opens its own sign.
        GridView gview1 = getViewById(R.id.gview1);
        ItemAdapter adapter = new ItemAdapter(mContext);
        adapter.setList(SxConstants.getShengXiaoList());
        gview1.setAdapter(adapter);

        initTopic();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    private void initTopic() {
        try {
            MyListView mTopicListView = getViewById(R.id.mTopicListView);
            SxTopicAdapter mSxTopicAdapter = new SxTopicAdapter(mContext);
            mTopicListView.setAdapter(mSxTopicAdapter);
            mSxTopicAdapter.setList(SxConstants.getSxTopicList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both age cards open the same screen and differ only by the "index" extra, 0 or 1.
     */
    private void initEvent(){
        getViewById(R.id.card_age1).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            Tools.openActivity(mContext, SxAgeActivity.class,bundle);
        });
        getViewById(R.id.card_age2).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            Tools.openActivity(mContext, SxAgeActivity.class,bundle);
        });
    }

    /**
     * Binds each sign's name and icon into sx_list_item; the whole cell view opens that sign.
     */
    class ItemAdapter extends CommonListAdapter<SxInfo> {
        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.sx_list_item;
        }
        @Override
        public void getCommonView(ViewHolder holder, SxInfo data, int position) {
            holder.setText(R.id.tv_name, data.name);
            ImageView iv_icon = holder.getView(R.id.icon);
            iv_icon.setImageResource(data.icon);
            holder.getConvertView().setOnClickListener(v -> {
                openSx(data);
            });
        }
    }

    private void openSx(SxInfo data){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", data);
        Tools.openActivity(mContext, SxDocActivity.class,bundle);
    }

    /**
     * Does nothing when the flag from AppData is false or the fragment is hidden. The ad width is
     * the screen width less 30dp: if 30dp is 90px on a 1080px screen, the ad is 990px wide.
     */
    public void showAd(){
        if (!AppData.getHuaWeiParams() || isHiddenFragment){
            return;
        }
        int dp2px = UIUtils.dp2px(getContext(), 30);
        int screenWidthInPx = UIUtils.getScreenWidthInPx(getContext());
        int width = screenWidthInPx - dp2px;
        mAdFeed.loadAD(getActivity(), MBaseConstants.Ad_Feed_BigImg, width, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shengxiao;
    }
}
