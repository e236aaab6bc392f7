package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.WageJbInfo;

import java.util.List;

/**
 * Bmob table WageJb: one user's overtime rows of one month, as a Gson array in json.
 */
public class WageJb extends BmobObject {
    public Integer userId;
    public Integer year;
    public Integer month;
    public String json;

    /**
     * Null when json is empty.
     */
    public List<WageJbInfo> getWageList() {
        if (json == null || json.equals("")) {
            return null;
        }
        return CoreAppData.getGson().fromJson(json, new TypeToken<List<WageJbInfo>>() {
        }.getType());
    }
}
