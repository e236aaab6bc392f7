/*
 * Shows one saved birthday, anniversary or countdown passed in as a RememberInfo, and closes at
 * once when none was passed. initView reads the extras, gets the days to go and the year count
 * from SchedulerRemember, and fills the views. The item's type field (1 anniversary, 2 countdown,
 * anything else birthday) picks the title, the type line and whether the greeting button is shown.
 * The edit button hands the same item to the add screen and finishes this one, so the old details
 * are not left behind it. Delete goes through a confirm dialog.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.PageUtils;

/**
 * Details of a birthday, anniversary or countdown (the "info" extra, a RememberInfo): days to go,
 * the date in both calendars and the age or year count. The title bar edits it; a birthday can
 * be sent a greeting (SendBlessActivity).
 */
public class RemindInfoActivity extends BaseActivity {

    private int mRemindType;
    private RememberInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_activity_info;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // The birthday type is the fallback when the caller sent no type; the value is only passed
        // on to the add screen by the edit button.
        mRemindType = getIntent().getIntExtra(RemindConstants.ARGRemindType, RemindConstants.RemindType.Brithday.getType());
        mInfo = (RememberInfo) getIntent().getSerializableExtra("info");
        if (mInfo == null) {
            finish();
            return;
        }
        showRightButton("编辑", v -> {
            PageUtils.goToAddRemind(mContext, mRemindType, mInfo);
            finish();
        });

        TextView tv_name = getViewById(R.id.tv_name);
        TextView tv_days = getViewById(R.id.tv_days);
        TextView tv_days_tips = getViewById(R.id.tv_days_tips);
        TextView tv_date = getViewById(R.id.tv_date);
        TextView tv_type = getViewById(R.id.tv_type);
        TextView tv_txt = getViewById(R.id.tv_txt);
        View btn_bless = getViewById(R.id.btn_bless);

        int days = SchedulerRemember.dayDistance(mInfo);
        int year = SchedulerRemember.getYearInterval(mInfo);
        tv_name.setText(mInfo.getName());
        tv_days.setText(String.valueOf(days));
        // Zero days means the date is today, so the "天后" suffix would read wrongly; any other
        // count is shown as days from now.
        tv_days_tips.setText(days == 0 ? "就是今天" : "天后");
        // A lunar item stores a lunar date, so it is converted to the Gregorian date first. The
        // string is then split on "-" and each part parsed as an int, so it must be three numeric
        // fields, e.g. "2024-03-05" gives 2024, 3, 5; any other shape makes parseInt or the array
        // index throw.
        String gregorian = mInfo.isLunar_mode() ? LunarUtils.getGregorianDay(mInfo.getBrithday()) : mInfo.getBrithday();
        String[] ymd = gregorian.split("-");
        String lunar = new LunarUtils().getTranslateLunarString(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                Integer.parseInt(ymd[2]));
        tv_date.setText("公历 " + gregorian + " " + TimeUtils.getWeekOfDate(gregorian) + "\n农历 " + lunar);
        String typeStr;
        // The year count means completed years for an anniversary or age for a birthday, and a
        // countdown shows no count.
        if (mInfo.getType() == 1) {
            setActionBarTitle("纪念日");
            typeStr = year + "周年纪念日";
        } else if (mInfo.getType() == 2) {
            setActionBarTitle("倒数日");
            typeStr = "倒数日";
        } else {
            setActionBarTitle("生日");
            typeStr = year + "周岁生日";
            btn_bless.setVisibility(View.VISIBLE);
            btn_bless.setOnClickListener(v -> Tools.openActivity(mContext, SendBlessActivity.class));
        }
        tv_type.setText(typeStr);
        tv_txt.setText(mInfo.getTxt());
        getViewById(R.id.btn_delete).setOnClickListener(v -> delete());
    }

    /**
     * Asks before deleting. One button branch removes the item through
     * RemindAddEditActivity.deleteRemember, toasts and closes the screen; the dialog is dismissed
     * for either button.
     */
    private void delete() {
        showAlertDialog("是否删除?", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                RemindAddEditActivity.deleteRemember(mInfo);
                MToast.showShort(mContext, "删除成功");
                finish();
            }
            dialog.dismiss();
        });
    }
}
