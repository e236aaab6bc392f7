/*
 * Robolectric tests for choosing an alarm's ring from the popup on the alarm add screen, with
 * online rings, system ringtones and local music. MediaPlayer is shadowed so each player is
 * recorded and any data source can play, and playing() checks previews by a fragment of their
 * source. A MediaStore provider answers with one internal ringtone and two external music files.
 * Each choice is confirmed in the popup and saved with a new alarm, and the ring stored in DbAlarm
 * is checked. A last test pages through the online ring list hosted in FragmentHostActivity.
 */
package com.lormelia.core.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.google.android.material.tabs.TabLayout;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.RemindHost;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.QueryProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J26: the ring of an alarm from PopupMenuRing: online rings (RingListActivity), system ringtones, local music. */
public class RingTest extends RemindHost {
    /**
     * Every MediaPlayer created during a test, in order of creation, so playing() can check
     * previews.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void anySoundPlays() {
        // Every data source reports 30000 ms of length and no preparation delay, so any source the
        // app sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Each new player is added to players, so previews started anywhere in the app can be
        // found.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Passing no item opens the add screen for a new alarm.
     */
    private static RemindAddEditActivity openAlarmAdd() {
        PageUtils.goToAddRemind(app(), RemindConstants.RemindType.Alarm.getType(), null);
        return open(RemindAddEditActivity.class).get();
    }

    /**
     * Saves through the title bar and reads the first alarm's ring; the save must store an alarm,
     * or get(0) throws.
     */
    private static AlarmRingInfo savedRing(RemindAddEditActivity add) {
        click(add, R.id.title_txv_right_text);
        // The save stores one alarm, so the first entry of getList(0) is the one just saved.
        return DbAlarm.getList(0).get(0).getRingInfo();
    }

