/*
 * Drives the app end to end under Robolectric to check posting a mood and paging the mood list.
 * The first test goes from the calendar tab's cards to the send screen and meets the login prompt.
 * It logs in through the QQ button and gets past two validation stops on the form. It then reads
 * today's moods back through ServerMoodDb to check the stored record. The second test opens the
 * list from the found tab's 心情 tool, scrolls to page it while idling the main looper, and
 * refreshes it.
 */
package com.lormelia.core.module.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.model.UserInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.db.server.ServerMoodDb;
import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.CalendarTabTest;
import com.lormelia.xalmanac.ui.module.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** J34: posting a mood from the 日历 tab's cards (login asked first), the mood list with its paging. */
public class StatusTest extends AppHost {

    @Test
    public void postsAMoodFromTheCardAfterLoggingIn() {
        MainActivity main = startApp();
        CalendarTabTest.openCalendar(main);
        // 心事 shows once the server time is in; 大家的心事 opens the mood list.
        waitFor(() -> CalendarTabTest.card(main, 31) != null);
        // The tv_more link on card 31 opens StatusListActivity; next only confirms that it
        // started, and the test goes back to main's cards.
        click(CalendarTabTest.card(main, 31).findViewById(R.id.tv_more));
        next(main, StatusListActivity.class);
        click(CalendarTabTest.card(main, 33).findViewById(R.id.tv_txt));
        SendStatusActivity send = next(main, SendStatusActivity.class);

        // Submitting while logged out must raise a prompt instead of posting; the assertion
        // message carries the whole dialog text if 您还未登录 is missing.
        click(send, R.id.btn_submit);
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertTrue(text(prompt.getWindow().getDecorView()), text(prompt.getWindow().getDecorView()).contains("您还未登录"));
        // On this prompt the negative button is the one that leads to login, so UserLoginActivity
        // is expected next.
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        UserLoginActivity login = next(send, UserLoginActivity.class);
        click(login, com.lormelia.xalmanac.R.id.authQQ);
        // The login screen finishing is the sign that the user is stored, so CoreAppData is read
        // only after it.
        waitFor(login::isFinishing);
        // Kept so the uid on the posted mood can be compared at the end.
        UserInfo user = CoreAppData.getMyUserInfo();

        // Now logged in, a submit with no mood icon chosen stops at this toast.
        click(send, R.id.btn_submit);
        assertEquals("请选择一个能代表您此时的心情图标", ShadowToast.getTextOfLatestToast());
        click(send, R.id.choose_mood_ll);
        Dialog moods = latestDialog();
        GridView grid = moods.findViewById(R.id.gview);
        // The grid cell is built through its adapter and its ck_name clicked; cell 0 is 开心, which
        // the form's label then shows.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.ck_name));
        assertEquals("开心", ((TextView) send.findViewById(R.id.action_name)).getText().toString());
        ((EditText) send.findViewById(R.id.et_content)).setText("今天天气不错 ");
        // The counter shows what is left: 133 is 140 less the 7 characters typed, trailing space
        // included.
        assertEquals("133", ((TextView) send.findViewById(R.id.tv_len)).getText().toString());
        click(send, R.id.btn_submit);
        waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Hour, minute and second are zeroed to name the start of today; milliseconds stay as
        // getInstance gave them.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // A one-slot array lets the anonymous callback hand its list back, and waitFor polls that
        // slot.
        List<MoodInfo>[] found = new List[1];
        ServerMoodDb.getListByDate(main, today.getTime(), new ApiDataCallback<List<MoodInfo>>() {
            @Override
            public void onSuccess(List<MoodInfo> data) {
                found[0] = data;
            }

            // An error leaves found[0] null, so the wait below is not met.
            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> found[0] != null);
        // Only the mood just posted exists for today.
        assertEquals(1, found[0].size());
        MoodInfo mood = found[0].get(0);
        assertEquals("开心", mood.getActionMood());
        // The trailing space typed into the form is not in the stored text.
        assertEquals("今天天气不错", mood.getTxt());
        assertEquals(user.getUserId(), mood.getUid());
    }

    @Test
    public void theMoodListPagesOnAndRefreshes() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "心情");
        StatusListActivity list = next(main, StatusListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The list opens with one page of 10.
        assertEquals(10, adapter.getData().size());

        // each scroll to the end loads one more page, a second later
        rv.scrollToPosition(adapter.getItemCount() - 1);
        // Idling 1100 ms gives the delayed load time to run, so each scroll to the end adds 10:
        // 10, then 20, then 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(20, adapter.getData().size());
        rv.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(30, adapter.getData().size());
        // Calling onRefresh directly drops the loaded pages back to the first 10.
        list.onRefresh();
        assertEquals(10, adapter.getData().size());
    }
}
