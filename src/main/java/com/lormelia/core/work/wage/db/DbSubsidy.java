/*
 * Keeps SubsidyInfo rows in CoreAppData.db, with save, bulk save, update and a lookup keyed by
 * year and month. Errors are caught and turned into 0, false or an empty object.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.List;

public class DbSubsidy {

    /**
     * 保存对象，如果ID属性有值，则执行更新操作，否则执行保存操作
     *
     * @param info 要保存的对象
     * @return 保存成功的对象id
     */
    public static int save(SubsidyInfo info) {
        // 0 signals failure or an exception; on success the id bound by saveBindingId is returned.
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
    public static boolean saveList(List<SubsidyInfo> info) {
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
     * 更新
     *
     * @param info 要更新的对象
     * @return 是否保存成功
     */
    public static boolean update(SubsidyInfo info){
        // True only if update completed without throwing.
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
     * 根据年月获取数据
     *
     * @return 返回数据集信息
     */
    public static SubsidyInfo getInfo(int year, int month) {
        SubsidyInfo infoList = null;

        try {
            // Only year and month are matched and the first hit is taken, with no synType filter
            // as in the jb and qj lookups. A miss or a failed query returns a fresh SubsidyInfo
            // instead of null.
            infoList = CoreAppData.db.selector(SubsidyInfo.class)
                    .where("year","==",year)
                    .and("month","==",month)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (infoList == null)
            infoList = new SubsidyInfo();
        return infoList;
    }
}
