/*
 * Checks the dream dictionary pages that read dream.db: the almanac tab's card, a category's list,
 * an entry's detail, the full category screen and its search. The first test walks from the card
 * to a category list and a detail, then types into the search box to see the categories replaced
 * by a result grid. The second deletes the unpacked database before opening each page, to show
 * that either page restores it, then checks how searches with and without hits switch the views.
 * The names helper reads DreamInfo names out of a RecyclerView adapter's data.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.AlmanacDayTest;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J11: the dream dictionary from dream.db: the almanac card, the categories, a search, a category's list, an entry. */
public class DreamTest extends AppHost {

    @Test
    public void cardCategoryListEntryAndSearch() {
        MainActivity main = startApp();
        View card = AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.mDreamView);
        assertTrue(card.isShown());
        GridView grid = card.findViewById(R.id.mGridView);
        // The card offers 12 category cells.
        assertEquals(12, grid.getAdapter().getCount());

        // Cell 0 is the 人物 category.
        click(grid.getAdapter().getView(0, null, grid));
        ZodiacDreamListActivity list = next(main, ZodiacDreamListActivity.class);
        // Idling lets the list's rows load and lay out before they are read.
        idle();
        assertEquals("人物", text(list.findViewById(R.id.actionbar_title)));
        RecyclerView rv = list.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("梦见老师", "梦见婴儿", "梦见父母", "梦见朋友", "梦见陌生人", "梦见老人"), names(rv));
        // the whole category came in one page: no footer asks for more
        assertEquals(6, rv.getAdapter().getItemCount());

        // Child 1 is 梦见婴儿, the second name in the list above.
        click(rv.getChildAt(1));
        ZodiacDreamDetailActivity detail = next(list, ZodiacDreamDetailActivity.class);
        assertEquals("梦见婴儿", text(detail.findViewById(R.id.tv_title)));
        assertEquals("梦见婴儿，象征新的开始，手头的计划会慢慢有起色。", text(detail.findViewById(R.id.tv_content)));

        click(card.findViewById(R.id.tv_all));
        ZodiacDreamActivity dreams = next(main, ZodiacDreamActivity.class);
        ListView categories = dreams.findViewById(R.id.mExpandableListView);
        // 13 rows, headed by 解梦分类.
        assertEquals(13, categories.getAdapter().getCount());
        assertEquals("解梦分类", text(categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_title)));

        ((EditText) dreams.findViewById(R.id.et_search)).setText("老");
        GridView found = dreams.findViewById(R.id.mSearchGridView);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, categories.getVisibility());
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            hits.add(text(found.getAdapter().getView(i, null, found).findViewById(R.id.tv_name)));
        }
        assertEquals(Arrays.asList("梦见老师", "梦见老人", "梦见老虎"), hits);
        // Position 2 is 梦见老虎.
        click(found.getAdapter().getView(2, null, found));
        detail = next(dreams, ZodiacDreamDetailActivity.class);
        assertEquals("梦见老虎，表示将遇到有力的对手，需鼓足勇气面对。", text(detail.findViewById(R.id.tv_content)));
    }

    /** dream.db comes from the asset whichever page needs it first; a search without a hit keeps the categories. */
    @Test
    public void databaseUnpackedByWhicheverOpensFirstAndNoHit() {
        MainActivity main = startApp();
        // Path of the unpacked database under the app's data dir; starting the app has already put
        // it there.
        File db = new File(main.getApplicationInfo().dataDir, "databases/dream.db");
        assertTrue(db.exists());
        View card = AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.mDreamView);
        GridView grid = card.findViewById(R.id.mGridView);

        // Deleted before a category list opens, which must unpack it again to show its 6 entries.
        assertTrue(db.delete());
        click(grid.getAdapter().getView(1, null, grid));
        ZodiacDreamListActivity list = next(main, ZodiacDreamListActivity.class);
        idle();
        assertEquals(6, names(list.findViewById(R.id.rv_list)).size());

        assertTrue(db.delete());
        click(card.findViewById(R.id.tv_all));
        ZodiacDreamActivity dreams = next(main, ZodiacDreamActivity.class);
        ListView categories = dreams.findViewById(R.id.mExpandableListView);
        // This screen sets its adapter later, so it is waited for.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(13, categories.getAdapter().getCount());
        assertTrue(db.exists());

        EditText search = dreams.findViewById(R.id.et_search);
        // No hit: the categories stay and the result grid stays hidden.
        search.setText("飞机大炮");
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, dreams.findViewById(R.id.mSearchGridView).getVisibility());
        // A hit on 蛇 hides the categories again.
        search.setText("蛇");
        assertFalse(categories.isShown());
        // Clearing the text brings the categories back.
        search.setText("");
        assertEquals(View.VISIBLE, categories.getVisibility());
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // Each data item is cast to DreamInfo to read its name.
            out.add(((com.lormelia.core.model.DreamInfo) o).getName());
        }
        return out;
    }
}
