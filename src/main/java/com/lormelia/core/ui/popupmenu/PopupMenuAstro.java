/*
 * Shows a bottom dialog whose grid lists the entries from CoreConstants.astroList(), each cell
 * with an icon, a name and a day text. Tapping a cell hands that AstroTypeInfo to the listener and
 * closes the dialog, while the cancel button only closes it.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.List;

public class PopupMenuAstro extends BaseBottomAnimDialog {
	private XButton btn_cancel;
    private ConstellationAdapter adapter;
    private List<AstroTypeInfo> list;
    private GridView mGridView;
    private Context mContext;

	public PopupMenuAstro(View contentView) {
		super(contentView, false);
        this.mContext = contentView.getContext();
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_constellation;
	}

	@Override
	public void initView(View view) {
        mGridView = findViewById(R.id.mGridView);
        // The same list feeds both the adapter and the click handler, so a grid position maps
        // straight to its entry.
        list = CoreConstants.astroList();
        adapter = new ConstellationAdapter(mContext,list);
        mGridView.setAdapter(adapter);
        btn_cancel = findViewById(R.id.btn_cancel);
        initEvent();
	}

	private void initEvent() {
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            AstroTypeInfo info = list.get(position);
            // The dialog is dismissed even when no listener is set.
            if(listener != null) listener.onPopupWindowItemClick(info);
            dismiss();
        });
		btn_cancel.setOnClickListener(v -> dismiss());
	}

    class ConstellationAdapter extends CommonListAdapter<AstroTypeInfo>{
        public ConstellationAdapter(Context context,List<AstroTypeInfo> list) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_astro_popup_list_item;
            // The adapter holds the same list reference as the dialog, so grid positions and click
            // positions stay aligned.
            mList = list;
        }

        @Override
        public void getCommonView(ViewHolder holder, AstroTypeInfo info, int position) {
            // Each bind fills all three views, so a recycled cell never shows data from an earlier
            // entry.
            holder.setImageResource(R.id.iv_bg, info.getIcon());
            holder.setText(R.id.tv_name, info.getName());
            holder.setText(R.id.tv_day, info.getDay());
        }
    }
}
