/*
 * Shows the notes stored for one day. Construction inflates the layout, sets emptyText as the
 * list's empty view, points the more link at adding a note and the title at the note list. setData
 * then loads that day's notes from DbNotes, puts the count in the title and decides whether the
 * card is shown.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardNoteAdapter;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

/**
 * 记事本
 */
public class CardNote extends FrameLayout {
	
	private Context mContext;
	private View mRootView;
	private LinearLayout card_rootview;
	private TextView emptyText;
	private TextView tv_title,tv_more;
	private MyListView mListView;
	private Date mDate;

	public CardNote(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public CardNote(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.common_card_note, null);
		addView(mRootView);
		card_rootview = Tools.getViewById(mRootView, R.id.card_rootview);
		tv_title = Tools.getViewById(mRootView, R.id.tv_title);
		tv_more = Tools.getViewById(mRootView, R.id.tv_more);
		emptyText = Tools.getViewById(mRootView, R.id.emptyText);
		mListView = Tools.getViewById(mRootView, R.id.mListView);
		mListView.setEmptyView(emptyText);
		// mDate stays null until setData runs, so a tap before then passes a null date to
		// goToAddRemind.
		tv_more.setOnClickListener(v->{
			PageUtils.goToAddRemind(mContext,RemindConstants.RemindType.Notes.getType(),mDate);
		});
		mRootView.findViewById(R.id.layout_title).setOnClickListener(v->{
			PageUtils.goToRemindLList(mContext,RemindConstants.RemindType.Notes.getType());
		});
		// Field initializers run before the constructor body reaches initView, so the false
		// default declared below does not undo this assignment.
		srcShift = AppUtils.getAppPackageName(mContext)
				.equals(MBaseConstants.AppSource.shift.getType());
	}
	boolean srcShift = false;
	
	
	public void setData(Date date){
		this.mDate = date;
		List mList = DbNotes.getList(date);
		tv_title.setText("记事本("+mList.size()+")");
		CardNoteAdapter adapter = new CardNoteAdapter(mContext);
		adapter.setList(mList);
		mListView.setAdapter(adapter);
		// With no notes the card is hidden. The exception is when the package name equals the
		// shift app source: there the card stays visible and shows emptyText. For example, 0 notes
		// with srcShift false gives GONE.
		if(!srcShift && mList.size() <= 0){
			card_rootview.setVisibility(View.GONE);
		}else{
			card_rootview.setVisibility(View.VISIBLE);
		}
	}
}