    /**
     * True if any recorded player is playing now and its data source text contains the given
     * fragment; false for no players or none playing.
     */
    private boolean playing(String source) {
        for (MediaPlayer p : players) {
            // The source string is read by reflection from the shadow's DataSource object, through
            // its dataSource field.
            String played = ReflectionHelpers.getField(shadowOf(p).getDataSource(), "dataSource");
            // Stopped or finished players do not count, so this also shows that a preview stopped.
            if (p.isPlaying() && played.contains(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Online ring: a row tap previews it, the alarm button downloads it once storage may be
     * written, and the saved ring is that file.
     */
    @Test
    public void onlineRingIsPreviewedDownloadedAndSavedWithTheAlarm() {
        RemindAddEditActivity add = openAlarmAdd();
        click(add, R.id.card_ring);
        Dialog popup = latestDialog();
        assertTrue(screen(popup), screen(popup).contains("音乐曲库 系统铃声 手机音乐"));
        // The grid is laid out first so the "热门" cell exists to be tapped, and the tap opens
        // RingListActivity.
        click(row(layout((AbsListView) popup.findViewById(R.id.mGridView)), "热门"));
        RingListActivity list = open(RingListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layout(rows);
        View first = rows.getChildAt(0);
        // The list screen's first word is the category that opened it.
        assertEquals("热门", screen(list).split(" ")[0]);

        click(first);
        // The preview plays a source under /ringres/.
        assertTrue(playing("/ringres/"));
        // The row is read again after the preview, so the button below belongs to the current
        // child 0.
        first = rows.getChildAt(0);
        // Without storage permission the ring is not downloaded (the gate asks for it).
        click(first.findViewById(R.id.btn_alarm));
        assertFalse(list.isFinishing());
        // Only after this grant does the second tap download the ring.
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(first.findViewById(R.id.btn_alarm));
        // The screen finishes once the download is done, which can take a while.
        waitFor(list::isFinishing);
        idle();
        assertFalse(popup.isShowing());
        // Closing the list stops the preview too.
        assertFalse(playing("/ringres/"));

        AlarmRingInfo ring = savedRing(add);
        File file = new File(Uri.parse(ring.ringUri).getPath());
        // The ring is stored as a file: URI to a non-empty file, and its name is the file's name.
        assertTrue(ring.ringUri, ring.ringUri.startsWith("file:") && file.length() > 0);
        assertEquals(file.getName(), ring.ringName);
    }

    /** MediaStore: one system ringtone (internal) and two music files (external). */
    public static class Media extends QueryProvider {
        /**
         * Ringtone queries (selection mentions IS_RINGTONE) on the internal volume get 清晨 with id
         * 7, and other queries on the external volume get two music files; any other mix gets no
         * rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null selection counts as a music query.
            boolean ringtones = selection != null && selection.contains(MediaStore.Audio.Media.IS_RINGTONE);
            boolean internal = uri.getPathSegments().get(0).equals("internal");
            List<Object[]> rows = new ArrayList<>();
            // Each row holds path, id, display name and title.
            if (ringtones && internal) {
                rows.add(new Object[]{"/system/media/audio/ringtones/清晨.ogg", 7, "清晨.ogg", "清晨"});
            } else if (!ringtones && !internal) {
                rows.add(new Object[]{"/sdcard/Music/晨风.mp3", 11, "晨风.mp3", "晨风"});
                rows.add(new Object[]{"/sdcard/Music/夜曲.mp3", 12, "夜曲.mp3", "夜曲"});
            }
            // A null projection gets these nine audio columns.
            String[] columns = projection != null ? projection : new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE_KEY};
            MatrixCursor c = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String col = columns[i];
                    // A quoted column such as "\"abc\"" is a literal and yields abc, the text
                    // between its first and last characters.
                    if (col.startsWith("\"")) {
                        values[i] = col.substring(1, col.length() - 1);
                    } else if (col.equals(MediaStore.Audio.Media.DATA)) {
                        values[i] = row[0];
                    } else if (col.equals(MediaStore.Audio.Media._ID)) {
                        values[i] = row[1];
                    } else if (col.equals(MediaStore.Audio.Media.DISPLAY_NAME)) {
                        values[i] = row[2];
                    } else if (col.equals(MediaStore.Audio.Media.TITLE) || col.equals(MediaStore.Audio.Media.TITLE_KEY)) {
                        values[i] = row[3];
                    } else {
                        // SIZE and DURATION are 1000; every other column is empty text.
                        values[i] = col.equals(MediaStore.Audio.Media.SIZE) || col.equals(MediaStore.Audio.Media.DURATION) ? 1000 : "";
                    }
                }
                c.addRow(values);
            }
            return c;
        }
    }

    /**
     * System tab: a default entry built from the RINGTONE setting plus the provider's ringtone.
     * Music tab: filled only with storage permission and filtered by the search box.
     */
    @Test
    public void systemRingtoneAndLocalMusicArePreviewedAndChosen() {
        String sound = "content://media/internal/audio/media/3";
        // Ringtone id 3 is set as the default, so its URI tells the default preview apart from
        // 清晨's id 7.
        Settings.System.putString(app().getContentResolver(), Settings.System.RINGTONE, sound);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        RemindAddEditActivity add = openAlarmAdd();
        click(add, R.id.card_ring);
        Dialog popup = latestDialog();
        TabLayout tabs = popup.findViewById(R.id.tabs);

        tabs.getTabAt(1).select();
        idle();
        AbsListView system = layout((AbsListView) popup.findViewById(R.id.xListView1));
        // The list is the default entry followed by the one internal ringtone.
        assertEquals("默认铃声 清晨", text(system));
        click(row(system, "默认铃声"));
        assertTrue(playing(sound));
        click(row(system, "清晨"));
        // Picking 清晨 plays its content URI, built from id 7, and stops the default preview.
        assertTrue(playing("content://media/internal/audio/media/7") && !playing(sound));
        click(popup.findViewById(R.id.tv_ok));
        assertFalse(popup.isShowing());
        assertTrue(screen(add).contains("铃声 清晨"));

        // Local music needs the storage permission; without it the list stays empty.
        click(add, R.id.card_ring);
        // The same popup is shown again, so its tabs are reused.
        tabs.getTabAt(2).select();
        idle();
        AbsListView music = popup.findViewById(R.id.xListView2);
        // Without READ_EXTERNAL_STORAGE the music list is empty.
        assertEquals(0, music.getCount());
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Leaving tab 2 and selecting it again makes the list reload now that the permission is
        // granted.
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, music.getCount());
        ((android.widget.EditText) popup.findViewById(R.id.et_search)).setText("夜");
        idle();
        // "夜" matches 夜曲.mp3 only, so one of the two files is left.
        assertEquals(1, music.getCount());
        click(row(layout(music), "夜曲.mp3"));
        assertTrue(playing("夜曲.mp3"));
        click(popup.findViewById(R.id.tv_ok));

        AlarmRingInfo ring = savedRing(add);
        assertEquals("夜曲.mp3", ring.ringName);
        // A local file is stored by its DATA path, not a content URI, and named by its display
        // name.
        assertEquals("/sdcard/Music/夜曲.mp3", ring.ringUri);
    }

    /**
     * A second tap on the same ringtone unticks it and stops its preview, so 确定 leaves no ring on
     * the add screen.
     */
    @Test
    public void untickedRingtoneIsNotChosen() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        RemindAddEditActivity add = openAlarmAdd();
        click(add, R.id.card_ring);
        Dialog popup = latestDialog();
        ((TabLayout) popup.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        AbsListView system = layout((AbsListView) popup.findViewById(R.id.xListView1));
        click(row(system, "清晨"));
        assertTrue(playing("content://media/internal/audio/media/7"));
        // The list is laid out again before the second tap, so the tapped row is a current child.
        click(row(layout(system), "清晨"));
        assertFalse(playing("content://media/internal/audio/media/7"));
        click(popup.findViewById(R.id.tv_ok));
        // The add screen shows no "铃声 清晨" after an unticked 确定.
        assertFalse(screen(add), screen(add).contains("铃声 清晨"));
    }

    /**
     * The fragment is opened by class name and hosted in FragmentHostActivity; scrolling to the
     * end loads more pages.
     */
    @Test
    public void ringListFragmentFromTheToolsGridPagesThroughTheLatestRings() {
        // The class name is given as text, so the host creates the fragment.
        Tools.openActivity(app(), "com.lormelia.core.ring.RingListFragment");
        FragmentHostActivity host = open(FragmentHostActivity.class).get();
        RecyclerView rows = host.findViewById(R.id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() >= 20);
        // Scrolling to the end loads the next pages until a short page: 20 + 20 + 2.
        for (int i = 0; i < 3; i++) {
            // Each layout shows the list end, and idle lets the next page load.
            layout(rows);
            idle();
        }
        // 42 rows are expected, from pages of 20, 20 and 2.
        waitFor(() -> count(rows) == 42);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(text(rows.getChildAt(i)));
        }
        // Every child on screen shows different text, so a page added twice would show up as a
        // duplicate.
        assertEquals(rows.getChildCount(), titles.size());
    }

    /**
     * Lays out the list so loads can start, then counts the rows held by the adapter, not the
     * children on screen.
     */
    private static int count(RecyclerView rows) {
        layout(rows);
        return ((RingListAdapter) rows.getAdapter()).getData().size();
    }
}
