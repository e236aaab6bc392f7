/*
 * Bottom dialog that edits a day's two duration records, WageJbInfo on the first tab (加班) and
 * WageQjInfo on the second (请假), through a pair of WageViews. It inflates the same layout as
 * PopupMenuWage and behaves the same, except that text views tv_ok and tv_cancel confirm or close
 * it instead of a submit button. Construction only stores the WageDateInfo fields; initView binds
 * views, then initEvent wires listeners, then initDate loads data and may switch tabs. Saving
 * writes non-empty records, posts WorkEvent.WageRefreshEvent and returns a result map through
 * listener; deleting clears stored records after a confirmation.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.WageView;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc （当日加班与请假时长设置）
 */
public class PopupMenuWageTime extends BaseBottomAnimDialog {
    /**
     * Opening day from WageDateInfo, with a 1-based month; initDate converts it for Calendar.
     */
    private int cYear, cMonth, cDay;
    private Calendar cal;
    private Context mContext;
    private int themeColor;

    private Date mDate;
    private String mTitle = "设置";

    private TabLayout mTabLayout;
    private WageView mWageView_JB, mWageView_QJ;
    private TextView tv_title, tv_ok, tv_cancel;
    private XButton btn_delete;

    private WageJbInfo mJbInfo;
    private WageQjInfo mQjInfo;

    /**
     * Holds each tab's hour and minute data; stored JSON seeds them and save reloads them from the
     * views.
     */
    private WageItemInfo mWageItemInfo1 = null, mWageItemInfo2 = null;

    /**
     * 1 forces the second tab at open; 0 (the two-argument default) lets initDate choose.
     */
    private int opType = 0;

    public PopupMenuWageTime(View view, WageDateInfo dateInfo) {
        super(view, false);
        initWidget(view, dateInfo, 0);
    }

    public PopupMenuWageTime(View view, WageDateInfo dateInfo, int opType) {
        super(view, false);
        initWidget(view, dateInfo, opType);
    }

    /**
     * 读取日期与记录信息
     */
    private void initWidget(View parent, WageDateInfo dateInfo, int opType) {
        // Called from both constructors before any view exists, so it stores data only.
        mContext = parent.getContext();
        themeColor = CoreAppData.getThemeColor();

        this.opType = opType;

        mJbInfo = dateInfo.jbInfo;
        mQjInfo = dateInfo.qjInfo;
        cYear = dateInfo.year;
        cMonth = dateInfo.month;
        cDay = dateInfo.day;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_wage;
    }

    @Override
    public void initView(View view) {
        tv_title = Tools.getViewById(view, R.id.spinner_title);
        tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);
        btn_delete = Tools.getViewById(view, R.id.btn_delete);

        mTabLayout = Tools.getViewById(view, R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("加班"));
        mTabLayout.addTab(mTabLayout.newTab().setText("请假"));

        mTabLayout.setTabTextColors(Color.parseColor("#707070"), themeColor);
        mTabLayout.setSelectedTabIndicatorColor(themeColor);

        mWageView_JB = Tools.getViewById(view, R.id.mWageView_JB);
        mWageView_QJ = Tools.getViewById(view, R.id.mWageView_QJ);

