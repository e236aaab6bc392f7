/*
 * Keeps one day's leave as an xUtils row. add, update and delete change the local table through
 * DbQj first. They upload only when that step succeeds, the user is logged in and a network is
 * available. The upload passes null as the overtime argument and this record as the leave
 * argument.
 */
package com.lormelia.core.work.wage.model;

import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.api.SyncWageDataService;
import com.lormelia.core.work.wage.db.DbQj;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One day's leave record; the entry itself is Gson text of a WageItemInfo in json.
 */
@Table(name = "WageQjInfo")
public class WageQjInfo extends BmobInfo implements BmobImpl {
    /**
     * add stores whatever DbQj.save returns. If that value is not positive, nothing is uploaded.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "year")
    public int year;
    @Column(name = "month")
    public int month;// 1-12
    @Column(name = "day")
    public int day;
    /**
     * Holds the same day as year, month and day, written out as text.
     */
    @Column(name = "date")
    public String date;// yyyy-MM-dd
    @Column(name = "json")
    public String json;

    public WageQjInfo() {
    }

    /**
     * Null when json is empty.
     */
    public WageItemInfo getItemInfo() {
        if (json == null || json.equals("")) {
            return null;
        }
        // Parses a fresh WageItemInfo on every call, so edits to the result change nothing until
        // json is rewritten.
        return CoreAppData.getGson().fromJson(json, WageItemInfo.class);
    }

    @Override
    public void add() {
        this.id = DbQj.save(this);
        if (id > 0) {
            updateToServer();
        }
    }

    @Override
    public void update() {
        if (DbQj.update(this)) {
            updateToServer();
        }
    }

    /**
     * Removes the row; the upload then sends the month without it.
     */
    @Override
    public void delete() {
        if (DbQj.delete(id)) {
            updateToServer();
        }
    }

    private void updateToServer() {
        // When logged out or offline, the change stays local only.
        if (CoreAppData.isLogin() && NetUtils.isNetworkAvailable(CoreAppData.globalContext)) {
            SynUtil.synWageData(CoreAppData.globalContext, SyncWageDataService.OP_UPDTE, null, this);
        }
    }
}
