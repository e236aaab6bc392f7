/*
 * Handles cloud access through the Bmob SDK for a user's wage settings (WageUser) and for monthly
 * WageJb and WageQj records. The WageUser methods create, update or fetch the settings, and on
 * success they copy the result into the local store through WageUtils.setWageUserInfo. The list
 * methods page through the current user's WageJb or WageQj rows, newest first, and flatten each
 * row's embedded entry list into a single result. updateWageJb and updateWageQj first query by
 * user, year and month, then either update the row found or save a new one. Methods that take a
 * Context fail fast with -1 when no network is available.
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
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.List;

public class ApiWage {

    public static void addWageUserInfo(Context context, Integer userId, ApiDataCallback<WageUser> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // The settings held locally become the new cloud row, with the given userId set on them
        // before saving.
        WageUser info = WageUtils.getWageUserInfo();
        info.userId = userId;
        info.told = 1;//配置完成

        info.save(new SaveListener() {
            @Override
            public void done(Object o, BmobException e) {
                if (e == null) {
                    // The save result is the new objectId. It is set on the object before the
                    // object is stored locally, so later updateWageUserInfo calls can address this
                    // row.
                    String objectId = o.toString();
                    if (objectId == null || objectId.equals("")) {
                        back.onError(-1, "保存失败");
                    } else {
                        info.setObjectId(objectId);
                        //保存到本地缓存
                        WageUtils.setWageUserInfo(info);

                        back.onSuccess(info);
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    public static void updateWageUserInfo(Context context, WageUser info, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // The update targets info's own objectId, so info needs one from an earlier save or fetch.
        // The local copy is replaced only after the cloud accepts the change.
        info.update(info.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    //保存到本地缓存
                    WageUtils.setWageUserInfo(info);
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    public static void getWageUserInfo(Context context, int userId, ApiDataCallback<WageUser> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageUser> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<WageUser>() {
            @Override
            public void done(List<WageUser> list, BmobException e) {
                // If several rows match, the first returned row is taken, since no order is set
                // here. An empty result with no exception is reported as -1 with an empty message.
                if (e == null && list != null && list.size() > 0) {
                    WageUser info = list.get(0);
                    WageUtils.setWageUserInfo(info);
                    back.onSuccess(info);
                } else if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                } else {
                    back.onError(-1, "");
                }
            }
        });
    }


    /**
     * Paging counts cloud rows, not entries. One row can yield many WageJbInfo items, and a row
     * whose list is null adds none. Page 2 with pageSize 10 skips 10 rows.
     */
    public static void getWageJblList(int page, int pageSize, ApiDataCallback<List<WageJbInfo>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageJb> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        int skip = pageSize * (page - 1);
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> list, BmobException e) {
                if (e == null) {
                    List<WageJbInfo> items = new ArrayList<>();
                    for (WageJb item : list) {
                        List<WageJbInfo> jbInfoList = item.getWageList();
                        if (jbInfoList != null){
                            items.addAll(jbInfoList);
                        }
                    }
                    back.onSuccess(items);
                } else {
                    // Here the Bmob error code is replaced by -1, while the update paths pass the
                    // real code through.
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Works like getWageJblList for WageQj rows, adding each row's entries in the order the rows
     * are returned.
     */
    public static void getWageQjlList(int page, int pageSize, ApiDataCallback<List<WageQjInfo>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageQj> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        int skip = pageSize * (page - 1);
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageQj>() {
            @Override
            public void done(List<WageQj> list, BmobException e) {
                if (e == null) {
                    List<WageQjInfo> items = new ArrayList<>();
                    for (WageQj item : list) {
                        List<WageQjInfo> infoList = item.getWageList();
                        if (infoList != null){
                            items.addAll(infoList);
                        }
                    }
                    back.onSuccess(items);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    public static void updateWageJb(Context context, Integer userId, WageJb item, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // The lookup by user, year and month decides between updating and saving. If several rows
        // match, the most recently updated one is the row that gets updated.
        BmobQuery<WageJb> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> list, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                String objectId = "";
                if (list != null && list.size() > 0) {
                    WageJb wageJb = list.get(0);
                    objectId = wageJb.getObjectId();
                }
                // A null or empty objectId, including the case where nothing matched, leads to a
                // new save.
                if (objectId != null && !objectId.equals("")) {
                    item.setObjectId(objectId);
                    doUpdateWageJb(item, back);
                } else {
                    doAddWageJb(item, back);
                }
            }
        });
    }

    /**
     * Saves the record as a new cloud row. It is reached only when the lookup found no usable
     * objectId.
     */
    private static void doAddWageJb(WageJb wageJb, ApiDataCallback<Boolean> back) {
        wageJb.save(new SaveListener<String>() {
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

    /**
     * Called only after the lookup has put the found objectId on this object.
     */
    private static void doUpdateWageJb(WageJb wageJb, ApiDataCallback<Boolean> back) {
        wageJb.update(new UpdateListener() {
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

    /**
     * Follows the same lookup-then-write flow as updateWageJb, applied to WageQj rows for the
     * item's year and month.
     */
    public static void updateWageQj(Context context, Integer userId, WageQj item, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageQj> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageQj>() {
            @Override
            public void done(List<WageQj> list, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                String objectId = "";
                if (list != null && list.size() > 0) {
                    WageQj wageQj = list.get(0);
                    objectId = wageQj.getObjectId();
                }
                if (objectId != null && !objectId.equals("")) {
                    item.setObjectId(objectId);
                    doUpdateWageQj(item, back);
                } else {
                    doAddWageQj(item, back);
                }
            }
        });
    }

    /**
     * Saves the record as a new row, reached when no existing WageQj row was found for that month.
     */
    private static void doAddWageQj(WageQj wageQj, ApiDataCallback<Boolean> back) {
        wageQj.save(new SaveListener<String>() {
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

    /**
     * Called only after the lookup has put the found objectId on this object.
     */
    private static void doUpdateWageQj(WageQj wageQj, ApiDataCallback<Boolean> back) {
        wageQj.update(new UpdateListener() {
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
