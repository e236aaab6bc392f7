/*
 * Uploads locally pending attendance records to Bmob and then updates or removes the matching
 * local rows once the server answers. onStartCommand checks the network, the "type" extra and the
 * logged-in user id, then dispatches. Type 0 syncs the single AttendanceInfo carried in the
 * intent. Type 1 runs a full sync of DbAttendance.getSynList(). Type 2 first calls
 * ApiAttendance.getUserAttendanceList and then runs the full sync, however that call ends. The
 * full sync splits rows into add, update and delete groups, sends each group in batches, counts
 * finished batches in syncCountComplte against syncCount, and ends in syncComplate, which posts
 * SyncComplateEvent, clears the notification and stops the service.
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
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncAttendanceDataService extends Service {

    /**
     * Created only by setNotify, so it stays null when only single-record syncs have run;
     * clearNotify checks for that.
     */
    private NotifyUtil mNotifyUtil;
    //同步类型，默认是单条数据处理
    private int mType = 0;

    /**
     * Kept in a field so the asynchronous Bmob callbacks can stamp the same id onto local rows; 0
     * means no user was found.
     */
    private int userId = 0;
    //同步数据完成的次数
    int syncCountComplte = 0;
    //总的需要同步的数量
    int syncCount = 0;
    // Bmob takes at most 50 objects in one batch request
    private static final int BATCH_LIMIT = 50;

    public SyncAttendanceDataService() {
    }

    /**
     * Returning null means the service can only be started with startService, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows the progress notification with id 100 through NotifyUtil; the PendingIntent states
     * FLAG_IMMUTABLE because newer Android versions require a mutability flag.
     */
    private void setNotify() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pend = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // getIdByName yields 0 when no drawable has that name, which triggers the lookup of the
        // second name.
        int iconId = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (iconId == 0) {
            iconId = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String content = AppUtils.getAppName(this) + "正在同步考勤数据";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(pend, iconId, "同步数据", "同步数据", content, true, true, false);
    }

    private void clearNotify() {
        if (mNotifyUtil != null) {
            mNotifyUtil.clear();
        }
    }

    /**
     * Each early exit calls stopSelf(startId), which stops the service only if no newer start
     * request has arrived since this one.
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

        // When no one is logged in, userId keeps its current value, which is 0 on a fresh
        // instance, and the check below then stops this request.
        if (CoreAppData.isLogin()) {
            //已登录时取用户id
            userId = CoreAppData.getMyUserInfo().getUserId();
        }

        if (userId == 0) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        // Any type other than 0, 1 or 2 matches no branch, so no sync work is started.
        mType = intent.getIntExtra("type", 0);


        if (mType == 0) {//处理单条数据
            // A missing "info" extra gives null, and synInfo returns at once in that case.
            synInfo((AttendanceInfo) intent.getSerializableExtra("info"));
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
        // Local rows whose sync type shows an add, update or delete that the server has not yet
        // received.
        List<AttendanceInfo> infos = DbAttendance.getSynList();
        // With nothing pending, completion is signalled right away and no notification is shown.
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
        final List<AttendanceInfo> syncAddList = new ArrayList<>();
        //更新
        final List<AttendanceInfo> syncUpdateList = new ArrayList<>();
        //删除
        final List<AttendanceInfo> syncDeleteList = new ArrayList<>();


        // Every row's Attendance is stamped with the current userId before it is sent. A row
        // marked Delete that has no server objectId never reached the server, so it goes into no
        // list and is left in the local table.
        for (AttendanceInfo info : infos) {
            Attendance attendance = info.getAttendance();
            attendance.setUserId(userId);

            //添加和更新,如果没有服务器对应id是添加，有服务器对应id是更新
            if (info.getSynType() != MBaseConstants.SyncOpType.Delete.getType()) {

                //如果id不为空,更新
                if (info.getObjId() != null && !info.getObjId().equals("")) {

                    updateList.add(attendance);
                    syncUpdateList.add(info);

                } else {

                    addList.add(attendance);
                    syncAddList.add(info);

                }
            } else {
                if (info.getObjId() != null && !info.getObjId().equals("")) {
                    deleteList.add(attendance);
                    syncDeleteList.add(info);
                }
            }
        }

        // Counts batches, not rows, by rounding up. For example, 120 adds, 30 updates and 0
        // deletes give (120+49)/50 = 3, plus (30+49)/50 = 1, plus 0, so syncCount = 4.
        syncCountComplte = 0;
        syncCount = (addList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (updateList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        syncCount += (deleteList.size() + BATCH_LIMIT - 1) / BATCH_LIMIT;
        // Only reached with zero batches when every pending row was a Delete without an objectId;
        // no loop below runs, so completion has to fire here.
        if (syncCount == 0) {
            syncComplate();
        }

        //添加
        for (int k = 0; k < addList.size(); k += BATCH_LIMIT) {
            // Copied into a final local so the callback knows this batch's offset. With 120 adds,
            // the batches cover subList [0,50), [50,100) and [100,120).
            final int from = k;
            BmobBatch batch = new BmobBatch();

            batch.insertBatch(addList.subList(from, Math.min(from + BATCH_LIMIT, addList.size())));
            // The counter is raised whether or not the request failed, so completion still fires.
            // Rows that failed keep their pending sync type and come back on the next getSynList.
            batch.doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        // Result i is matched to syncAddList.get(from + i). This only holds because
                        // addList and syncAddList are always appended together, in the same order.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                AttendanceInfo info = syncAddList.get(from + i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbAttendance.update(info);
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

        //更新
        for (int k = 0; k < updateList.size(); k += BATCH_LIMIT) {
            final int from = k;
            BmobBatch batch = new BmobBatch();
            // An update keeps the row's existing objectId when the server returns none for it.
            batch.updateBatch(updateList.subList(from, Math.min(from + BATCH_LIMIT, updateList.size())));
            batch.doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {

                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();

                                AttendanceInfo info = syncUpdateList.get(from + i);
                                info.setUserId(userId);
                                if (objId != null && !objId.equals("")) {
                                    info.setObjId(objId);
                                }
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbAttendance.update(info);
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
            BmobBatch batch = new BmobBatch();
            // A local row is removed only after the server reports that its delete succeeded; on
            // failure it stays pending.
            batch.deleteBatch(deleteList.subList(from, Math.min(from + BATCH_LIMIT, deleteList.size())));
            batch.doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {

                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {

                                AttendanceInfo info = syncDeleteList.get(from + i);
                                DbAttendance.delete(info.getId());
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
     * Fetches the user's server records first and then runs the full sync; onError also calls
     * synList, so local changes are uploaded even if the fetch fails.
     */
    private void synLogin() {
        ApiAttendance.getUserAttendanceList(new ApiDataCallback<Integer>() {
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
    private void synInfo(AttendanceInfo info) {
        // Both early returns skip the server call and leave the service running.
        if (info == null) {
            return;
        }
        if (userId == 0) {
            return;
        }
        Attendance attendance = info.getAttendance();
        attendance.setUserId(userId);

        //添加和更新
        if (info.getSynType() != MBaseConstants.SyncOpType.Delete.getType()) {
            if (info.getObjId() != null && !info.getObjId().equals("")) {
                synUpdate(attendance, info);
            } else {
                synAdd(attendance, info);
            }
        } else {
            synDelete(attendance, info);
        }
    }


    /**
     * 同步新增数据
     *
     * @param attendance
     * @param info
     */
    private void synAdd(Attendance attendance, final AttendanceInfo info) {
        // On success the server-assigned objectId is stored so later edits of this row are sent as
        // updates. On failure the row keeps its pending type. syncComplate runs either way.
        attendance.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    //添加数据成功
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objId);
                    info.setUserId(userId);
                    DbAttendance.update(info);

                }
                syncComplate();
            }
        });

    }

    /**
     * 同步更新数据
     *
     * @param attendance
     * @param info
     */
    private void synUpdate(Attendance attendance, final AttendanceInfo info) {
        // The objectId is not changed here; only the sync state is reset to Normal on success.
        attendance.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {

                    //修改同步状态
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbAttendance.update(info);

                }
                syncComplate();
            }
        });

    }

    /**
     * 同步删除数据
     *
     * @param attendance
     * @param info
     */
    private void synDelete(Attendance attendance, final AttendanceInfo info) {
        // Any error other than code 101 leaves the local row in place so a later sync retries the
        // delete.
        attendance.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {

                    DbAttendance.delete(info.getId());

                } else {

                    //删除单个信息的时候，如果已经没有数据，直接删除本地同步表的数据即可。
                    if (e.getErrorCode() == 101) {

                        DbAttendance.delete(info.getId());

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
        // stopSelf() with no id stops the service no matter which start requests came after,
        // including batches still in flight.
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }
}
