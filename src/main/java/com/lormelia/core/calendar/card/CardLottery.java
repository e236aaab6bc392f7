/*
 * A card that shows the latest draw of one lottery type. KINDS and kindIndex choose the type, and
 * getData asks ApiLottery for its latest draw. A non-null result makes the card visible and fills
 * in the title, the draw number with its date, the numbers and the pool. Each tap on "more" moves
 * to the next type and fetches again. Errors and null results leave the card as it was.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiLottery;
import com.lormelia.core.model.LotteryInfo;

/**
 * 彩票开奖卡片：最新一期的开奖号码，"换一种"换彩种
 */
public class CardLottery extends FrameLayout {
    /**
     * The lotteries the card cycles through.
     */
    private static final String[] KINDS = {"双色球", "大乐透", "福彩3D", "七乐彩", "排列3", "排列5", "七星彩"};

    private Context mContext;
    private View mRootView;
    private TextView tv_title, tv_period, tv_numbers, tv_pool;
    /**
     * Index into KINDS, which starts at the first type.
     */
    private int kindIndex = 0;

    public CardLottery(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardLottery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_lottery, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_period = Tools.getViewById(mRootView, R.id.tv_period);
        tv_numbers = Tools.getViewById(mRootView, R.id.tv_numbers);
        tv_pool = Tools.getViewById(mRootView, R.id.tv_pool);
        Tools.getViewById(mRootView, R.id.tv_more).setOnClickListener(v -> {
            // Wraps around: with 7 kinds, index 6 goes back to 0.
            kindIndex = (kindIndex + 1) % KINDS.length;
            getData();
        });
    }

    /**
     * Loads the latest draw of the chosen lottery. The card stays hidden until one arrives.
     */
    public void getData() {
        ApiLottery.getLotterInfo(KINDS[kindIndex], new ApiDataCallback<LotteryInfo>() {
            @Override
            public void onSuccess(LotteryInfo info) {
                if (info != null) {
                    showData(info);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void showData(LotteryInfo info) {
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        tv_title.setText(info.getName() + "开奖");
        // Keeps only the text before the first space, so a "<date> <time>" value shows just the
        // date. A value without a space is shown whole, and null shows nothing.
        String date = info.getAwardDateTime() == null ? "" : info.getAwardDateTime().split(" ")[0];
        tv_period.setText("第" + info.getPeriod() + "期  " + date);
        StringBuilder numbers = new StringBuilder();
        if (info.getLotteryNumber() != null) {
            for (String number : info.getLotteryNumber()) {
                // Each number is followed by two spaces, and trim then removes the trailing pair.
                // A null list leaves the field empty.
                numbers.append(number).append("  ");
            }
        }
        tv_numbers.setText(numbers.toString().trim());
        // With no pool value the line is cleared, so the pool from the previous lottery type is
        // not left on screen.
        tv_pool.setText(info.getPool() == null ? "" : "奖池：" + info.getPool() + "元");
    }
}
