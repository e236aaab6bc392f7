/*
 * Reads the signed-in user's ledger rows from the Bmob cloud. The list query fetches every
 * Financial row whose userId matches, converts each to a FinancialInfo, and saves the converted
 * records locally marked as cloud data. It then reports how many rows came back. The count query
 * only reports the number. Both queries report through the ApiDataCallback and pass -1 with the
 * exception message on failure.
 */
package com.lormelia.core.account.util;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerAccountDb {

    /**
     *  获取用户所有记账数据
     */
    public static void getUserFinancicalList(final ApiDataCallback<Integer> back) {
        // The user id is read once before the async call, so the callback stamps every record with
        // this same id.
        final int userId = MBaseAppData.getMyUserInfo().getUserId();

        BmobQuery<Financial> query = new BmobQuery<Financial>();

        query.addWhereEqualTo("userId", userId);

        query.findObjects(new FindListener<Financial>() {
            @Override
            public void done(List<Financial> list, BmobException e) {
                if (e == null) {
                    List<FinancialInfo> fininfos = new ArrayList<FinancialInfo>();
                    for (Financial f:list) {
                        FinancialInfo fin = f.getFinancialInfo();
                        // 标记为云端数据
                        fin.setSynType(0);
                        // 设置用户ID
                        fin.setUserId(userId);
                        fininfos.add(fin);
                    }
                    // An empty result skips the local write, but success is still reported with 0.
                    if(fininfos.size()>0){
                        DbFinancical.saveList(fininfos);
                    }
                    // Reports the number of rows fetched.
                    back.onSuccess(list.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    public static void getUserFinancicalCount(final ApiDataCallback<Integer> back){
        final int userId = MBaseAppData.getMyUserInfo().getUserId();

        BmobQuery<Financial> query = new BmobQuery<Financial>();

        query.addWhereEqualTo("userId", userId);
        // The count runs on the server side without transferring any rows.
        query.count(Financial.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if(e==null){
                    back.onSuccess(integer);
                }else{
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

}
