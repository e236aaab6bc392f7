/*
 * Builds the screen that creates or edits a shift alarm, in which each day of a repeating cycle
 * has its own reminder time. The AlarmInfo comes in through the fragment arguments; a null value
 * means a new alarm. initData fills the form from that alarm or from defaults. Popups then edit
 * the ring, the snooze minutes, the day count, the start date and the per-day times. aList is the
 * per-day list that the grid adapter shows and edits, while mList is the template of shift types.
 * save() copies the form back into the AlarmInfo, stores it through DbAlarm, schedules it, posts a
 * calendar refresh event and closes the activity.
 */
package com.lormelia.core.remind.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.InputDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;
import com.lormelia.core.bizhi.ui.WallPaperListActivity;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuNum;
import com.lormelia.core.ui.popupmenu.PopupMenuRing;
import com.lormelia.core.ui.popupmenu.PopupMenuShiftTime;
import com.lormelia.core.ui.popupmenu.PopupMenuSnoozed;
import com.lormelia.core.utils.AlarmNotificationUtils;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmAddShiftFragment extends BaseFragment {
    private static final String TAG = "AlarmAddShiftFragment";

    /**
     * Template shift types. They come from the intent extra "alarmShiftTypeList" or from
     * CoreConstants defaults, are passed to the per-day time popup, and seed aList when the alarm
     * has no days.
     */
    private List<AlarmShiftInfo> mList = null;
    /**
     * Per-day entries being edited. This is the same list the adapter holds, so save() stores it
     * through adapter.getList(), and changeDays grows or shrinks it in place.
     */
    private List<AlarmShiftInfo> aList = null;

    private MItemView item_num;
    private MItemView item_date;
    private MItemView item_name;
    private MItemView item_ring;
    private MItemView item_snoozed;
    private TextView tv_ring;
    private TextView tv_snoozed;
    private CheckBox ck_weekend;
    private CheckBox ck_holiday;
    private CheckBox ck_vibrate;
    private TextView btn_delete;
    private FrameLayout card_bg;

    private MyGridView mGridView;
    private ShiftAlarmAdapter adapter;

    private PopupMenuRing mPopupMenuRing;
    private PopupMenuSnoozed mPopupMenuSnoozed;
    private PopupMenuShiftTime mPopupMenuTime;
    private PopupMenuNum mPopupMenuNum;
    private PopupMenuDate mPopupMenuDate;
    private GradientDrawable tv_back_grad;

    private AlarmInfo mAlarmInfo;
    private AlarmRingInfo mAlarmRingInfo;
    private RingInfo curRingInfo;

    /**
     * True when the intent supplies shift types. It hides the day-count item and is passed to
     * PopupMenuShiftTime.
     */
    private boolean isShift = false;

    /**
     * data may be null to create a new alarm. It is stored under the "info" key that onCreate
     * reads back.
     */
    public static AlarmAddShiftFragment newInstance(AlarmInfo data) {
        AlarmAddShiftFragment fragment = new AlarmAddShiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null argument leaves mAlarmInfo null, and initData then treats the screen as creating
        // a new alarm.
        mAlarmInfo = (AlarmInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_alarm_shift_add;
    }

    @Override
    protected void initView() {
        item_num = (MItemView) Tools.getViewById(mRootView, R.id.item_num);
        item_date = (MItemView) Tools.getViewById(mRootView, R.id.item_date);
        item_name = (MItemView) Tools.getViewById(mRootView, R.id.item_name);
        item_ring = (MItemView) Tools.getViewById(mRootView, R.id.item_ring);
        item_snoozed = (MItemView) Tools.getViewById(mRootView, R.id.item_snoozed);
        tv_ring = (TextView) getViewById(R.id.tv_ring);
        tv_snoozed = (TextView) getViewById(R.id.tv_snoozed);
        ck_weekend = (CheckBox) Tools.getViewById(mRootView, R.id.ck_weekend);
        ck_holiday = (CheckBox) Tools.getViewById(mRootView, R.id.ck_holiday);
        ck_vibrate = (CheckBox) Tools.getViewById(mRootView, R.id.ck_vibrate);
        btn_delete = (TextView) Tools.getViewById(mRootView, R.id.btn_delete);
        card_bg = (FrameLayout) getViewById(R.id.card_bg);
        mGridView = (MyGridView) Tools.getViewById(mRootView, R.id.mGridView);
        adapter = new ShiftAlarmAdapter(mContext);
        mGridView.setAdapter(adapter);

        // When the hosting activity's intent carries a JSON list of shift types, that list becomes
        // the template and the day-count item is hidden, so the number of days follows the
        // template.
        if (getActivity().getIntent().hasExtra("alarmShiftTypeList")) {
            item_num.setVisibility(View.GONE);
            isShift = true;
            String stringExtra = getActivity().getIntent().getStringExtra("alarmShiftTypeList");
            // The anonymous TypeToken subclass keeps the generic List<AlarmShiftInfo> type, so
            // Gson builds AlarmShiftInfo elements rather than plain maps.
            mList = new Gson().fromJson(stringExtra, new TypeToken<List<AlarmShiftInfo>>() {
            }.getType());
        }
        initEvent();
    }

    @Override
    protected void initData() {
        curRingInfo = new RingInfo();

        // Editing an existing alarm shows the delete button and reuses the alarm's stored ring
        // settings and per-day list.
        if (mAlarmInfo != null) {
            item_name.setSubTitleText(mAlarmInfo.getTitle());
            item_date.setSubTitleText(mAlarmInfo.getDate());
            btn_delete.setVisibility(View.VISIBLE);
            mAlarmRingInfo = mAlarmInfo.getRingInfo();

            aList = mAlarmInfo.getShiftAlarmList();
            item_date.setSubTitleText(mAlarmInfo.getDate());
        } else {
            // A new alarm gets type 1, takes its title from the name item's current text, and
            // starts on today's date.
            mAlarmInfo = new AlarmInfo();
            mAlarmInfo.setTitle(item_name.getSubTitleText());
            mAlarmInfo.setType(1);
            mAlarmRingInfo = new AlarmRingInfo();

            item_date.setSubTitleText(TimeUtils.getDate());
        }

        item_name.setSubTitleText(mAlarmInfo.getTitle());
        String tips = getSnoozedTips(mAlarmInfo.getSnoozeMinute());
        item_snoozed.setSubTitleText(tips);
        tv_snoozed.setText(tips);
        ck_vibrate.setChecked(mAlarmRingInfo.vibrate);
        ck_holiday.setChecked(mAlarmInfo.isHolidayAble());
        ck_weekend.setChecked(mAlarmInfo.isWeekendAble());
        // A null or empty stored ring URI falls back to the system default notification ringtone,
        // labelled "默认铃声".
        if (mAlarmRingInfo.ringUri == null || mAlarmRingInfo.ringUri.equals("")) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
            curRingInfo.setUri(uri);
            curRingInfo.setName("默认铃声");
            item_ring.setSubTitleText("默认铃声");
            tv_ring.setText("默认铃声");
        } else {
            curRingInfo.setUri(Uri.parse(mAlarmRingInfo.ringUri));
            curRingInfo.setName(mAlarmRingInfo.ringName);
            item_ring.setSubTitleText(mAlarmRingInfo.ringName);
            tv_ring.setText(mAlarmRingInfo.ringName);
        }
        // The background image loads asynchronously, and the card background is replaced only once
        // the bitmap is ready.
        if (mAlarmInfo.getBack() != null && !mAlarmInfo.getBack().equals("")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mAlarmInfo.getBack())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable bd = new BitmapDrawable(resource);
                            card_bg.setBackground(bd);
                        }
                    });
        }

        // The defaults are used only when the intent supplied no template, or an empty one.
        if (mList == null || mList.size() == 0) {
            mList = CoreConstants.getInitShiftAlarm();
        }

        // Each template entry is cloned so that grid edits do not change mList. For example, a
        // template of 3 entries gives an aList of 3 copies, and the day count shows "3".
        if (aList == null || aList.size() == 0) {
            aList = new ArrayList<>();
            for (AlarmShiftInfo info : mList) {
                aList.add(info.clone());
            }
        }
        adapter.setList(aList);
        // showPopupMenuNum later parses this text with Integer.valueOf, so it must stay a plain
        // integer string.
        item_num.setSubTitleText(aList.size() + "");
    }

    /**
     * 自定义天数
     */
    private void changeDays(int newValue) {
        // Resizes aList to newValue days. From 4 days, newValue 6 appends 2 entries; newValue 2
        // removes the entries at indices 3 and then 2. Equal counts change nothing.
        int num = aList.size();
        if (newValue > num) {
            int n = newValue - num;
            for (int i = 0; i < n; i++) {
                // New days get an empty title, so the adapter labels them "第N天". They are enabled
                // at 7:30.
                AlarmShiftInfo info = new AlarmShiftInfo("", 7, 30, true);
                aList.add(info);
            }
        } else if (newValue < num) {
            int n = num - newValue;
            for (int i = 0; i < n; i++) {
                // The list shrinks by one on each pass, so num - (i + 1) is always the current
                // last index, and days are removed from the tail.
                aList.remove(num - (i + 1));
            }
        }
        // Resetting the list makes the grid redraw with the new number of cells.
        adapter.setList(aList);
    }

    private void initEvent() {
        // The ring card and the ring item open the same popup, and the snooze card and snooze item
        // also share one handler.
        getViewById(R.id.card_ring).setOnClickListener(v -> {
            click_ring(v);
        });
        getViewById(R.id.card_snoozed).setOnClickListener(v -> {
            showPopupMenuSnoozed(v);
        });
        item_num.setOnClickListener(v -> {
            showPopupMenuNum(v);
        });
        item_date.setOnClickListener(v -> {
            showPopupMenuDate(v);
        });
        item_name.setOnClickListener(v -> {
            click_title(v);
        });
        item_ring.setOnClickListener(v -> {
            click_ring(v);
        });
        item_snoozed.setOnClickListener(v -> {
            showPopupMenuSnoozed(v);
        });
        // Tapping a whole row toggles its checkbox through performClick, as if the box itself had
        // been tapped. save() reads the checked states.
        Tools.getViewById(mRootView, R.id.rl_holiday).setOnClickListener(v -> {
            ck_holiday.performClick();
        });
        Tools.getViewById(mRootView, R.id.rl_weekend).setOnClickListener(v -> {
            ck_weekend.performClick();
        });
        Tools.getViewById(mRootView, R.id.rl_vibrate).setOnClickListener(v -> {
            ck_vibrate.performClick();
        });
        btn_delete.setOnClickListener(v -> delete());
        getViewById(R.id.tv_alarm_tips).setOnClickListener(v -> {
            PageUtils.showAlarmTipsDialog(mContext);
        });
        card_bg.setOnClickListener(v -> {
            // The static flag is set before the wallpaper picker opens. The chosen image comes
            // back through onImageClickEvent.
            WallPaperConstants.ImageClickEvent = true;
            WallPaperActivity.open(mContext, true, false, true);
        });
    }

    public void click_ring(View view) {
        // The ring popup is built once and reused. Its listener replaces curRingInfo only for a
        // non-null result, so dismissing without a choice keeps the current ring.
        if (mPopupMenuRing == null) {
            mPopupMenuRing = new PopupMenuRing(view);
            mPopupMenuRing.setOnPopupWindowClickListener(result -> {
                if (result != null) {
                    curRingInfo = (RingInfo) result;
                    item_ring.setSubTitleText(curRingInfo.getName());
                    tv_ring.setText(curRingInfo.getName());
                }
            });
        }
        mPopupMenuRing.show();
    }

    public void click_title(View view) {
        String title = item_name.getSubTitleText();
        InputDialog dialog = new InputDialog(getActivity(), "闹钟标题", title, "请输入一个闹钟标签");
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(data -> {
            item_name.setSubTitleText(data);
        });
    }

    /**
     * Writes the form into mAlarmInfo. A blank title keeps the previous title, and an empty start
     * date stops the save with a toast before anything is stored.
     */
    public void save() {
        String title = item_name.getSubTitleText().trim();
        if (!title.equals("")) {
            mAlarmInfo.setTitle(title);
        }
        mAlarmInfo.setEnabled(true);//开启
        String alarmTime = item_date.getSubTitleText();
        if (alarmTime == null || alarmTime.equals("")) {
            MToast.showShort(mContext, "请选择开始日期");
            return;
        }

        mAlarmInfo.setDate(alarmTime);
        // The start date also becomes the cycle anchor, and shiftIndex resets to 0, so every save
        // restarts the cycle at the first day from the chosen date.
        mAlarmInfo.shiftAlarmDate = alarmTime;
        mAlarmInfo.shiftIndex = 0;
        if (curRingInfo != null) {
            if (curRingInfo.getUri() != null) {
                // The URI is copied only when present; otherwise the stored ring URI stays as it
                // was.
                mAlarmRingInfo.ringUri = curRingInfo.getUri().toString();
            }
        }
        mAlarmRingInfo.ringName = curRingInfo.getName();
        mAlarmRingInfo.vibrate = ck_vibrate.isChecked();
        mAlarmInfo.setHolidayAble(ck_holiday.isChecked());
        mAlarmInfo.setWeekendAble(ck_weekend.isChecked());

        mAlarmInfo.setRingInfo(mAlarmRingInfo);
        List<AlarmShiftInfo> alarmList = adapter.getList();
        mAlarmInfo.setShiftAlarm(alarmList);

        // A positive id means an update. Otherwise DbAlarm.save returns the new id, and an id that
        // is still not positive leads to the "保存失败" toast while the screen stays open.
        if (mAlarmInfo.getId() > 0) {
            DbAlarm.update(mAlarmInfo);
        } else {
            int id = DbAlarm.save(mAlarmInfo);
            mAlarmInfo.setId(id);
        }
        if (mAlarmInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            if (mAlarmInfo.isEnabled()) {
                SchedulerAlarm.scheduleAlarm(getActivity(), mAlarmInfo);
            }
            // After a successful store the alarm notification is refreshed, an Alarm-type
            // RefreshCalendarEvent carrying this alarm is posted, and the activity closes.
            AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
            //事件
            CommonEvent.RefreshCalendarEvent event = new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Alarm.getType(), 0, mAlarmInfo);
            EventBus.getDefault().post(event);
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void delete() {
        // The confirmation dialog is dismissed whichever button is pressed. The deleting branch
        // also refreshes the alarm notification and closes the activity.
        showAlertDialog("是否删除闹钟?", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (mAlarmInfo != null) {
                    mAlarmInfo.delete();
                    AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
                    MToast.showShort(mContext, "闹钟已删除");
                    getActivity().finish();
                }
            }
            dialog.dismiss();
        });
    }

    private void showPopupMenuSnoozed(View view) {
        // The popup is rebuilt on every tap, seeded with the current snooze minutes. Its result
        // map carries the new value under "minute".
        mPopupMenuSnoozed = new PopupMenuSnoozed(view, mAlarmInfo.getSnoozeMinute());
        mPopupMenuSnoozed.setOnPopupWindowClickListener(result -> {
            HashMap<String, Object> data = (HashMap<String, Object>) result;
            int snoozeMinute = Integer.parseInt(data.get("minute").toString());
            mAlarmInfo.setSnoozeMinute(snoozeMinute);
            item_snoozed.setSubTitleText(getSnoozedTips(snoozeMinute));
            tv_snoozed.setText(getSnoozedTips(snoozeMinute));
        });
        mPopupMenuSnoozed.show();
    }

    private void showPopupMenuNum(View view) {
        // This relies on item_num holding the integer text set by initData or by the previous
        // popup result.
        int num = Integer.valueOf(item_num.getSubTitleText());
        mPopupMenuNum = new PopupMenuNum(view, num);
        mPopupMenuNum.setOnPopupWindowClickListener(result -> {
            // The chosen count is both displayed and applied to aList through changeDays.
            item_num.setSubTitleText(result.toString());
            changeDays(Integer.valueOf(result.toString()));
        });
        mPopupMenuNum.show();
    }

    private void showPopupMenuDate(View view) {
        // The popup is seeded with the currently shown date. Only its "date" entry is written
        // back, and save() reads it from item_date.
        mPopupMenuDate = new PopupMenuDate(view, "日期", false, item_date.getSubTitleText());
        mPopupMenuDate.setOnPopupWindowClickListener(result -> {
            HashMap<String, Object> data = (HashMap<String, Object>) result;
            boolean lunarMode = (boolean) data.get("lunarMode");
            String lunarDate = data.get("lunarDate").toString();
            String date = data.get("date").toString();
            item_date.setSubTitleText(date);
        });
        mPopupMenuDate.show();
    }

    /**
     * Zero or negative minutes give "不推迟"; 10 gives "推迟10分钟".
     */
    private String getSnoozedTips(int snoozeMinute) {
        String tips = "不推迟";
        if (snoozeMinute > 0) {
            tips = "推迟" + snoozeMinute + "分钟";
        }
        return tips;
    }

    /**
     * The popup receives the cell position, that day's entry, the template and isShift. When it
     * reports a result, the grid is redrawn from aList.
     */
    private void showPopupMenuShiftTime(View view, int tag, AlarmShiftInfo info) {
        mPopupMenuTime = new PopupMenuShiftTime(view, tag, info, mList, isShift);
        mPopupMenuTime.setOnPopupWindowClickListener(result -> {
            HashMap<String, Object> map = (HashMap<String, Object>) result;
            AlarmShiftInfo info1 = (AlarmShiftInfo) map.get("info");
            for (AlarmShiftInfo alarmShiftInfo : aList) {
                if (alarmShiftInfo.title.equals(alarmShiftInfo.title)) {
                    break;
                }
            }
            adapter.setList(aList);
        });
        mPopupMenuTime.show();
    }

    /**
     * Renders one grid cell per day of the cycle.
     */
    class ShiftAlarmAdapter extends CommonListAdapter<AlarmShiftInfo> {

        public ShiftAlarmAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_remind_shiftalarm_item;
        }

        @Override
        public void getCommonView(ViewHolder viewHolder, AlarmShiftInfo data, int position) {
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
            TextView tv_day = (TextView) viewHolder.getView(R.id.tv_day);
            // A null title is normalised to "" and shown by position, so position 0 reads "第1天".
            if (data.title == null || data.title.equals("")) {
                data.title = "";
                tv_name.setText("第" + (position + 1) + "天");
            } else {
                tv_name.setText(data.title);
            }
            // Disabled days show "不提醒"; enabled days show their formatted hour and minute.
            if (data.enabled) {
                tv_time.setText(TimeUtils.formatTime(data.hour, data.minute));
            } else {
                tv_time.setText("不提醒");
            }

            // The label is cleared first because list cells are reused. Then day -1 shows "前一天", 1
            // shows "晚一天", and any other value stays blank.
            tv_day.setText("");
            if (data.day == -1) {
                tv_day.setText("前一天");
            } else if (data.day == 1) {
                tv_day.setText("晚一天");
            }

            // The click handler captures this cell's position and entry for the time popup.
            viewHolder.getConvertView().setOnClickListener(v -> {
                showPopupMenuShiftTime(v, position, data);
            });
        }
    }

    /**
     * Runs on the main thread. It stores the chosen path as the alarm background, and once the
     * bitmap loads it sets the card background and posts FinishEvents to close the three wallpaper
     * screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageClickEvent(WallpaperEvent.ImageClickEvent event) {
        String url = event.getPath();
        mAlarmInfo.setBack(url);
        Glide.with(getActivity())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        card_bg.setBackground(bd);
                        EventBus.getDefault().post(new MDroidEvent.FinishEvent(WallPaperActivity.class.getName()));
                        EventBus.getDefault().post(new MDroidEvent.FinishEvent(WallPaperListActivity.class.getName()));
                        EventBus.getDefault().post(new MDroidEvent.FinishEvent(WallPaperDetailActivity.class.getName()));
                    }
                });
    }
}
