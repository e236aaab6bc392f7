/*
 * Shows one archive entry, passed as the serialized "info" extra, as a title and body text. The
 * share button opens a share menu; picking a target draws the scroll content into a bitmap, saves
 * it to the cache and shares the saved path.
 */
package com.lormelia.core.module.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 星座档案详情页
 */
public class AstroDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_content;
    private AstroArchivesInfo info;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("星座档案-分析详情");
        initShare();
        setMainBg();
        tv_title = getViewById(R.id.tv_title);
        tv_content = getViewById(R.id.tv_content);
        // If the extra is missing, info is null and dereferencing it throws; the exception is
        // caught here, so the page opens with both texts left empty.
        try {
            info = (AstroArchivesInfo)getIntent().getSerializableExtra("info");
            tv_title.setText(info.name);
            tv_content.setText(info.value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private String createImage(){
        // Views are looked up on each call, and they must already be laid out: a zero width or
        // height makes Bitmap.createBitmap throw.
        ScrollView scrollView = getViewById(R.id.mScrollView);
        LinearLayout mainView = getViewById(R.id.layout_share_main);
        int scrollviewHeight = mainView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollviewHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A new RGB_565 bitmap starts black and has no alpha, so the background colour is painted
        // first to show through transparent views.
        canvas.drawColor(getResources().getColor(R.color.zodiac_bg));
        scrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    /**
     * 分享菜单
     */
    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object map) {
                // The image is rendered only when a share target is chosen, not when the menu
                // opens.
                String imagePath = createImage();
                mShareDialog.shareImagePath(imagePath);
            }
        });
        mShareDialog.show();
    }
}
