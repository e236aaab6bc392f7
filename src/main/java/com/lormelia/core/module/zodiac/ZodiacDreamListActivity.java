/*
 * Lists every entry of one category in a grid, with the category given by the DreamInfo in the
 * "info" extra. onRefresh fetches the entries once through ApiDb and stores them in list, then
 * posts handler message 0. The handler runs initData, which moves up to 100 entries from list into
 * the adapter. Each load-more request posts the same message, so every scroll to the end appends
 * the next batch until list is empty and load-more is disabled. Tapping a cell opens the detail
 * screen.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDb;
import com.lormelia.core.bizhi.info.SectionImageInfo;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 周公解梦-列表
 */
public class ZodiacDreamListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ItemAdapter mAdapter;
    /**
     * Entries fetched but not yet shown. It is null until the fetch succeeds, and initData removes
     * each batch it appends.
     */
    private List<DreamInfo> list = null;
    private List<SectionImageInfo> mList = new ArrayList<>();
    /**
     * Grid column count, 3 by default and 2 for categories 11 and 12. It is used by both the
     * layout manager and the spacing decoration.
     */
    private int column = 3;

    private DreamInfo info;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        if (getIntent().hasExtra("info")) {
            info = (DreamInfo) getIntent().getSerializableExtra("info");
            // 11、12两类按两列显示
            if (info.getId() == 11 || info.getId() == 12) {
                column = 2;
            }
        }
        setActionBarTitle(info.getName());
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);
        // Pull-to-refresh is turned off; instead, onRefresh is called directly once at the end of
        // initView.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, column);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewSpaceItemDecoration itemDec = new RecycleViewSpaceItemDecoration(column, 0, false);
        mRecyclerVeiw.addItemDecoration(itemDec);
        mAdapter = new ItemAdapter();
        // Binding load-more to the RecyclerView makes scrolling to its end call
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        initHandler();
        onRefresh();
    }

    private void initHandler() {
        // Message 0 is the only signal handled. Both the fetch callback and load-more requests go
        // through it, so initData runs on the thread that created this handler.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initData();
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        // This ends the pending load-more state before the next batch is appended. Without it, the
        // adapter would stay in loading mode.
        mAdapter.loadMoreComplete();
        // Batches are at most 100 entries. For 250 fetched entries, successive calls append 100,
        // 100 and 50; the next call finds length 0 and disables load-more.
        int length = 100;
        if (list.size() < 100) {
            length = list.size();
        }
        if (length == 0) {
            mAdapter.setEnableLoadMore(false);
            return;
        }
        List<DreamInfo> temp = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            temp.add((DreamInfo) list.get(i));
        }
        // Dropping the appended batch from the pending list makes the next call start at the
        // following entry.
        list.removeAll(temp);
        mAdapter.addData(temp);
    }

    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private String createImage() {
        ScrollView sv = getViewById(R.id.mScrollView);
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
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                String path = createImage();
                mShareDialog.shareImagePath(path);
            }
        });
        mShareDialog.show();
    }

    @Override
    public void onLoadMoreRequested() {
        mHandler.sendMessage(mHandler.obtainMessage(0));
    }

    @Override
    public void onRefresh() {
        // The result becomes the pending list, and message 0 shows its first batch. On error, only
        // the loading dialog is closed and the grid stays empty.
        ApiDb.getDreamList(mContext, info.getId(), 0, new ApiDataCallback<List<DreamInfo>>() {
            @Override
            public void onSuccess(List<DreamInfo> infos) {
                list = infos;
                mHandler.sendMessage(mHandler.obtainMessage(0));
            }

            @Override
            public void onError(int code, String error) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Each grid cell shows the entry name on a single line and opens ZodiacDreamDetailActivity
     * with the entry under "info".
     */
    class ItemAdapter extends BaseQuickAdapter<DreamInfo, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.common_zodiac_dream_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, DreamInfo item) {
            TextView name = helper.getView(R.id.tv_name);
            name.setText(item.getName());
            name.setSingleLine(true);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", item);
                        Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, bundle);
                    }
                }
            });
        }
    }
}