        initEvent();
        initDate();
    }

    private void initDate() {
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cYear);
        // Calendar.MONTH counts from 0, so month 12 goes in as 11, December.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DATE, cDay);

        //加班
        if (mJbInfo != null && mJbInfo.id > 0) {
            mWageItemInfo1 = mJbInfo.getItemInfo();
        } else {
            mJbInfo = new WageJbInfo();
            mJbInfo.year = cYear;
            mJbInfo.month = cMonth;
            mJbInfo.day = cDay;
        }

        //请假
        if (mQjInfo != null && mQjInfo.id > 0) {
            mWageItemInfo2 = mQjInfo.getItemInfo();
        } else {
            mQjInfo = new WageQjInfo();
            mQjInfo.year = cYear;
            mQjInfo.month = cMonth;
            mQjInfo.day = cDay;
        }

        // These fallbacks guarantee both WageViews receive an item, with type 0 for the first tab
        // and 1 for the second.
        if (mWageItemInfo1 == null) {
            mWageItemInfo1 = new WageItemInfo();
            mWageItemInfo1.setType(0);
        }
        if (mWageItemInfo2 == null) {
            mWageItemInfo2 = new WageItemInfo();
            mWageItemInfo2.setType(1);
        }

        //date
        String date = WageUtils.formatWageDate(cYear, cMonth, cDay);
        mJbInfo.date = date;
        mQjInfo.date = date;

        //title
        mDate = cal.getTime();
        mTitle = TimeUtils.formatDate(mDate) + "  " + TimeUtils.getWeekOfDate(mDate);
        tv_title.setText(mTitle);

        // Delete stays hidden unless one of the two records has a positive id.
        if (mJbInfo.id > 0 || mQjInfo.id > 0) {
            btn_delete.setVisibility(View.VISIBLE);
        }

        mWageView_JB.initData(getWindow(), mWageItemInfo1, mDate, 0);
        mWageView_QJ.initData(getWindow(), mWageItemInfo2, mDate, 1);

        // Picks the second tab when asked to, or when only the leave record is stored, e.g. jb id
        // 0 and qj id 8. Because initEvent already ran, selecting it also hides the first
        // WageView.
        if (opType == 1 || (mJbInfo.id == 0 && mQjInfo.id > 0)) {
            mTabLayout.getTabAt(1).select();
        }
    }

    private void initEvent() {
        // Switching tabs swaps which WageView is visible; unselect and reselect need no action.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mWageView_JB.setVisibility(View.VISIBLE);
                    mWageView_QJ.setVisibility(View.GONE);
                } else {
                    mWageView_JB.setVisibility(View.GONE);
                    mWageView_QJ.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Saving needs a login; otherwise the login page opens and nothing is written.
        tv_ok.setOnClickListener(v -> {
            if (CoreAppData.isLogin()) {
                save();
            } else {
                PageUtils.openLogin(mContext);
            }
        });

        // Closing this way writes nothing.
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        btn_delete.setOnClickListener(v -> {
            delete();
        });
    }

    private void save() {
        mWageItemInfo1 = mWageView_JB.getWageInfo();
        mWageItemInfo2 = mWageView_QJ.getWageInfo();

        // Both durations in hours from hour and minute; zero means that tab was left empty.
        double jbCount = WageUtils.formatHour(mWageItemInfo1.getHour(), mWageItemInfo1.getMinute());
        double qjCount = WageUtils.formatHour(mWageItemInfo2.getHour(), mWageItemInfo2.getMinute());

        // Nothing is saved when both are zero; the toast text follows the selected tab.
        if (jbCount == 0 && qjCount == 0) {
            if (mTabLayout.getSelectedTabPosition() == 0) {
                MToast.showShort(mContext, "请选择加班时长");
            } else {
                MToast.showShort(mContext, "请选择请假时长");
            }
            return;
        }
        // Each entry is saved on the day picked in its own date row.
        Calendar day = Calendar.getInstance();
        day.setTime(mWageView_JB.getDate());
        mJbInfo.year = day.get(Calendar.YEAR);
        mJbInfo.month = day.get(Calendar.MONTH) + 1;
        mJbInfo.day = day.get(Calendar.DAY_OF_MONTH);
        mJbInfo.date = WageUtils.formatWageDate(mJbInfo.year, mJbInfo.month, mJbInfo.day);
        day.setTime(mWageView_QJ.getDate());
        mQjInfo.year = day.get(Calendar.YEAR);
        mQjInfo.month = day.get(Calendar.MONTH) + 1;
        mQjInfo.day = day.get(Calendar.DAY_OF_MONTH);
        mQjInfo.date = WageUtils.formatWageDate(mQjInfo.year, mQjInfo.month, mQjInfo.day);
        // Each side is written only when its duration is positive; id above 0 updates the stored
        // row, otherwise add creates it.
        if (jbCount > 0) {
            // The WageItemInfo from the view is stored as Gson JSON in the record's json field.
            mJbInfo.json = CoreAppData.getGson().toJson(mWageItemInfo1);
            if (mJbInfo.id > 0) {
                mJbInfo.update();
            } else {
                mJbInfo.add();
            }
        }

        if (qjCount > 0) {
            mQjInfo.json = CoreAppData.getGson().toJson(mWageItemInfo2);
            if (mQjInfo.id > 0) {
                mQjInfo.update();
            } else {
                mQjInfo.add();
            }
        }

        // Refresh event, callback, sound and dismiss all depend on listener being non-null.
        if (listener != null) {
            EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
            listener.onPopupWindowItemClick(getResult(0));

            // The sound plays only for saves made while the first tab is selected.
            if (mTabLayout.getSelectedTabPosition() == 0) {
                AudioPlayUtils.getInstance().play(mContext, R.raw.money_ring);
            }

            dismiss();
        }
    }

    /**
     * The lambda runs for either alert button; which decides whether deletion happens, and
     * dialog.dismiss closes the alert either way.
     */
    private void delete() {
        showAlertDialog("",
                "确定要删除当日的加班与请假记录吗？",
                "确定", "取消",
                (dialog, which) -> {
                    if (which != -1) {
                        // Records with no positive id exist only in memory, so only stored ones
                        // are deleted.
                        if (mJbInfo != null && mJbInfo.id > 0) {
                            mJbInfo.delete();
                        }
                        if (mQjInfo != null && mQjInfo.id > 0) {
                            mQjInfo.delete();
                        }
                        if (listener != null) {
                            listener.onPopupWindowItemClick(getResult(1));
                        }
                        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
                        dismiss();
                    }
                    dialog.dismiss();
                });
    }

    /**
     * The result map always has "type", "jb" and "qj"; with type 0 they hold the records just
     * saved, with type 1 both are null.
     */
    private Map getResult(int type) {
        Map item = new HashMap();
        item.put("type", type);

        if (type == 0) {
            item.put("jb", mJbInfo);
            item.put("qj", mQjInfo);
        } else {
            item.put("jb", null);
            item.put("qj", null);
        }
        return item;
    }
}
