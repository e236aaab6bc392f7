/*
 * Lets the user write or edit one note and set, change or clear a reminder time. initView fills
 * the form from the "info" extra or builds a new NoteInfo. The alarm row's popup and clear button
 * write straight into mInfo, and initAlarm redraws the row after each change. save stores the note
 * through DbNotes, starts the cloud sync, schedules the reminder when one is set, and posts a
 * RefreshCalendarEvent with op 0 for an update and 1 for an add. delete posts the same event with
 * op 2.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 记事: writes or edits a note (the "info" extra), with an optional reminder time. A new note
 * belongs to the day of the "date" extra (today without it).
 */
public class NoteAddActivity extends BaseActivity {

    private EditText et_txt;
    private TextView tv_alarm;
    private View btn_alarm_clear;
    private NoteInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_activity_note_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // The right-hand 保存 button is the only way to store the note; leaving the screen any other
        // way drops the edits.
        showRightButton("保存", v -> save());
        et_txt = getViewById(R.id.et_txt);
        tv_alarm = getViewById(R.id.tv_alarm);
        btn_alarm_clear = getViewById(R.id.btn_alarm_clear);
        View btn_delete = getViewById(R.id.btn_delete);

        mInfo = (NoteInfo) getIntent().getSerializableExtra("info");
        if (mInfo != null) {
            setActionBarTitle("编辑记事");
            et_txt.setText(mInfo.getTxt());
            // Puts the cursor after the last character of the loaded text.
            et_txt.setSelection(et_txt.getText().length());
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(v -> delete());
        } else {
            setActionBarTitle("记事");
            mInfo = new NoteInfo();
            Date date = (Date) getIntent().getSerializableExtra("date");
            Calendar day = Calendar.getInstance();
            if (date != null) {
                // The chosen day with the time of now.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Only year, month and day are copied, so the note keeps the current hour and
                // minute on the chosen day.
                day.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            }
            mInfo.setAddTime(TimeUtils.formatDateTime(day.getTime()));
        }
        initAlarm();
        getViewById(R.id.layout_alarm).setOnClickListener(this::showPopupMenuDate);
        btn_alarm_clear.setOnClickListener(v -> {
            // Clearing also resets lunar mode, so the next popup opens in Gregorian mode and the
            // row shows no 农历 prefix.
            mInfo.setAlarmTime("");
            mInfo.setLunar_mode(false);
            initAlarm();
        });
    }

    private void initAlarm() {
        boolean alarm = mInfo.getAlarmTime() != null && !mInfo.getAlarmTime().equals("");
        if (alarm) {
            // A stored time is cut to 16 characters, the length of a "yyyy-MM-dd HH:mm" value;
            // shorter values are shown whole.
            String time = mInfo.getAlarmTime().length() > 16 ? mInfo.getAlarmTime().substring(0, 16) : mInfo.getAlarmTime();
            tv_alarm.setText((mInfo.isLunar_mode() ? "农历 " : "") + time);
        } else {
            tv_alarm.setText("不提醒");
        }
        btn_alarm_clear.setVisibility(alarm ? View.VISIBLE : View.GONE);
    }

    /**
     * A lunar reminder keeps the lunar date; the scheduler turns it into the Gregorian day.
     */
    private void showPopupMenuDate(View view) {
        // With no reminder yet, the popup opens at the current date and time.
        String time = mInfo.getAlarmTime() == null || mInfo.getAlarmTime().equals("")
                ? TimeUtils.formatDateTime(new Date()) : mInfo.getAlarmTime();
        PopupMenuDate popupMenuDate = new PopupMenuDate(view, "提醒时间", mInfo.isLunar_mode(), time);
        popupMenuDate.showHourMinute();
        popupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String date = map.get(lunarMode ? "lunarDate" : "date").toString();
            mInfo.setLunar_mode(lunarMode);
            // The stored value is the date string, a space, then the popup's "time" value.
            mInfo.setAlarmTime(date + " " + map.get("time"));
            initAlarm();
        });
        popupMenuDate.show();
    }

    private void save() {
        String txt = et_txt.getText().toString().trim();
        if (txt.equals("")) {
            MToast.showShort(mContext, "请输入记事内容");
            return;
        }
        mInfo.setTxt(txt);
        // The title is the text cut to 20 characters; a 25-character note keeps only its first 20.
        mInfo.setTitle(txt.length() > 20 ? txt.substring(0, 20) : txt);
        // Whether the reminder is on comes only from a non-empty alarm time, so clearing the time
        // turns it off on the next save.
        mInfo.setEnabled(mInfo.getAlarmTime() != null && !mInfo.getAlarmTime().equals(""));
        int op;
        if (mInfo.getId() > 0) {
            // The old alarm is canceled before the update, so a changed or cleared time does not
            // leave the previous alarm scheduled.
            SchedulerNote.cancelAlarm(mContext, mInfo);
            boolean synced = mInfo.getObjId() != null && !mInfo.getObjId().equals("");
            // A note with a cloud objId is marked for update; one never uploaded stays an add.
            mInfo.setSynType(synced ? MBaseConstants.SyncOpType.Update.getType() : MBaseConstants.SyncOpType.Add.getType());
            DbNotes.update(mInfo);
            op = 0;
        } else {
            mInfo.setSynType(MBaseConstants.SyncOpType.Add.getType());
            mInfo.setId(DbNotes.save(mInfo));
            op = 1;
        }
        // The id check sends a new note that DbNotes.save did not store (id 0) to 保存失败.
        if (mInfo.getId() > 0) {
            SynUtil.synNoteData(CoreAppData.globalContext, 0, mInfo);
            // When the reminder is off, nothing is scheduled again; any earlier alarm was already
            // canceled above.
            if (mInfo.isEnabled()) {
                SchedulerNote.scheduleAlarm(mContext, mInfo);
            }
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), op, mInfo));
            MToast.showShort(mContext, "保存成功");
            finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void delete() {
        showAlertDialog("是否删除该记事?", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                mInfo.delete();
                EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 2, mInfo));
                MToast.showShort(mContext, "删除成功");
                finish();
            }
            dialog.dismiss();
        });
    }
}
