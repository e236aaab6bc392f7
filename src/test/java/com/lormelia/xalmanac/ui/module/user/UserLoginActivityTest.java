/*
 * These tests cover login: phone plus SMS code, two third-party login buttons, password
 * registration, login and reset, and a tool page that asks a logged-out user to log in. Each flow
 * starts from the 生活 tab through openLogin. Outcomes are checked through toasts, AppData's user,
 * BmobUser's current user, and the tab's user label. openLogin, myTab and type are public static
 * because UserInfoActivityTest uses them too. SMS handlers are cleared before each test and before
 * each login screen is opened.
 */
package com.lormelia.xalmanac.ui.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.bmob.v3.BmobUser;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.lormelia.core.account.ui.DetailFragment;
import com.lormelia.core.bmob.service.SyncNoteDataService;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.TabMyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** J21: phone + SMS code, QQ/Weibo, password login, registration and password reset. */
public class UserLoginActivityTest extends AppHost {
    private static final String PHONE = "13812345678";

    /** A new process: no SMS handlers left from the screens of earlier tests. */
    @Before
    public void freshSms() {
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void phoneAndSmsCodeLogsInAndShowsTheUser() {
        MainActivity main = startApp();
        UserLoginActivity login = openLogin(main);

        // A wrong number and a wrong code get the code's messages and log no one in.
        type(login, R.id.et_mobile, "1234");
        // A four-digit number is rejected before any code is sent.
        click(login, R.id.btn_getcode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, PHONE);
        click(login, R.id.btn_getcode);
        String code = SMSSDK.getLastVerificationCode();
        // This picks a code that is sure to differ from the one sent: 2222 if the real code is
        // 1111, otherwise 1111.
        type(login, R.id.et_code, code.equals("1111") ? "2222" : "1111");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppData.getMyUserInfo());

        type(login, R.id.et_code, code);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserInfo user = AppData.getMyUserInfo();
        assertEquals(PHONE, user.getMobilePhoneNumber());
        assertTrue(user.getUserId() > 0);
        assertEquals(user.getObjectId(), BmobUser.getCurrentUser(UserInfo.class).getObjectId());
        // The tab shows the number masked: the first three digits followed by eight stars.
        assertEquals("138********", text(myTab(main).getView().findViewById(R.id.tv_username)));

        // The login starts the download of the user's cloud data.
        Set<String> started = new HashSet<>();
        Application app = RuntimeEnvironment.getApplication();
        // This drains every started service. Each one must carry type 2, and the class names are
        // collected so that duplicates count once.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            assertEquals(2, i.getIntExtra("type", -1));
            started.add(i.getComponent().getClassName());
        }
        // Five distinct sync services are started, one of them for notes.
        assertEquals(5, started.size());
        assertTrue(started.contains(SyncNoteDataService.class.getName()));

