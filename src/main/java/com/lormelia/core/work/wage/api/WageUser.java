package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.work.wage.model.WageMoneyInfo;

/**
 * Bmob table WageUser: a user's wage settings, also cached in prefs (WageUtils).
 */
public class WageUser extends BmobObject {
    public Integer userId;
    public Integer told;//1 = 已配置
    private WageMoneyInfo wageMoneyInfo;

    public WageUser() {
    }

    /**
     * Never null: the default settings until some are saved.
     */
    public WageMoneyInfo getWageMoneyInfo() {
        if (wageMoneyInfo == null) {
            wageMoneyInfo = new WageMoneyInfo();
        }
        return wageMoneyInfo;
    }

    public void setWageMoneyInfo(WageMoneyInfo wageMoneyInfo) {
        this.wageMoneyInfo = wageMoneyInfo;
    }
}
