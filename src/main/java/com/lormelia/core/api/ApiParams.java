/*
 * Loads remote configuration records by object id through Bmob queries and caches the advertising
 * part locally. getParamsInfo passes the raw ParamsInfo to its callback. getParamsInfoV2 derives a
 * ParamsAdvertInfo, updates a flag in MBaseAppData, stores the object as JSON under
 * "PrefParams_AdvertV2" and then notifies an optional callback. getParamsAdvertInfo reads that
 * stored JSON back for a fixed set of distribution channels only, and otherwise falls back to a
 * default object.
 */
package com.lormelia.core.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.ParamsAdvertInfo;
import com.lormelia.core.model.ParamsInfo;

public class ApiParams {

    public static void getParamsInfo(String objectId, final ApiDataCallback<ParamsInfo> back){
        // Only exceptions thrown while building or starting the query are caught here; errors from
        // the query itself arrive in done() as a BmobException.
        try {
            BmobQuery<ParamsInfo> query = new BmobQuery<ParamsInfo>();
            query.getObject(objectId, new QueryListener<ParamsInfo>() {
                @Override
                public void done(ParamsInfo results, BmobException e) {
                    if(e==null){
                        back.onSuccess(results);
                    }else{
                        // Bmob's own error code and message are forwarded unchanged.
                        back.onError(e.getErrorCode(),e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "bmob初始化失败");
        }
    }

    /**获取广告数据
     * @param mContext
     * @param objectId
     * @param back
     */
    public static void getParamsInfoV2(final Context mContext, String objectId, final ApiDataCallback<ParamsAdvertInfo> back){
        BmobQuery<ParamsInfo> query = new BmobQuery<ParamsInfo>();
        query.getObject(objectId, new QueryListener<ParamsInfo>() {
            @Override
            public void done(ParamsInfo results, BmobException e) {
                if(e==null){
                    ParamsAdvertInfo paramsAdvertInfo = results.getAdInfo(mContext);
                    // The flag and the stored copy are updated before the callback runs, so code
                    // reacting to onSuccess already reads the new values through
                    // getParamsAdvertInfo.
                    MBaseAppData.setHuaWeiParams(paramsAdvertInfo.isShowAd());//更新缓存
                    setParamsAdvertInfo(paramsAdvertInfo);
                    // back may be null, so both branches check it; the cache update above still
                    // happens when there is no listener.
                    if (back != null) {
                        back.onSuccess(paramsAdvertInfo);
                    }
                }else{
                    if (back != null) {
                        back.onError(e.getErrorCode(),e.getMessage());
                    }
                }
            }
        });
    }

    /**设置广告数据
     */
    public static void setParamsAdvertInfo(ParamsAdvertInfo info){
        // A plain Gson instance is used, the same kind that getParamsAdvertInfo uses to read the
        // value back.
        String json = new Gson().toJson(info);
        PrefsUtil.setString("PrefParams_AdvertV2",json);
    }

    /**获取广告数据
     * @return
     */
    public static ParamsAdvertInfo getParamsAdvertInfo(){
        ParamsAdvertInfo info = null;
        // APPCHANNEL is compared with the lower-cased channel values, so it matches only when it
        // is itself lower case.
        boolean isHuawei = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase());
        boolean isOppo = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase());
        boolean isVivo = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.vivo.getValue().toLowerCase());
        boolean isXiaomi = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.xiaomi.getValue().toLowerCase());
        boolean isQQ = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.qq.getValue().toLowerCase());
        if(isHuawei || isOppo || isVivo || isXiaomi || isQQ){//只对特殊渠道读取
            String json = PrefsUtil.getString("PrefParams_AdvertV2");
            Gson gson = new Gson();
            // If the stored text parses to null, the check below supplies the default.
            info = gson.fromJson(json,ParamsAdvertInfo.class);
        }
        if(info == null){
            // This default is used for channels outside the list and whenever no usable cached
            // value exists.
            info = new ParamsAdvertInfo(0,0);
        }
        return info;
    }


}
