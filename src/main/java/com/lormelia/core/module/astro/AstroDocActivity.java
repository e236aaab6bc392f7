/*
 * Shows the detail page for one zodiac sign. The sign arrives as the "info" intent extra, and its
 * name selects a database record from DbAstro. That record's info text fills the detail view, and
 * its JSON label and keyword arrays are parsed with Gson into a grid and a list. The share button
 * opens a popup; picking any item renders the scroll content into a bitmap, saves it to the cache
 * and passes the file path to the popup for sharing. initData must run after the views are looked
 * up, and initLabel and initKey need mDocInfo already loaded.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

/**
 * Describe：星座档案详情界面
 */
public class AstroDocActivity extends BaseActivity {

    /**
     * Set only from the "info" intent extra; it stays null when the extra is missing, and then no
     * data is loaded.
     */
    private AstroTypeInfo mAstroTypeInfo;

    private TextView tv_astro_name;
    private TextView tv_astro_date;
    private ImageView iv_astro;
    private TextView tv_detail;

    private PopupMenuShare mShareDialog;

    /**
     * Record loaded in initData; its info, label and keyword strings feed the detail text, the
     * label grid and the keyword list.
     */
    private AstroDbInfo mDocInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_doc;
    }

    @Override
    protected void initView() {
        setActionBarTitle("星座档案");
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share,(v) -> showShareMenu(v));
        setMainBg();
        tv_astro_name = getViewById(R.id.tv_astro_name);
        tv_astro_date = getViewById(R.id.tv_astro_date);
        iv_astro = getViewById(R.id.iv_astro);
        tv_detail = getViewById(R.id.tv_detail);
        // Without the extra the header and lists keep their layout defaults and no database read
        // happens.
        if (getIntent().hasExtra("info")) {
            mAstroTypeInfo = (AstroTypeInfo) getIntent().getSerializableExtra("info");
            initData();
        }
    }

    private void initData() {
        iv_astro.setImageResource(mAstroTypeInfo.getIcon());
        tv_astro_name.setText(mAstroTypeInfo.getName());
        tv_astro_date.setText(mAstroTypeInfo.getDay());
        // The record is looked up by the sign's display name, so that name must match the name
        // stored in the database.
        mDocInfo = DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName());
        tv_detail.setText(mDocInfo.info);

        initLabel();
        initKey();
    }

    private void initLabel() {
        try {
            MyGridView gridView = getViewById(R.id.mGridView1);
            LabelAdapter labelAdapter = new LabelAdapter(mContext);
            gridView.setAdapter(labelAdapter);
            // label is expected to be a JSON array of objects with name and value; any parse or
            // runtime exception is caught and printed, and the grid stays empty.
            List<AstroArchivesInfo> list = new Gson().fromJson(mDocInfo.label, new TypeToken<List<AstroArchivesInfo>>() {
            }.getType());
            labelAdapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter that fills each astro_list_item_archives cell with an entry's name and value.
     */
    class LabelAdapter extends CommonListAdapter<AstroArchivesInfo> {


        public LabelAdapter(Context mContext) {
            super(mContext);
            // Sets the context and row layout inherited from CommonListAdapter, which the base
            // class uses to build each row.
            this.mContext = mContext;
            mLayoutId = R.layout.astro_list_item_archives;
        }

        @Override
        public void getCommonView(ViewHolder mViewHolder, AstroArchivesInfo astroArchivesInfo, int position) {

            mViewHolder.setText(R.id.tv_name, astroArchivesInfo.name);
            mViewHolder.setText(R.id.tv_value, astroArchivesInfo.value);
        }
    }

    private void initKey() {
        try {
            MyListView arch_listView = getViewById(R.id.mArchListView);
            KeyAdapter keyAdapter = new KeyAdapter(mContext);
            arch_listView.setAdapter(keyAdapter);
            List<AstroArchivesInfo> list = new Gson().fromJson(mDocInfo.keyword, new TypeToken<List<AstroArchivesInfo>>() {
            }.getType());
            keyAdapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same binding as LabelAdapter but uses a different row layout and appends a colon, so a name
     * "x" shows as "x:".
     */
    class KeyAdapter extends CommonListAdapter<AstroArchivesInfo> {

        public KeyAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.astro_list_item_archives_key;
        }

        @Override
        public void getCommonView(ViewHolder mViewHolder, AstroArchivesInfo astroArchivesInfo, int position) {
            mViewHolder.setText(R.id.tv_name, astroArchivesInfo.name + ":");
            mViewHolder.setText(R.id.tv_value, astroArchivesInfo.value);
        }
    }

    /**
     * Width comes from the scroll view and height from the inner content layout, so the bitmap
     * covers the whole scrolled content, not just the visible part; it must run after layout,
     * because Bitmap.createBitmap rejects a zero width or height.
     */
    private String createImage() {
        LinearLayout layout_share_main = getViewById(R.id.layout_share_main);
        NestedScrollView mScrollView = getViewById(R.id.mScrollView);
        int h = layout_share_main.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so the background colour is painted first to give
        // transparent areas of the view the screen's background.
        canvas.drawColor(getResources().getColor(R.color.astro_main_bg));
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    /**
     * A new popup is built on each tap, and any menu item re-renders the image before sharing, so
     * the shared picture reflects the current screen.
     */
    private void showShareMenu(View view) {
        mShareDialog = new PopupMenuShare(view);
        mShareDialog.setOnPopupWindowClickListener((menuItem) -> {
            String filepath = createImage();
            mShareDialog.shareImagePath(filepath);
        });
        mShareDialog.show();
    }
}
