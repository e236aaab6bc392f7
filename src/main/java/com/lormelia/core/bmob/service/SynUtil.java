/*
 * Entry point for syncing the logged-in user's data with the cloud: each syn* method packs a type
 * code and an optional record into an Intent and hands it to the matching background service,
 * which does the actual transfer. synDataAll and synDataAllLogin call the per-kind methods in a
 * row with type 1 or 2 and no record, and the login variant also asks for a download of overtime,
 * leave and subsidy records. Every method except synAccountData first checks CoreAppData.isLogin
 * and does nothing when no one is logged in. Calls return right away and the services run on their
 * own, so the order they are started in does not fix the order they finish.
 */
package com.lormelia.core.bmob.service;

import android.content.Context;
import android.content.Intent;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.SynAccountUtil;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.work.wage.api.SyncSubsidyService;
import com.lormelia.core.work.wage.api.SyncWageDataService;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

/***
 * 同步云端数据管理类
 */
public class SynUtil {

    /***
     * 同步所有数据
     * @param context
     */
    public static void synDataAll(Context context){

        //同步账户信息
        synAccountData(context, 1, null);
        //同步提醒信息
        synRememberData(context, 1, null);
        //同步记事信息
        synNoteData(context, 1, null);
        //同步安排信息
        synScheduleData(context, 1, null);
        //同步考勤信息
        synAttendanceData(context, 1, null);
    }

    /**
     * Differs from synDataAll in passing type 2 instead of 1, and in also downloading the wage and
     * subsidy records. Each sync service decides what the type value means.
     */
    public static void synDataAllLogin(Context context){
        //同步账户信息
        synAccountData(context, 2, null);
        //同步提醒信息
        synRememberData(context, 2, null);
        //同步记事信息
        synNoteData(context, 2, null);
        //同步安排信息
        synScheduleData(context, 2, null);
        //同步考勤信息
        synAttendanceData(context, 2, null);
        //下载加班请假与补贴信息
        synWageData(context, SyncWageDataService.OP_DOWN, null, null);
        // Passing null for both overtime and leave leaves out the "jb" and "qj" extras, so the
        // wage service receives only the OP_DOWN type.
        synWageSubsidy(context, SyncSubsidyService.OP_DOWN, null);
    }

    /***
     * 账户信息数据同步
     */
    public static void synAccountData(Context context, int type, FinancialInfo info){
        // No login check here; any gating happens inside SynAccountUtil.
        SynAccountUtil.synAccountData(context, type, info);
    }

    /***
     * 提醒信息数据同步
     */
    public static void synRememberData(Context context, int type, RememberInfo info){
        // When logged out the call silently does nothing: no service starts and the caller is
        // given no error.
        if(!CoreAppData.isLogin()){
            return;
        }
        Intent intent = new Intent(context, SyncRememberDataService.class);
        intent.putExtra("type", type);
        // info may be null, as the bulk methods pass; the service reads the "type" and "info"
        // keys.
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /***
     * 记事信息数据同步
     */
    public static void synNoteData(Context context, int type, NoteInfo info){
        if(!CoreAppData.isLogin()){
            return;
        }
        Intent intent = new Intent(context, SyncNoteDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /***
     * 安排信息数据同步
     */
    public static void synScheduleData(Context context, int type,  ScheduleInfo info){
        if(!CoreAppData.isLogin()){
            return;
        }
        Intent intent = new Intent(context, SyncScheduleDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /***
     * 考勤信息数据同步
     */
    public static void synAttendanceData(Context context, int type,  AttendanceInfo info){
        if(!CoreAppData.isLogin()){
            return;
        }
        Intent intent = new Intent(context, SyncAttendanceDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /***
     * 加班与请假信息同步
     * @param context
     * @param type
     * @param jbInfo
     * @param qjInfo
     */
    public static void synWageData(Context context, int type,  WageJbInfo jbInfo, WageQjInfo qjInfo){
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncWageDataService.class);
        intent.putExtra("type", type);
        // Each record is attached only when given, so the service sees a missing overtime or leave
        // record as an absent extra.
        if (jbInfo != null){
            intent.putExtra("jb", jbInfo);
        }
        if (qjInfo != null){
            intent.putExtra("qj", qjInfo);
        }
        // Wage and subsidy work go through each service's enqueueWork instead of startService.
        SyncWageDataService.enqueueWork(context, intent);
    }

    /***
     * 补贴信息同步
     * @param context
     * @param type
     * @param subsidyInfo
     */
    public static void synWageSubsidy(Context context, int type, SubsidyInfo subsidyInfo){
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncSubsidyService.class);
        intent.putExtra("type", type);
        // Unlike synWageData, the subsidy record is put under "info" even when it is null.
        intent.putExtra("info", subsidyInfo);
        SyncSubsidyService.enqueueWork(context, intent);
    }
}
