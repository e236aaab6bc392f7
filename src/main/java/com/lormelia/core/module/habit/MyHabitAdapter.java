/*
 * List adapter for habit rows using the habit_list_item_my layout. getCommonView binds no item
 * data; it only makes each row open HabitDetailActivity when tapped.
 */
package com.lormelia.core.module.habit;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

public class MyHabitAdapter extends CommonListAdapter<HabitInfo> {


    public MyHabitAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.habit_list_item_my;
    }



    @Override
    public void getCommonView(ViewHolder holder, final HabitInfo item, final int position) {
        // The listener is set on every bind, replacing the one a recycled row carried.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.openActivity(mContext,HabitDetailActivity.class);
            }
        });

    }


}
