/*
 * Fetches exchange-rate data from two remote services and also supplies a fixed local currency
 * list. Each public fetch method builds xUtils RequestParams, sends a GET through
 * RequestUtil.requestGet, and hands the raw response body to a private callback method. That
 * method parses the body with the shared Gson from CoreAppData and reports through
 * ApiDataCallback. Parsing re-serializes one field of the response as JSON and parses that text
 * into the model type, so no wrapper class for the whole response is needed. Every parse failure
 * is reported as onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.ExchangeInfo;
import com.lormelia.core.model.ExchangeInfo22;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiExchange extends BaseApi {

    /**
     * 获取汇率
     */
    public static void getExchange(final ApiDataCallback<List<ExchangeInfo>> back) {
        RequestParams params = new RequestParams("https://api.kemengjizhang.com/v2.0/service/exchangerate");
        // Only onComplete(String) is overridden, so the raw body is parsed in getExchangeCallBack
        // rather than through the callback's type argument.
        RequestUtil.requestGet(params, new ApiCallback<List<ExchangeInfo>>() {
            @Override
            public void onComplete(String result) {
                getExchangeCallBack(result, back);
            }
        });
    }

    /**
     * Takes the "lists" field of the response as a list of ExchangeInfo, and no status code is
     * checked. If "lists" is absent it serializes to the JSON text null, and onSuccess receives
     * null. Any exception, including one thrown by back.onSuccess inside the try, leads to
     * onError(-1, "").
     */
    private static void getExchangeCallBack(String result, ApiDataCallback<List<ExchangeInfo>> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            String data = CoreAppData.getGson().toJson(map.get("lists"));
            back.onSuccess(CoreAppData.getGson().fromJson(data, new TypeToken<List<ExchangeInfo>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * Each call returns a new ArrayList of eight entries in a fixed order, and only the first
     * entry, CNY, is constructed with true.
     */
    public static List<ExchangeInfo22> getBasicCurrency() {
        List<ExchangeInfo22> currencyList = new ArrayList<>();
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_cny, "CNY", "人民币", true));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_hkd, "HKD", "港币", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_twd, "TWD", "新台币", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_usd, "USD", "美元", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_jpy, "JPY", "日元", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_krw, "KRW", "韩元", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_eur, "EUR", "欧元", false));
        currencyList.add(new ExchangeInfo22(R.drawable.ic_exchange_gbp, "GBP", "英镑", false));
        return currencyList;
    }

    /**
     * 获取人民币外汇牌价
     */
    public static void getCNY(final ApiDataCallback<List<ExchangeInfo22>> back) {
        // The key comes from BaseApi's MobAPPKEY, and "bank" is sent as the fixed value "3".
        String key = MobAPPKEY;
        RequestParams params = new RequestParams("http://apicloud.mob.com/exchange/rmbquot/query");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        params.addQueryStringParameter("bank", "3");
        RequestUtil.requestGet(params, new ApiCallback<ExchangeInfo22>() {
            @Override
            public void onComplete(String result) {
                getCNYCallBack(result, back);
            }
        });
    }

    private static void getCNYCallBack(String result, ApiDataCallback<List<ExchangeInfo22>> back) {
        List<ExchangeInfo22> list = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            // A missing retCode makes map.get return null, so the equals call throws and the catch
            // turns it into onError. Any retCode other than the string "200" also ends in onError.
            if (map.get("retCode").equals("200")) {
                String data = CoreAppData.getGson().toJson(map.get("result"));
                list = CoreAppData.getGson().fromJson(data, new TypeToken<List<ExchangeInfo22>>() {
                }.getType());
                back.onSuccess(list);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 根据货币编码获取汇率
     */
    public static void getExchangeByCode(String front, String behind, final ApiDataCallback<ExchangeInfo22> back) {
        String key = MobAPPKEY;
        RequestParams params = new RequestParams("http://apicloud.mob.com/exchange/code/query");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        // The code parameter is the two currency codes joined with no separator, e.g. front "USD"
        // and behind "CNY" give "USDCNY".
        params.addQueryStringParameter("code", front + behind);
        RequestUtil.requestGet(params, new ApiCallback<ExchangeInfo22>() {
            @Override
            public void onComplete(String result) {
                getExchangeByCodeCallBack(result, back);
            }
        });
    }

    /**
     * Uses the same status check as getCNYCallBack, but "result" is parsed as a single
     * ExchangeInfo22 instead of a list.
     */
    private static void getExchangeByCodeCallBack(String result, ApiDataCallback<ExchangeInfo22> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            if (map.get("retCode").equals("200")) {
                String data = CoreAppData.getGson().toJson(map.get("result"));
                back.onSuccess(CoreAppData.getGson().fromJson(data, ExchangeInfo22.class));
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
