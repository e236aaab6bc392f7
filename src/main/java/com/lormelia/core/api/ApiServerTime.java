/*
 * Fetches the current time from a remote HTTP endpoint and converts the raw reply to a Date with
 * TimeUtils.getDateTime. If the conversion throws, the caller receives onError(-1, ...) instead of
 * a date.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.GasolineInfo;

import java.util.Date;

import org.xutils.http.RequestParams;

/**获取服务器时间
 */
public class ApiServerTime extends BaseApi {
    private static String apiTaoBao = "http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp";
    private static String apiSuning = "http://quan.suning.com/getSysTime.do";

    private static String apiQQ = "http://cgi.im.qq.com/cgi-bin/cgi_svrtime";


    /**获取服务器时间
     * @param back
     */
    public static void getServerTime(final ApiDataCallback<Date> back){
        RequestParams params = new RequestParams(apiQQ);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {//获取服务器时间
            @Override
            public void onComplete(String result) {
                // The whole reply body goes to TimeUtils.getDateTime; any exception it throws is
                // caught here and turned into onError with a fetch-error message, so it never
                // reaches the caller.
                try {
                    Date date = TimeUtils.getDateTime(result);
                    back.onSuccess(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "获取出错");
                }

            }
        });
    }

}
