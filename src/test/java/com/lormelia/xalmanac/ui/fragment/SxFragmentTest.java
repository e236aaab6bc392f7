/*
 * Tests the zodiac screens. Starting from the app, the almanac tab's animal card and the 发现 page
 * both show this year's animal, and from there the test reaches its archive, articles, the animal
 * switch menu and the age list. Starting from SxMainActivity directly, the age cards open their
 * own tabs and a picked or set date is turned into its animal. Helpers drag a picker wheel by
 * rows, read asset JSON, and search fragments or views depth-first; find and drag are
 * package-visible for other tests.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormelia.core.module.shengxiao.SxAgeActivity;
import com.lormelia.core.module.shengxiao.SxAgeFragment2;
import com.lormelia.core.module.shengxiao.SxDetailActivity;
import com.lormelia.core.module.shengxiao.SxDocActivity;
import com.lormelia.core.module.shengxiao.SxMainActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.widget.ShengXiaoView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** J14: the zodiac animals of the 发现 tab, their archives, articles and the age calculator. */
public class SxFragmentTest extends AppHost {
    /**
     * Animals in cycle order. Index 0 belongs to 1900, which the age test below treats as a 鼠
     * year.
     */
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    @Test
    public void foundTabShowsThisYearsAnimalItsArchiveArticlesAndAges() {
        MainActivity main = startApp();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year's animal is taken as (year - 1900) % 12; for 1990 that is 90 % 12 = 6, the 马
        // that the date query below expects.
        String animal = ANIMALS.charAt((year - 1900) % 12) + "";
        // The almanac tab's card of this year's animal.
        ShengXiaoView card = findView(main.getWindow().getDecorView(), ShengXiaoView.class);
        assertEquals(animal, ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        click(main, R.id.btn_tab_sx);
        View page = find(main.getSupportFragmentManager(), SxFragment.class).getView();
        assertEquals(animal, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_yinli)).getText().toString().startsWith(year + ""));
        GridView grid = page.findViewById(R.id.gview1);
        // The grid must list all twelve animals.
        assertEquals(12, grid.getAdapter().getCount());

        // Child 4 of the grid is the fifth animal, 龙, the same as ANIMALS.charAt(4).
        click(grid.getChildAt(4));
        SxDocActivity doc = next(main, SxDocActivity.class);
        assertEquals("龙", text(doc.findViewById(R.id.tv_astro_name)));
        // The archive text must equal the data.info field of the animal's asset JSON.
        assertEquals(assetInfo(doc, "sx/long_general.json"), text(doc.findViewById(R.id.tv_detail)));
        ListView subjects = doc.findViewById(R.id.mSubListView);
        assertEquals("属龙爱情婚姻", text(subjects.getChildAt(1)));

        click(subjects.getChildAt(1));
        SxDetailActivity article = next(doc, SxDetailActivity.class);
        String shown = text(article.getWindow().getDecorView());
        assertTrue(shown, shown.contains("生肖专题") && shown.contains("属龙爱情婚姻"));
        // The article shows the asset text trimmed, so the expected value is trimmed too.
        assertEquals(FileUtil.getFileStringFromAssets(doc, "sx/desc/long_2.txt").trim(), text(article.findViewById(R.id.tv_content)));

        // PopupMenuSx changes the animal of the archive.
        click(doc, R.id.tv_change);
        GridView menu = latestDialog().findViewById(R.id.mGridView);
        // performItemClick fires the menu's item listener directly; position 0 is the first
        // animal, 鼠.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle();
        assertEquals("鼠", text(doc.findViewById(R.id.tv_astro_name)));
        // The subject list is reused, and after the switch its first row names the new animal.
        assertEquals("关于属鼠的人", text(subjects.getChildAt(0)));

        // The first age card: the years of 鼠 before this year, youngest first.
        click(doc, R.id.card_age1);
        SxAgeActivity ages = next(doc, SxAgeActivity.class);
        assertEquals(0, ((ViewPager) ages.findViewById(R.id.viewpager)).getCurrentItem());
        ListView rows = ages.findViewById(R.id.mListView);
        // last is the latest 鼠 year before this year. With year - 1 - 1900 = 89, integer division
        // gives 89 / 12 = 7, so last = 1900 + 84.
        int last = 1900 + (year - 1 - 1900) / 12 * 12;
        // The list runs from 1900 to last in steps of 12, which is (year - 1 - 1900) / 12 + 1
        // rows; in the example above, 8.
        assertEquals((year - 1 - 1900) / 12 + 1, rows.getAdapter().getCount());
        // Youngest first: row 0 is last, labelled with its age this year, year - last.
        assertEquals(last + "年 " + (year - last) + "岁", text(rows.getChildAt(0)));

