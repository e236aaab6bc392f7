/*
 * Requests a news list from a caller-supplied URL, sending page and size as query parameters. The
 * reply is parsed by Gson into NewsInfo objects and passed on unchanged, or reported as
 * onError(-1, "") if parsing throws. A second parser variant keeps at most a given number of
 * leading items before delivering them.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**新闻API
 */
public class ApiNews_back {

    public static void getNewsList(String url,int page,int size,ApiDataCallback<List<NewsInfo>> back){
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("size", String.valueOf(size));
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {

            @Override
            public void onComplete(String result) {
                getNewsInfoCallBack(result,back);
            }
        });
    }

    //回调请求结果
    private static void getNewsInfoCallBack(String result, ApiDataCallback<List<NewsInfo>> callback) {
        try {
            Type type = new TypeToken<List<NewsInfo>>() {}.getType();
            List<NewsInfo> list = CoreAppData.getGson().fromJson(result,type);
            // Every parsed entry is delivered, including entries without images, unlike
            // ApiNews.getNewsListCallBack.
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }

    public static void getNewsList2(String url,int page,int limit,ApiDataCallback<List<NewsInfo>> callback){
        RequestParams params = new RequestParams(url);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {

            @Override
            public void onComplete(String result) {
                // 请求结果不做处理
            }
        });
    }

    //回调请求结果
    private static void getNewsInfoCallBack2(int limit, String result, ApiDataCallback<List<NewsInfo>> callback) {
        try {
            Type type = new TypeToken<List<NewsInfo>>() {}.getType();
            List<NewsInfo> list = CoreAppData.getGson().fromJson(result,type);
            // A limit of zero or below means no cap and the full parsed list is delivered.
            // Example: with limit 3 and 10 parsed items, the first 3 are delivered.
            if(limit > 0){
                List<NewsInfo> newList = new ArrayList<>();
                int i = 0;
                for (NewsInfo info : list){
                    // The loop breaks at the first index equal to limit, so later items are never
                    // visited.
                    if (i < limit) {
                        newList.add(info);
                    } else {
                        break;
                    }
                    i++;
                }
                // Only the full parsed list is cleared; newList is a separate ArrayList, so the
                // items handed to the callback are unaffected.
                list.clear();
                callback.onSuccess(newList);
            }else {
                callback.onSuccess(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }

}
