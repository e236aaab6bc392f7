/*
 * Pushes local ledger changes to the Bmob cloud and, after login, pulls the user's cloud records
 * down first. onStartCommand checks the network and user id, then dispatches on the "type" extra
 * to a single-record sync, a sync of all pending records, or a paged pull followed by that push.
 * synInfo deletes a record when its sync type is 3; otherwise it saves the record if it has no
 * cloud object id, or updates it if it has one. Each cloud callback updates the local database and
 * calls synInfoComplate. synCount, shared across those callbacks, counts the list items still
 * outstanding, so completion fires once and the service stops.
 */
package com.lormelia.core.account.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.NotifyUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.account.api.ApiFinancial;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 记账信息同步服务 1、登录同步 2、手动同步 3、实时同步
 */
public class SyncAccountDataService extends Service {

    /**
     * Null until setNotify runs, which is why clearNotify checks it.
     */
    private NotifyUtil mNotifyUtil;

    private Handler mHandler;

    private int mType = 0;

    /**
     * Looks up the icon by name, trying ic_launcher first and then app_icon, and gets 0 if neither
     * exists; FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
     */
    private void setNotify() {
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (icon == 0) {
            icon = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String content = AppUtils.getAppName(this) + "正在同步记账数据";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(mPendingIntent, icon, "同步记账数据",
                "同步记账数据", content, true, true, false);
    }

    private void clearNotify() {
        if (null != mNotifyUtil) {
            mNotifyUtil.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf(startId) stops the service only if this is the latest start, so a sync begun by
        // an earlier start keeps running.
        if (!NetUtils.isNetworkAvailable(this)) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // Starts without a type extra, including a null intent on a sticky restart, do nothing and
        // leave the service running.
        if (intent != null && intent.hasExtra("type")) {
            // If the current user info has no id, userId keeps whatever an earlier start set; 0
            // means no user is known.
            if (null != MBaseAppData.getMyUserInfo()) {
                if (null != MBaseAppData.getMyUserInfo().getUserId()) {
                    userId = MBaseAppData.getMyUserInfo().getUserId();
                }
            }
            if (userId == 0) {
                stopSelf(startId);
                return super.onStartCommand(intent, flags, startId);
            }
            // onStartCommand runs on the main thread, so this Handler posts to the main looper;
            // replacing it does not cancel runnables already posted to the previous one.
            mHandler = new Handler();
            mType = intent.getIntExtra("type", 0);

            // Types other than 0, 1 and 2 fall through without doing anything.
            if (mType == 0) {// 实时同步数据
                FinancialInfo fi = (FinancialInfo) intent
                        .getSerializableExtra("info");
                synInfo(fi);
            } else if (mType == 1) {// 同步所有本地数据
                synList();
            } else if (mType == 2) {// 登录成功后同步数据
                synLogin();
            }
        }
        // Returns the default from Service, which is START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void sysAllData() {
        L.v("同步所有数据");
    }

    /**
     * 同步本地数据
     */
    private void synList() {
        // While a list sync is still in flight, a second request returns at once, so the same
        // records are not pushed twice.
        if (synCount > 0) {
            return;
        }
        List<FinancialInfo> list = DbFinancical.getSynList();

        // An empty list still runs completion, so the event is posted and the service stops.
        if (list.size() == 0) {
            synInfoComplate();
            return;
        }
        // Set before the loop because every synInfo callback arrives later and decrements it; with
        // 3 records the completions take the count from 3 to 2 to 1, and the third sees 1, resets
        // it to 0 and finishes.
        synCount = list.size();
        for (FinancialInfo fi : list) {
            synInfo(fi);
        }
    }

    private int userId = 0;
    /**
     * Offset of cloud records already pulled; it grows by each page's row count.
     */
    private int skip = 0;
    // 列表同步中尚未返回的记录数
    private int synCount = 0;

    /**
     * 登录成功后同步数据
     */
    private void synLogin() {
        // Pages through the cloud with a 200 ms delay before each request; a page with rows
        // advances skip and schedules the next page. A zero count posts the completion event and
        // starts pushing local changes, while an error moves on to the push without posting the
        // event.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiFinancial.getUserFinancicalList(skip,new ApiDataCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        if (data > 0) {
                            skip = skip + data;
                            synLogin();
                        } else {
                            EventBus.getDefault().post(
                                    new MDroidEvent.SyncComplateEvent());
                            synList();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        synList();
                    }
                });
            }
        }, 200);
    }

    /**
     * 同步指定数据
     */
    private void synInfo(final FinancialInfo info) {
        // A null record or unknown user returns without any cloud call or completion callback.
        if (null == info) {
            return;
        }
        if (userId == 0) {
            return;
        }
        final Financial fin = info.getFinancial();
        // Every cloud write is stamped with the current user id.
        fin.setUserId(userId);

        if (info.getSynType() != 3) {
            // 如果数据操作类型!=删除，执行对数据的添加/编辑操作
            synAddEdit(fin, info);
        } else {
            // 如果数据操作类型==删除，执行对数据的删除操作
            synDelete(fin, info);
        }
    }

    private void synAddEdit(final Financial fin, final FinancialInfo info) {
        // A null or empty local object id means the record was never uploaded.
        if (null == info.getObjId() || info.getObjId().equals("")) {
            // 没有返回id，添加记录，成功的情况下修改同步类型
            synAdd(fin, info);
        } else {
            // 有id，修改记录
            synUpdate(fin, info);
        }
    }

    private void synAdd(final Financial fin, final FinancialInfo info) {
        fin.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    // Marks the record as Normal and stores the new objectId, so the next sync
                    // updates this row instead of adding it again.
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objectId);
                    // 更新本地数据
                    DbFinancical.update(info);
                    // 通知页面更新
                    EventBus.getDefault().post(
                            new FinancicalEvent.UpdateEvent(0, null));
                }
                // Runs on failure too, so a failed record still counts as done; its local sync
                // type stays as it was.
                synInfoComplate();
            }
        });
    }

    private void synUpdate(final Financial fin, final FinancialInfo info) {
        // The update call is made only when the Financial built from info carries a non-empty
        // object id.
        if (null != fin.getObjectId() && !fin.getObjectId().equals("")) {
            fin.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        info.setSynType(MBaseConstants.SyncOpType.Normal
                                .getType());
                        // 更新本地数据
                        DbFinancical.update(info);
                        // 通知页面更新
                        EventBus.getDefault().post(
                                new FinancicalEvent.UpdateEvent(0, null));
                    }
                    synInfoComplate();
                }
            });
        }
    }

    private void synDelete(final Financial fin, final FinancialInfo info) {
        fin.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    DbFinancical.delete(info.getId());
                } else {
                    // A failed delete still removes the local row when Bmob reports error code
                    // 101; on other errors the local row is kept.
                    if (e.getErrorCode() == 101) {
                        DbFinancical.delete(info.getId());
                    }
                }
                synInfoComplate();
            }
        });
    }

    /**
     * stopSelf() without a start id stops the service even if other starts are still being
     * handled. A list sync completes once, when its last record has come back.
     */
    private void synInfoComplate() {
        // Outside a list sync synCount is 0, so a single-record sync finishes straight away.
        if (synCount > 1) {
            synCount--;
            return;
        }
        synCount = 0;
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: the service is used only through startService.
        return null;
    }

}
