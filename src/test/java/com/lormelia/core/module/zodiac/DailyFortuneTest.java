/*
 * Checks the daily fortune card on the almanac tab, the profile form that feeds it and the one-day
 * cache kept in CoreAppData. Expected answers are fetched with HttpURLConnection from the server
 * named by the xalmanac.server property, using the same name, birthday and sex, so the card is
 * compared with that response rather than fixed numbers. The first test goes from the sample
 * profile through each toast of the form to a saved profile, then to the 择吉 pages. The second
 * seeds UserFortuneInfo by hand to show a same-day cache used, an older one fetched anew and a
 * refused request changing nothing.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.google.gson.Gson;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Pickers;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.AlmanacDayTest;
import com.lormelia.xalmanac.widget.YunshiView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

/** J7: the daily fortune of the sample, then of the profile the user saves; cached for the day. */
public class DailyFortuneTest extends AppHost {
    /**
     * Appended to the server base; day() adds the query.
     */
    private static final String FORTUNE = "/coco70.51wnl-cq.com/numberologynew/fortune/GetFaXianDailyFortune";

    @Test
    public void sampleThenSavedProfile() throws Exception {
        MainActivity main = startApp();
        View yunshi = AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.mYunshiView);
        // An empty score means the fortune has not arrived yet.
        waitFor(() -> !text(yunshi, R.id.tv_all_score).isEmpty());
        assertEquals("示例：张小明", text(yunshi, R.id.tv_realName));
        // Scores are compared as the integer part of scoreLv0.
        assertEquals(score(day("张小明", "1990-06-15 08:00", "男", "today")), text(yunshi, R.id.tv_all_score));

