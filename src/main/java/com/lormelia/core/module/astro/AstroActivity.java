/*
 * Shows a zodiac sign page. initData picks the sign from the intent: a "date" extra first, then a
 * serialized "info" extra, and otherwise today's date. getData then fills the header, the meet
 * view and the sign view, using a database record looked up by the sign name. The popup menu
 * replaces mAstroTypeInfo and reruns getData, so every part of the page follows the current sign.
 * Sharing draws the scroll content into a cached image. Ads follow a shared flag: the interstitial
 * is requested only while CoreAppData.insertAdShowed is false, and the feed ad is loaded on resume
 * only once it is true.
 */
package com.lormelia.core.module.astro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuAstro;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

/**
 * 星座页面
 */
public class AstroActivity extends BaseActivity {

    private AstroTypeInfo mAstroTypeInfo = null;
    private NestedScrollView mScrollView;
    private LinearLayout layout_share_main;
    private TextView tv_astro_name;
    private TextView tv_astro_date;
    private ImageView iv_astro;
    private AstroView mAstroView;
    private AstroMeetView mAstroMeetView;
    private AdFeed mAdFeed;
    private PopupMenuShare mShareDialog;
    private PopupMenuAstro mPopupMenuAstro;
    boolean isXalmanac = false;
    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share, v->{
            showShareMenu(v);
        });
        setActionBarTitle("星座运势");
        setMainBg();
        mScrollView = getViewById(R.id.mScrollView);
        layout_share_main = getViewById(R.id.layout_share_main);
        tv_astro_name = getViewById(R.id.tv_astro_name);
        tv_astro_date = getViewById(R.id.tv_astro_date);
        iv_astro = getViewById(R.id.iv_astro);
        mAstroView = getViewById(R.id.mAstroView);
        mAstroMeetView = getViewById(R.id.mAstroMeetView);
        mAdFeed = getViewById(R.id.mAdFeed);
        initData();
        initEvent();
        // The test-tile section stays visible only when both CoreAppData flags return true; if
        // either is false it is removed from layout.
        if (!CoreAppData.getHuaWeiParams()||!CoreAppData.showZodiaParams()){
            getViewById(R.id.layout_cesuan).setVisibility(View.GONE);
        }
        // Records a usage event under the key "constellation_count".
        UmengCount("constellation_count"); //友盟星座统计

        String pnorName = AppUtils.getAppPackageName(this);
        // isXalmanac is true only when the running package name equals the xalmanac AppSource
        // type.
        isXalmanac = pnorName.equals(MBaseConstants.AppSource.xalmanac.getType());
        // On success the ad card is shown. On failure layout_bottom is hidden only when the
        // package matches the xdays type, and every other package leaves the layout unchanged.
        mAdFeed.setOnLoadCompleteListener(isSuccess -> {
            if (isSuccess){
                getViewById(R.id.ad_card).setVisibility(View.VISIBLE);
            }else if (pnorName.equals(MBaseConstants.AppSource.xdays.getType())){
                getViewById(R.id.layout_bottom).setVisibility(View.GONE);
            }
        });
        // The interstitial is skipped for the xalmanac package, and for all others it is shown at
        // most until one loads, because insertAdShowed is a CoreAppData field shared across
        // activities.
        if(!isXalmanac){
            if (!CoreAppData.insertAdShowed){
                showInsertAd();
            }
        }
    }

    @Override
    protected void onFullInsertAdLoad() {
        // Only sets the flag and does not load the feed ad, so an interstitial that loads after
        // onResume leaves the feed waiting for the next resume.
        CoreAppData.insertAdShowed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the feed ad on every resume once the flag is set, not only the first time.
        if(CoreAppData.insertAdShowed){
            showAd();
        }
    }

    private void initEvent() {
        iv_astro.setOnClickListener(v -> {
            showPopupMenuAstro(v);
        });
        tv_astro_name.setOnClickListener(v -> {
            showPopupMenuAstro(v);
        });

        getViewById(R.id.tv_cs_shiye).setOnClickListener(v->{
            // Each test tile opens a web page through PageUtils.openWeb with a fixed title and a
            // CeSuanConstants address.
            PageUtils.openWeb(mContext,"2023全年运势", CeSuanConstants.cs_app_yunshi);
        });
        getViewById(R.id.tv_cs_taohua).setOnClickListener(v->{
            PageUtils.openWeb(mContext,"恋爱桃花", CeSuanConstants.cs_app_lath);
        });
        getViewById(R.id.tv_cs_hehun).setOnClickListener(v->{
            PageUtils.openWeb(mContext,"八字合婚", CeSuanConstants.cs_app_Bzhh);
        });
        getViewById(R.id.tv_cs_hunying).setOnClickListener(v->{
            PageUtils.openWeb(mContext,"婚姻运势", CeSuanConstants.cs_app_yshy);
        });
        getViewById(R.id.tv_cs_bazi).setOnClickListener(v->{
            PageUtils.openWeb(mContext,"八字精批", CeSuanConstants.cs_app_Bzjp);
        });
        getViewById(R.id.tv_cs_caifu).setOnClickListener(v->{
            PageUtils.openWeb(mContext,"财富运势", CeSuanConstants.cs_app_Bzcy);
        });
    }

    private void initData() {
        if (getIntent().hasExtra("date")) {
            Date date = (Date) getIntent().getSerializableExtra("date");
            mAstroTypeInfo = CoreConstants.getAstroTypeInfo(date);
        } else if (getIntent().hasExtra("info")) {
            mAstroTypeInfo = (AstroTypeInfo) getIntent().getSerializableExtra("info");
        }
        // Covers both a missing extra and one that deserializes to null, by falling back to the
        // sign for the current date.
        if (mAstroTypeInfo == null) {
            Date date = new Date();
            mAstroTypeInfo = CoreConstants.getAstroTypeInfo(date);
        }
        getData();
    }

    private void getData() {
        // The record is keyed by the sign's name, so a name from the popup menu must match the
        // names stored in the database.
        AstroDbInfo astroDbInfo = DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName());
        mAstroMeetView.setData(mAstroTypeInfo, astroDbInfo);
        int icon = mAstroTypeInfo.getIcon();
        iv_astro.setImageResource(icon);
        String name = mAstroTypeInfo.getName();
        tv_astro_name.setText(name);
        String day = mAstroTypeInfo.getDay();
        tv_astro_date.setText(day);

        // The arrow is decoded from resources and tinted to the name's text colour again on every
        // getData call, then attached to the name TextView as its indicator.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_circle_down);
        bitmap = BitmapUtils.tintBitmap(bitmap, getResources().getColor(R.color.astro_name_text_color));
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        TextUtils.setDrawable(this, tv_astro_name, drawable, 2, 2);

        mAstroView.setAstroType(mAstroTypeInfo);
    }

    /**
     * 星座菜单
     */
    private void showPopupMenuAstro(View v) {
        // A new popup is built on each tap; the chosen item arrives as an Object and is cast to
        // AstroTypeInfo before the page is redrawn.
        mPopupMenuAstro = new PopupMenuAstro(v);
        mPopupMenuAstro.setOnPopupWindowClickListener(map -> {
            mAstroTypeInfo = (AstroTypeInfo) map;
            getData();
        });
        mPopupMenuAstro.show();
    }

    /**
     * Width comes from the scroll view and height from its inner layout, so the image covers all
     * the content, not just the visible part; for example, a 1080 px wide view with 3000 px of
     * content gives a 1080 by 3000 bitmap. The views must already be laid out, since
     * Bitmap.createBitmap throws on a zero width or height.
     */
    private String createImage(){
        int scrollviewHeight = layout_share_main.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), scrollviewHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha and a new bitmap starts black, so the page background is painted
        // first to show through transparent views.
        canvas.drawColor(getResources().getColor(R.color.astro_main_bg));
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    /**
     * 分享菜单
     */
    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(map -> {
            // The image is rendered when a share target is picked, so it reflects the sign shown
            // at that moment.
            String imagePath = createImage();
            mShareDialog.shareImagePath(imagePath);
        });
        mShareDialog.show();
    }

    public void showAd() {
        if (CoreAppData.getHuaWeiParams()) {
            // The feed width is the screen width less 20 dp; if dp2px scales by a density of 3.0,
            // a 1080 px screen gives 1080 − 60 = 1020 px.
            int widthPx = UIUtils.getScreenWidthInPx(this) - UIUtils.dp2px(this, 20);
            mAdFeed.loadAD(this, MBaseConstants.Ad_Feed_BigImg, widthPx, 0);
        }
    }
}
