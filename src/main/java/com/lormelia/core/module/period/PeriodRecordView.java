/*
 * Shows and edits the record of one day of the period calendar. getPeriodRecordInfo must run
 * first: it sets mDate and mInfo, and until then every row's click returns at once because mInfo
 * is null. Each popup callback changes mInfo and then calls save. save writes the local table,
 * redraws the texts and, only when logged in, hands the record to ApiPeriod with callbacks that do
 * nothing.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.ApiPeriod;
import com.lormelia.core.db.DbPeriod;

import java.util.Calendar;
import java.util.Date;

/**
 * 经期记录: love, body temperature and weight of the day chosen in the period calendar. Each row
 * opens its picker; the record is stored at once, and sent to the cloud when logged in.
 */
public class PeriodRecordView extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private TextView tv_date, tv_love, tv_temp, tv_weight;
    private PeriodRecordInfo mInfo;
    /**
     * Starts as now so the field is never null, and getPeriodRecordInfo replaces it with the
     * picked day.
     */
    private Date mDate = new Date();

    public PeriodRecordView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PeriodRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added, so the layout root's own layout params are
        // dropped and addView gives it default ones.
        mRootView = View.inflate(mContext, R.layout.common_period_record_view, null);
        addView(mRootView);
        tv_date = Tools.getViewById(mRootView, R.id.tv_record_date);
        tv_love = Tools.getViewById(mRootView, R.id.tv_love);
        tv_temp = Tools.getViewById(mRootView, R.id.tv_temp);
        tv_weight = Tools.getViewById(mRootView, R.id.tv_weight);
        Tools.getViewById(mRootView, R.id.layout_love).setOnClickListener(v -> showPopupMenuLove(v));
        Tools.getViewById(mRootView, R.id.layout_temp).setOnClickListener(v -> showPopupMenuTempWeight(v, 0));
        Tools.getViewById(mRootView, R.id.layout_weight).setOnClickListener(v -> showPopupMenuTempWeight(v, 1));
    }

    /**
     * Loads the record of the given day (month 1-12), or an empty one when that day has none, and
     * shows it; the period screen keeps the view hidden until a day is picked.
     */
    public void getPeriodRecordInfo(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so month 3 becomes 2. The calendar is lenient, so (2024,
        // 2, 30) rolls over to 1 March. The time of day stays that of now.
        cal.set(year, month - 1, day);
        mDate = cal.getTime();
        String date = TimeUtils.formatDate(mDate);
        // A null here means the day has no row yet. The new record then has id 0 and all values 0,
        // so every row shows 无 or 未记录.
        mInfo = DbPeriod.getInfo(date);
        if (mInfo == null) {
            mInfo = new PeriodRecordInfo();
            mInfo.setDate(date);
            mInfo.setDateline(date);
        }
        initData();
        setVisibility(VISIBLE);
    }

    private void initData() {
        tv_date.setText(TimeUtils.formatDate(mDate) + "  " + TimeUtils.getWeekOfDate(mDate));
        tv_love.setText(mInfo.getLove() == 1 ? "有" : "无");
        // 0 means not recorded, so 0 shows 未记录, while 36.5 shows "36.5°C".
        tv_temp.setText(mInfo.getTemperature() > 0 ? mInfo.getTemperature() + "°C" : "未记录");
        tv_weight.setText(mInfo.getWeight() > 0 ? mInfo.getWeight() + "KG" : "未记录");
    }

    private void showPopupMenuLove(View view) {
        if (mInfo == null) return;
        PopupMenuLove popupMenuLove = new PopupMenuLove(view, mDate);
        popupMenuLove.setOnPopupWindowClickListener(obj -> {
            // Confirming toggles the mark of the day.
            mInfo.setLove(mInfo.getLove() == 1 ? 0 : 1);
            save();
        });
        popupMenuLove.show();
    }

    /**
     * type 0 temperature (35.0-42.9 °C), 1 weight (30.0-150.9 KG).
     */
    private void showPopupMenuTempWeight(View view, int type) {
        if (mInfo == null) return;
        // For temperature, from 35 and to 42 give 8 whole numbers "35".."42". list2 adds the
        // tenths digit, so the picker covers 35.0-42.9. Weight gives 121 entries, "30".."150".
        int from = type == 1 ? 30 : 35;
        int to = type == 1 ? 150 : 42;
        String[] list1 = new String[to - from + 1];
        for (int i = 0; i < list1.length; i++) {
            list1[i] = String.valueOf(from + i);
        }
        String[] list2 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        PopupMenuTempWeight popupMenu = new PopupMenuTempWeight(view, type, list1, list2);
        popupMenu.setOnPopupWindowClickListener(obj -> {
            if (type == 1) {
                // The popup returns a boxed Double. The cast unboxes it and would throw
                // ClassCastException for any other type.
                mInfo.setWeight((double) obj);
            } else {
                mInfo.setTemperature((double) obj);
            }
            save();
        });
        popupMenu.show();
    }

    private void save() {
        // The local write comes first, so the record is kept even when the upload fails. initData
        // then shows the new value.
        DbPeriod.saveOrUpdateLocal(mInfo);
        initData();
        if (CoreAppData.isLogin()) {
            // Both callbacks are empty, so a failed upload leaves only the local copy and tells
            // the user nothing.
            ApiPeriod.saveInfo(mContext, mInfo, new ApiDataCallback<PeriodRecordInfo>() {
                @Override
                public void onSuccess(PeriodRecordInfo data) {
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }
}
