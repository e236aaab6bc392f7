/*
 * Reads and writes a user's monthly subsidy and deduction records in the Bmob cloud, with the
 * local DbSubsidy store checked first for single-month reads. getSubsidyInfo returns a month from
 * the local store when it is there; otherwise it fetches the newest cloud record for that month
 * and saves it locally. getSubsidyList pages through all of the current user's records, newest
 * first. updateSubsidy looks up the existing record for the same user, year and month, then either
 * updates that row under its objectId or saves a new one. Every outcome is reported through the
 * ApiDataCallback, with errors carrying the Bmob error code or -1.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.ArrayList;
import java.util.List;

public class ApiSubsidy {

    public static void getSubsidyInfo(int year, int month, ApiDataCallback<SubsidyInfo> back) {
        SubsidyInfo subsidyInfo = DbSubsidy.getInfo(year,month);
        // A positive id means the month is already stored locally, so no request is made and
        // onSuccess runs at once on the caller's thread.
        if (subsidyInfo.id>0){
            back.onSuccess(subsidyInfo);
            return;
        }

        // Only the logged-in user's rows are queried. If one month has several rows, ordering by
        // descending updatedAt with a limit of 1 picks the most recently changed one.
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageSubsidy> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", year);
        query.addWhereEqualTo("month", month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> list, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                if (list != null && list.size() > 0) {
                    SubsidyInfo info = list.get(0).getSubsidyInfo();
                    // The new local id is written back, so the next call for this month takes the
                    // local branch above.
                    info.id = DbSubsidy.save(info);
                    back.onSuccess(info);
                } else {
                    // An empty result is reported as an error with code -1, not as a success.
                    back.onError(-1, "没有补贴与扣款记录");
                }
            }
        });
    }

    public static void getSubsidyList(int page, int pageSize, ApiDataCallback<List<SubsidyInfo>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageSubsidy> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        // Pages are 1-based: page 1 skips nothing, and page 3 with pageSize 10 skips 20 rows.
        int skip = pageSize * (page - 1);
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> list, BmobException e) {
                if (e == null) {
                    List<SubsidyInfo> items = new ArrayList<>();
                    for (WageSubsidy item : list) {
                        items.add(item.getSubsidyInfo());
                    }
                    back.onSuccess(items);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    public static void updateSubsidy(Context context, Integer userId, WageSubsidy item,
                                     ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }

        // The lookup key is userId plus the item's year and month, so at most one existing cloud
        // row is targeted.
        BmobQuery<WageSubsidy> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> list, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                String objectId = "";
                if (list != null && list.size() > 0) {
                    WageSubsidy ws = list.get(0);
                    objectId = ws.getObjectId();
                }
                // Putting the found objectId on the caller's item makes the update overwrite that
                // cloud row. A null or empty id, including the no-match case, leads to a new save
                // instead.
                if (objectId != null && !objectId.equals("")) {
                    item.setObjectId(objectId);
                    doUpdateSubsidy(item, back);
                } else {
                    doAddSubsidy(item, back);
                }
            }
        });
    }

    private static void doAddSubsidy(WageSubsidy wageSubsidy, ApiDataCallback<Boolean> back) {
        wageSubsidy.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    private static void doUpdateSubsidy(WageSubsidy wageSubsidy, ApiDataCallback<Boolean> back) {
        wageSubsidy.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
