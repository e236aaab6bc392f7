/*
 * Binds to-do records into card rows with a type color bar, a completion checkbox, a title and a
 * start time. Tapping the checkbox area flips the item's state between 0 and 1, redraws the list
 * and hands the item to PageUtils.setTodoState. Tapping the row opens the to-do editor. The row's
 * colors and middle-line style are recomputed from the state field on each bind.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.PageUtils;

public class CardScheduleAdapter extends CommonListAdapter<ScheduleInfo> {

    public CardScheduleAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_card_list_item_todo;
    }

    @Override
    public void getCommonView(ViewHolder holder, final ScheduleInfo item, int position) {
        // Any nonzero state counts as completed. The flag is captured here, so the checkbox
        // handler toggles from the state the row was bound with.
        final boolean isComplate = item.getState() != 0;
        int color = PageUtils.getTodoColorResId(mContext, item.getType());
        holder.setBackgroundColor(R.id.tv_type, color);
        holder.setVisible(R.id.tv_type, true);
        LinearLayout ckLayout = holder.getView(R.id.ck_layout);
        ckLayout.setVisibility(View.VISIBLE);
        holder.setChecked(R.id.ck, isComplate);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        TextView tvTime = holder.getView(R.id.tv_time);
        String addTimeFormat;
        if (isCard) {
            addTimeFormat = TimeUtils.formatDate(item.getStartTime(), "HH:mm");
        } else {
            addTimeFormat = TimeUtils.formatDate(item.getStartTime(), "MM-dd HH:mm");
        }
        tvTime.setText(addTimeFormat);
        // Both branches set colors because convert views are reused. Without the else branch, a
        // row recycled from a completed item would stay grey.
        if (isComplate) {
            tvTime.setTextColor(Color.parseColor("#aaa4a6"));
            tvTitle.setTextColor(Color.parseColor("#aaa4a6"));
        } else {
            tvTime.setTextColor(mContext.getResources().getColor(R.color.actionbar));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_calendar_gray));
        }
        // The completed flag is passed either way, so the middle-line style is reapplied to both
        // title and time on every bind.
        TextUtils.setMiddleLine(tvTitle, isComplate);
        TextUtils.setMiddleLine(tvTime, isComplate);
        ckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isComplate) {
                    // 从已完成到未完成
                    item.setState(0);
                } else {
                    // 从未完成到已完成
                    item.setState(1);
                    // The completion sound plays only when an item is marked done, not when it is
                    // reopened.
                    Tools.playMedia(mContext, R.raw.todo_complate);
                }
                // The list redraws from the changed item before PageUtils.setTodoState stores it.
                notifyDataSetChanged();
                PageUtils.setTodoState(mContext, item);
            }
        });
        holder.getConvertView().setOnClickListener(view -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), item);
        });
    }

    public boolean isCard = true;

}
