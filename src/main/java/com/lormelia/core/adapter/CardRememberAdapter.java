/*
 * Binds anniversary records into card rows that show the name and the number of the coming
 * anniversary, and opens the anniversary detail page on tap. Binding also writes the computed year
 * and day distances back into each item, so the item handed to the detail page carries them.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.PageUtils;

// 纪念日
public class CardRememberAdapter extends CommonListAdapter<RememberInfo> {

    public CardRememberAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_card_list_item_common;
    }

    @Override
    public void getCommonView(ViewHolder holder, final RememberInfo item, int position) {
        holder.setText(R.id.tv_title, item.getName());
        RememberInfo remindRemember = item;
        int yearInterval = SchedulerRemember.getYearInterval(remindRemember);
        // The interval from SchedulerRemember is raised by one before it is shown and stored. An
        // interval of 2 shows "3周年" and sets yearDistance to 3.
        yearInterval += 1;
        item.setYearDistance(yearInterval);
        item.setDayDistance(SchedulerRemember.dayDistance(item));
        holder.setText(R.id.tv_time, (yearInterval) + "周年");
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Anniversary.getType(), item);
            }
        });
    }

}
