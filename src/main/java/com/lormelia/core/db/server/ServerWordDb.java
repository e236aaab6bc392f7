/*
 * Queries and saves WordInfo objects on the Bmob backend by their dateline text, with every result
 * delivered asynchronously through an ApiDataCallback. save runs IsExist first and only writes
 * when no object with that dateline is found, so the two requests run one after the other. Errors
 * reach callers with code -1.
 */
package com.lormelia.core.db.server;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerWordDb {

    /**
     * Only the first match is passed on; an empty result and a query error both call onError with
     * an empty message, so callers cannot tell a missing entry from a failed query.
     */
    public static void getInfo(String dateline, ApiDataCallback<WordInfo> back) {
        BmobQuery<WordInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("dateline", dateline);
        query.findObjects(new FindListener<WordInfo>() {
            @Override
            public void done(List<WordInfo> list, BmobException e) {
                if (e == null && list.size() > 0) {
                    back.onSuccess(list.get(0));
                } else {
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * onSuccess(true) means the object was saved, onSuccess(false) means one with the same
     * dateline already existed and nothing was sent; lookup and save errors go to onError.
     */
    public static void save(final WordInfo info, final ApiDataCallback<Boolean> callback) {
        IsExist(info.getDateline(), new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                if (!object) {
                    info.save(new SaveListener<String>() {
                        @Override
                        public void done(String s, BmobException e) {
                            if (e == null) {
                                callback.onSuccess(true);
                            } else {
                                callback.onError(-1, e.getMessage());
                            }
                        }
                    });
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onError(int ErrorCode, String msg) {
                callback.onError(ErrorCode, msg);
            }
        });
    }

    /**
     * A null or empty result counts as false; only a query error goes to onError, with an empty
     * message.
     */
    public static void IsExist(String dateline, ApiDataCallback<Boolean> back) {
        BmobQuery<WordInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("dateline", dateline);
        query.findObjects(new FindListener<WordInfo>() {
            @Override
            public void done(List<WordInfo> list, BmobException e) {
                if (e == null) {
                    boolean isExist = false;
                    if (list != null && list.size() > 0) {
                        isExist = true;
                    }
                    back.onSuccess(isExist);
                } else {
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * The limit caps how many objects come back, and "-id" sorts them by id descending, so the
     * highest ids before the cutoff come first.
     */
    public static void getList(String dateline, int mode, int limit, final ApiDataCallback<List<WordInfo>> back) {
        List<WordInfo> infos = new ArrayList<>();
        BmobQuery<WordInfo> query = new BmobQuery<>();
        if (mode == 0)//包含当天
            query.addWhereLessThanOrEqualTo("dateline", dateline);
        else//不包含当天
            query.addWhereLessThan("dateline", dateline);
        query.setLimit(limit);
        query.order("-id");
        query.findObjects(new FindListener<WordInfo>() {
            @Override
            public void done(List<WordInfo> list, BmobException e) {
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

}
