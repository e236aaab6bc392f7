/*
 * Builds a four-column grid of tool shortcuts grouped under section headers; the grid does not
 * scroll by itself. generateData copies four constant tool arrays into header entries, and each
 * header holds its tools as sub-items. initData hands that list to ExpandableItemAdapter and calls
 * expandAll so every tool row follows its header. The span lookup gives a header the whole row and
 * a tool one cell. convert binds each row by its view type and sends a tap either to a web page or
 * to an activity, depending on the tool's type.
 */
package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝箱（工具）
 */
public class ZodiacToolsFragment extends BaseFragment {

    private RecyclerView rv;
    private ExpandableItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_tools_fragment;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("宝箱");
        rv = mRootView.findViewById(R.id.rv);
    }

    @Override
    protected void initData() {
        // Four spans per row. Vertical scrolling is switched off, so the grid never scrolls on its
        // own.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The lookup reads the adapter field, which is assigned further down. That works because
        // spans are only asked for during layout, which happens after setAdapter. Example: a tool
        // row gets 1 of the 4 spans, so four tools share a row, while a header takes all 4.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == ExpandableItemAdapter.TYPE_LEVEL_1 ? 1 : manager.getSpanCount();
            }
        });
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setFocusable(false);
        ArrayList<MultiItemEntity> res = generateData();
        adapter = new ExpandableItemAdapter(res);
        rv.setAdapter(adapter);
        rv.setLayoutManager(manager);

        // Without this call only the four header rows would show. Expanding inserts each header's
        // sub-items after it in the adapter's data, and the positions used by the span lookup and
        // by convert refer to that expanded list.
        adapter.expandAll();
    }

    /**
     * Maps view type 0 to the header layout and type 1 to the tool layout. The type of each row
     * comes from getItemType on its entity.
     */
    class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public static final int TYPE_LEVEL_0 = 0;
        public static final int TYPE_LEVEL_1 = 1;

        public ExpandableItemAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_LEVEL_0, R.layout.common_zodiac_tools_listitem_head);
            addItemType(TYPE_LEVEL_1, R.layout.common_zodiac_tools_listitem);
        }

        @Override
        protected void convert(BaseViewHolder holder, MultiItemEntity item) {
            switch (holder.getItemViewType()) {
                case TYPE_LEVEL_0:
                    // Type 0 rows are only ever the ZodiacToolsHeadInfo objects built in
                    // generateData, so this cast holds.
                    ZodiacToolsHeadInfo headInfo = (ZodiacToolsHeadInfo) item;
                    holder.setText(R.id.tv_name, headInfo.name);
                    View lineView = holder.getView(R.id.line_view);
                    // The header at position 0 hides line_view and every later header shows it.
                    // Both states must be set because view holders are recycled between rows.
                    if (holder.getLayoutPosition() == 0) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_LEVEL_1:
                    ToolsInfo info = (ToolsInfo) item;
                    holder.setText(R.id.tv_name, info.getName());
                    ImageView iv = holder.getView(R.id.iv_icon);
                    iv.setImageResource(info.getIcon());
                    // Type 0 opens the url as a web page titled with the tool name. Type 1 passes
                    // the url to Tools.openActivity. Any other type leaves the tap doing nothing.
                    holder.itemView.setOnClickListener(view -> {
                        if (info.getType() == 0) {
                            PageUtils.openWebZodiac(mContext, info.getName(), info.getUrl());
                        } else if (info.getType() == 1) {
                            Tools.openActivity(mContext, info.getUrl());
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Header entity. Its type and level are both 0, so the adapter treats it as a top-level
     * expandable row whose sub-items are the tools added in generateData.
     */
    class ZodiacToolsHeadInfo extends AbstractExpandableItem<ToolsInfo> implements MultiItemEntity, Serializable {
        public String name;

        @Override
        public int getItemType() {
            return ExpandableItemAdapter.TYPE_LEVEL_0;
        }

        @Override
        public int getLevel() {
            return ExpandableItemAdapter.TYPE_LEVEL_0;
        }
    }

    /**
     * Child entity with the same fields as ToolsInfo. It reports type 1, so it is bound with the
     * tool layout and takes one grid cell.
     */
    class ZodiacToolsInfo extends ToolsInfo implements MultiItemEntity, Serializable {
        @Override
        public int getItemType() {
            return ExpandableItemAdapter.TYPE_LEVEL_1;
        }
    }

    /**
     * Sections appear in the order they are added: ZodiacTools11, 14, 12, then 13. Each constant
     * entry is copied field by field into a new ZodiacToolsInfo so the child reports type 1. An
     * empty array yields a header with no tools under it.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        ZodiacToolsHeadInfo tools;
        ToolsInfo info;
        tools = new ZodiacToolsHeadInfo();
        tools.name = "热门工具";
        for (int i = 0; i < CeSuanConstants.ZodiacTools11.length; i++) {
            info = new ZodiacToolsInfo();
            info.setType(CeSuanConstants.ZodiacTools11[i].getType());
            info.setIcon(CeSuanConstants.ZodiacTools11[i].getIcon());
            info.setName(CeSuanConstants.ZodiacTools11[i].getName());
            info.setUrl(CeSuanConstants.ZodiacTools11[i].getUrl());
            tools.addSubItem(info);
        }
        res.add(tools);
        tools = new ZodiacToolsHeadInfo();
        tools.name = "常用工具";
        for (int i = 0; i < CeSuanConstants.ZodiacTools14.length; i++) {
            info = new ZodiacToolsInfo();
            info.setType(CeSuanConstants.ZodiacTools14[i].getType());
            info.setIcon(CeSuanConstants.ZodiacTools14[i].getIcon());
            info.setName(CeSuanConstants.ZodiacTools14[i].getName());
            info.setUrl(CeSuanConstants.ZodiacTools14[i].getUrl());
            tools.addSubItem(info);
        }
        res.add(tools);
        tools = new ZodiacToolsHeadInfo();
        tools.name = "运势测算";
        for (int i = 0; i < CeSuanConstants.ZodiacTools12.length; i++) {
            info = new ZodiacToolsInfo();
            info.setType(CeSuanConstants.ZodiacTools12[i].getType());
            info.setIcon(CeSuanConstants.ZodiacTools12[i].getIcon());
            info.setName(CeSuanConstants.ZodiacTools12[i].getName());
            info.setUrl(CeSuanConstants.ZodiacTools12[i].getUrl());
            tools.addSubItem(info);
        }
        res.add(tools);
        tools = new ZodiacToolsHeadInfo();
        tools.name = "爱情婚姻";
        for (int i = 0; i < CeSuanConstants.ZodiacTools13.length; i++) {
            info = new ZodiacToolsInfo();
            info.setType(CeSuanConstants.ZodiacTools13[i].getType());
            info.setIcon(CeSuanConstants.ZodiacTools13[i].getIcon());
            info.setName(CeSuanConstants.ZodiacTools13[i].getName());
            info.setUrl(CeSuanConstants.ZodiacTools13[i].getUrl());
            tools.addSubItem(info);
        }
        res.add(tools);
        return res;
    }

}
