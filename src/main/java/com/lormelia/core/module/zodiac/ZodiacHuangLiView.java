/*
 * Shows an almanac page for one day held in the Calendar field cal: a header with the lunar date,
 * weekday and an era year, the yi and ji lists, deity directions and twelve hour cells, all read
 * through DbZodiac. The constructor inflates the layout, and onFinishInflate binds the child views
 * and click handlers. The text is filled only once setDate or a navigation handler runs. Every
 * date change first moves cal and then calls getData, which reads cal. Changes from the picker,
 * arrows and today icon also notify OnChangeDateListener. The loaded ZodiacInfo is kept in info
 * and handed to the detail activities opened from the sections.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.utils.ReadChineseUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ZodiacHuangLiView extends FrameLayout {

    private Context mContext;

    private View mRootView;
    private ImageView iv_today;
    private LinearLayout iv_pre;
    private LinearLayout iv_next;
    private TextView tv_hdyy;
    private TextView tv_yinli;
    private TextView tv_yinli2;
    private TextView tv_huangli_yi;
    private TextView tv_huangli_ji;

    //基本信息
    private TextView tv_wz_cs,tv_wz_fs,tv_wz_xs,tv_wz_sm;
    private LinearLayout layout_jishi;
    private TextView tv_bj_jr,tv_bj_chongsha,tv_bj_wuxing,tv_bj_taishen,tv_bj_pengzu,tv_bj_xiongshen;

    private PopupMenuDate mPopupMenuDate;

    private TextView tv_date;
    private ImageView iv_luckyday;
    private Typeface mTypeface;
    /**
     * Date string last given by setDate or the picker; initActioBar parses it into cal, while
     * arrow and today clicks move cal without updating it.
     */
    private String mCurrentDate;
    private LinearLayout layout_huangli_more;

    private XButton btn_huangli_more;
    /**
     * Day currently shown; the handlers, getData and changed all read or move this one instance,
     * so it is the single source for the displayed date.
     */
    Calendar  cal  = Calendar.getInstance();

    public ZodiacHuangLiView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ZodiacHuangLiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public interface OnChangeDateListener {

        void onChange(Date date);
    }

    protected OnChangeDateListener listener;

    public void setOnChangeDateListener(OnChangeDateListener listener){

        this.listener = listener;
    }

    /**
     * Passes the current value of cal, so callers must move cal first; setDate never calls this,
     * so the listener only hears changes from the picker, arrows and today icon.
     */
    private void changed(){

        if(null!=listener){

            listener.onChange(cal.getTime());
        }
    }

    private void initView(){

        mRootView = View.inflate(mContext, R.layout.common_zodiac_activity_layout_huangli, null);
        addView(mRootView);
    }


    @Override
    protected void onFinishInflate() {
        // setDate and every click handler use the fields assigned below, so they must run after
        // this.
        super.onFinishInflate();

        tv_date = (TextView) Tools.getViewById(mRootView, R.id.tv_date);
        // If the font asset cannot be loaded, the exception is only printed and the date keeps its
        // default typeface.
        try{
            //使用字体
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/mxx_font2.ttf");
            tv_date.setTypeface(mTypeface);
        } catch(Exception e){
            e.printStackTrace();
        }

        iv_today = (ImageView) Tools.getViewById(mRootView, R.id.iv_today);
        iv_pre = (LinearLayout) Tools.getViewById(mRootView, R.id.iv_pre);
        iv_next = (LinearLayout) Tools.getViewById(mRootView, R.id.iv_next);
        tv_hdyy = (TextView) Tools.getViewById(mRootView, R.id.tv_hdyy);
        tv_yinli = (TextView) Tools.getViewById(mRootView, R.id.tv_yinli);
        tv_yinli2 = (TextView) Tools.getViewById(mRootView, R.id.tv_yinli2);
        tv_huangli_yi = (TextView) Tools.getViewById(mRootView, R.id.tv_huangli_yi);
        tv_huangli_ji = (TextView) Tools.getViewById(mRootView, R.id.tv_huangli_ji);

        iv_luckyday = (ImageView) Tools.getViewById(mRootView, R.id.iv_luckyday);

        tv_wz_cs = (TextView) Tools.getViewById(mRootView,R.id.tv_wz_cs);
        tv_wz_fs = (TextView) Tools.getViewById(mRootView,R.id.tv_wz_fs);
        tv_wz_xs = (TextView) Tools.getViewById(mRootView,R.id.tv_wz_xs);
        tv_wz_sm = (TextView) Tools.getViewById(mRootView,R.id.tv_wz_sm);
        layout_jishi = (LinearLayout)Tools.getViewById(mRootView,R.id.layout_jishi);

        tv_bj_jr = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_jr);
        tv_bj_chongsha = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_chongsha);
        tv_bj_wuxing = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_wuxing);
        tv_bj_taishen = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_taishen);
        tv_bj_pengzu = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_pengzu);
        tv_bj_xiongshen = (TextView)Tools.getViewById(mRootView,R.id.tv_bj_xiongshen);

        btn_huangli_more = (XButton) Tools.getViewById(mRootView, R.id.btn_huangli_more);
        layout_huangli_more = (LinearLayout) Tools.getViewById(mRootView, R.id.layout_huangli_more);

        //初始化事件
        initEvent();

        boolean shiftMarket = AppUtils.getAppPackageName(mContext).equals( MBaseConstants.AppSource.shift.getType());

        // When the CoreAppData flag is false or the package name matches the shift app source, the
        // extra almanac section starts expanded and the button that would expand it is hidden.
        if(!CoreAppData.getHuaWeiParams() || shiftMarket){

            btn_huangli_more.setVisibility(View.GONE);
            layout_huangli_more.setVisibility(View.VISIBLE);
        }

    }


    public void setDate(String currentDate){

        // An empty string selects today via TimeUtils.getDate(); null is not handled and would
        // throw on equals.
        mCurrentDate = currentDate;
        if (currentDate.equals("")) {

            mCurrentDate = TimeUtils.getDate();
        }

        // initActioBar must run first because it sets cal, which getData then reads.
        initActioBar();
        getData();
    }

    private void initEvent(){

        tv_date.setOnClickListener((View view)->{

            showPopupMenuDate(view);
        });

        // Each navigation handler keeps the same order: move cal, redraw the date text, reload
        // data, notify the listener, then toggle the today icon.
        iv_today.setOnClickListener((v)->{

            cal.setTime(new Date());
            tv_date.setText(TimeUtils.formatDate(cal.getTime(),"yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        iv_pre.setOnClickListener((v) -> {

            // Calendar is lenient by default, so day 0 rolls back into the previous month: from 1
            // March, setting day 0 gives the last day of February.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
            tv_date.setText(TimeUtils.formatDate(cal.getTime(),"yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        iv_next.setOnClickListener((v)->{

            // Likewise, day 32 of a 31-day month rolls over to the 1st of the next month.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
            tv_date.setText(TimeUtils.formatDate(cal.getTime(),"yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        layout_jishi.setOnClickListener((v)->{

            // info is null when the day has no almanac rows, and the click is then ignored.
            if(null != info){

                Bundle bundle = new Bundle();
                bundle.putSerializable("info",info);
                Tools.openActivity(mContext,ZodiacShiChenActivity.class,bundle);
            }
        });

        iv_luckyday.setOnClickListener((v)->{

            Tools.openActivity(mContext,ZodiacLuckDayActivity.class);
        });

        Tools.getViewById(mRootView,R.id.tv_baihua).setOnClickListener((v)->{

            // Each section sends its own index from 0 to 7 as the type extra, so one activity
            // serves all eight sections.
            openBaiHua(0);
        });
        Tools.getViewById(mRootView,R.id.layout_yiji).setOnClickListener((v)->{

            openBaiHua(1);
        });
        Tools.getViewById(mRootView,R.id.layout_taishen).setOnClickListener((v)->{

            openBaiHua(2);
        });
        Tools.getViewById(mRootView,R.id.layout_jishen).setOnClickListener((v)->{

            openBaiHua(3);
        });
        Tools.getViewById(mRootView,R.id.layout_xiongshen).setOnClickListener((v)->{

            openBaiHua(4);
        });
        Tools.getViewById(mRootView,R.id.layout_wuxing).setOnClickListener((v)->{

            openBaiHua(5);
        });
        Tools.getViewById(mRootView,R.id.layout_baiji).setOnClickListener((v)->{

            openBaiHua(6);
        });
        Tools.getViewById(mRootView,R.id.layout_chongsha).setOnClickListener((v)->{

            openBaiHua(7);
        });

        btn_huangli_more.setOnClickListener((v)->{

            // Expanding is one-way; nothing in this view collapses the section again.
            btn_huangli_more.setVisibility(View.GONE);
            layout_huangli_more.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Null whenever either database lookup for the current day found nothing; openBaiHua and the
     * hour-cell click check this before opening an activity.
     */
    private ZodiacInfo info;

    private void openBaiHua(int pos){

        if(null == info){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",info);
        bundle.putInt("type",pos);
        Tools.openActivity(mContext,ZodiacBaiHuaActivity.class,bundle);
    }

    /**
     * Yi/ji row for the day; its values are copied into info so the detail screens receive them
     * together.
     */
    private ZodiacInfo info_yiji;
    /**
     * Month is +1 because Calendar.MONTH is zero-based. The header lines are always redrawn. If no
     * yi/ji row exists for the day, the yi/ji text and detail fields are cleared and the method stops.
     */
    private void getData() {
        // Reads the shared field, so the date must already be set on cal before this runs.
        Calendar cal = this.cal; // 得到日历
        int year = cal.get(Calendar.YEAR);// 获取年份
        int month = cal.get(Calendar.MONTH) + 1;// 获取月份
        int day = cal.get(Calendar.DAY_OF_MONTH);// 获取日
        ChineseCalendar calendar = new ChineseCalendar(cal.getTime());

        String simpleYinli = calendar.getChinese(802)
                +calendar.getChinese(803);
        String week = Lauar.getWeekByDateString(year,month,day);
        String just = calendar.getChinese(808);
        String simpleYinli2 = Lauar.getSimpeLunar2(year,month,day)+"[属"+just+"]";
        tv_hdyy.setText("黄帝纪元" + getHDJY(year) + "年");
        tv_yinli.setText("农历" + simpleYinli);
        tv_yinli2.setText(simpleYinli2+" "+week);

        //查询宜忌
        info_yiji = DbZodiac.getZodiacYiJi(mContext,year,month,day);
        if(null == info_yiji){

            info = null;
            tv_huangli_yi.setText("无");
            tv_huangli_ji.setText("无");
            tv_wz_cs.setText("");
            tv_wz_fs.setText("");
            tv_wz_xs.setText("");
            tv_bj_taishen.setText("");
            tv_bj_jr.setText("");
            tv_bj_xiongshen.setText("");
            tv_bj_chongsha.setText("");
            tv_bj_wuxing.setText("");
            tv_bj_pengzu.setText("");
            return;
        }
        // Missing or empty yi and ji text is shown as 无.
        String yi = "无";
        String ji = "无";
        if(null != info_yiji){

            if(null!= info_yiji.getYi() && !info_yiji.getYi().equals("")){
                yi = info_yiji.getYi();
            }
            if(null!= info_yiji.getJi() && !info_yiji.getJi().equals("")){
                ji = info_yiji.getJi();
            }
        }
        tv_huangli_yi.setText(yi);
        tv_huangli_ji.setText(ji);
        //基本信息
        info = DbZodiac.getZodiacInfo(mContext,year,month,day);

        if(null != info){

            // Copying yi and ji into info lets it carry them in the bundle to
            // ZodiacShiChenActivity and ZodiacBaiHuaActivity.
            info.setYi(info_yiji.getYi());
            info.setJi(info_yiji.getJi());
            tv_wz_cs.setText(info.getCaiShen());
            tv_wz_fs.setText(info.getFuShen());
            tv_wz_xs.setText(info.getXiShen());
            tv_bj_taishen.setText(info.getTaiShen());
            tv_bj_jr.setText(info.getJishen());
            tv_bj_xiongshen.setText(info.getXiongShen());
            tv_bj_chongsha.setText(info.getChongSha());
            tv_bj_wuxing.setText(info.getWuXing());
            tv_bj_pengzu.setText(info.getBaiJi());

            String value = info.getJiShi();
            String[] values = value.split(",");
            // The hour cells are filled only when the comma-separated string has exactly twelve
            // entries; otherwise they keep what they showed before.
            if(values.length == 12){

                for(int i =0; i< values.length;i++){

                    // Cell ids are resolved by name, tv_jishi0 to tv_jishi11 and tv_jishi_title0
                    // to tv_jishi_title11, so the layout must define all twenty-four.
                    int id = ResourceUtils.getIdRes(mContext,"tv_jishi"+i);
                    int id2 = ResourceUtils.getIdRes(mContext,"tv_jishi_title"+i);

                    TextView tv_title = (TextView) Tools.getViewById(layout_jishi,id2);
                    TextView tv = (TextView) Tools.getViewById(layout_jishi,id);
                    // Only the first character of each entry is shown.
                    String shichen = values[i].substring(0,1);
                    tv.setText(shichen);

                    // 高亮当前时辰
                    if(Lauar.getLunarHourIndex() == i+1){
                        tv_title.setTextColor(Color.parseColor("#e49246"));
                        tv.setTextColor(Color.parseColor("#e49246"));
                        continue;
                    }
                    tv_title.setTextColor(Color.parseColor("#6f7a80"));
                    tv.setTextColor(Color.parseColor("#6f7a80"));
                }
            }
        }
    }

    /**
     * 弹出日期选择框
     *
     * @param view
     */
    private void showPopupMenuDate(View view) {
        // The picker opens on the day currently held in cal.
        mPopupMenuDate = new PopupMenuDate(view, "选择日期", false,
                TimeUtils.formatDate(cal.getTime()));
        mPopupMenuDate.setOnPopupWindowClickListener((bean -> {

            HashMap<String, Object> map = (HashMap<String, Object>) bean;
            boolean mode = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();
            String solarDate = map.get("date").toString();

            // Only the solar date string is used; it replaces mCurrentDate and follows the same
            // order as setDate, then notifies the listener.
            mCurrentDate = solarDate;
            initActioBar();
            getData();
            changed();
        }));
        mPopupMenuDate.show();
    }

    private void initActioBar() {

        // Parses mCurrentDate into cal, so getData and the arrows start from it; the header text
        // is formatted from the same string.
        Date date = TimeUtils.getDate(mCurrentDate);
        cal.setTime(date);
        tv_date.setText(TimeUtils.formatDate(mCurrentDate,"yyyy年MM月dd日"));
        showToday(date);

    }

    private void showToday(Date date){

        // The today icon is hidden only while the shown date is today, since tapping it then would
        // change nothing.
        if(TimeUtils.isToday(date)){
            iv_today.setVisibility(View.GONE);
            return;
        }
        iv_today.setVisibility(View.VISIBLE);
    }

    private String getHDJY(int year) {

        // Adds 2697 to the year before converting it to Chinese numerals; for example, 2024
        // becomes 4721.
        String ret = ReadChineseUtil.transforChinese(year + 2697);
        return ret;
    }
}
