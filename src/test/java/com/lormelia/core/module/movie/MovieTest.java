/*
 * Tests the movie tool of the 生活 tab, first before a city is located, where the list stays empty.
 * After locating, it checks the now-showing and coming-soon tabs, a movie's detail, and the
 * CardMovie card's three rows. list finds a tab's RecyclerView by the order of the MovieFragments
 * in the activity's fragment manager.
 */
package com.lormelia.core.module.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lormelia.core.R;
import com.lormelia.core.calendar.card.CardMovie;
import com.lormelia.core.module.DayTap;
import com.lormelia.core.ui.FeedsTest;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J37: 电影 from the 生活 tab (now showing / coming soon of the located city), a movie's detail, CardMovie. */
public class MovieTest extends AppHost {

    @Test
    public void listsMoviesOfTheLocatedCity() {
        MainActivity main = startApp();

        // No located city yet: the list has no city id and shows its empty view.
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "电影");
        MovieListActivity none = next(main, MovieListActivity.class);
        // With no located city there is no city id for the request, and the first tab shows 暂无数据.
        waitFor(() -> text(list(none, 0)).contains("暂无数据"));
        // Finished so the second tap opens a fresh list once a city is located.
        none.finish();

        FeedsTest.locate(main);
        // locate must leave 北京 as the located city before the list is opened again.
        assertEquals("北京", WeatherUtils.getLbsCity().city);

        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "电影");
        MovieListActivity movies = next(main, MovieListActivity.class);
        RecyclerView showing = list(movies, 0);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) showing.getAdapter()).getData().size() > 3);
        String first = text(showing.getChildAt(0));
        // A row reads as non-space text, a space, then a digit, a dot and a digit, for example
        // "Name 8.5".
        assertTrue(first, first.matches("\\S+ \\d\\.\\d"));
        RecyclerView coming = list(movies, 1);
        waitFor(() -> text(coming).contains("上映:"));

        // A movie opens its detail for the movie and the city.
        click(showing.getChildAt(0));
        MovieDetailActivity detail = next(movies, MovieDetailActivity.class);
        waitFor(() -> text(detail.findViewById(R.id.tv_title)).length() > 0);
        // The detail title must equal the row's text before its first space.
        assertEquals(first.split(" ")[0], text(detail.findViewById(R.id.tv_title)));
        assertTrue(text(detail.getWindow().getDecorView()), text(detail.getWindow().getDecorView()).contains("导演"));

        // The card shows the first three, each opening its detail.
        CardMovie card = new CardMovie(main);
        RecyclerView row = card.findViewById(R.id.recycler_view);
        waitFor(() -> row.getAdapter() != null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_rootview).getVisibility());
        assertEquals(3, row.getAdapter().getItemCount());
        // An exact 1080-pixel width with an unspecified height, then a layout, so the card's row
        // children exist and can be clicked.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        click(row.getChildAt(0));
        MovieDetailActivity fromCard = next(main, MovieDetailActivity.class);
        waitFor(() -> text(fromCard.findViewById(R.id.tv_title)).equals(first.split(" ")[0]));
    }

    /** The list of the tab's MovieFragment (0 now showing, 1 coming soon). */
    private static RecyclerView list(MovieListActivity a, int tab) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof MovieFragment) {
                out.add(x);
            }
        }
        // The tab index follows the order in which the fragment manager lists the MovieFragments.
        return out.get(tab).getView().findViewById(R.id.rv_list);
    }
}
