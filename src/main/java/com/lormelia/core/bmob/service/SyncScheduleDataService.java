/*
 * Runs as an Android started service that pushes locally changed to-do items to the Bmob backend.
 * onStartCommand needs network, a "type" extra and a logged-in user with a nonzero id; it then
 * syncs one item (type 0), every pending item in batches (type 1), or fetches the server list and
 * then pushes in batches (type 2). Each local row in DbSchedule carries a sync type and an objId,
 * and together these decide whether the item is inserted, updated or deleted remotely. Paths that
 * reach the server end in syncComplate, which posts a completion event, clears the notification
 * and stops the service.
 */
package com.lormelia.core.bmob.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bmob.v3.BmobBatch;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.NotifyUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 同步待办数据服务
 */
public class SyncScheduleDataService extends Service{

    /**
     * Created only by setNotify on the batch path, so it stays null until a batch sync runs, and
     * clearNotify then does nothing.
     */
    private NotifyUtil mNotifyUtil;

    /**
     * Holds the last "type" extra received; it is used only to choose the path in onStartCommand.
     */
    private int mType = 0;
    /**
     * Lives as long as the service instance. It is refreshed on each start while the user is
     * logged in, and a value of 0 stops the request before any sync.
     */
    private int userId = 0;

    /**
     * 创建通知
     */
    private void setNotify(){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pdI = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A lookup result of 0 is treated as not found, so the second icon name is tried.
        int drawable_id = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (drawable_id == 0){
            drawable_id = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }

        String charSequence = AppUtils.getAppName(this) + "正在同步待办数据";
        // Stored in a field so that clearNotify can later remove this same notification.
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(pdI,
                drawable_id, "同步数据", "同步数据", charSequence,
                true, true, false);
    }

    /**
     * 清除通知
     */
    private void clearNotify(){
        if (mNotifyUtil != null){
            mNotifyUtil.clear();
        }
    }

