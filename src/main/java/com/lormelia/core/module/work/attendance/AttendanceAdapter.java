/*
 * Binds one attendance type to each list row: a badge in the type's color and a "name:  N 小时"
 * label. N is the type's hours and minutes folded into decimal hours, and it is highlighted in the
 * type's color only when above zero, otherwise grey. The fragments also use formatHour for chart
 * values and calendar labels.
 */
package com.lormelia.core.module.work.attendance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

import java.math.BigDecimal;

public class AttendanceAdapter extends CommonListAdapter<AttendanceTypeInfo> {
    private int mType=0;
    public AttendanceAdapter(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.common_module_work_list_item_type;
        mType = type;
    }

    @Override
    public void getCommonView(ViewHolder holder, AttendanceTypeInfo info, int position) {
        TextView view_type = holder.getView(R.id.tv_type);
        TextView tv_type_name = holder.getView(R.id.tv_type_name);
        // mutate() gives this row its own drawable state, so recoloring one badge does not recolor
        // other rows sharing the same background.
        GradientDrawable myGrad = (GradientDrawable)view_type.getBackground().mutate();
        myGrad.setColor(info.getColor());
        double totalHours = formatHour(info.getHours(), info.getMinutes());
        String showStr = info.getName() + ":  " + totalHours + " 小时";
        int normalColor = Color.parseColor("#757575");
        int showColor = totalHours>0?info.getColor():normalColor;
        TextUtils.setTextViewColor(tv_type_name, showStr, totalHours+"", showColor);
    }

    /**
     * 获取小时
     */
    public double formatHour(int hours, int min) {
        // Minutes fold in as fractions of an hour and are rounded half-up to two places: 1h 20m
        // gives 1 + 0.3333 = 1.33, and 2h 30m gives 2.5. With zero or negative minutes the whole
        // hours are returned unrounded.
        if(min>0) {
            return decimalFormat(hours + min/60f, 2);
        }
        return hours;
    }

    public double decimalFormat(double value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