        // A topic of the 发现 page opens its article.
        click(((ListView) page.findViewById(R.id.mTopicListView)).getChildAt(0));
        SxDetailActivity topic = next(main, SxDetailActivity.class);
        assertTrue(text(topic.getWindow().getDecorView()).contains("生肖话题"));
        // The topic article comes from the sx/desc/ht1.txt asset; the doc activity is used only as
        // the Context for reading it.
        assertEquals(FileUtil.getFileStringFromAssets(doc, "sx/desc/ht1.txt").trim(), text(topic.findViewById(R.id.tv_content)));
    }

    @Test
    public void ageCardsOpenTheirOwnTabAndADateGivesItsAnimal() {
        SxMainActivity sxMain = Robolectric.buildActivity(SxMainActivity.class).setup().get();
        click(sxMain, R.id.card_age1);
        // card_age1 opens the age screen on page 0 and card_age2 on page 1.
        assertEquals(0, ((ViewPager) next(sxMain, SxAgeActivity.class).findViewById(R.id.viewpager)).getCurrentItem());
        click(sxMain, R.id.card_age2);
        SxAgeActivity ages = next(sxMain, SxAgeActivity.class);
        assertEquals(1, ((ViewPager) ages.findViewById(R.id.viewpager)).getCurrentItem());
        idle();

        // 年龄算生肖: pick a date in 1990 and query.
        View page = find(ages.getSupportFragmentManager(), SxAgeFragment2.class).getView();
        MItemView date = page.findViewById(R.id.item_date_start);
        click(date);
        Dialog picker = latestDialog();
        NumberPickerView years = picker.findViewById(R.id.yearPickerView);
        // The wheel starts at the current year, so moving by 1990 minus that year (a negative
        // count) rolls back to 1990.
        drag(years, 1990 - Calendar.getInstance().get(Calendar.YEAR));
        click(picker.findViewById(R.id.tv_ok));
        assertTrue(date.getSubTitleText(), date.getSubTitleText().startsWith("1990年"));
        click(page.findViewById(R.id.btn_query1));
        TextView name = page.findViewById(R.id.tv_name);
        // 1990 maps to 马, which matches the (year - 1900) % 12 rule shown above.
        assertEquals("马", name.getText().toString());

        // The first year of the list is 1900, a 鼠 year; before it there is no animal and the page stays.
        query(page, "1900-02-01");
        assertEquals("鼠", name.getText().toString());
        query(page, "1899-12-31");
        // A date before 1900 has no animal in the list, so the name keeps the 鼠 from the previous
        // query.
        assertEquals("鼠", name.getText().toString());
    }

    private static void query(View page, String day) {
        PopupMenuDate.ReturnDateInfo info = new PopupMenuDate.ReturnDateInfo();
        info.date = day;
        // The date is set as the item's tag in place of going through the picker, and the query
        // button is then pressed.
        page.findViewById(R.id.item_date_start).setTag(info);
        click(page.findViewById(R.id.btn_query1));
    }

    /** Drags a picker wheel by whole rows (positive: later values). */
    static void drag(NumberPickerView picker, int rows) {
        // The wheel shows five rows, so one row is a fifth of its height; a zero height means the
        // picker was never laid out.
        float row = picker.getHeight() / 5f;
        assertTrue("picker not laid out", row > 0);
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moving the finger up by rows × row scrolls toward later values. For rows = -2, the
        // finger moves two rows down and the wheel goes two values earlier.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        idle();
    }

    private static String assetInfo(android.content.Context c, String path) {
        JsonObject o = JsonParser.parseString(FileUtil.getFileStringFromAssets(c, path)).getAsJsonObject();
        // The assets keep the text under data.info, read here as a string.
        return o.getAsJsonObject("data").get("info").getAsString();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // The search goes depth-first through each fragment's children, so nested fragments
            // are found; null means no match at any level.
            T t = find(f.getChildFragmentManager(), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static <T extends View> T findView(View v, Class<T> cls) {
        // The root view itself counts, so a match at the top is returned before any of its
        // children are checked.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
