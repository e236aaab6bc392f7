/*
 * Shows a grid of dream-interpretation categories loaded from DbZodiac, each cell with its name
 * and an icon, and opens a dream screen when a cell or the "all" label is tapped. initView
 * inflates the layout, injects the annotated views, queries categories for parent id 0 and either
 * fills the grid through ItemAdapter or hides the section. ItemAdapter asks getDreamResId for each
 * cell's icon, and its row click calls openAty, which picks the list or detail activity from the
 * entry's parent id.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.module.zodiac.ZodiacDreamActivity;
import com.lormelia.core.module.zodiac.ZodiacDreamDetailActivity;
import com.lormelia.core.module.zodiac.ZodiacDreamListActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.xalmanac.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DreamView extends FrameLayout {

    private View mRootView;
    private Context mContext;

    /**
     * tv_all and mGridView are filled by x.view().inject in initView, so they stay null until that
     * call has run.
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.mGridView)
    private GridView mGridView;

    public DreamView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so it becomes this FrameLayout's
        // child and the later lookups search inside it.
        mRootView = View.inflate(mContext, R.layout.widget_almanac_dream, null);
        addView(mRootView);
        // Injection must come after inflation because it resolves the annotated ids inside
        // mRootView; the adapter set at 60 and the click listener at 65 depend on it.
        x.view().inject(this, mRootView);

        // pid 0 selects the categories the grid shows; openAty later sends entries whose parent id
        // is 0 to the list screen and all others to the detail screen.
        int pid = 0;
        List<DreamInfo> list = DbZodiac.getDreamCategory(mContext, pid);
        // A null or empty query result hides the whole root_view section, so no empty grid is left
        // on screen.
        if (list != null && list.size() > 0) {
            ItemAdapter adapter = new ItemAdapter(mContext);
            adapter.setList(list);
            mGridView.setAdapter(adapter);
            mRootView.findViewById(R.id.root_view).setVisibility(VISIBLE);
        } else
            mRootView.findViewById(R.id.root_view).setVisibility(GONE);

        tv_all.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacDreamActivity.class));
    }

    /**
     * 打开相关页面
     *
     * @param info 周公解梦信息
     */
    private void openAty(DreamInfo info) {
        // Both target activities receive the same bundle, with the entry stored as a Serializable
        // under the key "info".
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("info", info);
        if (info.getParentId() == 0)
            Tools.openActivity(mContext, ZodiacDreamListActivity.class, mBundle);
        else
            Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, mBundle);
    }

    /**
     * 获取周公解梦图片
     *
     * @param type   类型　0:一级分类　1:二级分类
     * @param mIndex 一级分类：图标ID　二级分类：一级分类ID
     * @return 图片资源ID，未匹配时为0
     */
    private int getDreamResId(int mIndex, int type) {
        // Stays 0 when no case matches, for example type 1 with index 0, or any index above 12 in
        // either branch.
        int mResId = 0;
        if (type == 0) {
            switch (mIndex) {
                case 0:// 常见梦境
                    mResId = R.drawable.dream_icon_category;
                    break;
                case 1:// 与人相关
                    mResId = R.drawable.dream_icon_people;
                    break;
                case 2:// 与动物相关
                    mResId = R.drawable.dream_icon_animal;
                    break;
                case 3:// 与植物相关
                    mResId = R.drawable.dream_icon_plant;
                    break;
                case 4:// 与物品相关
                    mResId = R.drawable.dream_icon_things;
                    break;
                case 5:// 与活动相关
                    mResId = R.drawable.dream_icon_activity;
                    break;
                case 6:// 与生存状态相关
                    mResId = R.drawable.dream_icon_life;
                    break;
                case 7:// 与大自然相关
                    mResId = R.drawable.dream_icon_nature;
                    break;
                case 8:// 与鬼神相关
                    mResId = R.drawable.dream_icon_ghost;
                    break;
                case 9:// 与建筑相关
                    mResId = R.drawable.dream_icon_building;
                    break;
                case 10:// 其他
                    mResId = R.drawable.dream_icon_others;
                    break;
                case 11:// 怀孕
                    mResId = R.drawable.dream_icon_pregnant;
                    break;
                case 12:// 资讯
                    mResId = R.drawable.dream_icon_information;
                    break;
            }
        } else {
            // Any type other than 0 lands here; for example index 3 gives dream_icon_category_10,
            // while index 0 has no case and yields 0.
            switch (mIndex) {
                case 1:// 与人相关
                    mResId = R.drawable.dream_icon_category_1;
                    break;
                case 2:// 与动物相关
                    mResId = R.drawable.dream_icon_category_4;
                    break;
                case 3:// 与植物相关
                    mResId = R.drawable.dream_icon_category_10;
                    break;
                case 4:// 与物相关
                    mResId = R.drawable.dream_icon_category_16;
                    break;
                case 5:// 与活动相关
                    mResId = R.drawable.dream_icon_category_27;
                    break;
                case 6:// 与生存状态相关
                    mResId = R.drawable.dream_icon_category_56;
                    break;
                case 7:// 大自然
                    mResId = R.drawable.dream_icon_category_34;
                    break;
                case 8:// 鬼神
                    mResId = R.drawable.dream_icon_category_37;
                    break;
                case 9:// 建筑
                    mResId = R.drawable.dream_icon_category_41;
                    break;
                case 10:// 其他
                    mResId = R.drawable.dream_icon_category_44;
                    break;
                case 11:// 怀孕
                    mResId = R.drawable.dream_icon_category_54;
                    break;
                case 12:// 周公资讯
                    mResId = R.drawable.dream_icon_category_63;
                    break;
            }
        }
        return mResId;
    }

    /**
     * 列表Adapter
     */
    class ItemAdapter extends CommonListAdapter<DreamInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            mLayoutId = R.layout.common_list_luckday_type_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, DreamInfo info, int position) {
            TextView tv_txt = holder.getView(R.id.tv_txt);
            tv_txt.setText(info.getName());
            tv_txt.setSingleLine(true);
            // The category id is used as the icon index with type 1, so ids outside 1 to 12 get
            // resource id 0.
            int mIconId = getDreamResId(info.getId(), 1);
            TextUtils.setDrawable(mContext, tv_txt, mIconId, 1, 10);
            // The listener is set again on every bind, so a recycled row opens the entry currently
            // bound to it rather than an earlier one.
            holder.getConvertView().setOnClickListener(v -> {
                if (!info.equals(""))
                    openAty(info);
            });

        }

    }

}
