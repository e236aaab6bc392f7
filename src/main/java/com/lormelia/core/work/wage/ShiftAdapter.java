/*
 * Binds each SummaryInfo to one list row. The day count is shown with a 天 suffix, and the title is
 * shown on an XButton filled with the entry's color.
 */
package com.lormelia.core.work.wage;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.R;
import com.lormelia.core.work.wage.model.SummaryInfo;

public class ShiftAdapter extends CommonListAdapter<SummaryInfo> {

    public ShiftAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Rows are inflated from this layout, which must contain tv_day and tv_name.
        mLayoutId = R.layout.common_module_work_shift_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, SummaryInfo info, int position) {
        holder.setText(R.id.tv_day, info.day+"天");
        XButton xb_color =holder.getView(R.id.tv_name);
        // tv_name is cast to XButton through the holder, so the layout must declare it as that
        // widget.
        xb_color.setSolidColor(info.color);
        xb_color.setText(info.title);
    }
}
