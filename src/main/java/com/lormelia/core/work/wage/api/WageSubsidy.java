package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.work.wage.model.SubsidyInfo;

/**
 * Bmob table WageSubsidy: one user's subsidies and deductions of one month.
 */
public class WageSubsidy extends BmobObject {
    public Integer userId;
    public Integer year;
    public Integer month;
    public String subsidyJson;
    public String deductJson;
    public String otherJson;

    /**
     * A local record (id 0) holding this row's values.
     */
    public SubsidyInfo getSubsidyInfo() {
        SubsidyInfo info = new SubsidyInfo();
        info.setUserId(userId == null ? 0 : userId);
        info.setObjId(getObjectId());
        info.year = year == null ? 0 : year;
        info.month = month == null ? 0 : month;
        info.subsidyJson = subsidyJson;
        info.deductJson = deductJson;
        info.otherJson = otherJson;
        return info;
    }
}
