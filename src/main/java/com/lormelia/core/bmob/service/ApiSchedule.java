/*
 * Brings the logged-in user's schedule entries down from Bmob into the local DbSchedule table, or
 * asks for their server-side count. getUserScheduleList filters Schedule rows on the current
 * userId, maps each through getScheduleInfo, stores the batch when it is non-empty and reports the
 * number of rows received. getUserScheduleCount forwards the count. Both calls are asynchronous
 * and report failure as -1 plus the exception message.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.ArrayList;
import java.util.List;

public class ApiSchedule {
    /***
     * 从网络获取用户日程列表
     * @param back
     */
    public static void getUserScheduleList(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Schedule> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // One request returns at most 500 schedule rows.
        query.setLimit(500);
        query.findObjects(new FindListener<Schedule>() {
            @Override
            public void done(List<Schedule> list, BmobException e) {
                if (e == null) {
                    List<ScheduleInfo> savelist = new ArrayList<>();
                    for (Schedule schedule : list) {
                        ScheduleInfo scheduleInfo = schedule.getScheduleInfo();
                        // Stamps every local copy with the user id taken before the query and
                        // synType 0.
                        scheduleInfo.setUserId(userId);
                        scheduleInfo.setSynType(0);
                        savelist.add(scheduleInfo);
                    }
                    // An empty reply leaves the table untouched and still reports success with 0.
                    if (savelist.size() > 0){
                        DbSchedule.saveList(savelist);
                    }
                    back.onSuccess(list.size());
                }else{
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /***
     * 获取登录用户日程的个数
     * @param back
     */
    public static void getUserScheduleCount(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Schedule> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.count(Schedule.class, new CountListener() {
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
