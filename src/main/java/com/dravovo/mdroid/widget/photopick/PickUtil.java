package com.dravovo.mdroid.widget.photopick;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.MToast;

import java.io.File;
import java.util.List;

/**
 * Picking, cropping and previewing images through the system's own screens.
 */
public class PickUtil {
    public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";
    /** Request code of pick(): the result holds a CameraSdkParameterInfo under EXTRA_PARAMETER. */
    public static final int REQUEST_PICK = 200;
    /** Request code of openSysCropCut(): the result holds the cropped Bitmap under "data". */
    public static final int REQUEST_CROP = 400;

    /**
     * Lets the user pick one image; the answer comes to activity.onActivityResult with
     * requestCode 200.
     */
    public static void pick(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class), REQUEST_PICK);
    }

    /**
     * Opens the system crop screen on the image at path, square, size x size pixels; the answer
     * comes to activity.onActivityResult with requestCode 400.
     */
    public static void openSysCropCut(Activity activity, String path, int size) {
        Uri uri = getUri(activity, new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            MToast.showShort(activity, "没有可以裁剪图片的应用");
        }
    }

    /**
     * Shows the images (URLs, paths or anything Glide loads) full screen, starting at position;
     * a tap closes it.
     */
    public static void openImagePreview(Context context, List<?> images, int position) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> dialog.dismiss());
                Glide.with(context).load(images.get(index)).into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }

    /**
     * content:// address of a local file for other apps, through the FileProvider
     * "&lt;package&gt;.mdroid.fileprovider".
     */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".mdroid.fileprovider", file);
    }
}
