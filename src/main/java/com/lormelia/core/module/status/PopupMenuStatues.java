/*
 * Shows a bottom dialog with a five-column grid of mood entries, each drawn as a checkbox with its
 * icon above its label. The constructor takes the context and the mood list from StatusUtils,
 * initView styles the grid and binds ItemAdapter to that list, and the adapter wires a click
 * handler onto every cell. Tapping a cell passes its EmojiInfo to the dialog's listener and closes
 * the dialog, but only while a listener is set. The title is fixed, and the cancel and ok buttons
 * are hidden.
 */
package com.lormelia.core.module.status;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.List;

public class PopupMenuStatues extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_ok;
    private String mTitle = "心情";
    private boolean isMultiSelect = false;
    private GridView gview;
    private Context mContext;
    private ItemAdapter adapter;
    private List<EmojiInfo> menuList;

    public PopupMenuStatues(View contentView) {
        super(contentView, false);
        // The context comes from the anchor view and is used later for resources, colours and the
        // adapter.
        mContext = contentView.getContext();
        //初始化数据
        menuList = StatusUtils.getMoodList();
    }


    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View contentView) {
        tv_title = Tools.getViewById(contentView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(contentView, R.id.tv_cancel);
        tv_ok = Tools.getViewById(contentView, R.id.tv_ok);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);

        gview = Tools.getViewById(contentView, R.id.gview);
        // Five columns fit the grid to the width, so each cell gets about a fifth of it.
        gview.setNumColumns(5);
        // The divider colour shows through the 1-pixel gaps between white cells (see
        // getCommonView), which draws thin grid lines without separate divider views.
        gview.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
        gview.setHorizontalSpacing(1);
        gview.setVerticalSpacing(1);

        // Full width with content height and zero margins lets the grid size itself to its rows
        // inside the dialog's linear layout.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 0, 0, 0);
        gview.setLayoutParams(linearParams);
        // This must run after tv_cancel is looked up, or setting its listener would fail on null.
        initEvent();
        adapter = new ItemAdapter(mContext);
        // The list is set before the adapter is attached, so the grid fills with every mood entry
        // when it is first drawn.
        adapter.setList(menuList);
        gview.setAdapter(adapter);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuStatues.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    class ItemAdapter extends CommonListAdapter<EmojiInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, EmojiInfo item, int position) {
            CheckBox ck_name = holder.getView(R.id.ck_name);
            ck_name.setText(item.getAction_name());
            float textSize = mContext.getResources().getDimension(R.dimen.text_size_medium);
            // The icon is looked up by the entry's resource name in the drawable type, and the
            // resulting id is placed above the text.
            int iconId = ResourceUtils.getIdByName(mContext, "drawable", item.getAction_icon());
            ck_name.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
            ck_name.setCompoundDrawablePadding(5);
            ck_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            ck_name.setPadding(0, 10, 0, 0);
            ck_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap neither reports the entry nor closes the dialog.
                    if (PopupMenuStatues.this.listener != null) {
                        PopupMenuStatues.this.listener.onPopupWindowItemClick(item);
                        PopupMenuStatues.this.dismiss();
                    }
                }
            });
        }
    }
}