        click(yunshi.findViewById(R.id.btn_info));
        ZodiacFortuneUserActivity form = next(main, ZodiacFortuneUserActivity.class);
        // Each save stops at the first field still missing: name, then sex, then birth date and
        // time.
        click(form.findViewById(R.id.btn_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.item_realname));
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("李");
        click(input.findViewById(R.id.tv_ok));
        // A one-character name is refused by the input dialog itself.
        assertEquals("昵称不能少于2字符", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.item_realname));
        input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("李小雷");
        click(input.findViewById(R.id.tv_ok));
        click(form.findViewById(R.id.btn_save));
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.item_sex));
        // Item 0 of the sex list, which is stored as sex 1 and matched by 男 in the query.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(form.findViewById(R.id.btn_save));
        assertEquals("请选择出生日期与时间", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.item_age_date));
        Dialog popup = latestDialog();
        // The hour and minute pickers are turned by their displayed labels.
        Pickers.pickDate(popup, 1992, 3, 8);
        Pickers.turn(popup.findViewById(R.id.hourPickerView), "09时");
        Pickers.turn(popup.findViewById(R.id.minutePickerView), "00分");
        click(popup.findViewById(R.id.tv_ok));
        // The form shows the date and the hour, without minutes.
        assertEquals("1992年03月08日 09时", ((MItemView) form.findViewById(R.id.item_age_date)).getSubTitleText());
        click(form.findViewById(R.id.btn_save));
        // With every field set, save closes the form.
        assertTrue(form.isFinishing());

        // The stored birthday carries seconds, so the expected answer is fetched with that exact
        // string.
        Map today = day("李小雷", "1992-03-08 09:00:00", "男", "today");
        // The card fetches again once the form closes, so the test waits for the new profile's
        // score.
        waitFor(() -> text(yunshi, R.id.tv_all_score).equals(score(today)));
        assertEquals("李小雷", text(yunshi, R.id.tv_realName));
        assertEquals(today.get("area5Value"), text(yunshi, R.id.tv_luck_yi));
        assertEquals(today.get("description"), text(yunshi, R.id.tv_dp_desc));
        UserFortuneInfo saved = CoreAppData.getUserFortuneInfo();
        assertFalse(saved.isSample);
        assertEquals(1, saved.sex);
        assertEquals("1992-03-08 09:00:00", saved.age);
        assertTrue(TimeUtils.isToday(saved.addDate));
        // dataJson holds the whole response; its data.today score must equal the one fetched
        // directly.
        assertEquals(score(today), score((Map) ((Map) new Gson().fromJson(saved.dataJson, Map.class).get("data")).get("today")));

        // the 择吉 page of the fortune-telling screen shows the same profile: today and tomorrow
        AppData.setHuaWeiParams(true);
        PageUtils.openZodiacYunshi(main);
        ZodiacActivity zodiac = next(main, ZodiacActivity.class);
        idle();
        View page = zodiac.findViewById(R.id.mZodiacYunshiView1);
        assertTrue(page.isShown());
        assertEquals(score(today), text(page, R.id.tv_all_score));
        assertTrue(text(zodiac.getWindow().getDecorView(), R.id.tv_brithday).endsWith(" 09时"));
        // The second page shows the tomorrow block of the same profile.
        assertEquals(score(day("李小雷", "1992-03-08 09:00:00", "男", "tomorrow")),
                text(zodiac.findViewById(R.id.mZodiacYunshiView2), R.id.tv_all_score));
    }

    /** The cached fortune serves the day it was fetched; an older one is fetched anew; a refused request caches nothing. */
    @Test
    public void dayCacheAndRefusedRequest() throws Exception {
        MainActivity main = startApp();
        YunshiView yunshi = AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.mYunshiView);
        UserFortuneInfo info = new UserFortuneInfo();
        info.realName = "王芳";
        info.sex = 2;
        info.age = "1985-11-20 06:00:00";
        // The cached score is rewritten to 42, so a 42 on the card can only come from the cache.
        info.dataJson = "{\"data\":{\"today\":" + new Gson().toJson(day("王芳", "1985-11-20 06:00:00", "女", "today"))
                .replaceFirst("\"scoreLv0\":[0-9.]+", "\"scoreLv0\":42") + "}}";
        info.addDate = Calendar.getInstance().getTime();
        CoreAppData.setUserFortuneInfo(info);
        yunshi.getFortune();
        idle();
        // addDate is today, so the cache is used without a request.
        assertEquals("42", text(yunshi, R.id.tv_all_score));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday's addDate makes the cache stale: getFortune must fetch again and stamp today.
        info.addDate = yesterday.getTime();
        CoreAppData.setUserFortuneInfo(info);
        yunshi.getFortune();
        String fresh = score(day("王芳", "1985-11-20 06:00:00", "女", "today"));
        waitFor(() -> text(yunshi, R.id.tv_all_score).equals(fresh));
        assertTrue(TimeUtils.isToday(CoreAppData.getUserFortuneInfo().addDate));

        // a birthday the server refuses: the card keeps what it showed and nothing is cached
        info.age = "";
        info.dataJson = "";
        CoreAppData.setUserFortuneInfo(info);
        yunshi.getFortune();
        // Idle, a 300 ms sleep and a second idle give a background reply time to land before the
        // checks.
        idle();
        sleep(300);
        idle();
        assertEquals(fresh, text(yunshi, R.id.tv_all_score));
        // dataJson stays empty, so nothing from the refused request was cached.
        assertEquals("", CoreAppData.getUserFortuneInfo().dataJson);
    }

    /** What the stand-in server answers for the profile: data.today or data.tomorrow. */
    private static Map day(String name, String birthday, String sex, String which) throws Exception {
        // Each value is URL-encoded as UTF-8, so Chinese names and the space in the birthday reach
        // the server intact.
        String q = "?name=" + enc(name) + "&birthday=" + enc(birthday) + "&sex=" + enc(sex);
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xalmanac.server") + FORTUNE + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            // Gson parses into plain Maps, so numbers come back as Double.
            Map body = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            return (Map) ((Map) body.get("data")).get(which);
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String score(Map day) {
        // Parsing scoreLv0 and casting to int drops the fraction: 87.5 becomes 87.
        return String.valueOf((int) Double.parseDouble(day.get("scoreLv0").toString()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
