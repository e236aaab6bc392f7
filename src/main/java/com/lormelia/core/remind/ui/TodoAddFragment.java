package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuAlarm;
import com.lormelia.core.ui.popupmenu.PopupMenuGrid;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.core.ui.popupmenu.PopupMenuTodoEvent;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 待办添加、编辑
 */
public class TodoAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only the day part counts at save time; save replaces the hour and minute with start_hour and
     * start_minutes and sets seconds to 0.
     */
    private Date mDate = new Date();
    /**
     * A 09:00 default that initData always replaces with the time taken from mDate.
     */
    private int start_hour = 9;
    private int start_minutes = 0;

    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTime mPopupMenuTime;
    private PopupMenuAlarm mPopupMenuAlarm;
    private PopupMenuGrid mPopupMenuRepeate;
    private PopupMenuTodoEvent mPopupMenuTodoEvent;

    private EditText et_title;
    private TextView tv_start_date;
    private TextView tv_start_time;
    private TextView tv_repeate;
    private TextView tv_alarm;
    private LinearLayout   layout_start_date;
    private LinearLayout   layout_start_time;
    private LinearLayout layout_type_gz;
    private LinearLayout layout_type_sh;
    private LinearLayout layout_type_xx;
    private LinearLayout layout_type_yl;
    private LinearLayout   layout_alarm; 
    private LinearLayout   layout_repeat;
    private LinearLayout   layout_btn;
    private MButton btn_delete;
    private MButton btn_complate;
    private TextView tv_type_gz;
    private TextView tv_type_sh;
    private TextView tv_type_xx;
    private TextView tv_type_yl;
    private ImageView iv_event;

    private ScheduleInfo mScheduleInfo;
    /**
     * Option lists for the repeat and alarm pickers. initData sets the checked flags on these same
     * lists to mark the stored choices, and the lists are then handed to the popups, so the popups
     * open with those choices shown.
     */
    private List<MenuParamInfo> repeatList = CoreConstants.repeatAlarm();
    private List<MenuParamInfo> alarmList = CoreConstants.timeAlarm();

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        showRightButton("保存", v -> {
            save();
        });
        setActionBarTitle("待办");
        // The type selector is hidden when the app's package name matches the shift app source
        // type.
        if(AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType())){
            getViewById(R.id.layout_type_view).setVisibility(View.GONE);
        }
        iv_event = getViewById(R.id.iv_event);
        et_title = getViewById(R.id.et_title);
        //设置过滤器
        et_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        tv_start_date = getViewById(R.id.tv_start_date);
        tv_start_time = getViewById(R.id.tv_start_time);
        tv_repeate = getViewById(R.id.tv_repeate);
        tv_alarm = getViewById(R.id.tv_alarm);
        layout_start_date =  getViewById(R.id.layout_start_date);
        layout_start_time =  getViewById(R.id.layout_start_time);
        layout_alarm =  getViewById(R.id.layout_alarm);
        layout_repeat =  getViewById(R.id.layout_repeat);
        layout_btn =  getViewById(R.id.layout_btn);
        btn_delete =  getViewById(R.id.btn_delete);
        btn_complate = getViewById(R.id.btn_complate);
        layout_type_gz = getViewById(R.id.layout_type_gz);
        layout_type_sh = getViewById(R.id.layout_type_sh);
        layout_type_xx = getViewById(R.id.layout_type_xx);
        layout_type_yl = getViewById(R.id.layout_type_yl);
        tv_type_gz = getViewById(R.id.tv_type_gz);
        tv_type_sh = getViewById(R.id.tv_type_sh);
        tv_type_xx = getViewById(R.id.tv_type_xx);
        tv_type_yl = getViewById(R.id.tv_type_yl);

        showSoftInput(mContext, et_title);
        initEvent();
    }

    @Override
    protected void initData() {
        // A null "info" extra means a new item; the "date" extra may be missing, and the current
        // time is used then.
        mScheduleInfo = (ScheduleInfo) getActivity().getIntent().getSerializableExtra("info");
        mDate = (Date) getActivity().getIntent().getSerializableExtra("date");
        if(mDate==null){
            mDate = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        if (mScheduleInfo != null) {
            layout_btn.setVisibility(View.VISIBLE);
            // In edit mode the stored start time sets the date, so any "date" extra is ignored.
            mDate = TimeUtils.getDateTime(mScheduleInfo.getStartTime());
            // State 1 is the completed state, the one complate switches to, so the button is
            // relabelled to let the user undo it.
            if(mScheduleInfo.getState() == 1) {
                btn_complate.setText("取消标记完成");
            }
            initType(mScheduleInfo.getType());
        } else {
            mScheduleInfo = new ScheduleInfo();
            // Date.setMinutes normalizes overflow, so 23:45 becomes 00:15 of the next day.
            mDate.setMinutes(mDate.getMinutes() + 30);
        }
        calendar.setTime(mDate);
        start_hour = calendar.get(Calendar.HOUR_OF_DAY);
        start_minutes = calendar.get(Calendar.MINUTE);

        String a = "";
        // Alarms are stored as comma-separated values. Each value is compared as a string with
        // every option's value; each match is checked and its name added. For example, stored
        // "5,10" with options valued 5 and 10 shows both names joined by a comma.
        if (mScheduleInfo.getAlarm() != null && !mScheduleInfo.getAlarm().equals("")) {
            String[] alarm = mScheduleInfo.getAlarm().split(",");
            for (int j = 0; j < alarm.length; j++) {
                for (MenuParamInfo info : alarmList) {
                    if (info.getValue().toString().equals(alarm[j])) {
                        info.setChecked(true);
                        a += info.getName() + ",";
                    }
                }
            }
            // The trailing comma is cut only when at least one value matched; otherwise the alarm
            // label keeps its layout text.
            if (!a.equals("")) {
                a = a.substring(0, a.length() - 1);
                tv_alarm.setText(a);
            }
        }

        a = "";
        // Matches the stored interval type against each option value cast to int; if several
        // match, the last one sets the label, and with no match the label is empty.
        for (MenuParamInfo info : repeatList) {
            if (mScheduleInfo.getIntervalType() == (int) info.getValue()) {
                info.setChecked(true);
                a = info.getName();
            }
        }
        tv_repeate.setText(a);

        et_title.setText(mScheduleInfo.getTitle());
        et_title.setSelection(et_title.getText().length());

        tv_start_date.setText(TimeUtils.formatDate(mDate));
        tv_start_time.setText(TimeUtils.formatTime(start_hour, start_minutes));
    }

    private void initEvent() {
        iv_event.setOnClickListener(v -> {
            showPopupMenuEvent(v);
        });
        layout_start_date.setOnClickListener(this);
        layout_start_time.setOnClickListener(this);
        layout_alarm.setOnClickListener(this);
        layout_repeat.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_complate.setOnClickListener(this);
        layout_type_gz.setOnClickListener(this);
        layout_type_sh.setOnClickListener(this);
        layout_type_xx.setOnClickListener(this);
        layout_type_yl.setOnClickListener(this);
        getViewById(R.id.tv_alarm_tips).setOnClickListener(v -> {
            PageUtils.showAlarmTipsDialog(mContext);
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_start_date) {
            showPopupMenuDate(v, 1);
        } else if (id == R.id.layout_start_time) {
            showPopupMenuTime(v, 1);
        }  else if (id == R.id.layout_type) {

        } else if (id == R.id.layout_alarm) {
            showPopupMenuAlarm(v);
        } else if (id == R.id.layout_repeat) {
            showPopupMenuRepeate(v);
        } else if (id == R.id.btn_delete) {
            delete();
        } else if (id == R.id.btn_complate) {
            complate();
        } else if (id == R.id.layout_type_gz) {
            initType(0);
        } else if (id == R.id.layout_type_sh) {
            initType(1);
        } else if (id == R.id.layout_type_xx) {
            initType(2);
        } else if (id == R.id.layout_type_yl) {
            initType(3);
        }
    }

    /**
     * Types 0 to 3 map to the four type rows, and the selected row shows the ⊙ marker. Clearing
     * all four first keeps at most one marker. Any other value clears every marker but is still
     * stored.
     */
    private void initType(int type) {
        mScheduleInfo.setType(type);
        tv_type_gz.setText("");
        tv_type_sh.setText("");
        tv_type_xx.setText("");
        tv_type_yl.setText("");
        switch (type) {
            case 0:
                tv_type_gz.setText("⊙");
                break;
            case 1:
                tv_type_sh.setText("⊙");
                break;
            case 2:
                tv_type_xx.setText("⊙");
                break;
            case 3:
                tv_type_yl.setText("⊙");
                break;
        }
    }

    /**
     * The popup opens on the current mDate. Only its "date" entry is used: mDate is replaced by
     * the parsed date, and the time of day stays in start_hour and start_minutes. Mode 1 also
     * updates the start date label.
     */
    private void showPopupMenuDate(View anchorView, int mode) {
        mPopupMenuDate = new PopupMenuDate(anchorView, "",false, TimeUtils.formatDate(mDate));
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            String date = map.get("date").toString();
            String time = map.get("time").toString();
            if (mode == 1) {
                tv_start_date.setText(date);
            }
            mDate = TimeUtils.getDate(date);
        });
        mPopupMenuDate.show();
    }

    /**
     * The chosen hour and minute are only kept in fields; save merges them into the start time.
     */
    private void showPopupMenuTime(View anchorView,int mode) {
        mPopupMenuTime = new PopupMenuTime(anchorView, start_hour, start_minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            start_hour = (int) map.get("hour");
            start_minutes = (int) map.get("minutes");
            String time = TimeUtils.formatTime(start_hour, start_minutes);
            if(mode ==1){
                tv_start_time.setText(time);
            }
        });
        mPopupMenuTime.show();
    }

    /**
     * The popup is built once and reused, so the check states in alarmList carry over between
     * openings. A non-empty selection stores the values joined by commas (for example "5,10") and
     * shows the matching names. An empty selection falls back to the first option in alarmList.
     */
    private void showPopupMenuAlarm(View anchorView) {
        if (mPopupMenuAlarm == null) {
            mPopupMenuAlarm = new PopupMenuAlarm(anchorView, "提醒设置", alarmList, true);
            mPopupMenuAlarm.setIsLock(0);
            mPopupMenuAlarm.setOnPopupWindowClickListener(obj -> {
                List<MenuParamInfo> l = (List<MenuParamInfo>) obj;
                if(l.size()>0){
                    String value1 = "";
                    String value2 = "";
                    for(MenuParamInfo info : l){
                        value1 += info.getName() + ",";
                        value2 += info.getValue() + ",";
                    }
                    value1 = value1.substring(0, value1.length() - 1);
                    value2 = value2.substring(0, value2.length() - 1);
                    mScheduleInfo.setAlarm(value2);
                    tv_alarm.setText(value1);
                }else{
                    MenuParamInfo info = alarmList.get(0);
                    mScheduleInfo.setAlarm(info.getValue().toString());
                    tv_alarm.setText(info.getName());
                }
            });
        }
        mPopupMenuAlarm.show();
    }

    /**
     * Also built once and reused. A null result leaves the current repeat setting unchanged.
     */
    private void showPopupMenuRepeate(View anchorView) {
        if (mPopupMenuRepeate == null) {
            mPopupMenuRepeate = new PopupMenuGrid(anchorView, "重复设置", repeatList, false);
            mPopupMenuRepeate.setOnPopupWindowClickListener(obj -> {
                if (obj != null) {
                    MenuParamInfo info = (MenuParamInfo) obj;
                    tv_repeate.setText(info.getName());
                    mScheduleInfo.setIntervalType((int) info.getValue());
                }
            });
        }
        mPopupMenuRepeate.show();
    }

    /**
     * 保存事项
     */
    public void save() {
        // A blank or whitespace-only title is rejected, and nothing is saved.
        if (et_title.getText().toString().trim().equals("")) {
            MToast.showShort(mContext, "请输入待办事件内容");
            return;
        }
        mScheduleInfo.setTitle(et_title.getText().toString().trim());
        // Takes the day from mDate and the hour and minute from the fields, with seconds set to 0.
        // For example, an mDate at 14:37:22 with a chosen start of 9:30 gives that day at
        // 09:30:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.set(Calendar.HOUR_OF_DAY, start_hour);
        calendar.set(Calendar.MINUTE, start_minutes);
        calendar.set(Calendar.SECOND, 0); //00秒
        long startTime = calendar.getTimeInMillis();
        mScheduleInfo.setStartTime(startTime);
        // A positive id marks a stored item. Its old alarm is cancelled before the update so that
        // the alarm set below does not sit next to a stale one. The refresh event's second
        // argument is 0 for an update, 1 for an add and 2 for a delete.
        if (mScheduleInfo.getId() > 0) {
            //更新事项
            SchedulerTodo.cancelAlarm(mContext, mScheduleInfo);
            mScheduleInfo.update();
            //刷新事件
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 0,mScheduleInfo));
        } else {
            mScheduleInfo.add(); //添加事项
            //刷新事件
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 1,mScheduleInfo));
        }
        // Checked again after add, so a new item counts as saved only if add gave it a positive
        // id. Only then is the alarm scheduled and the screen closed.
        if (mScheduleInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            SchedulerTodo.setAlarm(getActivity(), mScheduleInfo);
            //结束页面
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    /**
     * 删除事项
     */
    private void delete(){
        showAlertDialog("是否删除该事项?", "确定", "取消", (dialog, index) -> {
            if(index != DialogInterface.BUTTON_POSITIVE){
               if(mScheduleInfo !=null){
                   mScheduleInfo.delete();
                   MToast.showShort(mContext, "删除成功");
                   //刷新事件
                   EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 2,mScheduleInfo));
                   getActivity().finish();
               }
            }
            // The dialog is dismissed on every button press.
            dialog.dismiss();
        });
    }

    /**
     * Toggles between 0 and 1; any state other than 0 goes to 0. The change is persisted right
     * away through PageUtils.setTodoState, without waiting for save.
     */
    private void complate(){
        if(mScheduleInfo.getState() == 0) {
            mScheduleInfo.setState(1);
            btn_complate.setText("取消标记完成");
        }else{
            mScheduleInfo.setState(0);
            btn_complate.setText("标记完成");
        }
        PageUtils.setTodoState(mContext,mScheduleInfo);
    }
    
    /**
     * Built once and reused. The selected option's value is used as a drawable resource id; the
     * choice only changes the icon and is not written into mScheduleInfo.
     */
    private void showPopupMenuEvent(View anchorView) {
        if (mPopupMenuTodoEvent == null) {
            mPopupMenuTodoEvent = new PopupMenuTodoEvent(anchorView);
            mPopupMenuTodoEvent.setOnPopupWindowClickListener(obj -> {
                if (obj != null) {
                    MenuParamInfo info = (MenuParamInfo) obj;
                    iv_event.setImageResource((int)info.getValue());
                }
            });
        }
        mPopupMenuTodoEvent.show();
    }
}
