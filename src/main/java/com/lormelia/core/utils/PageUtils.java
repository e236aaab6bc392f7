package com.lormelia.core.utils;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.WebActivity;
import com.lormelia.core.R;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayDetailActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.remind.ui.NoteAddActivity;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.remind.ui.RemindInfoActivity;
import com.lormelia.core.remind.ui.RemindListActivity;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.ui.WebAty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PageUtils {

    /**
     * Opens the screen for a new entry on a given day: the Date goes in as a Serializable under
     * "date", next to the type, which also picks the screen.
     */
    public static void goToAddRemind(Context mActivity, int type, Date date) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        bundle.putInt(RemindConstants.ARGRemindType, type);
        if (type == RemindConstants.RemindType.Notes.getType()) {
            Tools.openActivity(mActivity, NoteAddActivity.class, bundle);
        } else {
            Tools.openActivity(mActivity, RemindAddEditActivity.class, bundle);
        }
    }

    public static void goToAddRemind(Context mActivity, int type, Date date, List<AlarmShiftInfo> alarmShiftInfoList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        bundle.putInt(RemindConstants.ARGRemindType, type);
        // A null list leaves "alarmShiftTypeList" out of the bundle, so the receiving screen must
        // handle its absence. A non-null list travels as one JSON string, and an empty list as
        // "[]".
        if (alarmShiftInfoList != null) {
            Gson gson = new Gson();
            String json = gson.toJson(alarmShiftInfoList);
            bundle.putString("alarmShiftTypeList", json);
        }
        if (type == RemindConstants.RemindType.Notes.getType()) {
            Tools.openActivity(mActivity, NoteAddActivity.class, bundle);
        } else {
            Tools.openActivity(mActivity, RemindAddEditActivity.class, bundle);
        }
    }

    /**
     * Opens the add/edit screen for an existing entry rather than a day. This overload never sends
     * "date", and with info null it sends only the type.
     */
    public static void goToAddRemind(Context mActivity, int type, Serializable info) {
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        if (type == RemindConstants.RemindType.Notes.getType()) {
            Tools.openActivity(mActivity, NoteAddActivity.class, bundle);
        } else {
            Tools.openActivity(mActivity, RemindAddEditActivity.class, bundle);
        }
    }

    /**
     * There is no Notes branch here: every type, notes included, opens RemindInfoActivity.
     */
    public static void goToRemindInfo(Context mActivity, int type, Serializable info) {
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        Tools.openActivity(mActivity, RemindInfoActivity.class, bundle);
    }

    /**
     * A note is shown in its edit screen. It goes under "info", the same key goToAddRemind uses,
     * and is put even when null.
     */
    public static void goToNoteInfo(Context mActivity, NoteInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Tools.openActivity(mActivity, NoteAddActivity.class, bundle);
    }

    public static void goToAddWallet(Context mActivity) {
        Bundle bundle = new Bundle();
        // The current time is read when the method runs, so the new account entry starts from now.
        bundle.putSerializable("date", new Date());
        Tools.openActivity(mActivity, AccountAddActivity.class, bundle);
    }

    public static void goToRemindLList(Context mActivity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        Tools.openActivity(mActivity, RemindListActivity.class, bundle);
    }

    public static void openWeb(Context mActivity, String title, String url) {
        String sub = "";
        // The empty page type means WebActivity always receives a "type" extra, even when the
        // caller has none.
        openWeb(mActivity, title, url, sub);
    }

    public static void openWeb(Context mActivity, String title, String url, String sub) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        // sub 是页面类型的标记
        bundle.putString("type", sub);
        Tools.openActivity(mActivity, WebActivity.class, bundle);
    }

    public static void openWebZodiac(Context mActivity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        // Uses the same title and url keys as openWeb but targets WebAty and sends no "type".
        Tools.openActivity(mActivity, WebAty.class, bundle);
    }

    public static void openAstro(Context mActivity, Date date) {
        Bundle bundle = new Bundle();
        // Without a date the bundle stays empty, and AstroActivity gets no "date" extra.
        if (date != null) {
            bundle.putSerializable("date", date);
        }
        Tools.openActivity(mActivity, AstroActivity.class, bundle);
    }

    public static PendingIntent getPendingIntentAddRemind(Context mActivity, int type, Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putInt(RemindConstants.ARGRemindType, type);
        if (serializable != null) {
            bundle.putSerializable("info", serializable);
        }
        Intent intent = new Intent(mActivity, RemindAddEditActivity.class);
        intent.putExtras(bundle);
        // Request code 2 is fixed, so with FLAG_UPDATE_CURRENT every call updates one shared
        // PendingIntent for RemindAddEditActivity and replaces the extras from earlier calls.
        // FLAG_IMMUTABLE keeps whoever sends it from changing the intent. Unlike goToAddRemind, a
        // Notes type is not routed to NoteAddActivity here.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * 将毫秒值转化为格式
     *
     * @param timeMillis 毫秒值，跟当前时间对比
     */
    public static String convertDayToFormat(long timeMillis) {
        // The year check comes first. A timestamp in any other year, earlier or later, yields its
        // year, then 年 and MM月dd日, with no time. A same-year timestamp yields a day word or MM月dd日
        // followed directly by HH:mm. The Calendar year follows the default time zone.
        long currentTimeMillis = System.currentTimeMillis();
        Calendar currentCa = Calendar.getInstance();
        Calendar targetCa = Calendar.getInstance();
        currentCa.setTimeInMillis(currentTimeMillis);
        targetCa.setTimeInMillis(timeMillis);
        int currentYear = currentCa.get(Calendar.YEAR);
        int targetYears = targetCa.get(Calendar.YEAR);
        String resultStr;
        if (currentYear == targetYears) {
            // The interval is taken from now to the target. The values -1, 0, 1 and 2 give 昨天, 今天,
            // 明天 and 后天, and any other value, including days further back, falls back to month and
            // day. For example, an interval of 0 at 14:05 gives 今天14:05.
            int intervalDays = TimeUtils.getDaysInterval(currentTimeMillis, timeMillis);
            if (intervalDays == -1) {
                resultStr = "昨天";
            } else if (intervalDays == 0) {
                resultStr = "今天";
            } else if (intervalDays == 1) {
                resultStr = "明天";
            } else if (intervalDays == 2) {
                resultStr = "后天";
            } else {
                resultStr = TimeUtils.formatDate(timeMillis, "MM月dd日");
            }
            resultStr = resultStr + TimeUtils.formatDate(timeMillis, "HH:mm");
        } else {
            resultStr = targetYears + "年" + TimeUtils.formatDate(timeMillis, "MM月dd日");
        }
        return resultStr;
    }

    /**
     * 修改事件状态
     */
    public static void setTodoState(Context mActivity, ScheduleInfo info) {
        DbSchedule.update(info);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 3, info));
    }

    public static boolean dayIsWork(Context context, Date date) {
        // Index 0 yields the holiday list and index 1 the make-up workday list, as the checks
        // below use them.
        String[] holiday = CommonUtils.getHoliday(context, 0);
        String[] work_day = CommonUtils.getHoliday(context, 1);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Only this formatted string is compared, by exact equality, so both lists must use
        // TimeUtils.DATE_PATTERN. The holiday loop runs before the weekend test, so a listed
        // holiday is a day off even on a weekday.
        String s = TimeUtils.formatDate(date, TimeUtils.DATE_PATTERN);
        // 假期
        for (String aHoliday : holiday) {
            if (aHoliday.equals(s)) {
                return false;
            }
        }
        // 工作日
        if (instance.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || instance.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // A Saturday or Sunday counts as a workday only if it is listed as a make-up day. Any
            // other weekday that is not a holiday is a workday. DAY_OF_WEEK comes from a Calendar
            // in the default time zone.
            for (String aWork_day : work_day) {
                if (aWork_day.equals(s)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Ids 0 to 3 each have their own color, and any other id, negatives included, gets the color
     * of 0. The result is the color int resolved by Resources.getColor, not the resource id.
     */
    public static int getTodoColorResId(Context mActivity, int typeId) {
        int resId;
        switch (typeId) {
            case 0:
                resId = R.color.todo_type_gongzuo;
                break;
            case 1:
                resId = R.color.todo_type_shenhuo;
                break;
            case 2:
                resId = R.color.todo_type_xuexi;
                break;
            case 3:
                resId = R.color.todo_type_yule;
                break;
            default:
                resId = R.color.todo_type_gongzuo;
                break;
        }
        return mActivity.getResources().getColor(resId);
    }

    /*打开运势页面*/

    public static void openZodiacActy(Context mActivity, ZodiacInfo info, Date date) {
        // The date reaches ZodiacActivity as a string under "day", formatted by
        // TimeUtils.formatDate, not as a Date as other screens get it. Info is put only when
        // non-null.
        String day = TimeUtils.formatDate(date);
        Bundle bundle = new Bundle();
        bundle.putString("day", day);
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        Tools.openActivity(mActivity, ZodiacActivity.class, bundle);
    }

    public static void openZodiacYunshi(Context mActivity) {
        Bundle bundle = new Bundle();
        // The int 1 is boxed to an Integer and stored as a Serializable under "page".
        bundle.putSerializable("page", 1);
        Tools.openActivity(mActivity, ZodiacActivity.class, bundle);
    }

    public static void openLuckDayActy(Context mActivity, String str, int lastIndex) {
        Bundle bundle = new Bundle();
        // The string goes under "yj" and lastIndex under "type".
        bundle.putString("yj", str);
        bundle.putInt("type", lastIndex);
        Tools.openActivity(mActivity, ZodiacLuckDayDetailActivity.class, bundle);
    }

    public static void openFestival(Context mActivity, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        Tools.openActivity(mActivity, FestivalActivity.class, bundle);
    }
    
    public static void OpenService(Context mActivity, Intent intent){
        // From API 26 startForegroundService is used, and a service started this way must call
        // startForeground soon after it starts, or the system stops it and reports the app as not
        // responding. Older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intent);
        } else {
            mActivity.startService(intent);
        }
    }
    
    public static void showAlarmTipsDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(context, R.layout.common_dialog_alarm_tips, null);
        dialog.setView(dialogView);
        // The dialog is shown before the views are looked up. The lookups go through the inflated
        // dialogView, which already holds them.
        dialog.show();

        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView btnNo = dialogView.findViewById(R.id.btn_no);
        TextView btnOk = dialogView.findViewById(R.id.btn_ok);

        // The string resource is used as a format pattern, with the app name as its only argument.
        tvContent.setText(String.format(context.getResources().getString(R.string.txt_alarm_tips_content), AppUtils.getAppName(context)));

        btnNo.setOnClickListener(v -> dialog.dismiss());
        btnOk.setOnClickListener(v -> {
            // The "package:" URI names this app, so the settings screen opens on this app's own
            // details page. The dialog is dismissed only after startActivity returns.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            dialog.dismiss();
        });
    }

}
