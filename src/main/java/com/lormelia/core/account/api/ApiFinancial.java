/*
 * Downloads one page of the logged-in user's records from Bmob, filtered by userId and ordered by
 * creation time, and stores them in the local table through DbFinancical. The callback gets the
 * page's row count, so a caller can ask for the next page by advancing skip.
 */
package com.lormelia.core.account.api;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the logged-in user's bookkeeping records on the server.
 */
public class ApiFinancial {
    /**
     * Rows per page.
     */
    private static final int LIMIT = 100;

    /***
     * 从网络获取用户记账列表的一页（从skip开始），保存到本地，回调本页的条数
     */
    public static void getUserFinancicalList(int skip, final ApiDataCallback<Integer> back) {
        final int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Financial> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // A fixed order keeps skip-based paging from repeating or skipping rows between pages.
        query.order("createdAt");
        query.setSkip(skip);
        query.setLimit(LIMIT);
        query.findObjects(new FindListener<Financial>() {
            @Override
            public void done(List<Financial> list, BmobException e) {
                if (e == null) {
                    List<FinancialInfo> savelist = new ArrayList<>();
                    for (Financial f : list) {
                        // synType 0 keeps these rows out of DbFinancical.getSynList, which picks
                        // only rows above 0, so downloaded records are not sent back up.
                        FinancialInfo info = f.getFinancialInfo();
                        info.setUserId(userId);
                        // 标记为云端数据
                        info.setSynType(0);
                        savelist.add(info);
                    }
                    if (savelist.size() > 0) {
                        DbFinancical.saveList(savelist);
                    }
                    // Reports the server's row count, not the saved count; fewer than LIMIT means
                    // the last page was reached.
                    back.onSuccess(list.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
