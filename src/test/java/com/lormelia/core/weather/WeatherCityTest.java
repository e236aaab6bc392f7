/*
 * Robolectric tests for weather cities. A city is found by name on WeatherCityAddActivity and
 * returned as a result to WeatherCityManagerActivity. Cities are deleted and reordered through the
 * manager's rows and its private drag callback. A third test checks that the add screen's network
 * location listener is registered only while the screen is started. The saved list is read through
 * WeatherUtils.getCityList, and the weather tab's page count is checked against it. Helpers count
 * the tab's added WeatherItemFragment children, read the stored city codes and fetch a bound
 * RecyclerView row after the main looper has run.
 */
package com.lormelia.core.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.TabWeatherFragment;
import com.lormelia.xalmanac.ui.fragment.WeatherItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J18: finding and adding cities, ordering and deleting them; the weather pages follow. */
public class WeatherCityTest extends AppHost {

    @Test
    public void addsACityFoundByNameAndThePagesFollow() {
        // Both location permissions are granted before start, so the screens' permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startApp();
        click(main, R.id.btn_tab_weather);
        // The weather tab is looked up as a child fragment of the main fragment, not in the
        // activity's own fragment manager.
        TabWeatherFragment tab = (TabWeatherFragment) find(main.getSupportFragmentManager().findFragmentById(R.id.mainfragment), TabWeatherFragment.class);
        waitFor(() -> pages(tab) == 1);
        // 北京 is there by default.
        assertEquals(101010100, WeatherUtils.getCityList().get(0).cityCode);

        click(tab.getView().findViewById(R.id.title_imgv_right_icon));
        // Built from the intent main started and kept as a controller, so the manager can later be
        // taken through pause, stop and destroy.
        ActivityController<WeatherCityManagerActivity> managerCtl = Robolectric.buildActivity(
                WeatherCityManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WeatherCityManagerActivity manager = managerCtl.get();
        RecyclerView rows = manager.findViewById(R.id.rv_list);
        assertEquals(1, rows.getAdapter().getItemCount());

        click(manager, R.id.btn_add);
        // Peeking leaves the request in place; the intent is kept so the result can be delivered
        // against this same request.
        Intent addIntent = shadowOf(manager).peekNextStartedActivityForResult().intent;
        WeatherCityAddActivity add = next(manager, WeatherCityAddActivity.class);
        ((EditText) add.findViewById(R.id.et_search)).setText("上海");
        ListView found = add.findViewById(R.id.xListView);
        assertEquals(1, found.getAdapter().getCount());
        // The row is built straight from the adapter, so it exists even before the list is laid
        // out.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("上海", text(row));
        click(row.findViewById(R.id.layout_item));
        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(101020100, ((CityInfo) result.getSerializableExtra("info")).cityCode);
        // The add screen's result intent is handed to the manager as if the add screen had
        // returned to it.
        shadowOf(manager).receiveResult(addIntent, 0, result);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());

        // Leaving the manager rebuilds the weather pages: one per city.
        managerCtl.pause().stop().destroy();
        waitFor(() -> pages(tab) == 2);
        assertEquals(Arrays.asList(101010100, 101020100), codes());
    }

    @Test
    public void savedCityIsRefusedAndOrderAndDeleteKeepTheLocatedCity() throws Exception {
        // Marked as located (isLbs) and placed first; this is the city that the later deletes and
        // drags must keep on top.
        CityInfo located = new CityInfo(101010100, "北京");
        located.district = "东城";
        located.isLbs = true;
        // Four cities are stored before any screen starts, so both screens open with this list.
        WeatherUtils.updateCityList(new ArrayList<>(Arrays.asList(located, new CityInfo(101020100, "上海"),
                new CityInfo(101280101, "广州"), new CityInfo(101280601, "深圳"))));

        // A city already saved is not added again; a name with no match shows the hot cities again.
        WeatherCityAddActivity add = Robolectric.buildActivity(WeatherCityAddActivity.class).setup().get();
        EditText search = add.findViewById(R.id.et_search);
        // A name with no match hides the search results and shows the hot-city grid.
        search.setText("不存在");
        assertEquals(View.GONE, add.findViewById(R.id.serach_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.hot_layout).getVisibility());
        GridView hot = add.findViewById(R.id.gview);
        // Hot city at grid position 1 is 上海, already saved; clicking it closes the screen but the
        // stored codes stay as they were.
        View shanghai = hot.getAdapter().getView(1, null, hot);
        assertEquals("上海", text(shanghai));
        click(shanghai);
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList(101010100, 101020100, 101280101, 101280601), codes());

