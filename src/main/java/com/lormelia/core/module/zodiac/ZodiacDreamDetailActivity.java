/*
 * Shows one dream entry: the title comes from the DreamInfo passed under "info", and the text
 * comes from a DbZodiac lookup by that entry's id. Tapping tv_lock opens a share popup, which
 * renders the scrolled content to an image in the cache and shares its path.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

/**
 * 周公解梦-详情
 */
public class ZodiacDreamDetailActivity extends BaseActivity {
    private DreamInfo info;

    private boolean isLock = true;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_lock;

    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_dream_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("周公解梦");

        // initEvent finds tv_lock itself, so calling it before the fields below are assigned
        // works.
        initEvent();

        info = (DreamInfo) getIntent().getSerializableExtra("info");
        tv_title = getViewById(R.id.tv_title);
        tv_content = getViewById(R.id.tv_content);
        tv_lock = getViewById(R.id.tv_lock);
        tv_title.setText(info.getName());

        // Only the name is taken from the passed entry; the description comes from this fresh
        // lookup by id.
        DreamInfo detail = DbZodiac.getDreamInfo(mContext, info.getId());
        String content = detail.getDesc();
        tv_content.setText(content);
    }

    private void initEvent() {
        getViewById(R.id.tv_lock).setOnClickListener((View v) -> showShareMenu(v));
    }

    private String createImage() {
        NestedScrollView sv = getViewById(R.id.mScrollView);
        LinearLayout ll_root = getViewById(R.id.layout_share_main);

        // The height comes from layout_share_main, the full content, rather than the scroll view's
        // visible height. Drawing the NestedScrollView into this bitmap therefore captures the
        // whole page.
        Bitmap bitmap = Bitmap.createBitmap(sv.getWidth(), ll_root.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        sv.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener((Object object) -> {
            String path = createImage();
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    private void playComplate() {
        getViewById(R.id.layout_bottom).setVisibility(View.GONE);
        isLock = false;
        tv_lock.setText("分享解梦");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
