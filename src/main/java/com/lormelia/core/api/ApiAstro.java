/*
 * Requests a sign's fortune or a two-sign match from the almanac host and turns each reply into an
 * object for the caller's callback. Both requests are GETs with UTF-8 query parameters. When the
 * reply arrives, getData checks the shared code/data envelope and returns the data node as JSON,
 * which Gson then reads into AstroInfo or AstroPairInfo. A failed or unusable reply reaches the
 * callback as onError(-1, "") instead. getData is package-visible and is also used by the other
 * Api classes of this package.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroPairInfo;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * 星座运势与星座配对Api
 */
public class ApiAstro extends BaseApi {

    private static final String HOST = "http://api.almanac.example";

    /**
     * A sign's fortune. type: 0 today, 1 tomorrow, 2 this week, 3 this month, 4 this year.
     */
    public static void getAstroInfo(int type, String astroName, final ApiDataCallback<AstroInfo> back) {
        RequestParams params = new RequestParams(HOST + "/astro/fortune");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("name", astroName);
        // type goes out as text, so 2 (this week) is sent as "2".
        params.addQueryStringParameter("type", type + "");
        RequestUtil.requestGet(params, new ApiCallback<AstroInfo>() {
            @Override
            public void onComplete(String result) {
                String data = getData(result);
                // A null here covers a non-zero code, a missing data node and an unreadable body
                // alike, so the callback cannot tell these cases apart.
                if (data == null) {
                    back.onError(-1, "");
                    return;
                }
                back.onSuccess(CoreAppData.getGson().fromJson(data, AstroInfo.class));
            }
        });
    }

    /**
     * How two people of the two signs match.
     */
    public static void getAstroPair(String nameA, String astroA, String nameB, String astroB,
                                    final ApiDataCallback<AstroPairInfo> back) {
        RequestParams params = new RequestParams(HOST + "/astro/pair");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("nameA", nameA);
        params.addQueryStringParameter("astroA", astroA);
        params.addQueryStringParameter("nameB", nameB);
        params.addQueryStringParameter("astroB", astroB);
        RequestUtil.requestGet(params, new ApiCallback<AstroPairInfo>() {
            @Override
            public void onComplete(String result) {
                String data = getData(result);
                if (data == null) {
                    back.onError(-1, "");
                    return;
                }
                back.onSuccess(CoreAppData.getGson().fromJson(data, AstroPairInfo.class));
            }
        });
    }

    /**
     * The "data" node as JSON when code is 0; null otherwise.
     */
    static String getData(String result) {
        try {
            // Gson reads a JSON number in an untyped Map as a Double, so code is checked as a
            // Number and compared by intValue: {"code":0,"data":{...}} passes, while {"code":1} or
            // {"code":"0"} does not.
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            Object code = map.get("code");
            if (code instanceof Number && ((Number) code).intValue() == 0 && map.get("data") != null) {
                // The data node, already parsed into maps and lists, is written back to JSON so
                // the caller can read it into its own typed class.
                return CoreAppData.getGson().toJson(map.get("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
