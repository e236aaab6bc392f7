/*
 * Binds tool entries into name-and-icon cells and routes a tap, by the entry's numeric type, to a
 * web page, an activity, a reminder list or the app store. Before binding, callers can swap the
 * layout, set an icon size in mWidthHeight and turn on tinted icons.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.utils.PageUtils;

/**
 * 工具Adapter
 *
 */
public class ToolsAdapter extends CommonListAdapter<ToolsInfo> {

    /**
     * Icon size. At 0 the layout's own size is kept. It is used as pixels when icons are tinted
     * and as dp otherwise.
     */
    public int mWidthHeight = 0;
    private boolean isChangeIcon = false;

    public ToolsAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_card_list_item_tools;
    }

    public void setChangeIcon(boolean changeIcon) {
        isChangeIcon = changeIcon;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public void getCommonView(ViewHolder holder, ToolsInfo item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setImageResource(R.id.iv_icon, item.getIcon());
        holder.getConvertView().setOnClickListener(view -> {
            // Type 0 opens a web page titled with the name, and 1 passes the url string to
            // Tools.openActivity. Type 2 opens a web page only when the url starts with one fixed
            // prefix. Type 100 parses the url as an int for PageUtils.goToRemindLList and throws
            // NumberFormatException if it is not numeric. Type 10 opens the app store with the
            // url, and any other type ignores the tap.
            if (item.getType() == 0) {
                PageUtils.openWebZodiac(mContext, item.getName(), item.getUrl());
            } else if (item.getType() == 1) {
                Tools.openActivity(mContext, item.getUrl());
            } else if (item.getType() == 2 && item.getUrl().startsWith("http://yun.zhwnl.cn/history_day_new.html#/index?date=")) {
                String url = item.getUrl();
                PageUtils.openWebZodiac(mContext, item.getName(), url);
            } else if (item.getType() == 100) {
                PageUtils.goToRemindLList(mContext, Integer.parseInt(item.getUrl()));
            } else if (item.getType() == 10) {
                AppUtils.openAppStore(mContext, item.getUrl());
            }
        });
        ImageView iv = holder.getView(R.id.iv_icon);
        // Tinted mode decodes the icon, recolors it dark grey and scales it to mWidthHeight,
        // replacing the resource set above.
        if (isChangeIcon) {
            Bitmap bm = BitmapUtils.bitmapFromResource(mContext.getResources(), item.getIcon(), 0, 0);
            bm = BitmapUtils.tintBitmap(bm, Color.parseColor("#2f2f2f"));
            bm = BitmapUtils.zoomBitmap(bm, mWidthHeight, mWidthHeight);
            iv.setImageBitmap(bm);
        } else if (mWidthHeight > 0) {
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(mContext, mWidthHeight);
            layoutParams.width = ScreenUtils.dp2px(mContext, mWidthHeight);
            iv.setLayoutParams(layoutParams);
        } else {
            iv.setImageResource(item.getIcon());
        }
    }
}
