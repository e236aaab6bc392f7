/*
 * Wraps the shared CoreAppData.db handle for WageJbInfo rows: saving, deleting, updating and three
 * kinds of lookup. Every method catches its own exceptions and reports them through its return
 * value, so callers see 0, false, null or an empty result instead of an exception. The sync
 * service relies on getInfo(year, month, day) and getSynList to skip duplicates and build uploads.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.WageJbInfo;

import java.util.ArrayList;
import java.util.List;

public class DbJb{

    /**
     * 保存对象，如果ID属性有值，则执行更新操作，否则执行保存操作
     *
     * @param info 要保存的对象
     * @return 保存成功的对象id
     */
    public static int save(WageJbInfo info) {
        // Stays 0 when saveBindingId reports failure or throws; otherwise the id it bound onto
        // info is returned.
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
    public static boolean saveList(List<WageJbInfo> info) {
        // True whenever no exception is thrown, including for an empty list; failures here are
        // printed but not sent to L.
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
        // The result only reflects whether deleteById threw, not how many rows it removed.
        boolean flag = true;
        try{
            CoreAppData.db.deleteById(WageJbInfo.class, id);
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
    public static boolean update(WageJbInfo info){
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
    public static WageJbInfo getInfo(int id){
        // Unlike the date lookup below, this returns null when nothing is found or the query
        // fails.
        WageJbInfo info = null;
        try {
            info = CoreAppData.db.findById(WageJbInfo.class, id);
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
    public static WageJbInfo getInfo(int year, int month, int day) {

        WageJbInfo infoList = null;

        try {
            // Rows whose synType is the Delete marker are ignored, so a day marked for deletion
            // counts as free.
            infoList = CoreAppData.db.selector(WageJbInfo.class)
                    .where("year","==",year)
                    .and("month","==",month)
                    .and("day","==",day)
                    .and("synType","!=", MBaseConstants.SyncOpType.Delete.getType())
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null: a miss yields a new empty WageJbInfo, and callers test its id above
        // 0 to tell a stored row from this placeholder.
        if(infoList ==null)
            infoList = new WageJbInfo();
        return infoList;
    }

    /**
     * 获取日期范围内的数据
     *
     * @return 返回数据集信息
     */
    public static List<WageJbInfo> getMonthList(String date1,String date2) {

        List<WageJbInfo> infoList = null;
        try {
            // Both bounds are inclusive and are compared against the stored date column, so the
            // strings must be in the same form as that column.
            infoList = CoreAppData.db.selector(WageJbInfo.class)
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
    public static List<WageJbInfo> getSynList(int year, int month) {
        List<WageJbInfo> infoList = null;
        try {
            // No synType filter here, so rows marked for deletion are returned too, which lets an
            // upload carry them.
            infoList = CoreAppData.db.selector(WageJbInfo.class)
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
