/*
 * Starts SyncAccountDataService for one sync operation, but only when a user is logged in and the
 * network is available. Otherwise the request is dropped silently and nothing is queued.
 */
package com.lormelia.core.account.util;

import android.content.Context;
import android.content.Intent;

import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.model.FinancialInfo;

public class SynAccountUtil {

    /**
     * 同步用户账户数据
     */
    public static void synAccountData(Context context, int otype,
                                      FinancialInfo fi) {
        if (!AccountAppData.isLogin()) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        Intent intent = new Intent(context, SyncAccountDataService.class);
        // otype becomes the service's "type" extra: 0 for one record, 1 for all pending records, 2
        // for the sync after login; the service reads fi only for type 0.
        intent.putExtra("type", otype);
        intent.putExtra("info", fi);
        context.startService(intent);
    }
}
