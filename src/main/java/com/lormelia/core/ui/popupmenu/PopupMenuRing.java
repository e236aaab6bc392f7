/*
 * Shows a bottom dialog for choosing a sound from three tabs: a grid of library categories, the
 * device ringtones and the audio files on external storage. Tapping a category opens its page
 * through RingPageUtils, and a choice made there comes back as a MusicSelectEvent on EventBus.
 * Tabs 1 and 2 fill their lists on first selection, let the user preview one item at a time in a
 * RingAdapter, and return the ticked item when OK is pressed. curIndex ties tab selection, search
 * filtering and the OK button together. EventBus registration starts in show or initView and ends
 * in onStop, which also releases both preview players.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.ring.ApiRing;
import com.lormelia.core.ring.MusicEvent;
import com.lormelia.core.ring.RingPageUtils;
import com.lormelia.core.ring.RingTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupMenuRing extends BaseBottomAnimDialog {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;

    private Handler mHandler;
    private EditText et_search;
    private LinearLayout layout_search;
    private TabLayout mTabLayout;
    /**
     * Tab order sets curIndex: 0 is the grid, 1 is xListView1 with adapter1, 2 is xListView2 with
     * adapter2.
     */
    private String[] titles = {"音乐曲库", "系统铃声", "手机音乐"};
    private int curIndex = 0;

    private ListView xListView1;
    private ListView xListView2;
    private RingAdapter adapter1;
    private RingAdapter adapter2;

    private GridView mGridView;
    private MusicAdapter mAdapter;

    public Cursor cursor;
    public RingtoneManager rm;
    private int ringType;

    /**
     * Stay null until their tab is first selected; null is what triggers the load, and search
     * reads them as the unfiltered source.
     */
    private List<RingInfo> ringList = null;
    private List<RingInfo> musicList = null;

    public PopupMenuRing(View anchorView) {
        super(anchorView, false, true);
        mContext = anchorView.getContext();
    }

    @Override
    public void show() {
        // EventBus throws if the same subscriber registers twice, and both show and initView
        // register, so each checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    protected void onStop() {
        if (adapter1 != null) {
            adapter1.stopMedia();
        }
        if (adapter2 != null) {
            adapter2.stopMedia();
        }
        // Pairs with the registration in show and initView; from here on no MusicSelectEvent
        // reaches the dialog.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_ring;
    }

    @Override
    public void initView(View convertView) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_title = findViewById(R.id.spinner_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        xListView1 = findViewById(R.id.xListView1);
        xListView2 = findViewById(R.id.xListView2);
        et_search = findViewById(R.id.et_search);
        mTabLayout = findViewById(R.id.tabs);
        layout_search = findViewById(R.id.layout_search);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[2]));

        tv_title.setText("提示音");

        adapter1 = new RingAdapter(mContext);
        xListView1.setAdapter(adapter1);
        adapter2 = new RingAdapter(mContext);
        xListView2.setAdapter(adapter2);

        // Handler() binds to the looper of the thread running initView; loadRingData and
        // loadSysMusicData post their queries to it.
        mHandler = new Handler();

        loadMusic();
        initEvent();
    }

    private void loadMusic() {
        mGridView = findViewById(R.id.mGridView);
        mGridView.setHorizontalSpacing(ScreenUtils.dp2px(mContext, 10.0F));
        mGridView.setVerticalSpacing(ScreenUtils.dp2px(mContext, 10.0F));
        mGridView.setNumColumns(3);
        mAdapter = new MusicAdapter(mContext);
        mGridView.setAdapter(mAdapter);

        // Categories come from the static ApiRing.RingRankList and are laid out three per row.
        RingTypeInfo[] types = ApiRing.RingRankList;
        mAdapter.setList(types);
    }

    private void loadRingData() {
        try {
            // The try only guards the post call; the query and setList run later on mHandler's
            // thread, outside this try.
            mHandler.post(() -> {
                ringList = (getSysRing(mContext));
                adapter1.setList(ringList);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String[] PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private void request_PERMISSION() {
        // When the permission is already held the list loads at once; otherwise it loads only
        // after every requested permission is granted.
        if (!XXPermissions.isGranted(mContext, PERMISSIONS)) {
            XXPermissions.with(mContext)
                    .permission(PERMISSIONS)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                loadSysMusicData();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A plain denial does nothing, so musicList stays null and the request
                            // repeats the next time tab 2 is selected; only a permanent denial
                            // offers the settings page.
                            if (never) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("软件需要读取权限");
                                builder.setPositiveButton("去开启", (dialog, which)
                                        -> XXPermissions.startPermissionActivity(mContext, permissions));
                                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                                builder.show();
                            }
                        }
                    });
        } else {
            loadSysMusicData();
        }
    }

    private void loadSysMusicData() {
        try {
            mHandler.post(() -> {
                musicList = (getSysMusic(mContext));
                adapter2.setList(musicList);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void returnBack(RingInfo info) {
        // Dismisses only when a listener exists; without one the dialog stays open after a
        // selection.
        if (listener != null) {
            listener.onPopupWindowItemClick(info);
            dismiss();
        }
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(v -> dismiss());
        // Tab 0 has no OK action because its choice returns through onSelectEvent. In tabs 1 and 2
        // curRingInfo is null when nothing is ticked, and returnBack passes that null to the
        // listener.
        tv_ok.setOnClickListener(v -> {
            if (curIndex == 1) {
                // 系统铃声
                returnBack(adapter1.curRingInfo);
            } else if (curIndex == 2) {
                // 手机音乐
                returnBack(adapter2.curRingInfo);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                try {
                    // An exception here, such as filtering a list that has not loaded yet, is
                    // printed and the list keeps what it showed.
                    search(text.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                curIndex = tab.getPosition();
                // Each branch shows one content view and hides the others; the search box appears
                // only for the two lists.
                if (curIndex == 0) {
                    mGridView.setVisibility(View.VISIBLE);
                    xListView1.setVisibility(View.GONE);
                    xListView2.setVisibility(View.GONE);
                    layout_search.setVisibility(View.GONE);
                } else if (curIndex == 1) {
                    if (ringList == null) {
                        loadRingData();
                    }
                    // Switching between the two list tabs stops the other list's preview; moving
                    // to tab 0 stops neither.
                    if (adapter2 != null) {
                        adapter2.stopMedia();
                    }
                    mGridView.setVisibility(View.GONE);
                    xListView1.setVisibility(View.VISIBLE);
                    xListView2.setVisibility(View.GONE);
                    layout_search.setVisibility(View.VISIBLE);
                } else if (curIndex == 2) {
                    if (musicList == null) {
                        request_PERMISSION();
                    }
                    if (adapter1 != null) {
                        adapter1.stopMedia();
                    }
                    mGridView.setVisibility(View.GONE);
                    xListView1.setVisibility(View.GONE);
                    xListView2.setVisibility(View.VISIBLE);
                    layout_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getPosition();
            }
        });
    }

    /**
     * Filters the current tab's full list by a case-sensitive substring match on the name, e.g.
     * "ring" keeps "Spring" but not "Ringing"; empty text restores the full list. Filtered lists
     * hold the same RingInfo objects, so ticks survive filtering.
     */
    private void search(String text) {
        if (curIndex == 0) {
            // 歌曲库不实现搜索功能
            text.equals("");
        } else if (curIndex == 1) {
            if (!text.equals("")) {
                List<RingInfo> list = new ArrayList<RingInfo>();
                for (RingInfo info : ringList) {
                    if (info.getName().contains(text)) {
                        list.add(info);
                    }
                }
                adapter1.setList(list);
            } else {
                adapter1.setList(ringList);
            }
        } else if (curIndex == 2) {
            if (!text.equals("")) {
                List<RingInfo> list = new ArrayList<RingInfo>();
                for (RingInfo info : musicList) {
                    if (info.getName().contains(text)) {
                        list.add(info);
                    }
                }
                adapter2.setList(list);
            } else {
                adapter2.setList(musicList);
            }
        }
    }

    /**
     * 通过RingtoneManager获取系统铃声列表
     */
    private List<RingInfo> getSysRing(Context context) {
        // Stores the manager, cursor and type in fields as it goes. The result has one entry more
        // than the cursor: a leading default entry with the actual default ringtone URI, then one
        // per row, so 20 system ringtones give 21 entries.
        ringType = RingtoneManager.TYPE_RINGTONE;
        rm = new RingtoneManager(context);
        rm.setType(ringType);
        cursor = rm.getCursor();
        List<RingInfo> list = new ArrayList<RingInfo>();
        RingInfo info = new RingInfo();
        info.setName("默认铃声");
        info.setUri(RingtoneManager.getActualDefaultRingtoneUri(context, ringType));
        list.add(info);
        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            info = new RingInfo();
            cursor.moveToPosition(i);
            String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // getRingtoneUri takes the same position the cursor was moved to, keeping each name
            // paired with its URI.
            Uri uri = rm.getRingtoneUri(i);
            info.setName(name);
            info.setUri(uri);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取手机音乐
     */
    private List<RingInfo> getSysMusic(Context context) {
        List<RingInfo> list = new ArrayList<RingInfo>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Rows are sorted by TITLE_KEY; the name comes from DISPLAY_NAME and the URI is parsed
            // from the DATA path. The other columns are read and discarded, but
            // getColumnIndexOrThrow still throws if one is absent, and the catch then returns the
            // rows gathered so far; a null cursor likewise ends in the catch with an empty list.
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Audio.Media.TITLE_KEY);
            while (cursor.moveToNext()) {// 遍历每一个音频文件
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                RingInfo info = new RingInfo();
                info.setName(name);
                info.setUri(Uri.parse(data));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Delivered on the main thread while the dialog is registered; the event's RingInfo goes
     * straight to returnBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(MusicEvent.MusicSelectEvent event) {
        event.getInfo();
        returnBack(event.getInfo());
    }

    /**
     * Grid adapter for the categories; each cell shows the title and icon and opens that
     * category's page when tapped.
     */
    class MusicAdapter extends CommonListAdapter<RingTypeInfo> {

        public MusicAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.ring_list_item_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, RingTypeInfo info, int position) {
            holder.setText(R.id.tv_title, info.title);//分类名称
            holder.setVisible(R.id.tv_title, true);
            ImageView img = holder.getView(R.id.iv_thumb);
            img.setImageResource(info.resId);
            holder.getConvertView().setOnClickListener(v -> {
                // 点击分类，跳转到对应列表界面
                RingPageUtils.openRingList(mContext, info);
            });
        }

    }

    class RingAdapter extends CommonListAdapter<RingInfo> {

        /**
         * Each list owns one player. curRingInfo is the item currently ticked and is cleared when
         * that item is unticked.
         */
        private MediaPlayer mMediaPlayer;
        public RingInfo curRingInfo = null;

        public RingAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_list_item_ring;
        }

        /**
         * Clears the tick on every item in the adapter's current list, so after the click handler
         * runs at most one item is ticked.
         */
        private void setCheck(RingInfo info, boolean checked) {
            for (RingInfo item : mList) {
                item.setChecked(false);
            }
        }

        /**
         * Does nothing when no player exists; otherwise stops, releases and forgets it, so the
         * next tick creates a new one.
         */
        public void stopMedia() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void getCommonView(ViewHolder holder, RingInfo info, int position) {
            holder.setText(R.id.tv_title, info.getName());
            CheckBox ck = holder.getView(R.id.ck_box);
            ck.setChecked(info.isChecked());
            // Click flow: clear all ticks, toggle this row's box with performClick, then store the
            // box's new state on the item. A ticked row thus unticks on a second tap, and any
            // other row becomes the only ticked one; mList.get(position) refers to the list
            // currently shown, filtered or not.
            holder.setOnClickListener(R.id.item_root, v -> {
                setCheck(info, ck.isChecked());
                ck.performClick();
                mList.get(position).setChecked(ck.isChecked());

                try {
                    // A new tick releases any running player and starts a fresh one for the item's
                    // URI. If MediaPlayer.create returns null, start throws and the catch prints
                    // it, leaving curRingInfo set.
                    if (ck.isChecked()) {
                        curRingInfo = info;
                        if (mMediaPlayer == null) {
                            mMediaPlayer = MediaPlayer.create(mContext, curRingInfo.getUri());
                        } else {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = MediaPlayer.create(mContext, curRingInfo.getUri());
                        }
                        mMediaPlayer.start();
                    } else {
                        curRingInfo = null;
                        stopMedia();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws every row so the boxes whose flags setCheck cleared show unticked.
                notifyDataSetChanged();
            });
        }

    }

}
