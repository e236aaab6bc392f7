/*
 * Shows one wallpaper full screen inside the detail pager and carries out the actions the detail
 * screen asks of the current page. onCreateView reads the ImageInfo from the arguments and loads
 * its full URL with Glide over a random placeholder; loaded is set once the real image is ready,
 * and a tap posts HiddeEvent. share, setWall and save all go through getBitmap, which gives no
 * bitmap until loaded is set. use posts the image URL in an ImageClickEvent without waiting for
 * the load.
 */
package com.lormelia.core.bizhi.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * One wallpaper of the detail pager, full screen. A tap shows or hides the detail's buttons
 * (HiddeEvent). The detail screen calls share, setWall, save and use on the current page.
 */
public class WallPaperDetailFragment extends Fragment {
    private static final String ARG_INFO = "info";
    private ImageInfo mInfo;
    private ImageView iv_img;
    private PopupMenuShare mShareDialog;
    /**
     * Set only by Glide's ready callback; it keeps the placeholder, which the ImageView also
     * shows, from being shared, saved or set as wallpaper.
     */
    private boolean loaded = false;

    /**
     * The info travels in the arguments, so it survives the fragment being recreated; this is why
     * ImageInfo must stay Serializable.
     */
    public static WallPaperDetailFragment newInstance(ImageInfo info) {
        WallPaperDetailFragment fragment = new WallPaperDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_wallpaper_fragment_detail, container, false);
        // Arguments are read without a null check, so instances must be made through newInstance.
        mInfo = (ImageInfo) getArguments().getSerializable(ARG_INFO);
        iv_img = view.findViewById(R.id.iv_img);
        Glide.with(this).load(mInfo.getUrl(getActivity()))
                .placeholder(WallPaperConstants.bgRandom())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on as usual; a failed load leaves loaded
                        // false, so the actions keep showing the loading toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the image into iv_img itself; the flag is
                        // only a marker.
                        loaded = true;
                        return false;
                    }
                })
                .into(iv_img);
        // Posted to the default EventBus; the detail screen, not this page, decides what to show
        // or hide.
        iv_img.setOnClickListener(v -> EventBus.getDefault().post(new WallpaperEvent.HiddeEvent()));
        return view;
    }

    /**
     * The loaded image, or null (with a toast) while it is still loading.
     */
    private Bitmap getBitmap() {
        // iv_img is null before onCreateView, so a call that early gets the toast and null.
        Drawable drawable = iv_img == null ? null : iv_img.getDrawable();
        // Both conditions matter: the drawable must be a bitmap to hand on, and loaded ensures it
        // is the real image rather than the placeholder.
        if (loaded && drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        MToast.showShort(getActivity(), "图片正在加载，请稍候");
        return null;
    }

    /**
     * 分享: the image goes to the share menu's target.
     */
    public void share(View v) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        // The bitmap is written to a cache file first because the share menu takes a file path,
        // not a bitmap.
        String path = BitmapUtils.saveAsBitmapToCache(getActivity(), bitmap);
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(o -> mShareDialog.shareImagePath(path));
        mShareDialog.show();
    }

    /**
     * 设为壁纸
     */
    public void setWall() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        try {
            // setBitmap can throw, for example an IOException; that is caught and reported with
            // the failure toast.
            WallpaperManager.getInstance(getActivity().getApplicationContext()).setBitmap(bitmap);
            MToast.showShort(getActivity(), "壁纸设置成功");
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showShort(getActivity(), "壁纸设置失败");
        }
    }

    /**
     * 保存到相册
     */
    public void save() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        // An empty returned path is shown as 保存失败, and any other path as success.
        String path = ImageUtils.saveToAlbum(getActivity(), bitmap, "jpg");
        MToast.showShort(getActivity(), path.equals("") ? "保存失败" : "已保存到相册");
    }

    /**
     * 使用: hands the image to the screen that asked for one (WallPaperConstants.ImageClickEvent).
     */
    public void use() {
        // Unlike the other actions this does not wait for the image to load; it sends only the
        // URL.
        EventBus.getDefault().post(new WallpaperEvent.ImageClickEvent(mInfo.getUrl(getActivity())));
    }
}
