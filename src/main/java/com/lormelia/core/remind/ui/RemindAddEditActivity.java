/*
 * Adds or edits one reminder of the kind given by the intent's type extra. getLayoutId reads that
 * type and picks the layout, and initView then either hosts a fragment or builds the RememberInfo
 * form. The form's popups write straight into mRememberInfo, and saveRemember stores the row
 * through DbRemember, syncs it, schedules its alarm and posts a refresh event. The static
 * deleteRemember can also be called from other screens.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuGrid;
import com.lormelia.core.ui.popupmenu.PopupMenuRememberType;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds or edits one reminder; the "ARGRemindType" extra picks the kind. Alarms are edited in
 * AlarmAddShiftFragment (saved from the title bar), todos in TodoAddFragment (its own title bar),
 * birthdays, anniversaries and countdowns (RememberInfo) in the form of this screen. Extras:
 * "info" the item to edit, "date" the day a new item starts on, "alarmShiftTypeList" the shift
 * types for a new shift alarm.
 */
public class RemindAddEditActivity extends BaseActivity {

    private int mRemindType;
    private Serializable mInfo;
    private AlarmAddShiftFragment mAlarmFragment;

    private RememberInfo mRememberInfo;
    private RadioGroup rg_type;
    private EditText et_name, et_txt;
    private TextView tv_date, tv_alarm_time, tv_alarms;
    private List<MenuParamInfo> alarmList;

    @Override
    protected int getLayoutId() {
        // The type is stored here because initView branches on mRemindType; the field must be set
        // before initView runs.
        mRemindType = getIntent().getIntExtra(RemindConstants.ARGRemindType, 0);
        if (mRemindType == RemindConstants.RemindType.Alarm.getType()) {
            return R.layout.mdroid_common_content_frame_actionbar;
        } else if (mRemindType == RemindConstants.RemindType.Todo.getType()) {
            return R.layout.common_module_activity_frame;
        }
        return R.layout.common_remind_activity_add_remember;
    }

