/*
 * Screen for entering a new income or expense record, or editing an existing one. Two
 * AccountAddFragment pages, 0 for expense and 1 for income, let the user pick a category. Each
 * page reports its pick through a listener into its own selection field, and changeViewPageData
 * redraws the header icon and name for the current page. The tab bar and the pager update each
 * other. The amount comes from the custom keyboard into tv_money, the date comes from a date
 * popup, and the photo comes from a pick step followed by a crop step. save checks the amount, the
 * date and the category in turn, copies them into the record, adds or updates it, posts an
 * UpdateEvent and leaves the screen.
 */
package com.lormelia.core.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.photopick.CameraSdkParameterInfo;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.MoneyKeyBordView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AccountAddActivity extends MBaseActivity {
    private ImageView iv_type;
    private TextView tv_name,tv_time,tv_money;
    private EditText tv_memo;
    private ImageView iv_photo;
    private MoneyKeyBordView mKeyBordView;
    private LinearLayout layout_money,layout_tab_bar;

    private SegmentTabLayout mSegmentTabLayout;
    private String[] titles = {"支出","收入"};
    /**
     * Index of the shown page, 0 for expense and 1 for income. It chooses which of the two
     * selections save uses and the colour of the amount.
     */
    private int currentPage = 0;
    private MyViewPager mViewPager;
    public MyFragmentPagerAdapter fragmentAdapter;
    private AccountAddFragment mAccountFragment1,mAccountFragment2;
    private ArrayList<Fragment> fragments;
    /**
     * The record being entered or edited. Both fragments receive this same object in their
     * arguments.
     */
    private FinancialInfo mFinancialInfo = null;
    private FinancialTypeInfo mFinancialTypeInfo0 = null;    //当前选择的收支类型
    private FinancialTypeInfo mFinancialTypeInfo1 = null;    //当前选择的收支类型

    private PopupMenuDate mPopupMenuDate;
    private Date mCurrentDate = new Date();
    /**
     * True when the screen was opened with an existing record. It makes the keyboard's page-switch
     * action do nothing.
     */
    private boolean isHasData = false;
    private String selectPhoto = "";//临时用来显示和保存的图片
    private String deletePhoto = "";
    private int screenHeight = 0;//屏幕高度

    @Override
    protected int getLayoutId() {
        return R.layout.account_account_add;
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        setActionBarTitle("记一笔");
        showLeftIcon();
        showRightButton(R.drawable.account_ic_mark_whilte, view -> save());
        layout_tab_bar = getViewById(R.id.layout_tab_bar);
        layout_tab_bar.setBackgroundColor(AppThemeColor);
        iv_type = getViewById(R.id.iv_type);
        tv_name = getViewById(R.id.tv_name);
        tv_time = getViewById(R.id.tv_time);
        tv_money = getViewById(R.id.tv_money);
        iv_photo = getViewById(R.id.iv_photo);
        tv_memo = getViewById(R.id.tv_memo);
        layout_money = getViewById(R.id.layout_money);
        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        mSegmentTabLayout.setTextSelectColor(AppThemeColor);
        mViewPager = getViewById(R.id.pager);
        mKeyBordView = getViewById(R.id.mKeyBordView);
        mKeyBordView.setTextView(tv_money);

        // A "date" extra presets the date. An "info" extra replaces that date with the record's
        // own add time and puts the screen in edit mode.
        if(getIntent().hasExtra("date")){
            mCurrentDate = (Date) getIntent().getSerializableExtra("date");
        }
        if(getIntent().hasExtra("info")){
            mFinancialInfo = (FinancialInfo) getIntent().getSerializableExtra("info");
            mCurrentDate = TimeUtils.getDate(mFinancialInfo.getAddTime());
            isHasData = true;
        }else{
            mFinancialInfo = new FinancialInfo();
        }
        fragments = new ArrayList<>();
        mAccountFragment1 = AccountAddFragment.newInstance(0,mFinancialInfo);
        mAccountFragment2 = AccountAddFragment.newInstance(1,mFinancialInfo);
        fragments.add(mAccountFragment1);
        fragments.add(mAccountFragment2);

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // Swiping is turned off, so the page changes only through the tab bar or the keyboard's
        // switch action. The offscreen limit keeps both category pages built.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(2);

        // The listeners must be in place before initData moves the pager, so that opening an
        // income record also moves the tab bar and recolours the amount.
        initEvent();
        initData();
    }

    private void initData() {
        mViewPager.setCurrentItem(mFinancialInfo.getType());
        currentPage = mFinancialInfo.getType();
        // Only the selection for the record's own page is seeded. The header is filled only when a
        // resource id is stored, so a new record keeps the default header.
        if (mFinancialInfo.getType() == 0) {
            mFinancialTypeInfo0 = new FinancialTypeInfo(mFinancialInfo.getName(),mFinancialInfo.getType(),mFinancialInfo.getResId());
            if(mFinancialInfo.getResId() != 0){
                // The icon is looked up again from the name and type through AccountUtil, not
                // taken from the stored resource id.
                iv_type.setImageResource(AccountUtil.getTypeResId(mFinancialTypeInfo0.getName(),mFinancialTypeInfo0.getType()));
                tv_name.setText(mFinancialTypeInfo0.getName());
            }
        } else {
            mFinancialTypeInfo1 = new FinancialTypeInfo(mFinancialInfo.getName(),mFinancialInfo.getType(),mFinancialInfo.getResId());
            if(mFinancialInfo.getResId() != 0){
                iv_type.setImageResource(AccountUtil.getTypeResId(mFinancialTypeInfo1.getName(),mFinancialTypeInfo1.getType()));
                tv_name.setText(mFinancialTypeInfo1.getName());
            }
        }

        selectPhoto = mFinancialInfo.getImg();
        // A remote image (one starting with "http") is noted on the record as the image to delete,
        // before any new photo is picked.
        if(mFinancialInfo.getImg() != null &&  mFinancialInfo.getImg().startsWith("http")){
            mFinancialInfo.setDeleteImg(mFinancialInfo.getImg());
        }
        // An amount of zero or less leaves the keyboard's amount unset.
        if(mFinancialInfo.getMoney() > 0){
            mKeyBordView.setMoney(mFinancialInfo.getMoney());
        }
        tv_memo.setText(mFinancialInfo.getMemo());
        // The image is loaded only when a path is stored; a failed load shows the camera icon.
        if (mFinancialInfo.getImg() != null && !mFinancialInfo.getImg().equals("")) {
            Glide.with(mContext).load(mFinancialInfo.getImg()).error(R.drawable.camerasdk_icon_camera).into(iv_photo);
        }
        tv_time.setText(TimeUtils.formatDate(mCurrentDate));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setKeyBoradListening() {
        getWindow().getDecorView().addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            screenHeight = getWindow().getDecorView().getHeight();
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int prevLeft, int prevTop, int prevRight, int prevBottom) {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenBottomHeight = r.bottom;
                    if (newBottom > 100 && prevBottom > 100 && (newBottom - screenBottomHeight) <= 100) {
                        mKeyBordView.setVisibility(View.VISIBLE);
                    }else{
                        mKeyBordView.setVisibility(View.GONE);
                    }
                }
            });
        });
    }

    private void initEvent() {
        tv_time.setOnClickListener(view -> showPopupMenuDate(view));
        iv_photo.setOnClickListener(v-> showCamera());
        // Each fragment updates only its own page's selection. Switching pages later brings the
        // other page's choice back through changeViewPageData.
        mAccountFragment1.setOnFinancialTypeSelectListener(obj -> {
            this.mFinancialTypeInfo0 = (FinancialTypeInfo) obj;
            iv_type.setImageResource(mFinancialTypeInfo0.getResId());
            tv_name.setText(mFinancialTypeInfo0.getName());
        });
        mAccountFragment2.setOnFinancialTypeSelectListener(obj -> {
            this.mFinancialTypeInfo1 = (FinancialTypeInfo) obj;
            iv_type.setImageResource(mFinancialTypeInfo1.getResId());
            tv_name.setText(mFinancialTypeInfo1.getName());
        });

        //Tablayout
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                // If the page actually changes, setCurrentItem also triggers onPageSelected below,
                // so the header can be redrawn twice with the same currentPage.
                mViewPager.setCurrentItem(position);
                currentPage = position;
                changeViewPageData();
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
                currentPage = position;
                changeViewPageData();
            }
        });
        // Keeps the tab bar, currentPage and the header in step when the page is changed from code.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSegmentTabLayout.setCurrentTab(position);
                currentPage = position;
                changeViewPageData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The keyboard sends a map. Type 1 saves the record. Type 2 moves to the page given in
        // "op", but only for a new record.
        mKeyBordView.setOnPopupWindowClickListener(obj -> {
            HashMap<String,Object> map = (HashMap<String, Object>) obj;
            int type = (int)map.get("type");
            if(type == 1){
                save();
            }else if(type == 2 && !isHasData){
                int op = (int)map.get("op");
                mViewPager.setCurrentItem(op,true);
            }
        });
    }

    /**
     * Redraws the amount colours and the header for currentPage. It shows that page's selected
     * category if there is one, otherwise the question-mark icon with an empty name.
     */
    private void changeViewPageData() {
        if(currentPage == 0){
            tv_money.setTextColor(getResources().getColor(R.color.account_money_zc));
            tv_money.setHintTextColor(getResources().getColor(R.color.account_money_zc));
            if(mFinancialTypeInfo0 != null){
                iv_type.setImageResource(mFinancialTypeInfo0.getResId());
                tv_name.setText(mFinancialTypeInfo0.getName());
            }else{
                iv_type.setImageResource(R.drawable.ic_question_mark); //那个问号图片
                tv_name.setText("");
            }
        }else{
            tv_money.setTextColor(getResources().getColor(R.color.account_money_sr));
            tv_money.setHintTextColor(getResources().getColor(R.color.account_money_sr));
            if(mFinancialTypeInfo1 != null){
                iv_type.setImageResource(mFinancialTypeInfo1.getResId());
                tv_name.setText(mFinancialTypeInfo1.getName());
            }else{
                iv_type.setImageResource(R.drawable.ic_question_mark); //那个问号图片
                tv_name.setText("");
            }
        }
    }

    private void showCamera() {
        PickUtil.pick(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-step photo flow: the pick result starts the system crop on the first chosen image,
        // and the crop result becomes the shown photo.
        if (requestCode == PickUtil.REQUEST_PICK) {//选择图片
            if (data != null) {
                CameraSdkParameterInfo cameraSdkParameterInfo = (CameraSdkParameterInfo) data.getSerializableExtra(PickUtil.EXTRA_PARAMETER);
                // This local variable hides the field, so the field changes only after cropping.
                String selectPhoto = cameraSdkParameterInfo.getImage_list().get(0);
                PickUtil.openSysCropCut(this, selectPhoto,640);
            }
        } else if (requestCode == PickUtil.REQUEST_CROP && data != null) {//裁切图片
            Bitmap bitmap = data.getParcelableExtra("data");
            // The cropped bitmap is scaled to a 640×640 thumbnail and saved to the cache. The
            // returned path becomes selectPhoto and is later stored on the record by save.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 640);

            long time = System.currentTimeMillis();
            selectPhoto = BitmapUtils.saveAsBitmapToCache(this,bitmap);
            // Clears the picker's shared static bitmap list once the cropped image has been saved.
            CameraSdkParameterInfo.bitmap_list.clear();
            Glide.with(mContext).load(selectPhoto).error(R.drawable.camerasdk_icon_camera).into(iv_photo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: amount, then date, then
     * category. Only after all of them pass are the record's fields changed further and stored.
     */
    private void save() {
        try{
            // Text that is not a number, such as an empty field, is stored as 0 and then rejected
            // by the zero check below.
            double money = Double.parseDouble(tv_money.getText().toString());
            mFinancialInfo.setMoney(money);
        }catch (Exception e){
            e.printStackTrace();
            mFinancialInfo.setMoney(0.0);
        }
        if(mFinancialInfo.getMoney() == 0){
            MToast.showShort(mContext,"请输入金额");
            return;
        }
        // The date is read from the shown label, not from mCurrentDate. It is therefore stored in
        // the text form produced by formatDate or returned by the popup.
        String sTime = tv_time.getText().toString();
        if(sTime.equals("")) {
            MToast.showShort(mContext,"请选择时间");
            return;
        }
        mFinancialInfo.setAddTime(sTime);

        // Only the current page's selection is used; the other page's choice is dropped. A
        // resource id of 0 counts as nothing chosen.
        if(currentPage == 0) {
            if(mFinancialTypeInfo0 == null || mFinancialTypeInfo0.getResId() ==  0){
                MToast.showShort(mContext,"请选择支出类型");
                return;
            }
            mFinancialInfo.setResId(mFinancialTypeInfo0.getResId());
            mFinancialInfo.setName(mFinancialTypeInfo0.getName());
        }else{
            if(mFinancialTypeInfo1 == null || mFinancialTypeInfo1.getResId() ==  0){
                MToast.showShort(mContext,"请选择收入类型");
                return;
            }
            mFinancialInfo.setResId(mFinancialTypeInfo1.getResId());
            mFinancialInfo.setName(mFinancialTypeInfo1.getName());
        }
        mFinancialInfo.setType(currentPage);
        mFinancialInfo.setMemo(tv_memo.getText().toString());
        mFinancialInfo.setImg(selectPhoto);

        // An id above zero means the record already exists, so it is updated; otherwise it is
        // added. The id is checked again afterwards to decide whether storing worked.
        if(mFinancialInfo.getId() > 0){
            mFinancialInfo.update();
        }else{
            mFinancialInfo.add();
        }
        if(mFinancialInfo.getId() > 0) {
            // Code 0 with the stored record tells subscribers that the data changed. The screen
            // then closes.
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0,mFinancialInfo));
            onBackPressed();
        }else{
            MToast.showShort(mContext,"保存失败");
        }
    }

    /**
     * The picker opens at the current date and is capped at today. Calendar months start at 0, so
     * 1 is added.
     */
    private void showPopupMenuDate(View view) {
        mPopupMenuDate = new PopupMenuDate(view,"选择日期", false,TimeUtils.formatDate(mCurrentDate));
        mPopupMenuDate.setHideChooseMode();
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                // The chosen date string updates both mCurrentDate and the label that save reads.
                HashMap<String,Object> map = (HashMap<String, Object>)obj;
                String sTime = map.get("date").toString();
                mCurrentDate = TimeUtils.getDate(sTime);
                tv_time.setText(sTime);
            }
        });

        Calendar calendar = Calendar.getInstance();
        mPopupMenuDate.setMaxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
        mPopupMenuDate.show();
    }

    private void deleteDialog() {
        showAlertDialog("确定要删除吗?","","", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == -2) {
                    deleteData();
                }
                dialog.dismiss();
            }
        });
    }

    private void deleteData() {
        mFinancialInfo.delete();
        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, mFinancialInfo));
        finish();
    }

    /**
     * Every close uses the top-to-bottom exit animation, with no animation for the screen that
     * appears underneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.aty_top_to_bootom);
    }
}
