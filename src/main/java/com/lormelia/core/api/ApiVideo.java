/*
 * Sends a request for one page of short videos, with the page number and fixed client, device and
 * location fields as body parameters. The raw reply goes to getVideoListCallBack, which parses it
 * as a map with the MBaseAppData Gson and reads its data member. A parsing failure is reported as
 * onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;

import java.util.Map;

import org.xutils.http.RequestParams;

/**视频功能
 */
public class ApiVideo {

    /**获取小视频列表
     * @param back
     */
    public static void getVideoList(int page, final ApiDataCallback<String> back) {
        String url = "https://v0-client-lz.rili.cn/lizhi/api/zhwnl/v2/small_videos";


        // Every field is added with addBodyParameter, and the request goes through
        // RequestUtil.request rather than requestGet.
        RequestParams params = new RequestParams(url);
        // The page is sent as decimal text, while the page size is fixed at 10 items.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        params.addBodyParameter("app_sign", "YOUR_APP_SIGN");
        params.addBodyParameter("auth_token", "YOUR_AUTH_TOKEN");
        params.addBodyParameter("device", "YOUR_DEVICE");
        params.addBodyParameter("device_id", "YOUR_DEVICE_ID");
        params.addBodyParameter("devid", "YOUR_DEVID");
        params.addBodyParameter("channel", "vivo");
        params.addBodyParameter("up", "ANDROID");
        params.addBodyParameter("platform", "android");
        params.addBodyParameter("lon", "113.867753");
        params.addBodyParameter("lat", "22.572356");
        params.addBodyParameter("city_key", "101280601");
        params.addBodyParameter("carrier", "0");
        params.addBodyParameter("acctk", "");
        params.addBodyParameter("dev_debug", "1");
        params.addBodyParameter("oaid", "Thread%5BThread-2078%2C5%2Cmain%5D");
        params.addBodyParameter("local_svc_version", "807");
        params.addBodyParameter("sim_count", "0");
        params.addBodyParameter("root", "0");
        params.addBodyParameter("app_ts", "1590293158420");
        params.addBodyParameter("aaid", "java.lang.reflect.ArtMethod%40139ebedf");
        params.addBodyParameter("ver_code", "807");
        params.addBodyParameter("network", "2");
        params.addBodyParameter("location", "headline");
        params.addBodyParameter("ver_name", "7.9.1");
        params.addBodyParameter("uid", "");
        params.addBodyParameter("os_version", "51");
        params.addBodyParameter("grey_ver_code", "805");
        params.addBodyParameter("df_id", "YOUR_DF_ID");

        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                getVideoListCallBack(result,back);
            }
        });
    }

    //回调请求结果
    private static void  getVideoListCallBack(String result, final ApiDataCallback<String> callback) {
        // This uses the MBaseAppData Gson, whereas the other API classes use CoreAppData's.
        Gson gson = MBaseAppData.getGson();
        try {
            // The reply is read as a raw Map, with no model class; a reply that fails to parse, or
            // parses to null, throws and ends in onError.
            Map map = gson.fromJson(result,Map.class);
            Object data = map.get("data");
            L.v("");
        }catch (Exception e){
            e.printStackTrace();
            callback.onError(-1, "");
        }

    }

}
