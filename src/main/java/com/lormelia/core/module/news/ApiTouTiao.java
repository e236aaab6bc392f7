/*
 * Builds the HTTP requests for the news screens and turns their JSON replies into model lists for
 * an ApiDataCallback. bindToken and getNewsList each send one request through RequestUtil. Each
 * hands the raw reply to a private method with the same name plus CallBack. Those parsers decode
 * with the shared Gson from CoreAppData and turn any exception into onError(-1, ""). getNewsList,
 * the call NewsFragment makes, maps the category title to a tab number, adds app, device and geo
 * objects as body parameters, and removes items without images before passing the list on.
 */
package com.lormelia.core.module.news;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 今日头条新闻接口
 */
public class ApiTouTiao {
    /**
     * Prefix for the path in bindToken; being public, static and not final, an assignment to it
     * anywhere changes every later bindToken request.
     */
    public static String WapUrl = "https://a1.go2yd.com/";


    /**
     * Parses first and only then stores the raw reply in preferences under NewsCategory, so text
     * that fails to parse is never saved; because onSuccess runs inside the try, an exception
     * thrown by the caller's handler is also reported as onError(-1, "").
     */
    private static void getNewsCategoryCallBack(String resp, ApiDataCallback<List<NewsTypeInfo>> callback) {
        try {
            Gson gson = CoreAppData.getGson();
            Type t = new TypeToken<List<NewsTypeInfo>>() {
            }.getType();
            List<NewsTypeInfo> list = gson.fromJson(resp, t);
            PrefsUtil.setString("NewsCategory", resp);
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }

    private static void bindTokenCallBack(String resp, ApiDataCallback<String> callback) {
    }

    /**
     * Sends a fixed channel-list query built on WapUrl and passes the raw reply together with back
     * to bindTokenCallBack.
     */
    public static void bindToken(String token, ApiDataCallback<String> back) {
        final String url = WapUrl + "Website/channel/news-list-for-channel?searchentry=channel_navibar&reqid=jgzab39x_1585929745309_22496&every_day_history=false&switch_local=false&cstart=0&androidId=YOUR_ANDROID_ID&apiv=024900&cend=30&version=024900&ad_version=010971&group_fromid=g181&signature=YOUR_SIGNATURE&eventid=1177377519bed0cb5b-8ca9-4e2b-94d3-e7092b670692&personalRec=1&infinite=true&distribution=www.oppo.com&refresh=1&appid=yidian&os=23&platform=1&cv=5.3.3.3&apk_meta_channel=www.oppo.com&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&fields=up&fields=down&brand=OPPO&channel_id=53529265551&cpv=1.118&net=wifi";
        RequestUtil.request(new RequestParams(url), new ApiCallback<String>() {
            @Override
            public void onComplete(String resp) {
                bindTokenCallBack(resp, back);
            }
        });
    }


    public static void getNewsCategory(ApiDataCallback<List<NewsTypeInfo>> back) {
    }

    /**
     * Posts the app, device and geo objects as body parameters to the headline URL of the
     * category and page. The raw reply is parsed in getNewsListCallBack.
     */
    public static void getNewsList(String category, int page, int size, ApiDataCallback<List<NewsInfo>> back) {
        // tab_id is the 1-based position of the category in CoreConstants.NewsTypes. NewsFragment
        // counts pages from -1 (first load), so the server's 1-based page is page + 2.
        int tabId = 1;
        // The loop does not break, so if two titles were equal the later index would win; a title
        // found at index 2 gives tabId 3, and a title not in the array keeps tabId at 1.
        for (int i = 0; i < CoreConstants.NewsTypes.length; i++) {
            if (CoreConstants.NewsTypes[i].getTitle().equals(category)) {
                tabId = i + 1;
            }
        }

        RequestParams params = new RequestParams("https://v0-client-lz.rili.cn/lizhi/api/zhwnl/v4/headline?&device=YOUR_DEVICE&devid=YOUR_DEVID&carrier=2&acctk=&dev_debug=0&app_sign=YOUR_APP_SIGN&auth_token=YOUR_AUTH_TOKEN&oaid=&nc=1%2C4&timeline_version=v3&local_svc_version=801&sim_count=1&root=0&cal=half&channel=tencent&page=" + (page + 2) + "&up=android&is_all_tab=1&city_key=101251201&c_pv=0&app_ts=1586010120759&aaid=&ver_code=801&network=4&platform=android&app_key=YOUR_APP_KEY&device_id=YOUR_DEVICE_ID&tab_id=" + tabId + "&c_click=0&ver_name=7.8.6&uid=&os_version=60&grey_ver_code=800");

        ParamApp app = new ParamApp();
        app.app_key = "YOUR_APP_KEY";
        app.app_version = "7.8.6";
        app.app_version_code = "801";
        app.market_channel = "tencent";
        app.package_name = "cn.etouch.ecalendar";


        // Only android_id is assigned, to an empty string; every other device field is left null
        // when sent.
        ParamDevice device = new ParamDevice();
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";


        // Sent with every field left null.
        ParamGeo geo = new ParamGeo();


        params.addBodyParameter("app",app);
        params.addBodyParameter("device",device);
        params.addBodyParameter("geo",geo);


        // The raw reply string goes with back to getNewsListCallBack.
        RequestUtil.request(params, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String resp) {
                getNewsListCallBack(resp, back);
            }
        });

    }

    /**
     * Items are removed through the iterator because removing from the list inside the loop would
     * throw ConcurrentModificationException; only a null images is removed, so an item with an
     * empty images list stays. A reply that is not a JSON array, or an exception from the caller's
     * onSuccess, ends in onError(-1, "").
     */
    private static void getNewsListCallBack(String resp, ApiDataCallback<List<NewsInfo>> callback) {
        try {
            Gson gson = CoreAppData.getGson();
            Type t = new TypeToken<List<NewsInfo>>() {
            }.getType();
            List<NewsInfo> list = gson.fromJson(resp, t);
            //去掉没有图片的新闻
            for (Iterator<NewsInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                NewsInfo info = iterator.next();
                if (info.images == null) {
                    iterator.remove();
                }
            }
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }


    static class ParamDevice implements Serializable {
        public String imei;
        public String android_id;
        public String imsi;
        public String mac;
        public String model;
        public String vendor;
        public String carrier;
        public String network;
        public String os;
        public String os_version;
        public String language;
        public String orientation;
        public String density;


    }

    static class ParamGeo implements Serializable {
        public String lon;
        public String lat;
        public String zone;
        public String city_key;


    }

    /**
     * Client app description that getNewsList fills and sends as the app body parameter.
     */
    static class ParamApp implements Serializable {
        public String app_version;
        public String market_channel;
        public String package_name;
        public String app_key;
        public String app_version_code;


    }
}
