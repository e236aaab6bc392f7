package com.lormelia.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.JobIntentService;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.MBaseConstants;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.bmob.service.Note;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.work.wage.api.SyncSubsidyService;
import com.lormelia.core.work.wage.api.SyncWageDataService;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.module.user.UserInfoActivity;
import com.lormelia.xalmanac.ui.module.user.UserInfoActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J23: local against cloud counts, and the sync of notes, reminders, todos, accounts and attendance both ways. */
public class SyncDataActivityTest extends AppHost {
    /**
     * Both tests log in with this one number, so the cloud rows of the second login belong to the
     * same user id as the first.
     */
    private static final String PHONE = "13812345678";

    /** A new process: no SMS handlers of earlier screens, no job queues bound to an earlier test's app. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        SMSSDK.unregisterAllEventHandler();
        // The field is private and static, so it is read by reflection with a null target, and the
        // map it holds is emptied in place.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void syncBringsTheCloudToTheLocalRecords() {
        MainActivity main = startApp();
        // Written before logging in; the login uploads them.
        note("买菜");
        note("交电费");
        RememberInfo birthday = new RememberInfo();
        birthday.setName("妈妈生日");
        // Marked with the Add sync operation, as the note() helper does for notes.
        birthday.setSynType(MBaseConstants.SyncOpType.Add.getType());
        DbRemember.save(birthday);
        ScheduleInfo todo = new ScheduleInfo();
        todo.setTitle("写周报");
        todo.add();
        FinancialInfo lunch = new FinancialInfo();
        lunch.setName("午餐");
        lunch.setMoney(25);
        // The add time in May 2024 is what lets the later getMonthList call for May 2024 find this
        // bill again.
        lunch.setAddTime("2024-05-01 12:00:00");
        lunch.add();
        AttendanceInfo day = new AttendanceInfo();
        day.setYear(2024);
        day.setMonth(5);
        day.setDay(1);
        day.setName("正常");
        day.setSynType(MBaseConstants.SyncOpType.Add.getType());
        DbAttendance.save(day);

        // The login starts services, but they stay queued in the shadow application until
        // runServices runs them.
        UserInfoActivityTest.loginByPhone(main, PHONE);
        runServices();
        waitFor(() -> DbNotes.getSynList().isEmpty() && DbFinancical.getSynList().isEmpty()
                && DbSchedule.getSynList().isEmpty() && DbAttendance.getSynList().isEmpty());

        // Cloud counts arrive after the screen opens, so the cloud note count is waited on before
        // all ten values are compared.
        SyncDataActivity sync = openSync(main);
        waitFor(() -> "2".equals(text(sync.findViewById(R.id.tv_yun_note))));
        assertEquals("2 2 1 1 1 1 1 1 1 1", counts(sync));

        // Offline edits: a note and a reminder changed, a note added, the todo deleted, the bill changed.
        setOnline(false);
        NoteInfo edited = find("买菜");
        // The cloud id is taken before the edit so the end of the test can check that the same
        // cloud row was updated rather than a new one added.
        String editedId = edited.getObjId();
        edited.setTitle("买菜和水果");
        edited.setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbNotes.update(edited);
        note("取快递");
        RememberInfo renamed = DbRemember.getList().get(0);
        renamed.setName("妈妈六十大寿");
        renamed.setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbRemember.update(renamed);
        DbSchedule.getStateList(0).get(0).delete();
        FinancialInfo bill = DbFinancical.getMonthList(new GregorianCalendar(2024, Calendar.MAY, 1).getTime()).get(0);
        bill.setMoney(30);
        bill.update();
        // Running the services the offline edits started, with no network, empties the shadow
        // queue, so the five intents counted below come only from the sync button.
        runServices();
        setOnline(true);

        // The dialog stays until every one of the five services has posted.
        click(sync, R.id.btn_syn);
        Dialog loading = latestDialog();
        assertTrue(loading.isShowing());
        // Draining the queue here takes every service the button started; exactly five are
        // expected.
        List<Intent> started = startedServices();
        assertEquals(5, started.size());
        // Only the first four are run, so the dialog can be checked while one service has not yet
        // posted.
        for (int i = 0; i < 4; i++) {
            run(started.get(i));
        }
        waitFor(() -> DbNotes.getSynList().isEmpty() && DbFinancical.getSynList().isEmpty() && DbRemember.getSynList().isEmpty()
                && DbSchedule.getSynList().isEmpty());
        assertTrue(loading.isShowing());
        // The fifth service is the last to post, and only after it runs may the dialog close.
        run(started.get(4));
        waitFor(() -> !loading.isShowing());
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "0".equals(text(sync.findViewById(R.id.tv_yun_todo))));
        assertEquals("3 3 1 1 0 0 1 1 1 1", counts(sync));

        // The edited note is the same cloud row with the new title.
        List<Note> cloud = cloudNotes();
        Note row = null;
        // If several rows had the id, the last one found would be kept.
        for (Note n : cloud) {
            if (n.getObjectId().equals(editedId)) {
                row = n;
            }
        }
        assertNotNull("edited row kept", row);
        assertEquals("买菜和水果", row.getTitle());
        // Three cloud rows (two first notes plus the added one) show that the edit did not leave a
        // duplicate row.
        assertEquals(3, cloud.size());
    }

    @Test
    public void manyRecordsGoUpInBatchesAndComeBackAfterLogout() {
        MainActivity main = startApp();
        // Sixty notes are written before login, so the login has all of them pending at once.
        for (int i = 0; i < 60; i++) {
            note("记事" + i);
        }
        UserInfoActivityTest.loginByPhone(main, PHONE);
        runServices();
        waitFor(() -> DbNotes.getSynList().isEmpty());
        // cloudNotes asks for up to 500 rows, so all sixty can come back in one query.
        assertEquals(60, cloudNotes().size());

        // Logging out clears the device; logging in again brings the notes back from the cloud.
        UserInfoActivity info = UserInfoActivityTest.openInfo(main);
        click(info, R.id.btn_logout);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, DbNotes.getCount());
        UserInfoActivityTest.loginByPhone(main, PHONE);
        runServices();
        // The second login downloads the cloud notes, so the local count climbs back to sixty.
        waitFor(() -> DbNotes.getCount() == 60);
        // Downloaded notes are not pending upload, which is why the second login's upload leaves
        // the cloud count at sixty.
        assertTrue(DbNotes.getSynList().isEmpty());
        assertNotNull(find("记事59").getObjId());
        assertEquals(60, cloudNotes().size());
        // The login also queues the download of the wage and subsidy records.
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Set<String> queued = new HashSet<>();
        // Pending jobs are keyed by the class name of the service they target.
        for (JobInfo job : jobs.getAllPendingJobs()) {
            queued.add(job.getService().getClassName());
        }
        assertTrue(queued.contains(SyncWageDataService.class.getName()));
        assertTrue(queued.contains(SyncSubsidyService.class.getName()));
    }

    /**
     * Reaches the sync screen from the user info screen: logout button, then the positive button
     * of its dialog, which keeps the info screen alive and starts SyncDataActivity.
     */
    private static SyncDataActivity openSync(MainActivity main) {
        UserInfoActivity info = UserInfoActivityTest.openInfo(main);
        click(info, R.id.btn_logout);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(info.isFinishing());
        return next(info, SyncDataActivity.class);
    }

