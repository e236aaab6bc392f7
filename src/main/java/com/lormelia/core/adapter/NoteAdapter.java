/*
 * Binds memo records into list rows showing the text, the formatted add time and, when an alarm is
 * set, its formatted alarm time. A tap opens the memo editor, and a long press opens a bottom
 * popup menu with share, delete and cancel. The menu list and popup are built once per adapter and
 * reused. The click listener is replaced on each opening so it acts on the long-pressed item.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.ShareActivity;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 备忘录
public class NoteAdapter extends CommonListAdapter<NoteInfo> {

    public NoteAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_remind_list_item_notes;
    }

    @Override
    public void getCommonView(ViewHolder holder, final NoteInfo item, int position) {
        holder.setText(R.id.item_txt, item.getTxt());
        holder.setText(R.id.item_date, TimeUtils.convertTimeToFormat(item.getAddTime()));
        // An alarm counts as set only when the string is non-null and non-empty; otherwise the
        // timing view is hidden.
        boolean alarm = item.getAlarmTime() != null && !item.getAlarmTime().equals("");
        if (alarm) {
            String timeStr = item.getAlarmTime();
            // In lunar mode, the alarm string goes through LunarUtils.getGregorianDateTime before
            // formatting, so the row shows the Gregorian form.
            if (item.isLunar_mode()) {
                timeStr = LunarUtils.getGregorianDateTime(item.getAlarmTime());
            }
            // A time that fails to format is printed and its timing view hidden, and the row still binds.
            try {
                holder.setText(R.id.item_timing, TimeUtils.convertTimeToFormat(timeStr));
            } catch (Exception e) {
                e.printStackTrace();
                alarm = false;
            }
        }
        holder.setVisible(R.id.item_timing, alarm);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), item);
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenuDelete(view, item);
                return false;
            }
        });
    }

    /**
     * Both fields are created on the first long press and reused for every later one.
     */
    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    private void showPopupMenuDelete(View view, NoteInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("分享", 2, Color.parseColor("#237ed7")));
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(view, menuList);
        }
        // The listener is replaced on every call so the captured item is the one just
        // long-pressed, not the one from the first opening.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                MenuParamInfo param = (MenuParamInfo) object;
                // Value 1 deletes and value 2 shares. Cancel carries value 0, which matches
                // neither branch, so nothing is changed.
                if ((int) param.getValue() == 1) {
                    //删除数据
                    item.delete();
                    remove(item);
                    MToast.showShort(mContext, "成功删除");
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 2, item));
                } else if ((int) param.getValue() == 2) {
                    // Share passes only the note text, under the key "txt", to ShareActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("txt", item.getTxt());
                    Tools.openActivity(mContext, ShareActivity.class, bundle);
                }
            }
        });
        mPopupMenuList.show();
    }

}
