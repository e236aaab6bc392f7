/*
 * Tests the daily 黄大仙 slip end to end against the slip records in the database. Opening the app
 * draws today's slip, and the almanac card shows it. The card's button leads to the draw screen,
 * which adds a second record. The record list shows the records newest first and deletes one on a
 * long press. Each test first empties the records with clearSlips, then reads them back through
 * DbLingQian.getList to compare with the texts on screen.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.AlmanacDayTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

/** J13: today's 黄大仙 slip (drawn once a day), drawing one, the record list and a slip's text. */
public class HuangDaXianTest extends AppHost {

    @Test
    public void todaysSlipDrawListAndText() {
        // Records from an earlier test would change the counts below, so the table is emptied
        // before the app starts.
        clearSlips();
        MainActivity main = startApp();
        // Starting the app is expected to have drawn and saved exactly one slip dated today, which
        // the query by today's date returns.
        List<LQ_HDXInfo> today = DbLingQian.getList(Calendar.getInstance().getTime());
        assertEquals(1, today.size());
        LQ_HDXInfo slip = today.get(0);
        View qian = AlmanacDayTest.almanacTab(main).getView();
        assertEquals(slip.xiongji + "签", text(qian.findViewById(R.id.tv_xiongji)));
        assertEquals("「 第" + slip.qianNum + " 」", text(qian.findViewById(R.id.tv_qian_number)));
        assertEquals(slip.title, text(qian.findViewById(R.id.tv_qian_title)));
        // The card shows the slip's fourth phrase once the full stop is dropped. For
        // "事到中途莫着忙、静心守候待时光、风平浪静船方稳、急处回头路自长。", splitting on "、" gives four phrases, and index 3 is
        // "急处回头路自长". A slip with fewer than four phrases would throw here.
        assertEquals(slip.qianci.replace("。", "").split("、")[3], text(qian.findViewById(R.id.tv_qianci4)));

        // the slip shown is kept for the day: the card built again shows it and draws none
        MainActivity again = startApp();
        // A query with null returns every record, so a second start must not have saved another
        // slip for the same day.
        assertEquals(1, DbLingQian.getList(null).size());
        assertEquals(slip.title, text(AlmanacDayTest.almanacTab(again).getView().findViewById(R.id.tv_qian_title)));

        // The click goes to the title's parent because that container is the part of the card that
        // opens the detail screen.
        click((View) qian.findViewById(R.id.tv_qian_title).getParent());
        ZodiacHuangDaXianDetailActivity detail = next(main, ZodiacHuangDaXianDetailActivity.class);
        assertEquals("第" + slip.qianNum + "签", text(detail.findViewById(R.id.tv_num)));
        // The detail screen puts each phrase on its own line and keeps the final "。".
        assertEquals(slip.qianci.replace("、", "\n"), text(detail.findViewById(R.id.tv_qianci)));

        // ShadowMediaPlayer can only prepare a data source that has registered media info, so the
        // draw sound in the raw resource is given a 1000 ms duration and no preparation delay
        // before the draw plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
                + R.raw.wongtaisin), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(qian.findViewById(R.id.btn_chouqian));
        ZodiacHuangDaXianActivity draw = next(main, ZodiacHuangDaXianActivity.class);
        assertEquals("每日灵签", text(draw.findViewById(R.id.actionbar_title)));
        click(draw.findViewById(R.id.btn_chouqian));
        View result = draw.findViewById(R.id.layout_lq_title);
        // The draw result is revealed some time after the click, so the test waits for the title
        // layout to turn visible before it reads the records.
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        List<LQ_HDXInfo> all = DbLingQian.getList(null);
        // There are two records: the one saved when the app started and the one just drawn. The
        // list comes back newest first, so index 0 is the drawn slip.
        assertEquals(2, all.size());
        LQ_HDXInfo drawn = all.get(0);
        assertEquals(drawn.xiongji + "签", text(draw.findViewById(R.id.tv_lq_title)));
        click(draw.findViewById(R.id.btn_jieqian));
        detail = next(draw, ZodiacHuangDaXianDetailActivity.class);
        assertEquals(drawn.title, text(detail.findViewById(R.id.tv_title)));
        assertEquals(View.VISIBLE, draw.findViewById(R.id.btn_chouqian).getVisibility());

        click(draw.findViewById(R.id.title_txv_right_text));
        ZodiacHuangDaXianListActivity records = next(draw, ZodiacHuangDaXianListActivity.class);
        ListView list = records.findViewById(R.id.mListView);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("【 第" + drawn.qianNum + " 】", text(newest.findViewById(R.id.tv_num)));
        click(newest);
        assertEquals(drawn.title, text(next(records, ZodiacHuangDaXianDetailActivity.class).findViewById(R.id.tv_title)));

        // Views made by getAdapter().getView are detached, so a long press only reaches the list's
        // listener once the ListView has laid out both rows as real children.
        waitFor(() -> list.getChildCount() == 2);
        View oldest = list.getChildAt(1);
        assertTrue(oldest.performLongClick());
        idle();
        ListView menu = latestDialog().findViewById(R.id.xListView);
        // The first entry of the dialog's menu is expected to delete the pressed record, which is
        // shown by the toast and the counts that follow.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        idle();
        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, DbLingQian.getList(null).size());
        // The oldest row was the slip saved at start, so the record left is the one drawn on the
        // draw screen.
        assertEquals(drawn.id, DbLingQian.getList(null).get(0).id);
    }

    /** A slip of yesterday does not count for today; without a network the record list still shows the kept records, with the notice set. */
    @Test
    public void yesterdaysSlipAndNoNetwork() {
        // The table is emptied, then one slip dated yesterday is saved by hand, with all four
        // phrases filled in.
        clearSlips();
        LQ_HDXInfo old = new LQ_HDXInfo();
        old.qianNum = 4;
        old.xiongji = "中平";
        old.title = "守株待时";
        old.qianci = "事到中途莫着忙、静心守候待时光、风平浪静船方稳、急处回头路自长。";
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        old.date = yesterday.getTime();
        DbLingQian.save(old);

        // Because yesterday's slip does not count for today, starting the app draws a new one.
        // That new slip is the newest record and the one the card shows.
        MainActivity main = startApp();
        List<LQ_HDXInfo> all = DbLingQian.getList(null);
        assertEquals(2, all.size());
        assertNotEquals(old.id, all.get(0).id);
        assertEquals(all.get(0).title, text(AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.tv_qian_title)));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device appears offline. The list screen opened below
        // must still read the saved records.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.btn_chouqian));
        ZodiacHuangDaXianActivity draw = next(main, ZodiacHuangDaXianActivity.class);
        click(draw.findViewById(R.id.title_txv_right_text));
        ZodiacHuangDaXianListActivity records = next(draw, ZodiacHuangDaXianListActivity.class);
        assertEquals(2, ((ListView) records.findViewById(R.id.mListView)).getAdapter().getCount());
        // Both records stay listed while the empty-text view carries the no-network notice.
        assertEquals("没有网络", text(records.findViewById(R.id.emptyText)));
    }

    /** The records live in xUtils' database, whose manager outlives a test: each test starts without any. */
    private static void clearSlips() {
        // A query with null returns every record, and each one is deleted by its id.
        for (LQ_HDXInfo info : DbLingQian.getList(null)) {
            DbLingQian.delete(info.id);
        }
    }
}
