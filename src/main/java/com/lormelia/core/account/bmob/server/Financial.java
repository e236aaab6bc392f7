/*
 * Mirrors one bookkeeping record as a Bmob server object with the same fields as the local
 * FinancialInfo. FinancialInfo.getFinancial builds one of these for upload, and getFinancialInfo
 * turns a downloaded one back into a local record. It copies the Bmob objectId into objId, so
 * later edits to that record are sent as updates rather than as new rows.
 */
package com.lormelia.core.account.bmob.server;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

/**
 * Server-side row for a bookkeeping record. getFinancialInfo turns it into the local FinancialInfo.
 */
public class Financial extends BmobObject {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so that a row with no userId reads as null; getFinancialInfo maps that to 0.
     */
    private Integer userId;
    private int     type;     //0-支出 1-收入
    private String  name;     //类别名称
    /**
     * Filled on upload but ignored on download.
     */
    private int     resId;
    private double  money;
    private String  memo;
    private String  addTime;  //日期 yyyy-MM-dd
    private String  img;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /***
     * 转化为FinancialInfo对象
     * The icon is looked up again by category name, since a stored drawable id is only valid in
     * the build that wrote it.
     */
    public FinancialInfo getFinancialInfo() {
        FinancialInfo info = new FinancialInfo();
        // objId is what FinancialInfo.update and delete test to choose between a server add,
        // update or delete.
        info.setObjId(getObjectId());
        info.setUserId(getUserId() == null ? 0 : getUserId());
        info.setType(type);
        info.setName(name);
        info.setResId(AccountUtil.getTypeResId(name, type));
        info.setMoney(money);
        info.setMemo(memo);
        info.setAddTime(addTime);
        info.setImg(img);
        return info;
    }
}
