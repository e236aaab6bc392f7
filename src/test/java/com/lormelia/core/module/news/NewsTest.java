/*
 * Tests the news tool of the 生活 tab, starting offline so the first tab shows a network prompt. A
 * tap on the prompt retries once the network is restored. The test then pages until a page adds no
 * rows, refreshes back to the first page, opens a row's web page with its url and title, and
 * checks that CardNews shows three items. The first tab's fragment is found as the first child
 * fragment of NewsMainFragment.
 */
package com.lormelia.core.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.ui.WebActivity;
import com.lormelia.core.R;
import com.lormelia.core.calendar.card.CardNews;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;

/** J36: 日历头条 from the 生活 tab: tabs, pages of news up to the empty page, a row's web page, CardNews. */
public class NewsTest extends AppHost {

    @Test
    public void listsPagesAndOpensNews() {
        MainActivity main = startApp();
        // Offline first: the list asks to check the network; a tap on that retries once online.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "新闻");
        NewsActivity news = next(main, NewsActivity.class);
        idle();
        String page = text(news.getWindow().getDecorView());
        assertTrue(page, page.startsWith("日历头条"));

        // Holds the first child fragment of NewsMainFragment, the first tab.
        Fragment first = null;
        for (Fragment x : news.getSupportFragmentManager().getFragments()) {
            if (x instanceof NewsMainFragment) {
                first = x.getChildFragmentManager().getFragments().get(0);
            }
        }
        RecyclerView rv = first.getView().findViewById(R.id.rv_list);
        SwipeRefreshLayout srl = first.getView().findViewById(R.id.swipeLayout);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<NewsInfo, ?> adapter = (BaseQuickAdapter<NewsInfo, ?>) rv.getAdapter();
        assertTrue(text(first.getView()), text(first.getView()).contains("请检查网络"));
        assertFalse(srl.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry is tapped on the empty view's parent, not on its text.
        click((View) first.getView().findViewById(R.id.emptyText).getParent());
        waitFor(() -> adapter.getData().size() > 0);
        assertFalse(srl.isRefreshing());
        int firstPage = adapter.getData().size();
        for (NewsInfo n : adapter.getData()) {
            // Every row of the first page must carry an images value.
            assertTrue(n.title, n.images != null);
        }

        // Paging: each page adds rows until an empty page stops the load-more spinner.
        int last = -1;
        // Each pass scrolls to the last row and idles twice so the load-more request and its
        // result can both run. The loop ends when a pass adds no rows.
        while (adapter.getData().size() != last) {
            last = adapter.getData().size();
            rv.scrollToPosition(adapter.getItemCount() - 1);
            idle();
            idle();
        }
        assertTrue(last > firstPage);
        // Once paging has ended, the item count equals the data size, so no extra row is counted
        // beyond the news.
        assertEquals(last, adapter.getItemCount());

        // A pull to refresh starts again from the first page.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) first).onRefresh();
        // The refresh ends by clearing the refreshing state, and the list is back to one page.
        waitFor(() -> !srl.isRefreshing());
        assertEquals(firstPage, adapter.getData().size());

        // A row opens its page.
        NewsInfo n0 = adapter.getData().get(0);
        // An exact 1080 by 1920 measure and layout creates the row views so the first one can be
        // clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        click(rv.getChildAt(0));
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The row's clk_url and title go to WebActivity as the url and title extras.
        assertEquals(n0.clk_url, web.getStringExtra("url"));
        assertEquals(n0.title, web.getStringExtra("title"));

    }

    @Test
    public void cardShowsThree() {
        MainActivity main = startApp();
        CardNews card = new CardNews(main);
        ListView list = card.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_rootview).getVisibility());
        // The card lists exactly three news rows.
        assertEquals(3, list.getAdapter().getCount());
        // Tapping the card's title opens the full news screen.
        click(card.findViewById(R.id.layout_title));
        assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
