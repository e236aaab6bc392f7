/*
 * Stores one month's subsidy, deduction and other pay items for a user as three JSON text columns,
 * and converts between those strings and lists of SubsidyItemInfo through the app's shared Gson.
 * Each getter re-parses its JSON on every call, and each setter writes the list back as JSON, so
 * the JSON columns are the real state. add and update save to the local database first, and push
 * the record to the server only after a successful local write, when the user is logged in and a
 * network is available.
 */
package com.lormelia.core.work.wage.model;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.api.WageSubsidy;
import com.lormelia.core.work.wage.db.DbSubsidy;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SubsidyInfo")
public class SubsidyInfo extends BmobInfo implements BmobImpl,Cloneable {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "year")
    public int year;// 年份
    @Column(name = "month")
    public int month;// 月份

    @Column(name = "subsidyJson")
    public String subsidyJson;
    @Column(name = "deductJson")
    public String deductJson;
    @Column(name = "otherJson")
    public String otherJson;
    private List<SubsidyItemInfo> subsidyList;
    private List<SubsidyItemInfo> deductList;
    private List<SubsidyItemInfo> otherList;

    public SubsidyInfo() {
    }

    /**
     * Copies the JSON strings as they stand, so a list edited but not passed back through its
     * setter is not included.
     */
    public WageSubsidy getWageSubsidy() {
        WageSubsidy wageSubsidy = new WageSubsidy();
        wageSubsidy.userId = getUserId();
        wageSubsidy.year = year;
        wageSubsidy.month = month;
        wageSubsidy.subsidyJson = subsidyJson;
        wageSubsidy.deductJson = deductJson;
        wageSubsidy.otherJson = otherJson;
        return wageSubsidy;
    }

    /**
     * Parses subsidyJson afresh on each call, so edits to a returned list are lost on the next
     * call unless passed to setSubsidyList; a null JSON or null parse result gives an empty list
     * instead of null.
     */
    public List<SubsidyItemInfo> getSubsidyList() {
        if (subsidyJson != null) {
            subsidyList = CoreAppData.getGson().fromJson(subsidyJson, new TypeToken<List<SubsidyItemInfo>>() {
            }.getType());
        }
        if (subsidyList == null) {
            subsidyList = new ArrayList<>();
        }
        return subsidyList;
    }

    public void setSubsidyList(List<SubsidyItemInfo> subsidyList) {
        this.subsidyList = subsidyList;
        this.subsidyJson = CoreAppData.getGson().toJson(subsidyList);
    }

    /**
     * Same parse-then-default rule as getSubsidyList, applied to deductJson.
     */
    public List<SubsidyItemInfo> getDeductList() {
        if (deductJson != null) {
            deductList = CoreAppData.getGson().fromJson(deductJson, new TypeToken<List<SubsidyItemInfo>>() {
            }.getType());
        }
        if (deductList == null) {
            deductList = new ArrayList<>();
        }
        return deductList;
    }

    public void setDedusctList(List<SubsidyItemInfo> deductList) {
        this.deductList = deductList;
        this.deductJson = CoreAppData.getGson().toJson(deductList);
    }

    public List<SubsidyItemInfo> getOtherList() {
        if (otherJson != null) {
            otherList = CoreAppData.getGson().fromJson(otherJson, new TypeToken<List<SubsidyItemInfo>>() {
            }.getType());
        }
        if (otherList == null) {
            otherList = new ArrayList<>();
        }
        return otherList;
    }

    public void setOtherList(List<SubsidyItemInfo> otherList) {
        this.otherList = otherList;
        this.otherJson = CoreAppData.getGson().toJson(otherList);
    }

    @Override
    public void add() {
        // save returns the new row id; zero or less counts as failure and nothing is sent to the
        // server.
        this.id=DbSubsidy.save(this);
        if(id>0){
            updateToServer();
        }
    }

    @Override
    public void update() {
        boolean isSuccess=DbSubsidy.update(this);
        if(isSuccess){
            updateToServer();
        }
    }

    @Override
    public void delete() {

    }

    private void updateToServer(){
        if (CoreAppData.isLogin() && NetUtils.isNetworkAvailable(CoreAppData.globalContext)) {
            SynUtil.synWageSubsidy(CoreAppData.globalContext,1,this);
        }
    }
}
