/*
 * Shows one daily text with a background image for a chosen date. setDate stores the date, formats
 * it into the day string and starts getWordData. A successful response takes its first entry as
 * the card's content, shows it and then stores the whole list through DbWord. An error falls back
 * to stored words for the same day. The card stays hidden until loadData runs, and a tap opens
 * DailyListActivity only after some word has been loaded.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDailyWord2;
import com.lormelia.core.db.DbWord;
import com.lormelia.core.model.WordInfo;
import com.lormelia.core.ui.DailyListActivity;

import java.util.Date;
import java.util.List;

/**
 * 每日美文
 */
public class CardDailyWord extends FrameLayout {
    private Context mContext;
    private View mRootView;
    /**
     * Defaults to the moment of construction, but nothing loads until setDate is called.
     */
    private Date mCurrentDate = new Date();
    /**
     * Formatted form of mCurrentDate from TimeUtils.formatDate. It is both the request parameter
     * and the DbWord lookup key, so the network and stored paths use the same string.
     */
    private String day = "";

    private TextView tv_title, tv_more, tv_cn;
    private ImageView iv_bg;

    private boolean isToday = false;//是否是今天

    public CardDailyWord(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardDailyWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_daily_english, null);
        this.addView(mRootView);

        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_cn = Tools.getViewById(mRootView, R.id.tv_cn);
        iv_bg = Tools.getViewById(mRootView, R.id.iv_bg);

        // The info null check keeps the tap inert while no word has arrived.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    Tools.openActivity(mContext, DailyListActivity.class);
                }
            }
        });
    }


    /**
     * First entry of the latest list; loadData reads its text and thumbnail.
     */
    private WordInfo info;
    private List<WordInfo> mList;

    /**
     * Must be called for the card to show anything. Each call starts a new request, and whichever
     * callback runs last decides what is shown.
     */
    public void setDate(Date date) {
        mCurrentDate = date;
        day = TimeUtils.formatDate(mCurrentDate);
        isToday = TimeUtils.isToday(mCurrentDate);//当前主页面日期是不是今天
        getData();
    }

    private void getData() {
        getWordData();
    }

    private int y, m, d;

    //每日美文
    private void getWordData() {
        // The request asks for the selected day (and the days before it); offline, onError reads
        // the stored words of that day.
        String dateTime = day;
        ApiDailyWord2.getWordList(mContext, dateTime, new ApiDataCallback<List<WordInfo>>() {

            @Override
            public void onSuccess(List<WordInfo> wordInfos) {
                // A null or empty response leaves the previous content and mList in place and
                // skips the save.
                if (wordInfos == null || wordInfos.size() <= 0) {
                    return;
                }
                mList = wordInfos;
                info = wordInfos.get(0);
                // The display comes before the save, so the view is already updated when
                // DbWord.save runs.
                loadData();
                DbWord.save(wordInfos);
            }

            @Override
            public void onError(int i, String s) {
                // Looks up stored words by the same day string, passing 10 as the count. An empty
                // or null result keeps the card as it was.
                mList = DbWord.getList(day, 10);
                if (null != mList && mList.size() > 0) {
                    info = mList.get(0);
                    loadData();
                }
            }
        });
    }

    /**
     * Reveals card_rootview and binds the text and image. Exceptions are printed and swallowed, so
     * a failure can leave the card partly filled instead of crashing.
     */
    private void loadData() {
        try {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
            tv_cn.setText(info.getText());
            String url = info.getThumb();
            Glide.with(mContext).load(url).into(iv_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
