/*
 * Provides the same storage calls as DbJb, for WageQjInfo rows kept in CoreAppData.db. Each method
 * swallows its own exceptions and turns them into 0, false, null or an empty result. synDownQj
 * uses the day lookup to skip stored days, and synUpdateByQj uses the month list for uploads.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.List;

public class DbQj{

    /**
     * 保存对象，如果ID属性有值，则执行更新操作，否则执行保存操作
     *
     * @param info 要保存的对象
     * @return 保存成功的对象id
     */
    public static int save(WageQjInfo info) {
        // Returns the id that saveBindingId bound onto info, or 0 if it reported failure or threw.
        int infoId = 0;
        try {
            if (CoreAppData.db.saveBindingId(info)) {
                infoId = info.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return infoId;
    }

    /**
     * 保存对象集合
     *
     * @param info 要保存的对象集合
     * @return 是否保存成功
     */
    public static boolean saveList(List<WageQjInfo> info) {
        // Only an exception makes this false; an empty list still returns true, and errors are not
        // logged through L.
        boolean flag = true;
        try {
            CoreAppData.db.save(info);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }


    /**
     * 根据ID删除指定对象
     * @param id id
     * @return 是否删除成功
     */
    public static boolean delete(int id){
        // True means deleteById did not throw; it says nothing about whether a matching row was
        // there.
        boolean flag = true;
        try{
            CoreAppData.db.deleteById(WageQjInfo.class, id);
        }catch (Exception e){
            e.printStackTrace();
            flag = false;
            L.e(e.getMessage());
        }
        return flag;
    }


    /**
     * 更新
     *
     * @param info 要更新的对象
     * @return 是否保存成功
     */
    public static boolean update(WageQjInfo info){
        // False only when update throws.
        boolean result = false;
        try {
            CoreAppData.db.update(info);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * 通过ID查询对象信息
     * @param id id
     * @return 查询到的对象信息
     */
    public static WageQjInfo getInfo(int id){
        // May return null, either for a missing id or for a failed query.
        WageQjInfo info = null;
        try {
            info = CoreAppData.db.findById(WageQjInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }


    /**
     * 根据日期获取数据
     *
     * @return 返回数据集信息
     */
    public static WageQjInfo getInfo(int year, int month, int day) {

        WageQjInfo infoList = null;
        try {
            // Deletion-marked rows are excluded, so a day that is only marked for deletion is
            // treated as absent.
            infoList = CoreAppData.db.selector(WageQjInfo.class)
                .where("year","==",year)
                .and("month","==",month)
                .and("day","==",day)
                .and("synType","!=", MBaseConstants.SyncOpType.Delete.getType())
                .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback object keeps the method non-null; callers compare its id with 0 to tell it
        // from a real row.
        if(infoList ==null)
            infoList = new WageQjInfo();
        return infoList;
    }

    /**
     * 获取日期范围内的数据
     *
     * @return 返回数据集信息
     */
    public static List<WageQjInfo> getMonthList(String date1,String date2) {

        List<WageQjInfo> infoList = null;
        try {
            // Inclusive range on the date column; the arguments must match the column's stored
            // format for the comparison to hold.
            infoList = CoreAppData.db.selector(WageQjInfo.class)
                .where("date",">=",date1)
                .and("date","<=",date2)
                .orderBy("date", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }

    /**
     * 获取指定年月的数据
     *
     * @return 返回数据集信息
     */
    public static List<WageQjInfo> getSynList(int year, int month) {
        List<WageQjInfo> infoList = null;
        try {
            // Returns every row of the month regardless of synType, so deletion-marked rows go
            // into uploads.
            infoList = CoreAppData.db.selector(WageQjInfo.class)
                .where("year","=",year)
                .and("month","=",month)
                .orderBy("id", false)
                .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }

        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }

}
