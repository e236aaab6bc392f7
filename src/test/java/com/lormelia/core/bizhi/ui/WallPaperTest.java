/*
 * Robolectric tests for the wallpaper tools, reached from the 生活 tab's tools grid or from
 * WallPaperUtils entry points. The lists load asynchronously, so each step polls with waitFor
 * before checking item counts, the screens opened and the toasts shown. WallpaperShadow, installed
 * through @Config, records the wallpaper that is set so the test can check it. The list, count,
 * loadMore and distinct helpers read RecyclerView adapters: a list grows by one page when scrolled
 * to its end, and counting unique keys shows that the new page brought no repeats.
 */
package com.lormelia.core.bizhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.PhotoShareActivity;

import android.Manifest;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import android.os.Bundle;

import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.info.ImageTypeInfo;
import com.lormelia.core.bizhi.head.HeadActivity;
import com.lormelia.core.bizhi.head.PhotoHeadActivity;
import com.lormelia.core.bizhi.head.TouXiangInfo;
import com.lormelia.core.bizhi.info.VideoInfo;
import com.lormelia.core.bizhi.love.LoveStudyDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J39: wallpapers from the tools grid: the lists, the detail (set as wallpaper, save), categories. */
@Config(shadows = WallpaperShadow.class)
public class WallPaperTest extends AppHost {

    /**
     * Searches only under root and returns null when no rv_list exists there yet, which is why
     * some waits check for null first.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_list);
    }

    /**
     * Counts the adapter's data rather than the laid-out children, so items off screen count too.
     */
    private static int count(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void setsAndSavesAWallpaperOfTheHotList() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "壁纸");
        WallPaperActivity wp = next(main, WallPaperActivity.class);
        ViewPager pager = wp.findViewById(R.id.viewpager);
        View hot = null;
        // The first ImageListFragment in manager order is taken as the hot list, and later ones
        // are ignored.
        for (androidx.fragment.app.Fragment f : wp.getSupportFragmentManager().getFragments()) {
            if (hot == null && f instanceof ImageListFragment) {
                hot = f.getView();
            }
        }
        // Copied into an effectively final local so the lambdas can read it.
        View hotView = hot;
        waitFor(() -> count(list(hotView)) > 0);
        assertEquals(27, count(list(hotView)));
        RecyclerView rv = list(hotView);
        // The view holder exists only for a laid-out item, so position 0 must be on screen.
        click(rv.findViewHolderForAdapterPosition(0).itemView);

        WallPaperDetailActivity detail = next(wp, WallPaperDetailActivity.class);
        ViewPager pages = detail.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        // Before the image loads, a tap gives the loading toast. The wait then taps again on every
        // poll until the success toast appears.
        click(detail, R.id.tv_wall);
        assertEquals("图片正在加载，请稍候", ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            click(detail, R.id.tv_wall);
            return "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNotNull(WallpaperShadow.home);
        click(detail, R.id.tv_down);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        // 分类: a category opens its own list
        pager.setCurrentItem(2);
        idle();
        GridView cates = wp.findViewById(R.id.mGridView);
        waitFor(() -> cates.getAdapter().getCount() > 0);
        click(cates.getAdapter().getView(0, null, cates));
        WallPaperListActivity cate = next(wp, WallPaperListActivity.class);
        waitFor(() -> list(cate.getWindow().getDecorView()) != null && count(list(cate.getWindow().getDecorView())) > 0);
        // The whole window text is the failure message, and the toolbar must carry a title.
        assertTrue(text(cate.getWindow().getDecorView()), text(cate.findViewById(R.id.toolbar)).length() > 0);
    }

    @Test
    public void albumsVideosAvatarsAndLoveArticlesFromTheToolsGrid() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        View tools = main.getWindow().getDecorView();

