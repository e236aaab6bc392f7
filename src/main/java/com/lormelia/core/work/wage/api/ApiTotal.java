/*
 * Builds a month's wage summary synchronously from local data: the configured monthly base wage,
 * that month's work entries and the locally stored subsidy record. Work entries are summed into
 * money and time, and each entry is counted under its shift code from 1 to 5. Those counts then
 * set the day counts and amounts of auto-calculated shift subsidies. The result is base plus work
 * money plus subsidies, minus both deduction groups, and it is passed once to onSuccess.
 */
package com.lormelia.core.work.wage.api;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import java.util.List;

public class ApiTotal {

    /**
     * 统计汇总月
     */
    public static void totalMonth(int year,int month, ApiDataCallback<WageTotalInfo> back) {
        WageTotalInfo info = new WageTotalInfo();

        //岗位基本信息
        info.basicMoney = WageUtils.getWageMoneyInfo().monthWage;

        List<WageJbInfo> jbInfoList = WageUtils.getWageJbList(year, month);
        // These are running sums and per-shift counters. An entry with a null item is skipped
        // entirely, while a shift code outside 1 to 5 still adds money and time but is counted
        // under no shift.
        double m = 0;
        double h = 0;
        double min = 0;
        int shift1 = 0;
        int shift2 = 0;
        int shift3 = 0;
        int shift4 = 0;
        int shift5 = 0;
        for (WageJbInfo jbInfo : jbInfoList) {
            WageItemInfo itemInfo = jbInfo.getItemInfo();
            if (itemInfo == null) {
                continue;
            }
            m += itemInfo.getMoney();
            h += itemInfo.getHour();
            min += itemInfo.getMinute();
            switch (itemInfo.shift) {
                case 1:
                    shift1++;
                    break;
                case 2:
                    shift2++;
                    break;
                case 3:
                    shift3++;
                    break;
                case 4:
                    shift4++;
                    break;
                case 5:
                    shift5++;
                    break;
            }
        }
        info.workMoney = m;
        // Minutes are turned into a fraction of an hour: 3 hours plus 90 minutes gives 4.5.
        info.workTime = h + min / 60.0;

        //补贴信息
        SubsidyInfo subsidyInfo = DbSubsidy.getInfo(year,month);
        if (subsidyInfo != null) {
            List<SubsidyItemInfo> subsidyList = subsidyInfo.getSubsidyList();
            List<SubsidyItemInfo> deductList = subsidyInfo.getDeductList();
            List<SubsidyItemInfo> deductOhterList = subsidyInfo.getOtherList();
            //补贴
            double totalSubsidy = 0;
            for (SubsidyItemInfo item : subsidyList) {
                if (WorkConstants.isAutoSubsidy(item)) {
                    // An auto item takes its day count from the shift counter that matches its
                    // name and overwrites item.days with that count. The first keyword that
                    // matches in this else-if chain wins. For example, money 20 with shift 1
                    // counted 12 times adds 240. An auto item whose name matches none of the five
                    // keywords adds nothing.
                    if (item.auto) {
                        //自动计算上班相关金额并设置 出勤天数（每种班次上班次数）
                        if (item.name.contains("早班")) {
                            totalSubsidy += item.money * shift1;
                            item.days = shift1;
                        } else if (item.name.contains("白班")) {
                            totalSubsidy += item.money * shift2;
                            item.days = shift2;
                        } else if (item.name.contains("中班")) {
                            totalSubsidy += item.money * shift3;
                            item.days = shift3;
                        } else if (item.name.contains("晚班")) {
                            totalSubsidy += item.money * shift4;
                            item.days = shift4;
                        } else if (item.name.contains("夜班")) {
                            totalSubsidy += item.money * shift5;
                            item.days = shift5;
                        }
                    } else {
                        //通过出勤天数计算上班相关金额
                        totalSubsidy += item.money * item.days;
                    }
                } else {
                    //非自动相关补贴 计算总金额
                    totalSubsidy += item.money;
                }
            }

            double totalDeduct = 0;
            // Both deduction groups are plain sums of item.money; days play no part in them.
            for (SubsidyItemInfo item : deductList) {
                totalDeduct += item.money;
            }

            double totalDeductOther = 0;
            for (SubsidyItemInfo item : deductOhterList) {
                totalDeductOther += item.money;
            }

            info.subsidyMoney = totalSubsidy;
            info.deductMoney = totalDeduct;
            info.deductOhterMoney = totalDeductOther;
        }
        // With no subsidy record, the three subsidy fields keep whatever WageTotalInfo starts them
        // at. Example: base 3000, work 500 and subsidy 240, less deductions of 100 and 50, gives
        // 3590.
        info.totalMoney = info.basicMoney + info.workMoney + info.subsidyMoney - (info.deductMoney + info.deductOhterMoney);
        back.onSuccess(info);
    }
}