    @Override
    protected void initView() {
        mInfo = getIntent().getSerializableExtra("info");
        if (mRemindType == RemindConstants.RemindType.Alarm.getType()) {
            showLeftIcon();
            setActionBarTitle(mInfo == null ? "添加闹钟" : "编辑闹钟");
            mAlarmFragment = AlarmAddShiftFragment.newInstance((AlarmInfo) mInfo);
            // The title-bar button only forwards to the fragment's save method, which does the
            // storing.
            showRightButton("保存", v -> mAlarmFragment.save());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mAlarmFragment).commit();
        } else if (mRemindType == RemindConstants.RemindType.Todo.getType()) {
            // TodoAddFragment reads "info" and "date" from this screen's intent.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new TodoAddFragment()).commit();
        } else {
            initRemember();
        }
    }

    /**
     * RememberInfo type of the reminder type: 0 birthday, 1 anniversary, 2 countdown.
     */
    private int getRememberType(int remindType) {
        if (remindType == RemindConstants.RemindType.Anniversary.getType()) {
            // LastDay and CountDown both map to 2, so the form treats them as the same kind.
            return 1;
        } else if (remindType == RemindConstants.RemindType.LastDay.getType()
                || remindType == RemindConstants.RemindType.CountDown.getType()) {
            return 2;
        }
        return 0;
    }

    private void initRemember() {
        showLeftIcon();
        showRightButton("保存", v -> saveRemember());
        rg_type = getViewById(R.id.rg_type);
        et_name = getViewById(R.id.et_name);
        et_txt = getViewById(R.id.et_txt);
        tv_date = getViewById(R.id.tv_date);
        tv_alarm_time = getViewById(R.id.tv_alarm_time);
        tv_alarms = getViewById(R.id.tv_alarms);

        if (mInfo instanceof RememberInfo) {
            mRememberInfo = (RememberInfo) mInfo;
            setActionBarTitle("编辑");
            View btn_delete = getViewById(R.id.btn_delete);
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(v -> deleteRemember());
        } else {
            mRememberInfo = new RememberInfo();
            mRememberInfo.setType(getRememberType(mRemindType));
            Date date = (Date) getIntent().getSerializableExtra("date");
            mRememberInfo.setBrithday(TimeUtils.formatDate(date == null ? new Date() : date));
            setActionBarTitle("添加");
        }
        int[] typeIds = {R.id.rb_brithday, R.id.rb_anniversary, R.id.rb_lastday};
        // The stored type is held to the range 0..2 before indexing typeIds; for example, a type
        // of 5 checks rb_lastday and -1 checks rb_brithday.
        rg_type.check(typeIds[Math.max(0, Math.min(2, mRememberInfo.getType()))]);
        et_name.setText(mRememberInfo.getName());
        et_txt.setText(mRememberInfo.getTxt());
        initRememberDate();
        // The alarm clock time is kept as separate hour and minute fields on the row.
        tv_alarm_time.setText(TimeUtils.formatTime(mRememberInfo.getAlarm_hour(), mRememberInfo.getAlarm_minutes()));

        // 提前提醒: days before the day; "0" is the day itself.
        alarmList = new ArrayList<>();
        alarmList.add(new MenuParamInfo("当天", 0));
        alarmList.add(new MenuParamInfo("1天前", 1));
        alarmList.add(new MenuParamInfo("2天前", 2));
        alarmList.add(new MenuParamInfo("3天前", 3));
        alarmList.add(new MenuParamInfo("7天前", 7));
        alarmList.add(new MenuParamInfo("15天前", 15));
        alarmList.add(new MenuParamInfo("30天前", 30));
        String names = "";
        for (String value : mRememberInfo.getAlarms().split(",")) {
            for (MenuParamInfo param : alarmList) {
                if (param.getValue().toString().equals(value.trim())) {
                    param.setChecked(true);
                    names += param.getName() + ",";
                }
            }
        }
        // The last comma is cut only when something matched; an empty names string is shown as it
        // is.
        tv_alarms.setText(names.equals("") ? "" : names.substring(0, names.length() - 1));

        getViewById(R.id.layout_date).setOnClickListener(this::showPopupMenuDate);
        getViewById(R.id.layout_alarm_time).setOnClickListener(this::showPopupMenuTime);
        getViewById(R.id.layout_alarms).setOnClickListener(this::showPopupMenuAlarms);
        getViewById(R.id.btn_name_type).setOnClickListener(this::showPopupMenuType);
    }

    private void initRememberDate() {
        tv_date.setText((mRememberInfo.isLunar_mode() ? "农历 " : "公历 ") + mRememberInfo.getBrithday());
    }

    private void showPopupMenuDate(View view) {
        PopupMenuDate popupMenuDate = new PopupMenuDate(view, "日期", mRememberInfo.isLunar_mode(), mRememberInfo.getBrithday());
        popupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            boolean lunarMode = (boolean) map.get("lunarMode");
            // A lunar day is kept as the lunar date; the schedulers turn it into the Gregorian day.
            mRememberInfo.setLunar_mode(lunarMode);
            mRememberInfo.setBrithday(map.get(lunarMode ? "lunarDate" : "date").toString());
            initRememberDate();
        });
        popupMenuDate.show();
    }

    private void showPopupMenuTime(View view) {
        PopupMenuTime popupMenuTime = new PopupMenuTime(view, mRememberInfo.getAlarm_hour(), mRememberInfo.getAlarm_minutes());
        popupMenuTime.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            mRememberInfo.setAlarm_hour((int) map.get("hour"));
            mRememberInfo.setAlarm_minutes((int) map.get("minutes"));
            tv_alarm_time.setText(TimeUtils.formatTime(mRememberInfo.getAlarm_hour(), mRememberInfo.getAlarm_minutes()));
        });
        popupMenuTime.show();
    }

    private void showPopupMenuAlarms(View view) {
        PopupMenuGrid popupMenuGrid = new PopupMenuGrid(view, "提前提醒", alarmList, true);
        popupMenuGrid.setOnPopupWindowClickListener(obj -> {
            List<MenuParamInfo> list = (List<MenuParamInfo>) obj;
            // At least the day itself is reminded.
            if (list.isEmpty()) {
                alarmList.get(0).setChecked(true);
                list.add(alarmList.get(0));
            }
            String names = "";
            String values = "";
            for (MenuParamInfo param : list) {
                names += param.getName() + ",";
                values += param.getValue() + ",";
            }
            // The stored values follow the order of the returned list; for example, choosing 当天
            // and 3天前 gives "0,3".
            mRememberInfo.setAlarms(values.substring(0, values.length() - 1));
            tv_alarms.setText(names.substring(0, names.length() - 1));
        });
        popupMenuGrid.show();
    }

    /**
     * 常用名称 (恋爱, 结婚…) for the name field.
     */
    private void showPopupMenuType(View view) {
        PopupMenuRememberType popupMenuType = new PopupMenuRememberType(view);
        popupMenuType.setOnPopupWindowClickListener(obj -> {
            Map<String, Object> map = (Map<String, Object>) obj;
            // The picked name replaces the whole field, and the cursor is moved to its end.
            et_name.setText(map.get("name").toString());
            et_name.setSelection(et_name.getText().length());
        });
        popupMenuType.show();
    }

    private void saveRemember() {
        String name = et_name.getText().toString().trim();
        if (name.equals("")) {
            MToast.showShort(mContext, "请输入名称");
            return;
        }
        int checkedId = rg_type.getCheckedRadioButtonId();
        // The checked radio button is turned back into the type code, using the same 0/1/2 order
        // as typeIds in initRemember.
        mRememberInfo.setType(checkedId == R.id.rb_anniversary ? 1 : checkedId == R.id.rb_lastday ? 2 : 0);
        mRememberInfo.setName(name);
        mRememberInfo.setTxt(et_txt.getText().toString().trim());
        int op;
        if (mRememberInfo.getId() > 0) {
            // The old alarm is canceled before the update, so a changed date or time does not
            // leave the previous alarm running.
            SchedulerRemember.cancelAlarm(mContext, mRememberInfo);
            boolean synced = mRememberInfo.getObjId() != null && !mRememberInfo.getObjId().equals("");
            // A row that already has a cloud objId is marked for update; a row never uploaded
            // stays an add.
            mRememberInfo.setSynType(synced ? MBaseConstants.SyncOpType.Update.getType() : MBaseConstants.SyncOpType.Add.getType());
            DbRemember.update(mRememberInfo);
            op = 0;
        } else {
            mRememberInfo.setSynType(MBaseConstants.SyncOpType.Add.getType());
            mRememberInfo.setId(DbRemember.save(mRememberInfo));
            op = 1;
        }
        // DbRemember.save returns 0 when the row was not stored, so this check sends a failed
        // insert to 保存失败.
        if (mRememberInfo.getId() > 0) {
            SynUtil.synRememberData(CoreAppData.globalContext, 0, mRememberInfo);
            // The alarm is set again after every successful save, built from the row's current
            // date, time and alarm offsets.
            SchedulerRemember.setAlarm(mContext, mRememberInfo);
            // Every RememberInfo kind posts the event under the Brithday type; op is 0 for an
            // update and 1 for an add.
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Brithday.getType(), op, mRememberInfo));
            MToast.showShort(mContext, "保存成功");
            finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void deleteRemember() {
        showAlertDialog("是否删除?", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                deleteRemember(mRememberInfo);
                MToast.showShort(mContext, "删除成功");
                finish();
            }
            dialog.dismiss();
        });
    }

    /**
     * Cancels the reminder; a row never sent to the cloud is removed at once, otherwise it is
     * marked deleted and the delete is synced.
     */
    public static void deleteRemember(RememberInfo info) {
        SchedulerRemember.cancelAlarm(CoreAppData.globalContext, info);
        if (info.getObjId() == null || info.getObjId().equals("")) {
            DbRemember.delete(info.getId());
        } else {
            info.setSynType(MBaseConstants.SyncOpType.Delete.getType());
            DbRemember.update(info);
            SynUtil.synRememberData(CoreAppData.globalContext, 0, info);
        }
        // op 2 marks a delete. The event is posted whether the row was removed or only marked
        // deleted.
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Brithday.getType(), 2, info));
    }
}
