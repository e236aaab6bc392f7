/*
 * Fetches one page of blessing texts of a kind and passes the list to the callback. The reply goes
 * through ApiAstro.getData, so the same code/data envelope applies. The data node is read as a
 * list of BlessInfo through a TypeToken, and any failure reaches onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.bless.BlessInfo;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 祝福语Api
 */
public class ApiBlessWord extends BaseApi {

    /**
     * Sent as the size parameter of every page request.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * A page (from 0) of blessings of a kind, e.g. "生日".
     */
    public static void getBlessList(String kind, int page, final ApiDataCallback<List<BlessInfo>> back) {
        RequestParams params = new RequestParams("http://api.almanac.example/bless/list");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("type", kind);
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("size", PAGE_SIZE + "");
        RequestUtil.requestGet(params, new ApiCallback<List<BlessInfo>>() {
            @Override
            public void onComplete(String result) {
                String data = ApiAstro.getData(result);
                if (data == null) {
                    back.onError(-1, "");
                    return;
                }
                // The anonymous TypeToken subclass keeps the element type, which a plain
                // List.class would lose, so each item becomes a BlessInfo.
                List<BlessInfo> list = CoreAppData.getGson().fromJson(data, new TypeToken<List<BlessInfo>>() {
                }.getType());
                back.onSuccess(list);
            }
        });
    }
}
