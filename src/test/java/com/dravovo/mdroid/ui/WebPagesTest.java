/*
 * Robolectric tests that walk from MainActivity to each web page and check its title and the URL
 * its WebView loaded. They use AppHost helpers such as startApp, click, next, idle and waitFor,
 * plus the local helpers below, to find views and fragments. The second test calls the fortune
 * page's WebViewClient directly with payment and web URLs. It checks which URLs stay in the view,
 * which start another app, and what toast appears when the payment app is missing.
 */
package com.dravovo.mdroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.PageUtils;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.module.DayTap;
import com.lormelia.core.ui.WebAty;
import com.lormelia.core.weather.WeatherRainMapActivity;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.AboutActivity;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.TabMyFragment;
import com.lormelia.xalmanac.ui.fragment.TabWeatherFragment;
import com.lormelia.xalmanac.ui.fragment.WeatherItemFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J41: the web pages load the address they are handed, under their titles. */
public class WebPagesTest extends AppHost {

    /**
     * Every page here shares the actionbar_title id, so one lookup serves them all.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /**
     * The shadow records each load and its headers without any network.
     */
    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web));
    }

    @Test
    public void agreementPolicyFortuneAndRainMapPages() {
        MainActivity main = startApp();
        // 生活 → settings → 用户协议 / 隐私政策
        click(main, R.id.btn_tab_found);
        // The right title icon of TabMyFragment opens AboutActivity.
        click(tab(main, TabMyFragment.class).getView().findViewById(R.id.title_imgv_right_icon));
        AboutActivity about = next(main, AboutActivity.class);
        click(about, R.id.item_agreement);
        WebActivity agreement = next(about, WebActivity.class);
        assertEquals("用户协议", title(agreement));
        assertEquals(PageUtils.URL_AGREEMENT, web(agreement).getLastLoadedUrl());
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.web).getVisibility());

        click(about, R.id.item_policy);
        PrivacyActivity policy = next(about, PrivacyActivity.class);
        assertEquals("隐私政策", title(policy));
        assertEquals(PageUtils.URL_PRIVACY, web(policy).getLastLoadedUrl());
        // Once the page has finished loading, the privacy page loads a javascript: URL, so the
        // last loaded URL no longer equals the policy address.
        pageLoaded(policy);
        assertTrue(web(policy).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(View.VISIBLE, policy.findViewById(R.id.web).getVisibility());

        // 星运 → a banner of paid fortune pages
        DayTap.tapTool(main.getWindow().getDecorView(), "星运");
        FragmentHostActivity astro = next(main, FragmentHostActivity.class);
        ViewGroup banner = astro.findViewById(R.id.banner);
        // The first page in the banner's pager is the one tapped, and it leads to the 何时结婚 page.
        ViewPager pages = findPager(banner);
        click(pages.getChildAt(0));
        WebAty fortune = next(astro, WebAty.class);
        assertEquals("何时结婚", title(fortune));
        assertEquals(CeSuanConstants.cs_astro_hsjh, web(fortune).getLastLoadedUrl());

        // 天气 → 全国降水云图
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        click(main, R.id.btn_tab_weather);
        TabWeatherFragment weather = tab(main, TabWeatherFragment.class);
        // The weather item fragment appears only after asynchronous work, so the test polls until
        // it and its view exist.
        waitFor(() -> item(weather) != null && item(weather).getView() != null);
        click(item(weather).getView().findViewById(R.id.tv_rain));
        WeatherRainMapActivity rain = next(main, WeatherRainMapActivity.class);
        assertEquals("全国降水云图", title(rain));
        // The rain map loads a fixed address written in the test, not a shared constant.
        assertEquals("https://operatepreciseweather.xqtianqi.com/operate/radar/#/index", web(rain).getLastLoadedUrl());
        pageLoaded(rain);
        // After loading, the page loads a further URL that contains "open-app".
        assertTrue(web(rain).getLastLoadedUrl().contains("open-app"));
        // The WebView stays invisible right after loading and becomes visible only once idle has
        // run the pending tasks.
        assertEquals(View.INVISIBLE, rain.findViewById(R.id.web).getVisibility());
        idle();
        assertEquals(View.VISIBLE, rain.findViewById(R.id.web).getVisibility());
    }

    @Test
    public void payLinksOfTheFortunePages() {
        MainActivity main = startApp();
        com.lormelia.core.utils.PageUtils.openWebZodiac(main, "八字精批", CeSuanConstants.cs_app_Bzjp);
        WebAty page = next(main, WebAty.class);
        WebView view = page.findViewById(R.id.web);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // WeChat pay: not installed, then installed
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package with this name is enough for the page to treat the app as
        // installed.
        shadowOf(page.getPackageManager()).installPackage(wx);
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", open.getDataString());

        // Alipay goes to its app; the WeChat pay page carries the fortune page as Referer
        assertFalse(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?a=1"));
        assertEquals("alipays://platformapi/startapp?a=1", shadowOf(page).getNextStartedActivity().getDataString());
        // The https pay page is loaded in the same view, with the fortune page's address sent as
        // the Referer header.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1"));
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1", shadowOf(view).getLastLoadedUrl());
        assertEquals(CeSuanConstants.cs_app_Bzjp, shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        // Other https pay links are loaded in the view too; only the URL is checked here.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://cesuan.almanac.example/pay"));
        assertEquals("https://cesuan.almanac.example/pay", shadowOf(view).getLastLoadedUrl());
    }

    /** The page comes in, as the WebView tells its client. */
    private static void pageLoaded(Activity a) {
        WebView view = a.findViewById(R.id.web);
        String url = shadowOf(view).getLastLoadedUrl();
        // Calls start and then finish, in the order a real WebView reports them.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /**
     * Searches only direct children; a pager nested deeper ends in AssertionError.
     */
    private static ViewPager findPager(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) g.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }

    /**
     * Returns null instead of failing, so waitFor can poll it until the fragment appears.
     */
    private static WeatherItemFragment item(TabWeatherFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof WeatherItemFragment) {
                return (WeatherItemFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        // The tab fragments are children of the fragment in the mainfragment container, not of the
        // activity's manager.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
