/*
 * Uploads locally pending notes to Bmob and then updates or removes the matching local rows once
 * the server answers. onStartCommand checks the network and the "type" extra, reads the user id if
 * one is available, and dispatches. Type 0 syncs the NoteInfo carried in the intent, type 1 runs a
 * full sync of DbNotes.getSynList(), and type 2 calls ApiNote.getUserNoteList before the full
 * sync. The full sync splits rows by sync type into add, update and delete groups, sends each
 * group in batches, and tracks finished batches in syncCountComplte against syncCount until
 * syncComplate posts SyncComplateEvent, clears the notification and stops the service.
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
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.db.DbNotes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncNoteDataService extends Service {

    /**
     * Set only by setNotify during a full sync, so clearNotify may find it null after a
     * single-record sync.
     */
    private NotifyUtil mNotifyUtil;
    //同步类型，默认是单条数据处理
    private int mType = 0;

    /**
     * Read from the user info on each start. The asynchronous callbacks read this field, so a
     * later start changes the id they write.
     */
    private int userId = 0;
    //同步数据完成的次数
    int syncCountComplte = 0;
    //总的需要同步的数量
    int syncCount = 0;
    // Bmob takes at most 50 objects in one batch request
    private static final int BATCH_LIMIT = 50;

    public SyncNoteDataService() {
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts notification id 100 through notify_normail. If ic_launcher is not found (id 0), the
     * app_icon drawable is used instead.
     */
    private void setNotify() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pend = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int iconId = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (iconId == 0) {
            iconId = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String content = AppUtils.getAppName(this) + "正在同步记事本数据";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normail(pend, iconId, "同步数据", "同步数据", content, true, true, false);
    }

    private void clearNotify() {
        if (mNotifyUtil != null) {
            mNotifyUtil.clear();
        }
    }

    /**
     * Early exits use stopSelf(startId), so a newer pending start request keeps the service alive.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //没有网络
        if (!NetUtils.isNetworkAvailable(this)) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        //验证参数是否正确
        if (intent == null || !intent.hasExtra("type")) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        //已登录时取用户id
        if (CoreAppData.getMyUserInfo() != null && CoreAppData.getMyUserInfo().getUserId() != null) {
            userId = CoreAppData.getMyUserInfo().getUserId();
        }

        mType = intent.getIntExtra("type", 0);


        if (mType == 0) {//处理单条数据
            // A missing "info" extra casts to null, which synInfo ignores.
            synInfo((NoteInfo) intent.getSerializableExtra("info"));
        } else if (mType == 1) {//处理本地数据
            synList();
        } else if (mType == 2) {//处理用户登陆后的数据操作
            synLogin();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 同步本地数据
     */
    private void synList() {
        // Batches from an earlier full sync are still pending; they already carry these rows.
        if (syncCountComplte < syncCount) {
            return;
        }
        List<NoteInfo> infos = DbNotes.getSynList();
        // An empty pending list finishes at once without showing a notification.
        if (infos == null || infos.size() == 0) {
            syncComplate();
            return;
        }
        setNotify();

        //添加的数据列表
        List<BmobObject> addList = new ArrayList<>();
        //更新的数据列表
        List<BmobObject> updateList = new ArrayList<>();
        //删除的数据列表
        List<BmobObject> deleteList = new ArrayList<>();

        //添加
        final List<NoteInfo> syncAddList = new ArrayList<>();
        //更新
        final List<NoteInfo> syncUpdateList = new ArrayList<>();
        //删除
        final List<NoteInfo> syncDeleteList = new ArrayList<>();


        // Each Note gets the current userId before upload. Only Add and Update types go to the
        // upload groups; any other sync type is treated as a delete, and such a row without an
        // objectId is skipped and left locally.
        for (NoteInfo info : infos) {
            Note note = info.getNote();
            note.setUserId(userId);

            //添加和更新,如果没有服务器对应id是添加，有服务器对应id是更新
            if (info.getSynType() == MBaseConstants.SyncOpType.Add.getType() ||
                    info.getSynType() == MBaseConstants.SyncOpType.Update.getType()) {

                //如果id不为空,更新
                if (info.getObjId() != null && !info.getObjId().equals("")) {

                    updateList.add(note);
                    syncUpdateList.add(info);

                } else {

                    addList.add(note);
                    syncAddList.add(info);

                }

            } else {

                if (info.getObjId() != null && !info.getObjId().equals("")) {

                    deleteList.add(note);
                    syncDeleteList.add(info);

                }
            }
        }

        // Batch count by ceiling division per group. For example, 51 adds and 2 deletes give
        // (51+49)/50 = 2 plus (2+49)/50 = 1, so syncCount = 3.
        syncCountComplte = 0;
        syncCount = (addList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (updateList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (deleteList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        // Zero batches happens only when every pending row was a delete without an objectId, so
        // completion is fired here because no callback will.
        if (syncCount == 0) {
            syncComplate();
        }

        //添加
        for (int k = 0; k < addList.size(); k += BATCH_LIMIT) {
            final int from = k;
            // The adds go out as sublists of at most 50, and from is the offset of this sublist
            // within addList.
            new BmobBatch().insertBatch(addList.subList(from, Math.min(from + BATCH_LIMIT, addList.size()))).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        // Result i is paired with syncAddList.get(from + i), which only holds while
                        // addList and syncAddList are appended together in the same order.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                NoteInfo info = syncAddList.get(from + i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                // 0 is written directly as the synced state, while the attendance
                                // service uses SyncOpType.Normal.
                                info.setSynType(0);
                                DbNotes.update(info);
                            }
                        }
                    }

                    // Counted even when the whole request failed, so the last callback to return
                    // still calls syncComplate. Failed rows stay pending for the next run.
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }

                }
            });
        }

        //更新
        for (int k = 0; k < updateList.size(); k += BATCH_LIMIT) {
            final int from = k;
            new BmobBatch().updateBatch(updateList.subList(from, Math.min(from + BATCH_LIMIT, updateList.size()))).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {

                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();

                                NoteInfo info = syncUpdateList.get(from + i);
                                info.setUserId(userId);
                                // The stored objectId is kept when the update result carries none.
                                if (objId != null && !objId.equals("")) {
                                    info.setObjId(objId);
                                }
                                info.setSynType(0);
                                DbNotes.update(info);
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

        //删除
        for (int k = 0; k < deleteList.size(); k += BATCH_LIMIT) {
            final int from = k;
            // Local rows are deleted only for results the server marked successful.
            new BmobBatch().deleteBatch(deleteList.subList(from, Math.min(from + BATCH_LIMIT, deleteList.size()))).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {

                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {

                                NoteInfo info = syncDeleteList.get(from + i);
                                DbNotes.delete(info.getId());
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
     * Downloads the user's notes before the full sync; synList runs on both success and error.
     */
    private void synLogin() {
        ApiNote.getUserNoteList(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                synList();
            }

            @Override
            public void onError(int errorCode, String message) {
                synList();
            }
        });
    }

    /**
     * 同步单条数据
     *
     * @param info
     */
    private void synInfo(NoteInfo info) {
        // Returns without a server call when there is no note or no user id.
        if (info == null) {
            return;
        }
        if (userId == 0) {
            return;
        }
        Note note = info.getNote();
        note.setUserId(userId);

        //添加和更新
        if (info.getSynType() == MBaseConstants.SyncOpType.Add.getType() ||
                info.getSynType() == MBaseConstants.SyncOpType.Update.getType()) {
            if (info.getObjId() != null && !info.getObjId().equals("")) {
                synUpdate(note, info);
            } else {
                synAdd(note, info);
            }

        } else {//删除

            synDelete(note, info);

        }
    }


    /**
     * 同步新增数据
     *
     * @param note
     * @param info
     */
    private void synAdd(Note note, final NoteInfo info) {
        // On success the returned objectId and sync type 0 are saved; unlike the batch path,
        // userId is not written to the NoteInfo. syncComplate runs whether or not the save worked.
        note.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    //添加数据成功
                    info.setSynType(0);
                    info.setObjId(objId);
                    DbNotes.update(info);

                }

                syncComplate();

            }
        });

    }

    /**
     * 同步更新数据
     *
     * @param note
     * @param info
     */
    private void synUpdate(Note note, final NoteInfo info) {
        // Only the sync type changes on success; a failed update leaves the row pending.
        note.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {

                    //修改同步状态
                    info.setSynType(0);
                    DbNotes.update(info);

                }

                syncComplate();
            }
        });

    }

    /**
     * 同步删除数据
     *
     * @param note
     * @param info
     */
    private void synDelete(Note note, final NoteInfo info) {
        // Errors other than code 101 keep the local row so the delete can be retried.
        note.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {

                    DbNotes.delete(info.getId());

                } else {

                    //删除单个信息的时候，如果已经没有数据，直接删除本地同步表的数据即可。
                    if (e.getErrorCode() == 101) {

                        DbNotes.delete(info.getId());

                    }
                }

                syncComplate();

            }
        });

    }

    /**
     * 同步完成
     */
    private void syncComplate() {
        // stopSelf() with no id ends the service even if later start requests or batches are still
        // running.
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }
}
