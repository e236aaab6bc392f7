/*
 * Pulls the logged-in user's attendance records from the Bmob cloud and reports the outcome
 * through an ApiDataCallback. getUserAttendanceList queries Attendance rows by userId, converts
 * each to AttendanceInfo, writes them to the local DbAttendance store and reports how many rows
 * arrived. getUserAttendanceCount asks the server only for the number of matching rows. Both read
 * the user id from CoreAppData at call time and answer later from the SDK listener.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;

import java.util.ArrayList;
import java.util.List;

public class ApiAttendance {
    /***
     * 从网络获取用户考勤列表
     * @param back
     */
    public static void getUserAttendanceList(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Attendance> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Caps the reply at 500 rows, so the number passed to onSuccess is how many rows came
        // back, not the server total that getUserAttendanceCount returns.
        query.setLimit(500);
        query.findObjects(new FindListener<Attendance>() {
            @Override
            public void done(List<Attendance> list, BmobException e) {
                if (e == null) {
                    List<AttendanceInfo> savelist = new ArrayList<>();
                    for (Attendance attendance : list) {
                        AttendanceInfo attendanceInfo = attendance.getAttendanceInfo();
                        // The id captured before the query is stamped on each local copy, along
                        // with synType 0, whatever the cloud row holds.
                        attendanceInfo.setUserId(userId);
                        attendanceInfo.setSynType(0);
                        savelist.add(attendanceInfo);
                    }
                    // An empty result skips the database write but still reaches onSuccess with 0.
                    if (savelist.size() > 0){
                        DbAttendance.saveList(savelist);
                    }
                    back.onSuccess(list.size());
                }else{
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /***
     * 获取登录用户考勤的个数
     * @param back
     */
    public static void getUserAttendanceCount(ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Attendance> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.count(Attendance.class, new CountListener() {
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
