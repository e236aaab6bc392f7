package com.lormelia.core.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;

import java.util.List;

/**
 * The almanac data of the local databases, with the callbacks of the other Api classes.
 */
public class ApiDb extends BaseApi {

    /**
     * The entries of a dream category; limit 0 gives all of them.
     */
    public static void getDreamList(Context context, int parentId, int limit, ApiDataCallback<List<DreamInfo>> back) {
        List<DreamInfo> list;
        try {
            list = DbZodiac.getDreamList(context, parentId, limit);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
            return;
        }
        back.onSuccess(list);
    }
}
