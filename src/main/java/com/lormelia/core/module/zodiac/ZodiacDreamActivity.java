/*
 * Shows a dream-interpretation screen backed by a local dream.db file. On first run, a background
 * task unpacks that file from an assets zip before the categories load. Once the file exists,
 * initData builds a list: a synthetic entry whose children are all categories comes first, then
 * one row per category with its child entries. ItemAdapter renders each row as a titled grid,
 * filled by ItemChildAdapter. Typing or searching swaps that list for a grid of search results.
 * Tapping an entry opens ZodiacDreamListActivity or ZodiacDreamDetailActivity, passing the entry
 * under the "info" key.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 周公解梦
 */
public class ZodiacDreamActivity extends BaseActivity {
    /**
     * The category list. initSearchData and the text watcher toggle it against mSearchGridView, so
     * only one of the two is visible at a time.
     */
    private ListView mExpandableListView;
    private Button btn_search;
    private EditText et_search;
    private GridView mSearchGridView;

    /**
     * Fill and stroke colours applied to each child cell's background in ItemChildAdapter.
     */
    private int bgColor = Color.parseColor("#fff8f0");
    private int borderColor = Color.parseColor("#d5443f");

    private PopupMenuShare mShareDialog;

    private ItemSearchAdapter searchAdapter;
    private ItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_dream;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("周公解梦");
        et_search = (EditText) getViewById(R.id.et_search);
        btn_search = (Button) getViewById(R.id.btn_search);
        mExpandableListView = (ListView) getViewById(R.id.mExpandableListView);
        mSearchGridView = (GridView) getViewById(R.id.mSearchGridView);
        // The search adapter is created once here, and initSearchData only replaces its list.
        searchAdapter = new ItemSearchAdapter(mContext);
        mSearchGridView.setAdapter(searchAdapter);
        // Listeners are attached before the database step, so they are in place whether initData
        // runs now or after the unpack task finishes.
        initEvent();
        initDb();
    }

    private void initDb() {
        // The presence of dream.db picks the path. If it is missing, initDbTask unpacks it and its
        // onPostExecute calls initData. If it is present, initData runs at once on the UI thread.
        if (!FileUtil.isFileExist(getApplicationInfo().dataDir + "/databases/dream.db")) {
            new initDbTask().execute();
        } else {
            initData();
        }
    }

    private void initData() {
        // parent holds the categories returned for 0. parents is a separate copy, so the synthetic
        // entry inserted at the front of parent below does not appear among its own children.
        List<DreamInfo> parent = DbZodiac.getDreamCategory(mContext, 0);
        List<DreamInfo> parents = new ArrayList<>();
        parents.addAll(parent);

        // Synthetic first entry with id 0. Its children are the categories themselves, so the
        // first block is a grid of categories, with the id 0 icon and four columns in ItemAdapter.
        DreamInfo dreamInfo = new DreamInfo();
        dreamInfo.setId(0);
        dreamInfo.setParentId(0);
        dreamInfo.setName("解梦分类");
        dreamInfo.setChildList(parents);

        for (DreamInfo info : parent) {
            // 11、12两类显示6条，其余显示9条
            int limit = 9;
            if (info.getId() == 11 || info.getId() == 12) {
                limit = 6;
            }
            // With ItemAdapter's column counts, both limits give at most three rows: 9 entries in
            // 3 columns, or 6 entries in 2 columns.
            List<DreamInfo> list = DbZodiac.getDreamList(mContext, info.getId(), limit);
            info.setChildList(list);
        }

        // 增加解梦分类实体
        parent.add(0, dreamInfo);
        // The adapter receives parent with the synthetic entry at index 0, so the category grid
        // renders above the per-category blocks.
        adapter = new ItemAdapter(mContext);
        adapter.setList(parent);
        mExpandableListView.setAdapter(adapter);

        //umeng统计
        UmengCount("dream_count");
    }

    private void initSearchData(String key) {
        // The result list replaces the grid's data even when empty. The grid is shown only when
        // there are matches; a key with no matches leaves the category list visible.
        List<DreamInfo> list = DbZodiac.getDreamList(mContext, key);
        searchAdapter.setList(list);
        if (list.size() > 0) {
            mExpandableListView.setVisibility(View.GONE);
            mSearchGridView.setVisibility(View.VISIBLE);
        } else {
            mExpandableListView.setVisibility(View.VISIBLE);
            mSearchGridView.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // The button and the keyboard's search action both query with the current field text.
        btn_search.setOnClickListener((view) -> initSearchData(et_search.getText().toString()));

        et_search.setOnEditorActionListener((view, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initSearchData(et_search.getText().toString());
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String key = charSequence.toString();
                // Clearing the field restores the category list without a query. Any other change
                // queries immediately, so a search runs on every keystroke.
                if (key.equals("")) {
                    mExpandableListView.setVisibility(View.VISIBLE);
                    mSearchGridView.setVisibility(View.GONE);
                } else {
                    initSearchData(key);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, (View v) -> showShareMenu(v));
    }

    /**
     * Renders the whole scroll content, not just the visible part, into a bitmap. The height is
     * the sum of the ScrollView's children, e.g. one 3000px child at 1080px width gives a
     * 1080×3000 image. RGB_565 has no alpha channel and uses 2 bytes per pixel. The bitmap is
     * saved to the cache and its path returned.
     */
    private String createImage() {
        ScrollView sv = (ScrollView) getViewById(R.id.mScrollView);
        int h = 0;
        for (int i = 0; i < sv.getChildCount(); i++) {
            h += sv.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(sv.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        sv.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(View v) {
        // A new popup is built on each tap. The image is created only when a popup item is
        // clicked, so it reflects the content at that moment; the clicked object is not used.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener((Object object) -> {
                String path = createImage();
                mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }


    /**
     * 解压数据库
     */
    private void unZipDb() {
        // The archive is copied from assets into the databases directory and extracted there. It
        // is expected to yield dream.db, the file initDb checks for. On an extraction failure any
        // partial dream.db is removed, so onPostExecute skips initData and the next start retries.
        String targetDir = getApplicationInfo().dataDir + "/databases";
        // The databases directory may not exist yet on a fresh install, so it is created before
        // the archive is copied into it.
        FileUtil.makeDir(targetDir);
        String targetPath = targetDir + "/dream.zip";
        SDCardUtils.copyFromAssetsToSdcard(this, true, "db/dream.zip", targetPath);
        try {
            ZipUtils.UnZipFolder(targetPath, targetDir);
        } catch (Exception e) {
            e.printStackTrace();
            new File(targetDir + "/dream.db").delete();
        }
    }

    /**
     * doInBackground runs the copy and unzip off the main thread; onPreExecute and onPostExecute
     * run on the main thread around it. Because doInBackground returns nothing, onPostExecute
     * re-checks for dream.db to decide between initData and an error toast.
     */
    private class initDbTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPostExecute(Void result) {
            closeLoadingDialog();
            if (FileUtil.isFileExist(getApplicationInfo().dataDir + "/databases/dream.db")) {
                initData();
            } else {
                MToast.showShort(mContext, "数据准备失败");
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog("正在准备数据");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            unZipDb();
            return null;
        }
    }

    /**
     * Maps an entry id to an icon. Type 0 gives a row-header icon for ids 0 to 12, where 0 is the
     * synthetic category entry. Any other type gives a grid-cell icon for ids 1 to 12. An id with
     * no case returns 0.
     */
    private int getDreamResId(int id, int type) {
        int resId = 0;
        if (type == 0) {
            switch (id) {
                case 0:
                    resId = R.drawable.dream_icon_category;
                    break;
                case 1:
                    resId = R.drawable.dream_icon_people;
                    break;
                case 2:
                    resId = R.drawable.dream_icon_animal;
                    break;
                case 3:
                    resId = R.drawable.dream_icon_plant;
                    break;
                case 4:
                    resId = R.drawable.dream_icon_things;
                    break;
                case 5:
                    resId = R.drawable.dream_icon_activity;
                    break;
                case 6:
                    resId = R.drawable.dream_icon_life;
                    break;
                case 7:
                    resId = R.drawable.dream_icon_nature;
                    break;
                case 8:
                    resId = R.drawable.dream_icon_ghost;
                    break;
                case 9:
                    resId = R.drawable.dream_icon_building;
                    break;
                case 10:
                    resId = R.drawable.dream_icon_others;
                    break;
                case 11:
                    resId = R.drawable.dream_icon_pregnant;
                    break;
                case 12:
                    resId = R.drawable.dream_icon_information;
                    break;
            }
        } else {
            switch (id) {
                case 1:
                    resId = R.drawable.dream_icon_category_1;
                    break;
                case 2:
                    resId = R.drawable.dream_icon_category_4;
                    break;
                case 3:
                    resId = R.drawable.dream_icon_category_10;
                    break;
                case 4:
                    resId = R.drawable.dream_icon_category_16;
                    break;
                case 5:
                    resId = R.drawable.dream_icon_category_27;
                    break;
                case 6:
                    resId = R.drawable.dream_icon_category_56;
                    break;
                case 7:
                    resId = R.drawable.dream_icon_category_34;
                    break;
                case 8:
                    resId = R.drawable.dream_icon_category_37;
                    break;
                case 9:
                    resId = R.drawable.dream_icon_category_41;
                    break;
                case 10:
                    resId = R.drawable.dream_icon_category_44;
                    break;
                case 11:
                    resId = R.drawable.dream_icon_category_54;
                    break;
                case 12:
                    resId = R.drawable.dream_icon_category_63;
                    break;
            }
        }
        return resId;
    }

    /**
     * Cells of the search-result grid. Each shows the entry's name and opens the detail screen
     * with the entry under "info", the key ZodiacDreamDetailActivity reads.
     */
    class ItemSearchAdapter extends CommonListAdapter<DreamInfo> {

        public ItemSearchAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_zodiac_dream_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, DreamInfo item, int pos) {
            holder.setText(R.id.tv_name, item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!item.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", item);
                        Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, bundle);
                    }
                }
            });
        }
    }

    /**
     * Cells of the nested grids. The layout's tv_txt background must be a GradientDrawable for the
     * casts below to succeed.
     */
    class ItemChildAdapter extends CommonListAdapter<DreamInfo> {

        public ItemChildAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_list_luckday_type_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, DreamInfo item, int pos) {
            TextView textView = (TextView) holder.getView(R.id.tv_txt);
            textView.setText(item.getName());
            textView.setSingleLine(true);
            ((GradientDrawable) textView.getBackground()).setColor(bgColor);
            ((GradientDrawable) textView.getBackground()).setStroke(1, borderColor);

            // The cell icon uses the child's own id with type 1. Only children whose ids fall in 1
            // to 12, such as the categories under the synthetic entry, get a non-zero resource.
            int resId = getDreamResId(item.getId(), 1);
            TextUtils.setDrawable(mContext, textView, resId, 1, 10);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!item.equals("")) {
                        // openAty chooses between the list screen and the detail screen from the
                        // entry's parent id.
                        openAty(item);
                    }
                }
            });
        }
    }

    /**
     * Each row is a title with a type 0 icon above a GridView. A fresh ItemChildAdapter is bound
     * to that grid on every bind, using the row entry's child list.
     */
    class ItemAdapter extends CommonListAdapter<DreamInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_list_luckday_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, DreamInfo item, int pos) {
            TextView textView = (TextView) holder.getView(R.id.tv_title);
            String title = item.getName();
            int resId = getDreamResId(item.getId(), 0);

            // Every case overwrites this value: the synthetic entry 0 gets 4 columns, 11 and 12
            // get 2, and all others get 3.
            int num = 2;
            switch (item.getId()) {
                case 0:
                    num = 4;
                    break;
                case 11:
                case 12:
                    num = 2;
                    break;
                default:
                    num = 3;
                    break;
            }
            textView.setText(title);
            TextUtils.setDrawable(mContext, textView, resId, 0, 10);

            GridView gridView = (GridView) holder.getView(R.id.gv_day);
            gridView.setNumColumns(num);

            ItemChildAdapter itemAdapter = new ItemChildAdapter(mContext);
            itemAdapter.setList(item.getChildList());
            gridView.setAdapter(itemAdapter);
            // The nested grid is made non-focusable so it does not take focus away from the
            // surrounding list row.
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
        }
    }

    /**
     * 打开相应的下一个页面
     *
     * @param info
     */
    private void openAty(DreamInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        // Entries with parent id 0 are treated as categories and open the paged list screen. Any
        // other parent id opens the detail screen.
        if (info.getParentId() == 0) {
            Tools.openActivity(mContext, ZodiacDreamListActivity.class, bundle);
        } else {
            Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, bundle);
        }
    }

    public void showAd() {
        // The full-screen ad is shown only when this app-data flag is true.
        boolean isShow = MBaseAppData.getHuaWeiParams();
        if (isShow) {
            showInsertFullAd(this);
        }
    }
}
