/*
 * Shows one zodiac article. It reads the page kind, title and asset path from the launching
 * intent, sets the action bar title from the kind, and fills the body with the text of that asset
 * file. The share button opens a menu; tapping an option renders the scroll view into a cached
 * bitmap and shares its path. The feed ad card is shown and loaded only when the app's package
 * name matches the xalmanac source type.
 */
package com.lormelia.core.module.shengxiao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 详细文章
 */
public class SxDetailActivity extends BaseActivity {

    private PopupMenuShare mShareDialog;
    private AdFeed mAdFeed;

    private TextView tv_title;
    private TextView tv_content;

    private SxInfo info;
    //0:生肖专题，1:生肖话题
    private int mType = 0;
    private String mPath;
    private String mTitle = "";

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        initShare();

        setMainBg();

        tv_title = getViewById(R.id.tv_title);
        tv_content = getViewById(R.id.tv_content);
        mAdFeed = getViewById(R.id.mAdFeed);

        try {
            // The extras come from openArticle in SxDocActivity or SxTopicAdapter, which put
            // exactly these four keys. Any exception while reading them or loading the asset is
            // printed, and initView continues to the ad check.
            info = (SxInfo) getIntent().getSerializableExtra("info");
            mPath = getIntent().getStringExtra("path");
            mType = getIntent().getIntExtra("type", 0);
            mTitle = getIntent().getStringExtra("title");
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断是否显示广告
        String p = AppUtils.getAppPackageName(this);
        if (p.equals(MBaseConstants.AppSource.xalmanac.getType())) {
            getViewById(R.id.ad_card).setVisibility(View.VISIBLE);
            showAd();
        }
    }

    private void initData() {
        // Type 1 gives the topic heading; 0, or any other value, gives the subject heading.
        String title = mType == 1 ? "生肖话题" : "生肖专题";
        setActionBarTitle(title);
        tv_title.setText(mTitle);

        // mPath is relative to the assets folder, for example sx/desc/ht3.txt for the third topic
        // row.
        String content = FileUtil.getFileStringFromAssets(this, mPath);
        tv_content.setText(content);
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
        ScrollView mScrollView = getViewById(R.id.mScrollView);
        LinearLayout layout_share_main = getViewById(R.id.layout_share_main);
        // The height is taken from the inner layout rather than the scroll view, so the bitmap is
        // as tall as the whole content and not just the visible viewport.
        int h = layout_share_main.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so the background colour is filled in first to give areas
        // the views leave undrawn the page colour.
        canvas.drawColor(getResources().getColor(R.color.zodiac_bg));
        mScrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        // The image is built only when a share option is tapped, by which time the layout has its
        // measured sizes.
        mShareDialog.setOnPopupWindowClickListener(data -> {
            String path = createImage();
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    //显示广告
    public void showAd() {
        if (CoreAppData.getHuaWeiParams()) {
            // The ad width is the screen width minus 20dp; for example, a 1080px screen at density
            // 3 gives 1080 - 60 = 1020px.
            int w = UIUtils.getScreenWidthInPx(this) - UIUtils.dp2px(this, 20.0F);
            mAdFeed.loadAD(this, MBaseConstants.Ad_Feed_BigImg, w, 0);
        }
    }

}