        // The same number again logs in to the same account.
        AppData.logout();
        login = openLogin(main);
        type(login, R.id.et_mobile, PHONE);
        click(login, R.id.btn_getcode);
        type(login, R.id.et_code, SMSSDK.getLastVerificationCode());
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // A second login with the same number reaches the same userId, not a new account.
        assertEquals(user.getUserId(), AppData.getMyUserInfo().getUserId());
    }

    @Test
    public void qqAndWeiboLogInWithTheirAccounts() {
        MainActivity main = startApp();
        UserLoginActivity login = openLogin(main);
        click(login, R.id.authQQ);
        waitFor(login::isFinishing);
        UserInfo qq = AppData.getMyUserInfo();
        assertEquals("QQ用户", qq.getNick());
        // Each login button yields a user with its own openType value.
        assertEquals(3, qq.getOpenType());
        assertEquals("QQ用户", text(myTab(main).getView().findViewById(R.id.tv_username)));

        AppData.logout();
        login = openLogin(main);
        click(login, R.id.authWb);
        waitFor(login::isFinishing);
        UserInfo weibo = AppData.getMyUserInfo();
        assertEquals(4, weibo.getOpenType());
        // The two buttons produce separate users.
        assertFalse(weibo.getUserId().equals(qq.getUserId()));
    }

    @Test
    public void registerThenLogInWithPasswordAndResetIt() {
        MainActivity main = startApp();
        UserLoginActivity login = openLogin(main);
        click(login, R.id.btn_password);
        UserPasswordActivity pwd = next(login, UserPasswordActivity.class);
        // Opening the password screen finishes the login screen.
        assertTrue(login.isFinishing());
        UserRegActivity reg = register(pwd, "abcd1234");
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        int userId = AppData.getMyUserInfo().getUserId();

        // A second account on the same number is refused.
        AppData.logout();
        // Registering again with the same number is refused, and no one is logged in.
        register(pwd, "other999");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(AppData.getMyUserInfo());

        type(pwd, R.id.et_mobile, PHONE);
        type(pwd, R.id.et_pwd, "wrong-pwd");
        click(pwd, R.id.btn_login);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppData.getMyUserInfo());

        click(pwd, R.id.btn_forget);
        UserForgetActivity forget = next(pwd, UserForgetActivity.class);
        type(forget, R.id.et_mobile, PHONE);
        click(forget, R.id.btn_getcode);
        type(forget, R.id.et_code, SMSSDK.getLastVerificationCode());
        type(forget, R.id.et_pwd, "newpass88");
        click(forget, R.id.btn_submit);
        waitFor(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.et_pwd, "abcd1234");
        click(pwd, R.id.btn_login);
        // After the reset, the old password no longer works.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd, "newpass88");
        click(pwd, R.id.btn_login);
        waitFor(pwd::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The cast unboxes the id, so assertEquals compares it as a number.
        assertEquals(userId, (int) AppData.getMyUserInfo().getUserId());
    }

    @Test
    public void theBillsAskToLogIn() {
        MainActivity main = startApp();
        click(main, R.id.btn_tab_found);
        GridView tools = myTab(main).getView().findViewById(R.id.mGridView1);
        // This finds the tool index whose URL is DetailFragment's class name, so the test does not
        // depend on grid order.
        int bills = -1;
        for (int i = 0; i < Constants.Tools0.size(); i++) {
            if (Constants.Tools0.get(i).getUrl().equals(DetailFragment.class.getName())) {
                bills = i;
            }
        }
        // performClick returns true only when the row has a click listener, which is what opens
        // the page.
        assertTrue(tools.getAdapter().getView(bills, null, tools).performClick());
        FragmentHostActivity host = next(main, FragmentHostActivity.class);
        // While logged out, the bills page shows a login prompt row that opens the login screen.
        click(host, R.id.layout_login_alarm);
        next(host, UserLoginActivity.class);
    }

    /** The 生活 tab's account button, logged out. */
    /** From the password screen: 注册 with PHONE, the texted code and that password, submitted. */
    private static UserRegActivity register(UserPasswordActivity pwd, String password) {
        click(pwd, R.id.btn_reg);
        UserRegActivity reg = next(pwd, UserRegActivity.class);
        type(reg, R.id.et_mobile, PHONE);
        click(reg, R.id.btn_getcode);
        type(reg, R.id.et_code, SMSSDK.getLastVerificationCode());
        type(reg, R.id.et_pwd, password);
        // This returns without waiting, so the caller checks whether registration succeeded or was
        // refused.
        click(reg, R.id.btn_submit);
        return reg;
    }

    /**
     * This opens the login screen from the 生活 tab's account button. It expects no one to be logged
     * in, because that button is the route to login.
     */
    public static UserLoginActivity openLogin(MainActivity main) {
        // Earlier login screens have finished; Android has destroyed them, which drops their SMS handlers.
        SMSSDK.unregisterAllEventHandler();
        click(main, R.id.btn_tab_found);
        click(myTab(main).getView().findViewById(R.id.btn_login));
        return next(main, UserLoginActivity.class);
    }

    public static TabMyFragment myTab(MainActivity main) {
        // This finds the 生活 tab among the main fragment's children, failing the test if it is
        // missing.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof TabMyFragment) {
                return (TabMyFragment) f;
            }
        }
        throw new AssertionError("no 生活 tab");
    }

    public static void type(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        // The null check makes a wrong id fail here, not with a later NullPointerException.
        assertNotNull(et);
        et.setText(text);
    }
}
