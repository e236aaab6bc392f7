/*
 * Fetches the logged-in user's reminders from the Bmob cloud into the local DbRemember table, or
 * only counts them on the server. getUserRememberList queries Remember rows by the current userId,
 * converts each with getRememberInfo, saves the non-empty batch and reports how many rows were
 * returned. getUserRememberCount passes the server count straight to the callback. Errors in
 * either method reach onError as -1 with the SDK message.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.db.DbRemember;

import java.util.ArrayList;
import java.util.List;

public class ApiRemember {

    /***
     * 从网络获取用户提醒列表
     * @param back
     */
    public static void getUserRememberList(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Remember> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Limits the fetch to 500 rows; the success value is the size of this returned list.
        query.setLimit(500);
        query.findObjects(new FindListener<Remember>() {
            @Override
            public void done(List<Remember> list, BmobException e) {
                if (e == null) {
                    List<RememberInfo> savelist = new ArrayList<>();
                    for (Remember remember : list) {
                        RememberInfo rememberInfo = remember.getRememberInfo();
                        // Each converted reminder gets the user id read before the query and
                        // synType 0 before it is written locally.
                        rememberInfo.setUserId(userId);
                        rememberInfo.setSynType(0);
                        savelist.add(rememberInfo);
                    }
                    // No rows means no database call, but onSuccess still fires with 0.
                    if (savelist.size() > 0){
                        DbRemember.saveList(savelist);
                    }
                    back.onSuccess(list.size());
                }else{
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /***
     * 获取登录用户提醒的个数
     * @param back
     */
    public static void getUserRememberCount(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Remember> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.count(Remember.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if (e == null){
                    back.onSuccess(count);
                }else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
