/*
 * Shows one ring category as a paged, pull-to-refresh list and turns a tapped ring into a
 * downloaded local audio file handed to other screens. initView reads the RingTypeInfo extra and
 * only then builds the list and calls onRefresh. getList picks the category or rank endpoint, and
 * the shared page counter and requestSeq decide whether a response replaces the list, extends it
 * or is ignored. A picked ring is kept in downRingInfo and passes the storage permission check and
 * an optional reward-ad step before downFile, which posts a MusicSelectEvent and closes the
 * activity.
 */
package com.lormelia.core.ring;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.api.ApiFile;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingListActivity extends MBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private RingListAdapter mAdapter = null;
    private View mEmptyView;//空页面
    private RingTypeInfo mTypeInfo = null;
    /**
     * Ring chosen by the last item tap, read later by downFile after the permission or ad step;
     * while it is null, downFile returns at once.
     */
    private RingInfo downRingInfo = null;

    /**
     * Index of the next page to request. onRefresh resets it to 0, and it advances only after a
     * successful response has been shown, so initData still sees the index of the page it is
     * showing.
     */
    private int page = 0;
    /**
     * Also the end-of-list test: a page with fewer items than this turns load-more off.
     */
    private int pageSize = 20;//下载数量
    /**
     * Bumped by each refresh. Every request captures the value it started with, and its callbacks
     * drop the result if a refresh has happened since, so a stale page cannot land in a fresh
     * list.
     */
    private int requestSeq = 0;

    /**
     * When set, an item tap opens the ad dialog instead of downloading at once.
     */
    private boolean srcShift = false;
    private boolean hasVideo = false;
    /**
     * Set once the reward ad has been watched; onRewardAdClosed downloads only when it is set.
     */
    private boolean hasLook = false;
    private String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // Without the info extra nothing below is set up, so the list, adapter and refresh stay
        // uninitialised; RingPageUtils.openRingList supplies this extra.
        if(getIntent().hasExtra("info")){
            mTypeInfo = (RingTypeInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(mTypeInfo.title);
            initData();
        }
    }

    private void initData() {
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);
        // Inflated against the list's parent but not attached; the adapter shows it when there is
        // no data, and tapping it retries through onRefresh.
        mEmptyView = getLayoutInflater().inflate(
                R.layout.mdroid_common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(view -> onRefresh());//添加点击事件刷新
        mAdapter = new RingListAdapter();
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(RingListActivity.this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        mRecyclerVeiw.setHasFixedSize(true);
        // Load-more stays off until initData has shown a first page.
        mAdapter.setEnableLoadMore(false);

        // Must run after mAdapter and mSwipeRefreshLayout exist, and before onRefresh starts the
        // first request.
        initEvent();
        onRefresh();
    }

    private void getList(){
        //判断网络，没网络直接退出
        if (!NetUtils.isNetworkAvailable(this)) {
            // Offline: show the empty view with a network hint and stop both the refresh spinner
            // and any pending load-more so neither stays stuck; page is unchanged, so a retry asks
            // for the same page.
            mAdapter.setEmptyView(mEmptyView);
            TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
            textView.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // A positive typeId selects the category endpoint; otherwise, as when a RingTypeInfo
        // constructor leaves typeId at 0, the rank endpoint keyed by typeToken is used.
        if(mTypeInfo.typeId > 0){
            getTypeRingList();
        }else {
            getRankRingList();
        }

    }

    private void getTypeRingList() {
        // Snapshot of requestSeq at send time, compared in both callbacks.
        final int seq = requestSeq;
        ApiRing.getRing(mTypeInfo.typeId,page,pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> data) {
                if (seq != requestSeq) {
                    return;
                }
                // A null body counts as an empty page, so initData shows an empty list and turns
                // load-more off because 0 < pageSize.
                if(data == null) {
                    data = new ArrayList<>();
                }
                initData(data);
                // Advanced after initData, which relies on page == 0 to choose between replacing
                // and appending.
                page++;
            }

            @Override
            public void onError(int code, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                initError(msg);
            }
        });
    }

    private void getRankRingList() {
        // Same flow as getTypeRingList, keyed by the type token instead of the id.
        final int seq = requestSeq;
        ApiRing.getRankRing(mTypeInfo.typeToken,page,pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> data) {
                if (seq != requestSeq) {
                    return;
                }
                if(data == null) {
                    data = new ArrayList<>();
                }
                initData(data);
                page++;
            }

            @Override
            public void onError(int code, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                initError(msg);
            }
        });
    }

    /**
     * Ends both loading indicators and shows the empty view; the server message replaces its text
     * only when non-empty, otherwise the view keeps whatever text it had.
     */
    private void initError(String s) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEmptyView(mEmptyView);
        if(s!=null && !s.equals("")){
            TextView emptyView = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyView.setText(s);
        }
    }

    /**
     * With pageSize 20: page 0 returning 20 rings replaces the list and leaves load-more on; the
     * next request asks for page 1, and if 7 rings come back they are appended and load-more is
     * switched off because 7 < 20.
     */
    private void initData(List<RingInfo> data) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enabled first so the short-page check below can switch it off again.
        mAdapter.setEnableLoadMore(true);
        if (page == 0) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
            mAdapter.loadMoreComplete();
        }
        if (data.size() < pageSize) {
            mAdapter.setEnableLoadMore(false);
        }
    }

    private void initEvent(){
        //下拉刷新绑定事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //适配器item点击事件设置
        mAdapter.setOnItemClickListener((position,object) ->{
            // The adapter passes the tapped RingInfo as the object.
            downRingInfo = (RingInfo) object;
            setAlarm();
        });
    }


    @Override
    public void onRefresh() {
        // Load-more is disabled during a refresh so scrolling cannot request a page while page is
        // being reset.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;
        // Invalidates every request still in flight, load-more ones included.
        requestSeq++;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Unlike onRefresh this does not bump requestSeq, so its response is accepted unless a
        // refresh starts meanwhile.
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview the adapter started; the player is reached through a getInstance
        // singleton, not owned by this screen.
        AudioPlayUtils.getInstance().stop();
    }

    private void showAdDialog() {
        Tools.openActivity(mContext, AdVideoDialogActivity.class);
    }

    //订阅显示广告视频事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent event) {
        // Acts only when the user agreed in the ad dialog: offline it shows a hint dialog,
        // otherwise it loads the reward ad behind a loading dialog.
        if (event.isAgree()) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showAlertDialog("提示", "请连接网络", "确定", "关闭", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                });
            }else {
                showLoadingDialog();
                loadRewardAd();
            }
        }
    }

    @Override
    protected void onRewardAdLoad(boolean isReady) {
        // Closes the loading dialog from onAdVideoEvent whether or not an ad is ready.
        closeLoadingDialog();
        hasVideo = isReady;
    }

    @Override
    protected void onRewardAdLooked() {
        hasLook = true;
    }

    @Override
    protected void onRewardAdClosed() {
        // Downloads only if the ad was watched far enough to set hasLook; closing earlier does
        // nothing.
        if(hasLook){
            downFile();
        }
    }

    /**
     * 设置闹钟
     */
    private void setAlarm(){
        // Without the storage permission a tap only starts the permission request and downloads
        // nothing.
        if (isGranted()){
            if (srcShift) {
                showAdDialog();
            } else {
                downFile();
            }
        }else{
            request_permissions();
        }
    }
    private void downFile(){
        if(downRingInfo==null){
            return;
        }
        // Files go to the public Music directory; a mkdirs failure is only logged and the download
        // is still attempted.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (!path.exists()) {
            try {
                path.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String audiourl = downRingInfo.audiourl;
        // Last path segment of the URL, e.g. "ring/abc.mp3" gives "abc.mp3"; with no slash
        // lastIndexOf returns -1, so the whole string is used.
        String filName = audiourl.substring(audiourl.lastIndexOf("/") + 1);
        File in = new File(path, filName);
        in.getParentFile().mkdirs();
        // Closed again in onError; on success the activity finishes instead.
        showLoadingDialog();
        ApiFile.DownFile(in,audiourl, new ApiDataCallback<File>() {
            @Override
            public void onSuccess(File data) {
                // This is the model RingInfo from com.lormelia.core.model, not the list item type.
                // Subscribers receive the local path and file name only.
                com.lormelia.core.model.RingInfo ringInfo = new com.lormelia.core.model.RingInfo();
                ringInfo.setPath(data.getPath());
                ringInfo.setName(filName);
                // Subscribers get the local file, then this list closes.
                EventBus.getDefault().post(new MusicEvent.MusicSelectEvent(ringInfo));
                RingListActivity.this.finish();
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.show("设置失败");
                hasLook = true;
            }
        });
    };
    /**
     * 是否授予权限
     */
    private boolean isGranted() {
        // Same single permission as held in permissions.
        return XXPermissions.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    private void request_permissions() {
        XXPermissions.with(this)
                .permission(permissions)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Only a permanent denial gets the settings dialog; an ordinary denial
                        // just returns, and the next tap asks again.
                        if (never) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("软件需要存储权限");
                            builder.setPositiveButton("设置", (dialog, which) -> {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(mContext, permissions);
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }
                });
    }
}