    /**
     * syncCount is the number of non-empty batches started by synList (at most BATCH_LIMIT objects each), and
     * syncCountComplte is how many of their callbacks have returned. The service finishes when the
     * two are equal.
     */
    int syncCountComplte = 0;
    int syncCount = 0;
    // Bmob takes at most 50 objects in one batch request
    private static final int BATCH_LIMIT = 50;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network, nothing is synced and this start request is stopped.
        if (!NetUtils.isNetworkAvailable(this)){
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        // With no "type" extra there is nothing to run. stopSelf(startId) stops only if no newer
        // start request has arrived.
        if (intent == null || !intent.hasExtra("type")){
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }


        // When not logged in, userId keeps its earlier value, which is 0 on a fresh instance.
        if (CoreAppData.isLogin()){
            userId = CoreAppData.getMyUserInfo().getUserId();
        }

        if (userId == 0){
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // A value other than 0, 1 or 2 starts no sync and does not stop the service.
        mType = intent.getIntExtra("type", 0);
        if (mType == 0){
            // The item arrives serialized in the "info" extra. If it is missing, synInfo returns
            // without doing anything.
            ScheduleInfo remember = (ScheduleInfo) intent.getSerializableExtra("info");
            synInfo(remember);
        }else if (mType == 1){
            synList();
        }else if (mType == 2){
            synLogin();
        }

        // Every handled request returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start this service.
        return null;
    }


    /**
     * Pushes every pending local item in batch requests (insert, update, delete) and
     * stops the service after the last callback.
     */
    private void synList(){
        // Batches from an earlier full sync are still pending; they already carry these items.
        if (syncCountComplte < syncCount) {
            return;
        }
        // getSynList supplies the items waiting for sync. A null or empty list finishes
        // immediately, without showing the notification.
        List<ScheduleInfo> syncAllList = DbSchedule.getSynList();
        if (syncAllList == null || syncAllList.size() == 0){
            syncComplate();
            return;
        }

        setNotify();

        List<BmobObject> addList = new ArrayList<>();
        List<BmobObject> updateList = new ArrayList<>();
        List<BmobObject> deleteList = new ArrayList<>();

        final List<ScheduleInfo> syncAddList = new ArrayList<>();
        final List<ScheduleInfo> syncUpdateList = new ArrayList<>();
        final List<ScheduleInfo> syncDeleteList = new ArrayList<>();

        for (ScheduleInfo info : syncAllList){
            // Each ScheduleInfo wraps a Schedule, which is the BmobObject that gets sent. It is
            // stamped with the current userId first.
            Schedule schedule = info.getSchedule();
            schedule.setUserId(userId);

            // Add or Update is a pending write: no objId means a server insert, and an existing objId
            // means an update. Delete is sent as a delete.
            if (info.getSynType() != MBaseConstants.SyncOpType.Delete.getType()){
                if (info.getObjId() == null || info.getObjId().equals("")){
                    addList.add(schedule);
                    syncAddList.add(info);
                }else{
                    updateList.add(schedule);
                    syncUpdateList.add(info);
                }
            }else {
                // A Delete item with no objId was never stored remotely, so it is neither sent nor
                // removed here and remains in the local table.
                if (info.getObjId() != null && !info.getObjId().equals("")){
                    deleteList.add(schedule);
                    syncDeleteList.add(info);
                }
            }
        }

        // The counters are reset before any batch is started, so every callback of this run counts
        // against these new totals.
        syncCountComplte = 0;
        // The batch count per list is ceiling division. For example, 51 updates give (51 + 49) /
        // 50 = 2 batches of 50 and 1 items, and an empty list adds 0.
        syncCount = (addList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (updateList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (deleteList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        // This is reached only when every pending item was a Delete without an objId, so no batch
        // follows.
        if (syncCount == 0) {
            syncComplate();
        }
        //批量添加
        for (int k = 0; k < addList.size(); k += BATCH_LIMIT) {
            // from is the chunk's start index in addList. Being final, it lets the callback map
            // result i to syncAddList.get(from + i).
            final int from = k;
            // subList returns a view of at most BATCH_LIMIT objects, and only the last chunk is
            // shorter.
            new BmobBatch().insertBatch(addList.subList(from, Math.min(from + BATCH_LIMIT, addList.size()))).doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, cn.bmob.v3.exception.BmobException e) {
                    // A failed request changes no item, so all stay pending. The batch still
                    // counts as finished below, so the service can stop.
                    if(e == null){
                        // Result i belongs to syncAddList.get(from + i), because addList and syncAddList
                        // were filled in the same order.
                        for(int i=0;i<o.size();i++){
                            BatchResult result = o.get(i);
                            // A failed single result leaves that item pending for a later sync.
                            if(result.isSuccess()){
                                String objId = result.getObjectId();
                                ScheduleInfo info = syncAddList.get(from + i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbSchedule.update(info);
                            }
                        }
                    }
                    syncCountComplte++;
                    if (syncCountComplte == syncCount){
                        syncComplate();
                    }
                }
            });
        }

        //批量更新
        for (int k = 0; k < updateList.size(); k += BATCH_LIMIT) {
            final int from = k;
            new BmobBatch().updateBatch(updateList.subList(from, Math.min(from + BATCH_LIMIT, updateList.size()))).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, cn.bmob.v3.exception.BmobException e) {
                    if (e == null) {
                        // Result i matches syncUpdateList.get(from + i), as both lists were filled
                        // together.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                ScheduleInfo info = syncUpdateList.get(from + i);
                                info.setUserId(userId);
                                // When an update result has no objectId, the item keeps its
                                // current objId.
                                if (objId != null && !objId.equals("")) {
                                    info.setObjId(objId);
                                }
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbSchedule.update(info);
                            }
                        }
                    }
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }
                }
            });
        }

        //批量删除
        for (int k = 0; k < deleteList.size(); k += BATCH_LIMIT) {
            final int from = k;
            new BmobBatch().deleteBatch(deleteList.subList(from, Math.min(from + BATCH_LIMIT, deleteList.size()))).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, cn.bmob.v3.exception.BmobException e) {
                    if (e == null) {
                        // Result i matches syncDeleteList.get(from + i). Only confirmed deletions remove
                        // the local row, by its local id.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                DbSchedule.delete(syncDeleteList.get(from + i).getId());
                            }
                        }
                    }
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }
                }
            });
        }
    }

    /**
     * Type 2 path: asks the server for the user's list first, then pushes local changes on both
     * success and error.
     */
    private void synLogin(){
        ApiSchedule.getUserScheduleList(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                synList();
            }

            @Override
            public void onError(int errorCode, String message) {
                synList();
            }
        });
    }

    /**
     * Single-item path. It returns without a server call if no item was given or userId is 0.
     * Otherwise it applies the same insert, update or delete rules as synList.
     */
    private void synInfo(final ScheduleInfo info){
        if (info == null){
            return;
        }
        if (userId == 0){
            return;
        }

        final Schedule schedule = info.getSchedule();
        schedule.setUserId(userId);

        if (info.getSynType() != MBaseConstants.SyncOpType.Delete.getType()){
            if (info.getObjId() == null || info.getObjId().equals("")){
                synAdd(schedule, info);
            }else {
                synUpdate(schedule, info);
            }
        }else {
            synDelete(schedule, info);
        }
    }

    /**
     * On success the new objectId is saved and the item is marked Normal. On failure it stays
     * pending. The service finishes in both cases.
     */
    private void synAdd(final Schedule schedule, final ScheduleInfo info){
        schedule.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null){
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objectId);
                    DbSchedule.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * Updates the server object identified by the objId the Schedule already holds. Success marks
     * the local row Normal, and failure leaves it pending.
     */
    private void synUpdate(final Schedule schedule, final ScheduleInfo info){
        schedule.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null){
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbSchedule.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * A successful delete, or a failure with error code 101, removes the local row by its local
     * id. Any other error leaves it marked for deletion.
     */
    private void synDelete(final Schedule schedule, final ScheduleInfo info){
        schedule.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null){
                    // 删除
                    DbSchedule.delete(info.getId());
                }else {
                    if (e.getErrorCode() == 101){
                        // not exists object
                        DbSchedule.delete(info.getId());
                    }
                }
                syncComplate();
            }
        });
    }


    /**
     * Finishing step for the server paths. stopSelf() ignores start ids, so the service ends even
     * if other start requests are waiting.
     */
    private void syncComplate(){
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }
}
