/*
 * Shows the image at the "path" extra and, when the button is tapped, shares that same path
 * through PopupMenuShare. The menu is built on the first tap and reused after that.
 */
package com.lormelia.xalmanac.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.R;

/**
 * The picture the avatar maker saved (extra "path"), shared through the share menu.
 */
public class PhotoShareActivity extends BaseActivity {
    private String mPath;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_share;
    }

    @Override
    protected void initView() {
        setActionBarTitle("分享头像");
        showLeftIcon();
        // Read once; both the image load and the share use this value.
        mPath = getIntent().getStringExtra("path");
        GlideUtils.loadImage(mContext, mPath, (ImageView) getViewById(R.id.iv_photo));
        getViewById(R.id.btn_share).setOnClickListener(this::share);
    }

    private void share(View view) {
        if (mShareDialog == null) {
            mShareDialog = new PopupMenuShare(view);
            // Whichever menu item is chosen, the listener shares the image path.
            mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareImagePath(mPath));
        }
        mShareDialog.show();
    }
}
