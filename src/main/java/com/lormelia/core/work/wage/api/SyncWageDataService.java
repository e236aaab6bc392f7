/*
 * Runs queued wage sync work in the background. Each intent either pulls jb and qj records from
 * the server page by page into the local tables, or uploads one month of local jb and/or qj rows
 * named in its extras. onHandleWork checks for a network, the "type" extra and a logged-in user,
 * then hands off to synDown or synUpdate. The page counters and userId are instance fields read by
 * the paging callbacks, and each download chain that finishes goes through syncComplate.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 与服务器同步工资相关数据
 */
public class SyncWageDataService extends JobIntentService {

    //下载
    public final static int OP_DOWN = 0;
    //上传
    public final static int OP_UPDTE = 1;

    /**
     * JobIntentService groups work by this id, so every enqueue for this class passes the same
     * value.
     */
    private final static int JOB_ID = 1001;
    private int mType = OP_DOWN;// 类型
    /**
     * Set fresh for each intent and read by the upload methods to stamp the payload and the
     * request.
     */
    private int userId = 0;

    public static void enqueueWork(Context context, Intent work) {
        // Callers must put a "type" extra (OP_DOWN or OP_UPDTE), and for uploads a Serializable
        // "jb" and/or "qj" record, or onHandleWork ignores the intent.
        enqueueWork(context, SyncWageDataService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(!NetUtils.isNetworkAvailable(this)){
            return;
        }
        if (intent == null || !intent.hasExtra("type")) {
            return;
        }
        // Cleared first so a logged-out state never reuses the id from an earlier intent.
        userId = 0;
        if (CoreAppData.isLogin()) {
            userId = CoreAppData.getMyUserInfo().getUserId();
        }
        if (userId == 0) {
            return;
        }
        mType = intent.getIntExtra("type", OP_DOWN);
        // Any type other than the two constants falls through both branches and does nothing.
        if (mType == OP_DOWN) {
            //获取服务端数据并保存
            synDown();
        } else if (mType == OP_UPDTE) {
            //获取本地数据并且上传到服务端
            synUpdate(intent);
        }
    }

    /**
     * Next page each download chain will request; a full page moves its counter on. With pageSize
     * 10, 23 server rows mean requests for pages 1, 2 and 3.
     */
    int jbPage = 1;
    int qjPage = 1;
    int pageSize = 10;

    private void synUpdate(Intent intent) {
        if (intent.hasExtra("jb")) {
            synUpdateByJb((WageJbInfo) intent.getSerializableExtra("jb"));
        }
        if (intent.hasExtra("qj")) {
            synUpdateByQj((WageQjInfo) intent.getSerializableExtra("qj"));
        }
    }

    //获取本地数据并且上传到服务端
    private void synUpdateByJb(WageJbInfo jbInfo) {
        WageJb jb = new WageJb();
        jb.userId = userId;
        jb.year = jbInfo.year;
        jb.month = jbInfo.month;
        // Only year and month come from the passed record. The upload carries every local row of
        // that month from getSynList, including rows whose synType marks them deleted, serialized
        // as a JSON array.
        List<WageJbInfo> jbList = DbJb.getSynList(jb.year, jb.month);
        Gson gson = new Gson();
        jb.json = gson.toJson(jbList);
        ApiWage.updateWageJb(this, userId, jb, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }

    private void synUpdateByQj(WageQjInfo qjInfo) {
        WageQj qj = new WageQj();
        qj.userId = userId;
        qj.year = qjInfo.year;
        qj.month = qjInfo.month;
        List<WageQjInfo> qjList = DbQj.getSynList(qj.year, qj.month);
        Gson gson = new Gson();
        qj.json = gson.toJson(qjList);
        ApiWage.updateWageQj(this, userId, qj, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }

    //获取服务端数据并保存
    private void synDown() {
        // Reset so that a new download always starts from the first page.
        jbPage = 1;
        qjPage = 1;
        // The qj download starts as soon as this call returns. Each chain posts the completion
        // event when its last page is stored.
        synDownJb();
        //同步请假
        synDownQj();
    }

    private void synDownJb() {
        ApiWage.getWageJblList(jbPage, pageSize, new ApiDataCallback<List<WageJbInfo>>() {
            @Override
            public void onSuccess(List<WageJbInfo> list) {
                if (list != null) {
                    List<WageJbInfo> items = new ArrayList<>();
                    for (WageJbInfo dataItem : list) {
                        // Days already recorded here are kept, so repeated downloads add no
                        // duplicates.
                        if (DbJb.getInfo(dataItem.year, dataItem.month, dataItem.day).id > 0) {
                            continue;
                        }
                        // Only the date fields and json are copied into a new object, so the
                        // server record's id and any other fields are not carried into the local
                        // row.
                        WageJbInfo item = new WageJbInfo();
                        item.year = dataItem.year;
                        item.month = dataItem.month;
                        item.day = dataItem.day;
                        item.date = dataItem.date;
                        item.json = dataItem.json;
                        items.add(item);
                    }
                    DbJb.saveList(items);
                    // A full page means more may follow. A short page ends the chain, and so does
                    // an empty one when the total is an exact multiple of 10. A null list or an
                    // error ends the chain without posting the event.
                    if (list.size() == pageSize) {
                        jbPage++;
                        synDownJb();
                    } else {
                        syncComplate();
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    private void synDownQj() {
        ApiWage.getWageQjlList(qjPage, pageSize, new ApiDataCallback<List<WageQjInfo>>() {
            @Override
            public void onSuccess(List<WageQjInfo> list) {
                if (list != null) {
                    List<WageQjInfo> items = new ArrayList<>();
                    for (WageQjInfo dataItem : list) {
                        if (DbQj.getInfo(dataItem.year, dataItem.month, dataItem.day).id > 0) {
                            continue;
                        }
                        WageQjInfo item = new WageQjInfo();
                        item.year = dataItem.year;
                        item.month = dataItem.month;
                        item.day = dataItem.day;
                        item.date = dataItem.date;
                        item.json = dataItem.json;
                        items.add(item);
                    }
                    DbQj.saveList(items);
                    // Same paging rule as synDownJb. The two chains keep separate counters and
                    // each calls syncComplate, so one full download can post the event twice.
                    if (list.size() == pageSize) {
                        qjPage++;
                        synDownQj();
                    } else {
                        syncComplate();
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    //同步完毕
    private void syncComplate() {
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        stopSelf();
    }

}
