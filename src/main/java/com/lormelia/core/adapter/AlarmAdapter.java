/*
 * Binds alarms into a list: each row shows the title, the ring time, the repeat or shift text, and
 * a switch that schedules or cancels that alarm. Tapping a row opens the remind editor for the
 * alarm. A long press shows a delete menu that deletes the alarm, drops it from the list and posts
 * a RefreshCalendarEvent so other screens can refresh. The popup and its two entries are built on
 * first use and reused afterwards.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 闹钟
public class AlarmAdapter extends CommonListAdapter<AlarmInfo> {

    public AlarmAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_remind_list_item_alarm;
    }

    @Override
    public void getCommonView(ViewHolder holder, final AlarmInfo item, int position) {
        String title = item.getTitle() == null || item.getTitle().equals("") ? "闹钟" : item.getTitle();
        holder.setText(R.id.item_txt, title);
        // Type 0 is a plain alarm with hour, minutes and weekday repeats; any other type is read
        // from its scheduled time.
        if (item.getType() == 0) {
            holder.setText(R.id.item_time, TimeUtils.formatTime(item.getHour(), item.getMinutes()));
            holder.setText(R.id.item_repeat, SchedulerAlarm.formatWeek(mContext, item.getRepeatType(), item.getRepeatDays()));
        } else {
            // A shift alarm rings at the time its scheduler worked out, e.g. "明天 中班".
            holder.setText(R.id.item_time, TimeUtils.formatDate(item.getTime(), "HH:mm"));
            holder.setText(R.id.item_repeat, SchedulerAlarm.formatDay(item.getTime()) + " " + item.getShiftName());
        }
        CompoundButton ck = holder.getView(R.id.ck_enabled);
        // The listener is cleared first so that setting the bound state does not toggle the alarm.
        ck.setOnCheckedChangeListener(null);
        ck.setChecked(item.isEnabled());
        ck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                item.schedule();
            } else {
                item.cancel();
            }
        });
        holder.getConvertView().setOnClickListener(view -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), item);
        });
        holder.getConvertView().setOnLongClickListener(view -> {
            showPopupMenuDelete(view, item);
            return true;
        });
    }

    /**
     * Created lazily on the first long press and kept for later ones.
     */
    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    private void showPopupMenuDelete(View view, AlarmInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(view, menuList);
        }
        // The click listener is replaced on each long press, so the menu acts on the alarm just
        // pressed and not the one it was first built for.
        mPopupMenuList.setOnPopupWindowClickListener(object -> {
            MenuParamInfo param = (MenuParamInfo) object;
            // Value 1 is the delete entry; choosing 取消 (value 0) does nothing.
            if ((int) param.getValue() == 1) {
                item.delete();
                // The row is removed from the adapter right after item.delete, so the list updates
                // without reloading.
                remove(item);
                MToast.showShort(mContext, "成功删除");
                EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Alarm.getType(), 2, item));
            }
        });
        mPopupMenuList.show();
    }
}
