/*
 * Runs as a background job that syncs subsidy records between the local DbSubsidy store and the
 * cloud through ApiSubsidy. Each intent's type extra selects one of two paths. The download path
 * fetches all of the logged-in user's records page by page. The upload path sends one SubsidyInfo
 * passed as the info extra. Downloads store only months missing locally and, after the last page,
 * post a WageRefreshEvent and stop the service.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncSubsidyService extends JobIntentService {

    private static final int JOB_ID = 1003;

    //同步类型
    public static final int OP_DOWN = 0;
    public static final int OP_UPDTE = 1;


    private int mType = OP_DOWN;
    private int userId = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncSubsidyService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The job returns without doing anything when there is no network, no type extra or no
        // logged-in user (userId 0).
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }
        if (intent != null && intent.hasExtra("type")) {
            userId = 0;
            if (CoreAppData.isLogin()) {
                userId = CoreAppData.getMyUserInfo().getUserId();
            }
            if (userId == 0) {
                return;
            }
            // A type matching neither constant starts no sync.
            mType = intent.getIntExtra("type", 0);
            if (mType == OP_DOWN) {
                synDown();
            } else if (mType == OP_UPDTE) {
                synUpdate(intent);
            }
        }
    }

    //同步更新
    private void synUpdate(Intent intent) {
        if (intent.hasExtra("info"))
            synUpdateInfo((SubsidyInfo) intent.getSerializableExtra("info"));
    }

    private void synUpdateInfo(SubsidyInfo info) {
        // The current userId is set on the cloud object so that the saved row belongs to the same
        // user the lookup searched for. Neither callback does anything with the result.
        WageSubsidy item = info.getWageSubsidy();
        item.userId = userId;
        ApiSubsidy.updateSubsidy(this, userId, item, new ApiDataCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    //同步下载
    int page = 1, pageSize = 10;

    private void synDown() {
        // Paging restarts at 1, so every download begins from the newest records.
        page = 1;
        synDownList();
    }

    private void synDownList() {
        ApiSubsidy.getSubsidyList(page, pageSize, new ApiDataCallback<List<SubsidyInfo>>() {
            @Override
            public void onSuccess(List<SubsidyInfo> list) {
                if (list != null) {
                    // Months already stored here are kept, so repeated downloads add no duplicates.
                    for (SubsidyInfo info : list) {
                        // A month already stored locally is kept as it is, even if its cloud copy
                        // is newer.
                        if (DbSubsidy.getInfo(info.year, info.month).id == 0) {
                            DbSubsidy.save(info);
                        }
                    }
                    // A full page means more may follow, so the next page is requested from inside
                    // this callback. Example with pageSize 10 and 25 records: pages 1 and 2 are
                    // full, page 3 returns 5 and the sync completes. With exactly 20 records, page
                    // 3 returns 0 and completes.
                    if (list.size() == pageSize){
                        page++;
                        synDownList();
                    } else {
                        syncComplate();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    private void syncComplate() {
        // Only the download path reaches this step. An error on any page ends the chain without
        // posting the event.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        stopSelf();
    }
}
