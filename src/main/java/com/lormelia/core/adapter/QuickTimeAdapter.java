/*
 * Binds remembered records into quick-time list rows that show only the name, with no click
 * handling.
 */
package com.lormelia.core.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;

import java.util.Date;

// 快速时间
public class QuickTimeAdapter extends CommonListAdapter<RememberInfo> {

    public QuickTimeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_remind_list_item_quicktime;
    }

    @Override
    public void getCommonView(ViewHolder holder, RememberInfo item, int position) {
        holder.setText(R.id.item_name, item.getName());
    }

    /**
     * Counts years from the birthday year to the current year inclusive. The 1900 offset of
     * Date.getYear cancels out in the subtraction, so a birthday 30 years back gives 31.
     */
    private int forMateYear(RememberInfo importantInfo) {
        Date date = TimeUtils.getDate(importantInfo.getBrithday());
        return new Date().getYear() - date.getYear() + 1;
    }

}
