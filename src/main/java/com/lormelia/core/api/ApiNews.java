/*
 * Fetches news categories and paged news lists over HTTP GET and hands the parsed lists to an
 * ApiDataCallback. Categories are served cache-first: a JSON copy stored in preferences under
 * "NewsCategory" is delivered at once, then the network reply is parsed, cached again and
 * delivered, so a caller can receive onSuccess twice for one call. News lists are not cached, and
 * entries without images are dropped before delivery. Each request method passes the raw reply
 * string to a private callback method that parses it and reports any exception as onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

/**新闻API
 */
public class ApiNews {

    public static String WapUrl = "http://m.dydyy.cn/bd?media=573&submedia=793";//移动版 对应的媒体ID


    private static String CategoryUrl = "http://api.viaweb.cn/bd/news/cat_list";
    private static String ListUrl = "http://api.viaweb.cn/bd/news/list";

    /**获取新闻的分类列表
     * @param back
     */
    public static void getNewsCategory(ApiDataCallback<List<NewsTypeInfo>> back) {
        //1 先读取缓存数据，
        String json = PrefsUtil.getString("NewsCategory");
        // A missing or empty cache skips the early delivery; the network request below runs in
        // both cases.
        if(json != null && !json.equals("")){
            Type type = new TypeToken<List<NewsTypeInfo>>() {}.getType();
            List<NewsTypeInfo> list = CoreAppData.getGson().fromJson(json,type);
            back.onSuccess(list);
        }
        //2 再从网络请求数据返回
        RequestParams params = new RequestParams(CategoryUrl);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {

            @Override
            public void onComplete(String result) {
                getNewsCategoryCallBack(result,back);
            }
        });
    }

    //回调请求结果
    private static void getNewsCategoryCallBack(String result, ApiDataCallback<List<NewsTypeInfo>> callback) {
        try {
            Type type = new TypeToken<List<NewsTypeInfo>>() {}.getType();
            List<NewsTypeInfo> list = CoreAppData.getGson().fromJson(result,type);
            // The reply is stored only after parsing has not thrown, so a malformed reply leaves
            // the previous cached copy in place.
            PrefsUtil.setString("NewsCategory",result);
            // When a cached copy existed, this is the second onSuccess for the same request; a
            // failure here instead arrives as onError after the cached success.
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }


    /**获取新闻项目列表
     * @param page
     * @param pageSize
     * @param callback
     */
    public static void getNewsList(String category,int page, int pageSize, ApiDataCallback<List<NewsInfo>> callback) {
        RequestParams params = new RequestParams(ListUrl);
        // Paging and category go in the query string, together with the same fixed media and
        // submedia ids that appear in WapUrl.
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("category", category);
        params.addQueryStringParameter("page_size", String.valueOf(pageSize));
        params.addQueryStringParameter("media", "573");
        params.addQueryStringParameter("submedia", "793");
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {

            @Override
            public void onComplete(String result) {
                getNewsListCallBack(result,callback);
            }
        });
    }

    //回调请求结果
    private static void getNewsListCallBack(String result, ApiDataCallback<List<NewsInfo>> callback) {
        try {
            Type type = new TypeToken<List<NewsInfo>>() {}.getType();
            List<NewsInfo> list = CoreAppData.getGson().fromJson(result,type);
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Example: with 5 parsed items, 2 of
            // them with null images, the callback gets 3.
            for(Iterator<NewsInfo> iterator = list.iterator(); iterator.hasNext();) {
                NewsInfo info = iterator.next();
                if(info.images == null){
                    iterator.remove();
                }
            }
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }

}