        // 壁纸专辑: an album's images, one of them in the detail (opened by "info")
        DayTap.tapTool(tools, "壁纸专辑");
        FragmentHostActivity albums = next(main, FragmentHostActivity.class);
        RecyclerView albumList = list(albums.getWindow().getDecorView());
        waitFor(() -> count(albumList) > 0);
        assertEquals(6, count(albumList));
        // Position 1 is the album whose title is checked below.
        click(albumList.findViewHolderForAdapterPosition(1).itemView);
        WallPaperAlbumDetailActivity album = next(albums, WallPaperAlbumDetailActivity.class);
        RecyclerView images = list(album.getWindow().getDecorView());
        waitFor(() -> count(images) > 0);
        assertEquals(18, count(images));
        assertEquals("城市夜色", ((TextView) album.findViewById(R.id.actionbar_title)).getText().toString());
        click(images.findViewHolderForAdapterPosition(0).itemView);
        WallPaperDetailActivity detail = next(album, WallPaperDetailActivity.class);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());

        // 视频壁纸: a type's videos, paged without repeats
        DayTap.tapTool(tools, "视频壁纸");
        FragmentHostActivity types = next(main, FragmentHostActivity.class);
        GridView typeGrid = types.findViewById(R.id.mGridView);
        waitFor(() -> typeGrid.getAdapter().getCount() > 0);
        assertEquals(6, typeGrid.getAdapter().getCount());
        click(typeGrid.getAdapter().getView(0, null, typeGrid));
        VideoListActivity videos = next(types, VideoListActivity.class);
        RecyclerView videoList = list(videos.getWindow().getDecorView());
        waitFor(() -> count(videoList) > 0);
        assertEquals(30, count(videoList));
        // After one more page, 45 distinct urls prove that the next page added 15 videos not
        // already among the first 30.
        loadMore(videoList);
        assertEquals(45, distinct(videoList, v -> ((VideoInfo) v).url));

        // 头像制作: the avatar list pages without repeats; one of them framed and saved
        DayTap.tapTool(tools, "头像制作");
        PhotoHeadActivity photo = next(main, PhotoHeadActivity.class);
        click(photo, R.id.btn_src);
        HeadActivity heads = next(photo, HeadActivity.class);
        RecyclerView headList = list(heads.getWindow().getDecorView());
        waitFor(() -> count(headList) > 0);
        assertEquals(24, count(headList));
        loadMore(headList);
        // Likewise 24 avatars plus the next page give 48 distinct thumbnails.
        assertEquals(48, distinct(headList, h -> ((TouXiangInfo) h).thumbUrl));
        // Scrolling first gives position 30 a view holder to click.
        headList.scrollToPosition(30);
        idle();
        click(headList.findViewHolderForAdapterPosition(30).itemView);
        PhotoHeadActivity framed = next(heads, PhotoHeadActivity.class);
        GridView frames = framed.findViewById(R.id.mGridView);
        assertEquals(8, frames.getAdapter().getCount());
        // Saving to the album needs the storage permission, so it is granted first.
        shadowOf(framed.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppUtils.getAppName(framed));
        // Files already in the album are counted, so the check afterwards sees exactly one new
        // file.
        int before = dir.exists() ? dir.list().length : 0;
        View frame = frames.getAdapter().getView(0, null, frames);
        // The frame view is built outside any window, so it gets an explicit 500×700 size before
        // saving draws it.
        frame.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 500, 700);
        click(frame.findViewById(R.id.btn_save));
        // Saving ends by starting the share screen, which marks when the file is written.
        waitFor(() -> shadowOf(framed).peekNextStartedActivity() != null);
        assertEquals(before + 1, dir.list().length);
        // the saved picture opens in the share screen, which hands it to the share chooser
        PhotoShareActivity share = next(framed, PhotoShareActivity.class);
        File saved = new File(share.getIntent().getStringExtra("path"));
        assertEquals(dir, saved.getParentFile());
        // on a device the album lies under the external storage root, which Robolectric keeps apart
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        click(share, com.lormelia.xalmanac.R.id.btn_share);
        // The share dialog's "more" entry leads to the system chooser.
        click(latestDialog().findViewById(R.id.tv_share_more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        // The stream handed over ends with the saved file's name.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.getName()));

        // 恋爱学堂: an article in the web view, titled by its question
        DayTap.tapTool(tools, "恋爱学堂");
        FragmentHostActivity love = next(main, FragmentHostActivity.class);
        ListView articles = love.findViewById(R.id.mListView);
        waitFor(() -> articles.getAdapter().getCount() > 0);
        assertEquals(8, articles.getAdapter().getCount());
        // The item's text is kept as the question to look for in the article.
        String question = articles.getAdapter().getItem(2).toString();
        articles.performItemClick(null, 2, 2);
        LoveStudyDetailActivity article = next(love, LoveStudyDetailActivity.class);
        WebView web = article.findViewById(com.dravovo.mdroid.R.id.web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(question));
        assertEquals(question, ((TextView) article.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void searchesUnknownCategoriesAndSavedWallpapers() {
        MainActivity main = startApp();
        // a search word that names no category, one that does
        WallPaperUtils.openSearch(main, "火星");
        next(main, WallPaperListActivity.class);
        waitFor(() -> "没有找到相关壁纸".equals(ShadowToast.getTextOfLatestToast()));
        WallPaperUtils.openSearch(main, "动漫");
        WallPaperListActivity found = next(main, WallPaperListActivity.class);
        waitFor(() -> list(found.getWindow().getDecorView()) != null && count(list(found.getWindow().getDecorView())) > 0);
        assertEquals(27, count(list(found.getWindow().getDecorView())));

        // a category the server does not know: its message in the empty view
        ImageTypeInfo gone = new ImageTypeInfo();
        gone.id = "0";
        gone.name = "已下架";
        Bundle b = new Bundle();
        b.putSerializable("info", gone);
        Tools.openActivity(main, WallPaperListActivity.class, b);
        WallPaperListActivity empty = next(main, WallPaperListActivity.class);
        waitFor(() -> text(empty.getWindow().getDecorView()).contains("分类不存在"));

        // the saved wallpapers, one opened by the "local" extra
        ImageUtils.saveToAlbum(main, android.graphics.Bitmap.createBitmap(9, 16, android.graphics.Bitmap.Config.RGB_565), "jpg");
        WallPaperUtils.openLocalList(main);
        WallPaperListActivity local = next(main, WallPaperListActivity.class);
        RecyclerView saved = list(local.getWindow().getDecorView());
        assertEquals(1, count(saved));
        // The idle lets the list lay out, so position 0 has a view holder.
        idle();
        click(saved.findViewHolderForAdapterPosition(0).itemView);
        WallPaperDetailActivity detail = next(local, WallPaperDetailActivity.class);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Scrolls to the end of the list so its adapter asks for the next page, and waits for it. */
    private static void loadMore(RecyclerView rv) {
        int before = count(rv);
        // Scrolling to the last item is what makes the adapter ask for the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> count(rv) > before);
    }

    /**
     * Counts unique keys over the adapter data. A total equal to the item count shows no item
     * repeats.
     */
    private static int distinct(RecyclerView rv, java.util.function.Function<Object, String> key) {
        java.util.Set<String> keys = new java.util.HashSet<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            keys.add(key.apply(o));
        }
        return keys.size();
    }
}
