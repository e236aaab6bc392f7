/*
 * Shows the text from extra "txt" with today's date on a card. When the share button is tapped,
 * the card is rendered to an image and the saved file path goes to the share popup. The popup is
 * built on the first tap and reused afterwards.
 */
package com.lormelia.core.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;

import java.util.Date;

/**
 * Shares a note (extra "txt") as a picture: the text on a card, drawn to an image and handed to
 * the share menu.
 */
public class ShareActivity extends BaseActivity {
    private View layout_share;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_share;
    }

    @Override
    protected void initView() {
        setActionBarTitle("分享");
        showLeftIcon();
        layout_share = getViewById(R.id.layout_share);
        ((TextView) getViewById(R.id.tv_txt)).setText(getIntent().getStringExtra("txt"));
        ((TextView) getViewById(R.id.tv_date)).setText(TimeUtils.formatDate(new Date(), "yyyy年MM月dd日"));
        getViewById(R.id.btn_share).setOnClickListener(this::share);
    }

    /**
     * The popup is anchored to the button view passed on the first tap; later taps only show it
     * again.
     */
    private void share(View view) {
        if (mShareDialog == null) {
            mShareDialog = new PopupMenuShare(view);
            mShareDialog.setOnPopupWindowClickListener(item -> {
                // The bitmap is made when a share item is clicked, from the card's laid-out size
                // at that moment, so the image matches what is on screen then.
                Bitmap bitmap = Bitmap.createBitmap(layout_share.getWidth(), layout_share.getHeight(), Bitmap.Config.ARGB_8888);
                layout_share.draw(new Canvas(bitmap));
                mShareDialog.shareImagePath(BitmapUtils.saveAsBitmapToCache(mContext, bitmap));
            });
        }
        mShareDialog.show();
    }
}
