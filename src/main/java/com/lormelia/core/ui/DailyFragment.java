/*
 * Displays one WordInfo as a full-screen card: a background image loaded with Glide, the text, and
 * the day and English month taken from its dateline, all in a font from assets. The download and
 * share buttons both snapshot the root view without the buttons, save it to the album and scan it
 * into the media store. Sharing then passes the saved path to a PopupMenuShare. Storage
 * permissions are checked first; if they are missing they are requested and the current save or
 * share is dropped.
 */
package com.lormelia.core.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.WordInfo;

import java.util.List;

public class DailyFragment extends BaseFragment {

    private FrameLayout root_view;
    private TextView iv_list;
    private WordInfo info;
    private ImageView iv_share, iv_download;
    private ImageView iv_bg;
    private TextView content, tv_day, tv_month;
    private String[] months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private Typeface mTypeface;

    /**
     * The WordInfo travels as a Serializable argument, so onCreate reads it back from the
     * arguments even after the fragment is recreated.
     */
    public static DailyFragment newInstance(WordInfo info) {
        DailyFragment fragment = new DailyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (WordInfo) bundle.getSerializable("info");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_daily;
    }

    @Override
    protected void initView() {
        root_view = getViewById(R.id.root_view);
        iv_list = getViewById(R.id.tv_list);
        iv_share = getViewById(R.id.iv_share);
        iv_download = getViewById(R.id.iv_download);
        iv_bg = getViewById(R.id.iv_bg);
        content = getViewById(R.id.tv_cn);
        tv_day = getViewById(R.id.tv_day);
        tv_month = getViewById(R.id.tv_month);
        // The list button closes the host activity, not just this fragment.
        iv_list.setOnClickListener(v -> getActivity().finish());
        if (info != null) {
            setData(info);
        }
    }

    @SuppressLint("CheckResult")
    public void setData(WordInfo info) {
        if (info == null) return;

        int defaultImgId = R.drawable.background_img;
        String img = info.getImg();
        // A null or empty URL skips Glide and leaves iv_bg as laid out. Otherwise the default
        // image covers both loading and failure.
        if (img != null && !img.equals("")) {
            Glide.with(mContext).load(img).placeholder(defaultImgId).error(defaultImgId).centerCrop().into(iv_bg);
        }
        content.setText(info.getText());

        try {
            // The dateline is read as a year-month-day prefix: characters 5–7 are the month and
            // 8–10 the day. A month "05" parses to 5 and shows months[4], "May". A non-numeric
            // month or one outside 1–12 throws and is caught, leaving tv_month unchanged.
            if (info.getDateline() != null && info.getDateline().length() >= 10) {
                int month = Integer.parseInt(info.getDateline().substring(5, 7));
                String day = info.getDateline().substring(8, 10);
                tv_day.setText(day);
                tv_month.setText(months[month - 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_share.setOnClickListener(this::share);
        iv_download.setOnClickListener(v -> {
            String path = createImage();
            // createImage returns an empty string when permission was missing, so the toast
            // appears only after a save actually ran.
            if (!path.equals("")) {
                MToast.showShort(mContext, "保存成功");
            }
        });
    }

    @Override
    protected void initData() {
        try {
            // content, tv_day and tv_month must already be bound here. A failing font load is
            // caught and the layout's typeface stays in place.
            mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/fzkt.ttf");
            if (mTypeface != null) {
                content.setTypeface(mTypeface);
                tv_day.setTypeface(mTypeface);
                tv_month.setTypeface(mTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createImage() {
        // Without both storage permissions, the request starts and "" is returned at once. Because
        // onGranted does nothing, the user has to tap again after granting.
        if (!XXPermissions.isGranted(mContext, PERMISSIONS)) {
            requestPermissions();
            return "";
        }
        FrameLayout linearLayout = getViewById(R.id.root_view);
        linearLayout.setDrawingCacheEnabled(true);
        // The three buttons are hidden only while the drawing cache is copied, so they are absent
        // from the saved picture and visible again straight after.
        iv_share.setVisibility(View.GONE);
        iv_download.setVisibility(View.GONE);
        iv_list.setVisibility(View.GONE);
        Bitmap tmpBtp = Bitmap.createBitmap(linearLayout.getDrawingCache());
        iv_share.setVisibility(View.VISIBLE);
        iv_download.setVisibility(View.VISIBLE);
        iv_list.setVisibility(View.VISIBLE);
        linearLayout.destroyDrawingCache();
        linearLayout.setDrawingCacheEnabled(false);
        // Crops the copy to the view's current width and height before saving. The saved path is
        // then given to the media scanner so the album lists it.
        Bitmap newBmp = Bitmap.createBitmap(tmpBtp, 0, 0, linearLayout.getWidth(), linearLayout.getHeight());
        String path = BitmapUtils.saveToAlbum(mContext, newBmp);
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
        return path;
    }

    private PopupMenuShare mShareDialog;

    //分享图片
    private void share(View view) {
        // The popup is created once, anchored to the first clicked view, and reused. Each item
        // click makes a fresh snapshot and shares its path only if saving went ahead.
        if (mShareDialog == null) {
            mShareDialog = new PopupMenuShare(view);
            mShareDialog.setOnPopupWindowClickListener(item -> {
                String path = createImage();
                if (!path.equals("")) {
                    mShareDialog.shareImagePath(path);
                }
            });
        }
        mShareDialog.show();
    }

    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void requestPermissions() {
        XXPermissions.with(this).permission(PERMISSIONS).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // do nothing
            }

            @Override
            public void onDenied(List<String> denied, boolean doNotAskAgain) {
                // Only a permanent denial shows a dialog, whose positive button opens the settings
                // for the denied permissions; an ordinary denial shows nothing.
                if (doNotAskAgain) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("软件需要存储权限");
                    builder.setPositiveButton("设置", (dialog, which) -> {
                        // 跳转到应用设置界面
                        XXPermissions.startPermissionActivity(mContext, denied);
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.show();
                }
            }
        });
    }
}
