/*
 * Uploads one period record to Bmob and mirrors the result into the local DbPeriod table. saveInfo
 * inserts when the record has no cloud objectId yet and updates it otherwise. On success it sets
 * synType 0 on the info, stores it with DbPeriod.saveOrUpdate and hands it to the callback.
 */
package com.lormelia.core.bmob.service;

import android.content.Context;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.db.DbPeriod;
import com.lormelia.core.module.period.PeriodRecordInfo;

public class ApiPeriod {

    public static void saveInfo(Context context, PeriodRecordInfo info, ApiDataCallback<PeriodRecordInfo> back){
        // Falls back to user id 0 when there is no user info or its id is null, so the record is
        // still sent.
        int userId = CoreAppData.getMyUserInfo() == null ? 0 : CoreAppData.getMyUserInfo().getUserId() == null ? 0 : CoreAppData.getMyUserInfo().getUserId();

        PeriodRecord periodRecord = info.getPeriodRecord();
        periodRecord.setUserId(userId);
        if (periodRecord.getObjectId() == null || periodRecord.getObjectId().equals("")) {
            periodRecord.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        info.setSynType(0);
                        // Keeps the server-assigned objectId on the local info before it is
                        // stored.
                        info.setObjId(objectId);
                        DbPeriod.saveOrUpdate(info);
                        back.onSuccess(info);
                    } else {
                        // Failures report code -1 and an empty message rather than the exception
                        // text.
                        back.onError(-1,"");
                    }
                }
            });
        }else{
            periodRecord.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if(e == null){
                        info.setSynType(0);
                        DbPeriod.saveOrUpdate(info);
                        back.onSuccess(info);
                    }else{
                        back.onError(-1,"");
                    }
                }
            });
        }
    }
}
