/*
 * These tests cover the profile screen after a phone login: text edits through input dialogs, the
 * sex list, the birthday picker, the avatar pick-and-crop round trip, rebinding the phone number,
 * logout, and account deletion. Each test logs in with loginByPhone and opens UserInfoActivity
 * from the 生活 tab. Results are read back from BmobUser's current user, from AppData, and from the
 * item subtitles. The typing and tab lookup helpers come from UserLoginActivityTest. SMS event
 * handlers are cleared before each test and after each login, so a code request reaches only the
 * screen that is open.
 */
package com.lormelia.xalmanac.ui.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.photopick.PickActivity;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J22: the profile: avatar, nick, real name, sex, birthday, phone binding, logout, account deletion. */
public class UserInfoActivityTest extends AppHost {
    private static final String PHONE = "13812345678";

    @Before
    public void freshSms() {
        // This removes SMSSDK handlers registered by screens from earlier tests, so a new code
        // request is answered only by the current screen.
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void editsAreSavedAndShownAgain() throws IOException {
        MainActivity main = startApp();
        loginByPhone(main, PHONE);
        UserInfoActivity info = openInfo(main);

        // Nick: too short gets the code's message; a good one is saved and shown on the tab.
        edit(info, R.id.item_nick, "ab");
        // "ab" is two characters, below the three-character minimum, so it is rejected with the
        // toast shown.
        assertEquals("昵称不能少于3字符", ShadowToast.getTextOfLatestToast());
        edit(info, R.id.item_nick, "小明同学");
        edit(info, R.id.item_realname, "张三丰");
        click(info, R.id.item_sex);
        // Choosing list item 1 stores sex 2, and the reopened screen shows that as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        click(info, R.id.item_age_date);
        // The birthday dialog is confirmed with its default date. The test checks only that some
        // age was saved.
        click(latestDialog().findViewById(R.id.tv_ok));

        UserInfo saved = BmobUser.getCurrentUser(UserInfo.class);
        assertEquals("小明同学", saved.getNick());
        assertEquals("张三丰", saved.getRealName());
        assertEquals(2, saved.getSex());
        assertNotNull(saved.getAge());
        assertEquals(saved.getNick(), AppData.getMyUserInfo().getNick());
        // The 生活 tab picks up the new nick without being reopened.
        assertEquals("小明同学", text(UserLoginActivityTest.myTab(main).getView().findViewById(R.id.tv_username)));

        // Avatar: picked, cropped, uploaded; the next one replaces it and the old file goes.
        String head1 = pickAvatar(info);
        assertEquals(head1, BmobUser.getCurrentUser(UserInfo.class).getHead());
        // The head value is a file URI, and the file it points to must exist on disk.
        assertTrue(new File(Uri.parse(head1).getPath()).exists());
        edit(info, R.id.item_nick, "小明同学2");
        assertTrue("a profile edit keeps the avatar", new File(Uri.parse(head1).getPath()).exists());
        String head2 = pickAvatar(info);
        assertFalse(head2.equals(head1));
        // Picking a second avatar deletes the first file, whereas the nick edit above left it in
        // place.
        assertFalse(new File(Uri.parse(head1).getPath()).exists());
        assertEquals(head2, AppData.getMyUserInfo().getHead());

        // The screen is closed and reopened so that the subtitles come from the stored user, not
        // from the old screen's fields.
        info.finish();
        info = openInfo(main);
        assertEquals("小明同学2", subtitle(info, R.id.item_nick));
        assertEquals("张三丰", subtitle(info, R.id.item_realname));
        assertEquals("女", subtitle(info, R.id.item_sex));
        // The birthday subtitle ends with the hour marker 时.
        assertTrue(subtitle(info, R.id.item_age_date).endsWith("时"));
        assertEquals(PHONE, subtitle(info, R.id.item_bind_mobile));
    }

    @Test
    public void bindingAPhoneNeedsAFreeNumber() {
        MainActivity main = startApp();
        // The first account takes this number. Logging out and logging in with PHONE then makes it
        // a number that belongs to another user.
        loginByPhone(main, "13900000001");
        AppData.logout();
        loginByPhone(main, PHONE);
        UserInfoActivity info = openInfo(main);

        click(info, R.id.item_bind_mobile);
        BindMobileActivity bind = next(info, BindMobileActivity.class);
        smsCode(bind, "13900000001");
        click(bind, R.id.btn_submit);
        assertEquals("该手机号已存在", ShadowToast.getTextOfLatestToast());
        // A refused binding keeps the bind screen open so another number can be tried.
        assertFalse(bind.isFinishing());

        smsCode(bind, "13900000002");
        click(bind, R.id.btn_submit);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", AppData.getMyUserInfo().getMobilePhoneNumber());
        // The profile screen's subtitle updates without being reopened.
        assertEquals("13900000002", subtitle(info, R.id.item_bind_mobile));

        // A later edit keeps the new number.
        edit(info, R.id.item_nick, "新号码用户");
        UserInfo saved = BmobUser.getCurrentUser(UserInfo.class);
        assertEquals("13900000002", saved.getMobilePhoneNumber());
        assertEquals("新号码用户", saved.getNick());
    }

    @Test
    public void logoutClearsLocalDataAndDeletingRemovesTheAccount() {
        MainActivity main = startApp();
        loginByPhone(main, PHONE);
        NoteInfo note = new NoteInfo();
        note.setTitle("本地记事");
        DbNotes.save(note);
        assertEquals(1, DbNotes.getCount());

        UserInfoActivity info = openInfo(main);
        // The confirmation dialog's negative button is the one that performs the logout, and the
        // same holds for deletion below.
        click(info, R.id.btn_logout);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(info.isFinishing());
        assertNull(AppData.getMyUserInfo());
        assertNull(BmobUser.getCurrentUser(UserInfo.class));
        // Logging out also deletes locally saved notes, not just the session.
        assertEquals(0, DbNotes.getCount());
        assertEquals("登录", text(UserLoginActivityTest.myTab(main).getView().findViewById(R.id.tv_username)));

        // The oppo build offers deleting the account.
        loginByPhone(main, PHONE);
        String objectId = AppData.getMyUserInfo().getObjectId();
        // The channel is changed only while the screen is created, because that is when the
        // deletion entry is decided. The finally block restores the old value even if opening
        // fails.
        String channel = MBaseAppData.APPCHANNEL;
        MBaseAppData.APPCHANNEL = "oppo";
        try {
            info = openInfo(main);
        } finally {
            MBaseAppData.APPCHANNEL = channel;
        }
        click(info, R.id.tv_logout);
        UserLogoutActivity delete = next(info, UserLogoutActivity.class);
        click(delete, R.id.btn_logout);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(delete::isFinishing);
        assertTrue(info.isFinishing());
        assertNull(AppData.getMyUserInfo());
        loginByPhone(main, PHONE);
        // After deletion, logging in with the same number creates an account with a different
        // objectId.
        assertFalse("a new account", objectId.equals(AppData.getMyUserInfo().getObjectId()));
    }

    /** Logs in on the 生活 tab with the phone and the SMS code sent to it. */
    public static void loginByPhone(MainActivity main, String phone) {
        UserLoginActivity login = UserLoginActivityTest.openLogin(main);
        smsCode(login, phone);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // Android destroys the finished screen, which drops its SMS handler.
        SMSSDK.unregisterAllEventHandler();
        // The logged-in user's number confirms that the intended phone was used.
        assertEquals(phone, AppData.getMyUserInfo().getMobilePhoneNumber());
    }

    private static void smsCode(Activity a, String phone) {
        UserLoginActivityTest.type(a, R.id.et_mobile, phone);
        click(a, R.id.btn_getcode);
        // The code typed is the one the SDK reports as sent, read right after it was requested.
        UserLoginActivityTest.type(a, R.id.et_code, SMSSDK.getLastVerificationCode());
    }

    public static UserInfoActivity openInfo(MainActivity main) {
        click(main, R.id.btn_tab_found);
        click(UserLoginActivityTest.myTab(main).getView().findViewById(R.id.btn_login));
        return next(main, UserInfoActivity.class);
    }

    /**
     * This opens the row's input dialog, types the value, and confirms it with the dialog's OK
     * view.
     */
    private static void edit(Activity a, int item, String value) {
        click(a, item);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(value);
        click(dialog.findViewById(R.id.tv_ok));
    }

    private static String subtitle(Activity a, int item) {
        return ((MItemView) a.findViewById(item)).getSubTitleText();
    }

    /** The avatar row: the picker, the system picker's answer, then the crop screen's answer. */
    private static String pickAvatar(UserInfoActivity info) throws IOException {
        // The current head is kept so the wait below can detect the new upload.
        String before = AppData.getMyUserInfo().getHead();
        click(info, R.id.item_head);
        // The row starts the picker for a result. Robolectric does not launch it, so the test
        // builds PickActivity from that intent.
        Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, pickIntent).setup().get();
        // A 20×20 JPEG written to the cache directory plays the photo that the system picker
        // returns.
        File photo = new File(info.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent system = shadowOf(pick).getNextStartedActivityForResult().intent;
        // The picker receives the system answer and must finish. Its result is then forwarded to
        // the profile screen.
        shadowOf(pick).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(pick.isFinishing());
        shadowOf(info).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        // The profile screen next asks for a crop, and the crop's answer returns a bitmap in the
        // "data" extra.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // This waits until the upload has saved a head different from the one before.
        waitFor(() -> AppData.getMyUserInfo().getHead() != null && !AppData.getMyUserInfo().getHead().equals(before));
        return AppData.getMyUserInfo().getHead();
    }
}
