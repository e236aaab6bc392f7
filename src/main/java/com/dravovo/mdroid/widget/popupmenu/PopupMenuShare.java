package com.dravovo.mdroid.widget.popupmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.photopick.PickUtil;

import java.io.File;

/**
 * Share menu (微信, QQ, 更多). A tap gives the target's name to the listener, which then calls
 * shareImagePath or shareText: the content goes to the tapped app when it is installed, otherwise
 * (and for 更多) to the system share chooser.
 */
public class PopupMenuShare extends BaseBottomAnimDialog {
    private String mTargetPackage;

    public PopupMenuShare(View anchor) {
        super(anchor, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_share;
    }

    @Override
    public void initView(View root) {
        root.findViewById(R.id.tv_share_wechat).setOnClickListener(v -> onTarget("微信", "com.tencent.mm"));
        root.findViewById(R.id.tv_share_qq).setOnClickListener(v -> onTarget("QQ", "com.tencent.mobileqq"));
        root.findViewById(R.id.tv_share_more).setOnClickListener(v -> onTarget("更多", null));
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void onTarget(String name, String packageName) {
        mTargetPackage = packageName;
        if (listener != null) {
            listener.onPopupWindowItemClick(name);
        }
        dismiss();
    }

    /**
     * Shares the image file at path.
     */
    public void shareImagePath(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, PickUtil.getUri(mContext, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(intent);
    }

    /**
     * Shares plain text (e.g. a link).
     */
    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(intent);
    }

    private void send(Intent intent) {
        Intent start = intent;
        if (mTargetPackage != null && isInstalled(mTargetPackage)) {
            intent.setPackage(mTargetPackage);
        } else {
            start = Intent.createChooser(intent, "分享到");
        }
        if (!(mContext instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(start);
    }

    private boolean isInstalled(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
