/*
 * Sets the lock-screen wallpaper, opens the wallpaper detail and list screens, and stores the
 * chosen lock wallpaper in preferences. Each open method builds a new Bundle and passes it to
 * Tools.openActivity. The detail screen gets a serialized object under "info" or "local", or a
 * JSON array under "json". The list screen gets either a "local" flag or a search "key".
 */
package com.lormelia.core.bizhi;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.info.ImageDbnfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.WallPaperParamInfo;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;
import com.lormelia.core.bizhi.ui.WallPaperListActivity;

import java.lang.reflect.Method;
import java.util.List;

public class WallPaperUtils {

    /**
     * Preference key under which saveWallpaper stores the wallpaper value string.
     */
    public static final String key_Lock_WallPaper = "key_lock_wallpapere";
    /**
     * Preference key for the integer type that saveWallpaper stores beside the value.
     */
    public static final String key_Lock_WallPaperType = "key_lock_wallpaper_type";

    /**
     * Public static and never assigned in this class, so any caller can replace it at any time.
     */
    public static WallPaperParamInfo mWallPaperParamInfo;
    /**
     * 设置锁屏壁纸
     *
     * @param context
     * @param bitmap
     */
    public static boolean setLockWallPaper(Context context, Bitmap bitmap) {
        boolean bool = false;
        try {

            WallpaperManager wallManager = WallpaperManager.getInstance(context.getApplicationContext());
            // The setter is looked up by name through reflection. If WallpaperManager has no
            // public setBitmapToLockWallpaper(Bitmap), getMethod throws NoSuchMethodException,
            // which is caught, and the method returns false.
            Method method = wallManager.getClass().getMethod("setBitmapToLockWallpaper", Bitmap.class);
            method.invoke(wallManager, bitmap);
            bool = true;
        } catch (Throwable e) {
            // Any throwable is printed and swallowed, including a failure inside the invoked
            // method, which arrives wrapped in InvocationTargetException. The caller sees only
            // false.
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 打开详情页
     *
     * @param context
     * @param info
     */
    public static void openDetail(Context context, ImageInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Tools.openActivity(context, WallPaperDetailActivity.class, bundle);
    }

    /**
     * 打开详情页
     *
     * @param context
     * @param imageDbnfo
     */
    public static void openDetail(Context context, ImageDbnfo imageDbnfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("local", imageDbnfo);
        Tools.openActivity(context, WallPaperDetailActivity.class, bundle);
    }

    /**
     * 打开详情页
     *
     * @param context
     */
    public static void openDetail(Context context, List<ImageInfo> mData) {
        // A null or empty list opens nothing, so the detail screen never receives an empty "json"
        // extra.
        if (mData == null || mData.size() == 0) {
            return;
        }
        // The list travels as a JSON string, not as a Serializable, so the detail screen must
        // parse "json" back into ImageInfo items.
        String json = MBaseAppData.getGson().toJson(mData);

        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        Tools.openActivity(context, WallPaperDetailActivity.class, bundle);
    }

    /**
     * 打开本地数据
     * @param context
     */
    public static void openLocalList(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("local", true);
        Tools.openActivity(context, WallPaperListActivity.class, bundle);
    }

    public static void openSearch(Context context, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        Tools.openActivity(context, WallPaperListActivity.class, bundle);
    }

    /**
     * Callers that read the saved wallpaper must use both keys, key_Lock_WallPaperType for the
     * type and key_Lock_WallPaper for the value.
     */
    public static void saveWallpaper(String value,int type) {
        PrefsUtil.setInt(key_Lock_WallPaperType,type);
        PrefsUtil.setString(key_Lock_WallPaper,value);
    }
}
