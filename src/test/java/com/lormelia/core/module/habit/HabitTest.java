/*
 * Opens the habit tool from the 生活 tab grid and checks its list of ten habits. It then opens the
 * first habit's detail and checks that the record pages in steps of ten when scrolled to the end.
 * A refresh resets it to the first page.
 */
package com.lormelia.core.module.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.lormelia.core.R;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** J35: the habit list in its host, a habit's page with its paging. */
public class HabitTest extends AppHost {

    @Test
    public void opensAHabitFromTheListAndPagesItsRecord() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "习惯打卡");
        FragmentHostActivity host = next(main, FragmentHostActivity.class);
        idle();
        ListView list = host.findViewById(R.id.mListView);
        // The host's list shows ten habits.
        assertEquals(10, list.getAdapter().getCount());
        click(list.getAdapter().getView(0, null, list));
        HabitDetailActivity detail = next(host, HabitDetailActivity.class);

        RecyclerView rv = detail.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(10, adapter.getData().size());
        rv.scrollToPosition(adapter.getItemCount() - 1);
        // Advances the main looper's clock by 1100 ms, so the delayed load-more started by the
        // scroll runs and appends a second page of ten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(20, adapter.getData().size());
        // A refresh drops the extra page and reloads only the first ten.
        detail.onRefresh();
        assertEquals(10, adapter.getData().size());
    }
}