    /** Local and cloud count of notes, reminders, todos, accounts and attendance. */
    private static String counts(SyncDataActivity a) {
        // Local comes before cloud for each kind, which is the order behind strings such as "2 2 1
        // 1 1 1 1 1 1 1".
        int[] ids = {R.id.tv_local_note, R.id.tv_yun_note, R.id.tv_local_remember, R.id.tv_yun_remember,
                R.id.tv_local_todo, R.id.tv_yun_todo, R.id.tv_local_wallet, R.id.tv_yun_wallet,
                R.id.tv_local_attendance, R.id.tv_yun_attendance};
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(a.findViewById(id)));
        }
        return String.join(" ", out);
    }

    /** A note as the note screen saves it. */
    private static void note(String title) {
        NoteInfo info = new NoteInfo();
        info.setTitle(title);
        info.setSynType(MBaseConstants.SyncOpType.Add.getType());
        DbNotes.save(info);
    }

    /**
     * Searches DbNotes.getList(0) by exact title and fails the test with an AssertionError naming
     * the title when none matches.
     */
    private static NoteInfo find(String title) {
        for (NoteInfo n : DbNotes.getList(0)) {
            if (title.equals(n.getTitle())) {
                return n;
            }
        }
        throw new AssertionError("no note " + title);
    }

    /**
     * Queries the current user's notes from Bmob and blocks until the callback runs; the
     * one-element array lets the anonymous listener set a flag the waitFor lambda can read, since
     * captured locals must be effectively final.
     */
    private static List<Note> cloudNotes() {
        List<Note> out = new ArrayList<>();
        boolean[] done = {false};
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", AppData.getMyUserId());
        query.setLimit(500);
        query.findObjects(new FindListener<Note>() {
            @Override
            public void done(List<Note> list, BmobException e) {
                out.addAll(list);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return out;
    }

    /**
     * getNextStartedService removes each intent it returns from the shadow queue, so a call drains
     * the queue and a later call sees only services started since.
     */
    private static List<Intent> startedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> out = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            out.add(i);
        }
        return out;
    }

    /** Runs the services the app has started, as Android would. */
    private static void runServices() {
        for (Intent i : startedServices()) {
            run(i);
        }
        // Lets the main looper run whatever the services posted before the caller checks results.
        idle();
    }

    /**
     * Shared by all runs in the process, so each start command gets a new, increasing start id.
     */
    private static int startId;

    /**
     * The class comes back from Class.forName untyped and is cast to a Service subclass.
     */
    @SuppressWarnings("unchecked")
    private static void run(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means there is no active network; otherwise a connected Wi-Fi network is reported
        // as active.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
