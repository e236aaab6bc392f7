/*
 * Lets the user pick a theme color from a grid built from CoreConstants.themes, or a custom one
 * from a color picker, and saves it on confirm. selected_color starts as the stored theme color;
 * grid taps and picker changes update it and mark the matching item through
 * ThemeAdapter.selectColor, which rebinds the grid. The "确定" button stores the color, posts
 * ThemeEvent so subscribers can recolor, then goes back; leaving any other way keeps the stored
 * color.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.colorpicker.ColorPickerDialog;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ThemeActivity extends BaseActivity {
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();
    private GridView gview;
    /**
     * Color being previewed; written to CoreAppData only by the confirm button.
     */
    private int selected_color = 0;
    private ThemeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_theme;
    }

    @Override
    protected void initView() {
        setActionBarTitle("主题皮肤");
        showLeftIcon();
        // Store first, then post the event, so subscribers that read CoreAppData.getThemeColor see
        // the new color.
        showRightButton("确定", v -> {
            CoreAppData.setThemeColor(selected_color);
            EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
            onBackPressed();
        });
        gview = getViewById(R.id.gview);
        initData();
    }

    private void initData() {
        selected_color = CoreAppData.getThemeColor();
        for (int i = 0; i < CoreConstants.themes.length; i++) {
            themeList.add(CoreConstants.themes[i]);
        }
        adapter = new ThemeAdapter(mContext, themeList);
        gview.setAdapter(adapter);
        // Marks the preset equal to the stored color; if the stored color is custom and matches no
        // preset, no item is marked.
        adapter.selectColor(selected_color);
        gview.setOnItemClickListener((parent, view, position, id) -> {
            ThemeInfo item = adapter.getItem(position);
            // The custom item opens the picker instead of selecting its own color.
            if (item.isDiy()) {
                showDiyTheme();
            } else {
                selected_color = item.getColor();
                adapter.selectColor(selected_color);
            }
        });
    }

    // 显示自定义主题
    private void showDiyTheme() {
        // The picker opens at the color currently previewed.
        ColorPickerDialog dialog = new ColorPickerDialog(mContext, selected_color);
        dialog.show();
        dialog.setOnColorChangedListener(color -> {
            selected_color = color;
            // A custom color clears every preset mark unless it equals a preset color; the status
            // bar previews it at once.
            adapter.selectColor(color);
            setStatusBar(color);
            colorPickerComplate();
        });
    }

    private void colorPickerComplate() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 主题适配器
     */
    class ThemeAdapter extends CommonListAdapter<ThemeInfo> {
        /**
         * mList is the activity's themeList itself, so selection flags set here live on the same
         * ThemeInfo objects.
         */
        public ThemeAdapter(Context mContext, ArrayList<ThemeInfo> mList) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_theme_list_item_color;
            this.mList = mList;
        }

        @Override
        public void getCommonView(ViewHolder holder, ThemeInfo sub, int position) {
            TextView theme_view = holder.getView(R.id.theme_name);
            TextView theme_color_name = holder.getView(R.id.theme_color_name);
            theme_color_name.setText(sub.getThemeName());
            theme_color_name.setTextColor(sub.getColor());
            if (!sub.isDiy()) {
                // mutate() gives this view its own drawable state, so recoloring one swatch does
                // not recolor others that share the background.
                GradientDrawable bp = (GradientDrawable) theme_view
                        .getBackground().mutate();
                bp.setColor(sub.getColor());
                // Binding the marked row also sets selected_color and the status bar, so each
                // rebind after selectColor keeps them in step with the grid.
                if (sub.isSelected()) {
                    theme_view.setText("√");
                    setStatusBar(sub.getColor());
                    selected_color = sub.getColor();
                    setStatusBar(selected_color);
                } else {
                    theme_view.setText("");
                }
            } else {
                // The custom item shows a fixed icon instead of a colored swatch.
                theme_view.setBackgroundResource(R.drawable.ic_color_diy);
            }
        }

        /**
         * 选中指定颜色
         *
         * @param color :选中的颜色
         */
        public void selectColor(int color) {
            // Example: presets red, blue; selectColor(blue) sets red false and blue true, a color
            // matching neither clears both, and two presets with the same color would both be
            // marked. notifyDataSetChanged then rebinds every row through getCommonView.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getColor() == color) {
                    mList.get(i).setSelected(true);
                } else {
                    mList.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }
}
