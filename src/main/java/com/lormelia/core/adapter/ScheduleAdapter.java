/*
 * Binds schedule records into list rows with a type color, a completion checkbox, a title and a
 * formatted start day. The checkbox area toggles the item's state, plays a sound on completion,
 * redraws the list and stores the change through PageUtils.setTodoState. A tap opens the to-do
 * editor, and a long press opens a cached bottom menu whose delete option removes the record. Any
 * nonzero state means done.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 日程
public class ScheduleAdapter extends CommonListAdapter<ScheduleInfo> {

    public ScheduleAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_remind_list_item_schedule;
    }

    @Override
    public void getCommonView(ViewHolder holder, final ScheduleInfo item, int position) {
        // Captured at bind time, so the checkbox handler flips relative to the state the row was
        // drawn with, not any later change to the item.
        final boolean isComplate = item.getState() != 0;
        int color = PageUtils.getTodoColorResId(mContext, item.getType());
        holder.setBackgroundColor(R.id.tv_type, color);
        holder.setChecked(R.id.ck, isComplate);
        TextView tvTitle = holder.getView(R.id.item_txt);
        tvTitle.setText(item.getTitle());
        TextView tvTime = holder.getView(R.id.item_date);
        tvTime.setText(PageUtils.convertDayToFormat(item.getStartTime()));
        // Only the title gets the middle line here; the date text keeps its style whatever the
        // state.
        TextUtils.setMiddleLine(tvTitle, isComplate);
        holder.getView(R.id.ck_layout).setOnClickListener(view -> {
            if (isComplate) {
                // 从已完成到未完成
                item.setState(0);
            } else {
                // 从未完成到已完成
                item.setState(1);
                Tools.playMedia(mContext, R.raw.todo_complate);
            }
            // The redraw reads the new state straight from the item, ahead of the setTodoState
            // call.
            notifyDataSetChanged();
            PageUtils.setTodoState(mContext, item);
        });
        holder.getConvertView().setOnClickListener(view -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), item);
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenuDelete(view, item);
                return false;
            }
        });
    }

    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    /**
     * The two-entry menu is built once. Value 1 deletes, and value 0 falls through both checks
     * with no action.
     */
    private void showPopupMenuDelete(View view, ScheduleInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(view, menuList);
        }
        // The listener is re-registered on each opening so the delete acts on the item from this
        // long press.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                MenuParamInfo param = (MenuParamInfo) object;
                if ((int) param.getValue() == 1) {
                    //删除数据
                    item.delete();
                    remove(item);
                    MToast.showShort(mContext, "成功删除");
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 2, item));
                }
            }
        });
        mPopupMenuList.show();
    }

}
