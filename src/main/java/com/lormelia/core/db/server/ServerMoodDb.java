/*
 * Fetches MoodInfo objects from the Bmob backend whose creation time falls within one day from a
 * given moment, reporting through an ApiDataCallback when the asynchronous query finishes.
 */
package com.lormelia.core.db.server;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.module.status.MoodInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServerMoodDb {

    /**
     * Two conditions joined with and give the window createdAt >= date and < date plus one day,
     * held in dateBegin; a date at midnight covers that calendar day, one at noon runs to noon of
     * the next day. Errors carry code -1 with the exception message.
     */
    public static void getListByDate(Context mContext, Date date, ApiDataCallback<List<MoodInfo>> back) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date dateBegin = calendar.getTime();
        BmobQuery<MoodInfo> query = new BmobQuery<>();
        List<BmobQuery<MoodInfo>> list = new ArrayList<>();
        BmobQuery<MoodInfo> query1 = new BmobQuery<>();
        query1.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(date));
        list.add(query1);
        BmobQuery<MoodInfo> query2 = new BmobQuery<>();
        query2.addWhereLessThan("createdAt", new BmobDate(dateBegin));
        list.add(query2);
        query.and(list);
        query.findObjects(new FindListener<MoodInfo>() {
            @Override
            public void done(List<MoodInfo> list, BmobException e) {
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

}
