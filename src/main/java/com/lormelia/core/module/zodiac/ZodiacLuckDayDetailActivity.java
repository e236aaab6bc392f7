/*
 * Lists the dates in a chosen range on which one almanac activity term is marked favourable or
 * unfavourable, and shows how many there are. initView reads the term and the type from the intent
 * and builds the title from them. It sets a default range that runs from now to three months
 * later, wires the range and weekend controls, and loads the first result through getData. Each
 * date-picker choice or weekend-box tap updates beginTime or endTime and calls getData again,
 * which queries DbZodiac and refills ItemAdapter. ItemAdapter draws each date string with its
 * weekday, lunar text and distance from today, and createImage renders the whole scroll content to
 * a cached bitmap for sharing.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZodiacLuckDayDetailActivity extends BaseActivity{
	
	private TextView tv_baihua;
	private TextView tv_begin_date;
	private TextView tv_end_date;
	private TextView tv_count;
	private CheckBox ck_week;
	protected MyListView listview;
	
	private int weekendColor;
	private int weekColor = Color.parseColor("#000000");
	private ItemAdapter adapter;
	/**
	 * YJ is YJKEY with "宜" prepended when mType is 0 and "忌" otherwise, and is used both as the
	 * title and inside the count sentence.
	 */
	private String YJ = "";
	private String YJKEY = "";
	private List<String> mList;
	/**
	 * Set by the begin or end click listener just before the popup opens and read in its callback:
	 * 0 means the picked date replaces the begin bound, any other value the end bound.
	 */
	private int DateType = 0;
	private int mType = 0;
	/**
	 * True only when the running package matches the xcalendar source; it hides the add icon
	 * otherwise and gates the row click.
	 */
	private boolean isZhrl = true;
	/**
	 * Millisecond bounds handed to DbZodiac.getLuckDayList; the popup callback keeps begin no
	 * later than end.
	 */
	private long beginTime;
	private long endTime;
	
	private PopupMenuDate mPopupMenuDate;
	private PopupMenuShare mShareDialog;
	@Override
	protected int getLayoutId() {
		return R.layout.common_zodiac_activity_luckday_detail;
	}

	@Override
	protected void initView() {
		isZhrl = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.xcalendar.getType());

		showLeftIcon();
		YJKEY = getIntent().getStringExtra("yj");
		mType = getIntent().getIntExtra("type", 0);
		if(mType == 0){
			YJ = "宜"+YJKEY;
		}else{
			YJ = "忌"+YJKEY;
		}
		setActionBarTitle(YJ);
		
		tv_baihua = (TextView) getViewById(R.id.tv_baihua);
		tv_begin_date = (TextView) getViewById(R.id.tv_begin_date);
		tv_end_date = (TextView) getViewById(R.id.tv_end_date);
		tv_count = (TextView) getViewById(R.id.tv_count);
		ck_week = (CheckBox) getViewById(R.id.ck_week);
		weekendColor = CoreAppData.getThemeColor();
		// initDate must set beginTime and endTime before getData runs at the end of initView.
		initDate();
		initEvent();

		listview = (MyListView) getViewById(R.id.listview);
        adapter = new ItemAdapter(mContext);
        adapter.setList(new ArrayList<String>());
		listview.setAdapter(adapter);
		String baihuaString = YJKEY+": "+DbZodiac.getBaiHuaInfo(mContext, YJKEY);
		tv_baihua.setText(baihuaString);
		// Runs only after the adapter is attached, because getData pushes its result through
		// adapter.setList.
		getData();
	}

	/**
	 * Begin keeps the current time of day, and end is that same instant three calendar months
	 * later; Calendar.add clamps the day, so starting on day 31 lands on the last day of a shorter
	 * target month.
	 */
	private void initDate() {
		Calendar cal = Calendar.getInstance();
		String current_date = TimeUtils.formatDate(cal.getTime());
		tv_begin_date.setText(current_date);
		beginTime = cal.getTimeInMillis();
		cal.add(Calendar.MONTH, 3);
		String end_date = TimeUtils.formatDate(cal.getTime());
		tv_end_date.setText(end_date);
		endTime = cal.getTimeInMillis();
	}

	/**
	 * The list comes fresh from the database on every call. With the weekend box checked, weekdays
	 * are dropped through the iterator so removal during the loop does not throw
	 * ConcurrentModificationException. For example, 12 dates with 4 on weekends leave 4 rows and
	 * "…有4个", where setTextViewColor tints the number red.
	 */
	private void getData() {
		Calendar cal = Calendar.getInstance();
		mList = DbZodiac.getLuckDayList(mContext, mType, YJKEY,beginTime,endTime);
		if (ck_week.isChecked()) {
			Iterator<String> itr = mList.iterator();
			while (itr.hasNext()) {
				cal.setTime(TimeUtils.getDate(itr.next()));
				if (!TimeUtils.isWeekend(cal)) {
					itr.remove();
				}
			}

		}
		adapter.setList(mList);
		String content = "近期"+YJ+"的日子有" + mList.size() + "个";
		TextUtils.setTextViewColor(tv_count, content, ""+mList.size(), Color.parseColor("#cf3f3f"));
	}

	private void initEvent() {
		getViewById(R.id.layout_begin).setOnClickListener((v)->{
			DateType = 0;
			showPopupMenuDate(v,tv_begin_date.getText().toString());
		});
		getViewById(R.id.layout_end).setOnClickListener((v)->{
			DateType = 1;
			showPopupMenuDate(v,tv_end_date.getText().toString());
		});
		ck_week.setOnClickListener((v)->{
			getData();
		});
	}
	/**
	 * The popup starts on the date text currently shown. Only the map's "date" entry sets the
	 * bound: a begin later than endTime, or an end earlier than the shown begin, is refused with a
	 * toast. getData still runs after a refusal and reloads the unchanged range.
	 */
	private void showPopupMenuDate(View view,String date) {
		mPopupMenuDate = new PopupMenuDate(view, "", false, date);
		mPopupMenuDate.setOnPopupWindowClickListener((obj)->{
			Map map = (HashMap) obj;
			boolean isftl = (Boolean)map.get("lunarMode");
			String lunarStr = map.get("lunarDate").toString();
			String dateAll = map.get("date").toString();
			long time = TimeUtils.getDate(dateAll).getTime();
			if (DateType == 0) {
				if (time <= endTime) {
					tv_begin_date.setText(dateAll);
					beginTime = time;
				} else {
					MToast.showShort(mContext, "开始时间不能大于结束时间");
				}
			} else {
				if (time >= TimeUtils.getDate(tv_begin_date.getText().toString()).getTime()) {
					tv_end_date.setText(dateAll);
					endTime = time;
				} else {
					MToast.showShort(mContext, "结束时间不能小于开始时间");
				}
			}
			getData();
		});
		mPopupMenuDate.show();
	}
	private void share(View view) {
		mShareDialog = new PopupMenuShare(view);
		mShareDialog.setOnPopupWindowClickListener((obj)->{
				String imgPath = createImage();
				mShareDialog.shareImagePath(imgPath);
		});
		mShareDialog.show();
	}
	/**
	 * today is local midnight of the day the adapter was built and stays fixed; cal is reused by
	 * every row bind.
	 */
	class ItemAdapter extends CommonListAdapter<String> {
		private long today;
		private Calendar cal;

		public ItemAdapter(Context context) {
			super(context);
			mLayoutId = R.layout.common_list_luckday_item;
			cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			today = cal.getTimeInMillis();
		}

		@Override
		public void getCommonView(final ViewHolder holder, String item, int position) {
			try {
				Date date = TimeUtils.getDate(item);
				// Overwriting the shared cal here is why today had to be captured in the
				// constructor first.
				cal.setTime(date);
				long time = cal.getTimeInMillis();
				ChineseCalendar tempCal = new ChineseCalendar(date);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				String simpleYearLunar = "";
				boolean isWeekend = TimeUtils.isWeekend(cal);
				String week = Lauar.getWeekByDateString(year, month, day);

				String monthLua = "";
				String dayLua = "";
				// lunar month and lunar day fields of ChineseCalendar
				monthLua = tempCal.getChinese(802);
				dayLua = tempCal.getChinese(803);
				String luday = "农历 " + monthLua + dayLua;
				simpleYearLunar = Lauar.getSimpeLunar(year, month, day);
				
				TextView tv_date = (TextView) holder.getView(R.id.tv_date);
				TextView tv_day = (TextView) holder.getView(R.id.tv_day);
				TextView tv_week = (TextView) holder.getView(R.id.tv_week);
				if (isWeekend) {
					tv_date.setTextColor(weekendColor);
					tv_day.setTextColor(weekendColor);
					tv_week.setTextColor(weekendColor);
				} else {
					tv_date.setTextColor(weekColor);
					tv_day.setTextColor(weekColor);
					tv_week.setTextColor(weekColor);
				}
				
				// Positive means in the future and negative in the past, so 5 gives "5天后", -3
				// gives "3天前" and 0 keeps "今天".
				int interval = TimeUtils.getDaysInterval(today,time);
				String intervalText = "今天";
				if(interval == 0){
					intervalText = "今天";
				}else if(interval > 0){
					intervalText = interval+"天后";
				}else{
					intervalText = Math.abs(interval)+"天前";
				}
				holder.setText(R.id.tv_interval, intervalText);
				tv_date.setText(TimeUtils.formatDate(date, "yyyy.MM"));
				tv_week.setText(week);
				// Pads single digits, so day 7 shows as "07".
				if (day < 10) {
					tv_day.setText("0" + day);
				} else {
					tv_day.setText("" + day);
				}
				holder.setText(R.id.tv_lunday, luday);
				holder.setText(R.id.tv_lunday2, simpleYearLunar);
				
				// The icon is only ever hidden, never re-shown; isZhrl does not change for the
				// adapter's lifetime, so every row gets the same result.
				if (!isZhrl) {
					holder.getView(R.id.iv_add).setVisibility(View.GONE);
				}
				holder.getConvertView().setOnClickListener(v -> {
					if (isZhrl) {
						PageUtils.openZodiacActy(mContext, null, date);
					}
				});

				holder.setOnClickListener(R.id.iv_add, v -> {
					int remindType = RemindConstants.RemindType.Todo.getType();
					PageUtils.goToAddRemind(mContext, remindType, date);
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Height is summed over the scroll view's children so the bitmap covers the full content
	 * rather than only the visible viewport. RGB_565 stores no alpha, and the file is written to
	 * the cache through BitmapUtils, whose path is returned.
	 */
	private String createImage(){
		NestedScrollView mScrollView = ((NestedScrollView) getViewById(R.id.mScrollView));
		int h = 0;  
		Bitmap bitmap = null;  
		for (int i = 0; i < mScrollView.getChildCount(); i++) {  
			h += mScrollView.getChildAt(i).getHeight();  
		}  
		bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.RGB_565);  
		Canvas canvas = new Canvas(bitmap); 
		mScrollView.draw(canvas);  
		String imgPath = BitmapUtils.saveAsBitmapToCache(this, bitmap);   
		return imgPath;
	}
}
