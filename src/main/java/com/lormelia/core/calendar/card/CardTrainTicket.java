/*
 * A card that tells, for a chosen date, which later date's train tickets go on sale that day.
 * setDate adds TrainTicketConstants.periodDay days to the date, formats both days and the lunar
 * month and day of the later one, and hides the card for dates before
 * TrainTicketConstants.startDate. getLongTime reduces dates to local midnight so that days compare
 * as equal numbers. Tapping anywhere on the card opens TrainTicketActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.module.trainticket.TrainTicketActivity;
import com.lormelia.core.module.trainticket.TrainTicketConstants;

import java.util.Calendar;
import java.util.Date;

public class CardTrainTicket extends FrameLayout {
    private View mRootView;
    private TextView tv_title;
    private Context mContext;

    public CardTrainTicket(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardTrainTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_train_ticket, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        initEvent();
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            Tools.openActivity(mContext, TrainTicketActivity.class);
        });
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // From here on, calendar holds the later sale-target day, and the lunar string is read
        // from it, not from date. For example, with periodDay 15, 1 March maps to 16 March.
        calendar.add(Calendar.DAY_OF_MONTH, TrainTicketConstants.periodDay);
        long startTime = getLongTime(calendar.getTime());
        long datetime = getLongTime(date);
        // All three values are local midnights, so the today check and the start cut-off ignore
        // time of day.
        long todaytime = getLongTime(Calendar.getInstance().getTime());

        long startTimeNeed = getLongTime(TimeUtils.getDate(TrainTicketConstants.startDate));
        // Dates on or after the start cut-off show the card; earlier dates hide it.
        if (datetime >= startTimeNeed) {
            String str = TimeUtils.formatDate(date, "MM月dd日");
            // This equality holds only because both sides were reduced to midnight by getLongTime.
            if (datetime == todaytime) {
                str += "(今天)";
            }
            String str1 = TimeUtils.formatDate(startTime, "MM月dd日");

            // LunarUtils is given a 1-based month, hence the +1 on Calendar's 0-based MONTH.
            String lunar = new LunarUtils().getLunarMonthDayString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            String str2 = str1 + "(农历:" + lunar + ")";

            String content = str + " 抢购\n" + str2 + " 的火车票";
            tv_title.setText(content);
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(GONE);
        }
    }

    /**
     * Returns the millis of midnight at the start of the date's day in the default time zone.
     */
    private long getLongTime(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }
}