        WeatherCityManagerActivity manager = Robolectric.buildActivity(WeatherCityManagerActivity.class).setup().get();
        RecyclerView rows = manager.findViewById(R.id.rv_list);
        // The right title text switches the rows into edit mode, and its label turns to 完成.
        click(manager, R.id.title_txv_right_text);
        assertEquals("完成", text(manager.findViewById(R.id.title_txv_right_text)));
        // Deleting: never the located city.
        click(row(rows, 0).findViewById(R.id.iv_del));
        assertEquals("定位城市不能删除", ShadowToast.getTextOfLatestToast());
        // Row 1 is 上海, so the list falls from four codes to three.
        click(row(rows, 1).findViewById(R.id.iv_del));
        assertEquals(Arrays.asList(101010100, 101280101, 101280601), codes());

        // Ordering: the located city stays first; 深圳 dragged above 广州 is stored so.
        Field f = WeatherCityManagerActivity.class.getDeclaredField("mItemDragAndSwipeCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) f.get(manager);
        RecyclerView.ViewHolder top = rows.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder guangzhou = rows.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder shenzhen = rows.findViewHolderForAdapterPosition(2);
        // Moving 深圳 onto the top row is refused, so the located city stays first.
        assertFalse(drag.onMove(rows, shenzhen, top));
        // The calls follow the order ItemTouchHelper uses in a drag: select, onMove, onMoved, then
        // clearView when the drag ends.
        drag.onSelectedChanged(shenzhen, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(drag.onMove(rows, shenzhen, guangzhou));
        drag.onMoved(rows, shenzhen, 2, guangzhou, 1, 0, 0);
        drag.clearView(rows, shenzhen);
        assertEquals(Arrays.asList(101010100, 101280601, 101280101), codes());

        // The last city stays.
        click(row(rows, 2).findViewById(R.id.iv_del));
        click(row(rows, 1).findViewById(R.id.iv_del));
        click(row(rows, 0).findViewById(R.id.iv_del));
        assertEquals("至少保留一个默认城市", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(101010100), codes());
    }

    @Test
    public void networkLocationStopsWhileTheAddScreenIsHiddenAndGoesOnAfter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<WeatherCityAddActivity> ctl = Robolectric.buildActivity(WeatherCityAddActivity.class).setup();
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The listener is registered after start, so the count is waited on.
        waitFor(() -> location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size() == 1);
        ctl.pause().stop();
        assertEquals(0, location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        ctl.start().resume();
        assertEquals(1, location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    /**
     * Runs the main looper first so the RecyclerView has rebound after a change; a position with
     * no bound holder would give null here.
     */
    private static View row(RecyclerView rows, int position) {
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Integer> codes() {
        List<Integer> out = new ArrayList<>();
        for (CityInfo c : WeatherUtils.getCityList()) {
            out.add(c.cityCode);
        }
        return out;
    }

    /**
     * Looks only at direct children of the parent's child fragment manager and fails the test when
     * no child has the class.
     */
    private static Fragment find(Fragment parent, Class<?> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Counts only WeatherItemFragment children that are still added, one per weather page.
     */
    private static int pages(TabWeatherFragment tab) {
        int n = 0;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof WeatherItemFragment && f.isAdded()) {
                n++;
            }
        }
        return n;
    }
}
