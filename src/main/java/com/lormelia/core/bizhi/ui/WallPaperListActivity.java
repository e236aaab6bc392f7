/*
 * Shows one screen of wallpapers, chosen by the intent extras. "local" lists the .jpg files in a
 * folder named after the app under the public Pictures directory, in a three-column grid. "info"
 * puts an ImageListFragment for that category into content_frame. "key" first fetches the category
 * list and then shows the first category whose name and the key contain one another. isLocal is
 * read by both getLayoutId and initView, so the inflated layout always matches the branch that
 * initView takes.
 */
package com.lormelia.core.bizhi.ui;

import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.adapter.ImageAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers of one category ("channel" + "info" ImageTypeInfo), of the first category whose
 * name holds the search word ("key"), or the wallpapers saved on the device ("local": the files
 * that the detail's save wrote to the album).
 */
public class WallPaperListActivity extends MBaseActivity {

    /**
     * Reads the extra on every call and defaults to false, so an intent without "local" takes the
     * category or search path.
     */
    private boolean isLocal() {
        return getIntent().getBooleanExtra("local", false);
    }

    @Override
    protected int getLayoutId() {
        // The local branch looks up swipeLayout and rv_list, which come from the recyclerview
        // layout. The other branches need content_frame, so the two layouts must not be swapped.
        return isLocal() ? R.layout.mdroid_common_recyclerview_actionbar : R.layout.mdroid_common_content_frame_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // Defaults to 0 when absent, and only the category and search branches pass it on.
        int channel = getIntent().getIntExtra("channel", 0);
        // Checked in order: local wins over info, and info wins over key. With none of the three
        // extras, only the back icon is shown, with no title and no content.
        if (isLocal()) {
            setActionBarTitle("本地壁纸");
            showLocal();
        } else if (getIntent().hasExtra("info")) {
            ImageTypeInfo info = (ImageTypeInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(info.name);
            showList(channel, info.id);
        } else if (getIntent().hasExtra("key")) {
            String key = getIntent().getStringExtra("key");
            setActionBarTitle(key);
            search(channel, key);
        }
    }

    /**
     * replace, not add, so a later call swaps out any fragment already shown.
     * commitAllowingStateLoss lets the commit go through even when the callback from search
     * arrives after the activity's state was saved.
     */
    private void showList(int channel, String pid) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, ImageListFragment.newInstance(channel, pid, 0)).commitAllowingStateLoss();
    }

    /**
     * Matching works in both directions: the key "风景" matches a category named "风景壁纸", and the key
     * "风景壁纸高清" matches a category named "风景". An empty key matches the first category, because
     * every string contains "". No match and a failed request show the same toast.
     */
    private void search(int channel, String key) {
        ApiImage.getImageTypeList(new ApiDataCallback<List<ImageTypeInfo>>() {
            @Override
            public void onSuccess(List<ImageTypeInfo> data) {
                for (ImageTypeInfo info : data) {
                    if (info.name.contains(key) || key.contains(info.name)) {
                        showList(channel, info.id);
                        // Stops at the first match in list order, so later categories that also
                        // match are never shown.
                        return;
                    }
                }
                MToast.showShort(mContext, "没有找到相关壁纸");
            }

            @Override
            public void onError(int code, String msg) {
                MToast.showShort(mContext, "没有找到相关壁纸");
            }
        });
    }

    private void showLocal() {
        SwipeRefreshLayout swipeLayout = getViewById(R.id.swipeLayout);
        // Disabled because the local list is read once here and has no refresh path.
        swipeLayout.setEnabled(false);
        RecyclerView rv_list = getViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_list.addItemDecoration(new RecycleViewSpaceItemDecoration(3, 10));
        ImageAdapter adapter = new ImageAdapter();
        rv_list.setAdapter(adapter);
        List<ImageInfo> list = new ArrayList<>();
        // Folder is Pictures/<app name>. listFiles returns null when the folder is missing or is
        // not a directory, and the null check then leaves the list empty.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppUtils.getAppName(mContext));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix check is case-sensitive, so files ending in ".JPG" or ".png" are left
                // out.
                if (file.getName().endsWith(".jpg")) {
                    ImageInfo info = new ImageInfo();
                    info.name = file.getName();
                    // The absolute file path takes the place of a remote URL, so the adapter loads
                    // these images from local storage.
                    info.url = file.getAbsolutePath();
                    list.add(info);
                }
            }
        }
        // Items keep the order that listFiles returns; they are not sorted.
        adapter.setNewData(list);
    }
}
